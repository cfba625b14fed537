/*
 * Adds five web-page routes to the map passed to handle, each key naming one activity.
 * WebActivity, under "Web", is the class to which ServiceTargetInterceptorsTable attaches two
 * interceptor names.
 */
package com.iflytek.gandroid.lib.router.apt;

import com.iflytek.gandroid.lib.router.template.RouteTable;
import com.iflytek.pl.lib.service.web.HomeMoreWebActivity;
import com.iflytek.pl.lib.service.web.MineDataWebActivity;
import com.iflytek.pl.lib.service.web.MyHouseWebActivity;
import com.iflytek.pl.lib.service.web.NoNeedLoginWebActivity;
import com.iflytek.pl.lib.service.web.WebActivity;

import java.util.Map;

public class ServiceRouteTable implements RouteTable {

    @Override
    public void handle(Map<String, Class<?>> routes) {
        
        routes.put("MyHouseWeb", MyHouseWebActivity.class);
        
        routes.put("Web", WebActivity.class);
        
        routes.put("NoNeedLoginWeb", NoNeedLoginWebActivity.class);
        
        routes.put("MineDataWeb", MineDataWebActivity.class);
        
        routes.put("HomeMoreWeb", HomeMoreWebActivity.class);
        
    }
}
