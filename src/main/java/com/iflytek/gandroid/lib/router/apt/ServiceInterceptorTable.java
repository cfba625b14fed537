/*
 * Registers seven interceptor classes under string names in the map passed to handle, and the
 * map's value type holds each entry to a RouteInterceptor subclass. The target tables refer to
 * interceptors only by these names, so "CommonRouteInterceptor", "AuthInterceptor",
 * "CommunityInterceptor", "MineInterceptor" and "CommunityAuthRouteInterceptor" must stay exactly
 * in step with them.
 */
package com.iflytek.gandroid.lib.router.apt;

import com.iflytek.gandroid.lib.router.RouteInterceptor;
import com.iflytek.gandroid.lib.router.template.InterceptorTable;
import com.iflytek.pl.lib.service.interceptor.AuthRouteInterceptor;
import com.iflytek.pl.lib.service.interceptor.CommonRouteInterceptor;
import com.iflytek.pl.lib.service.interceptor.CommunityAuthRouteInterceptor;
import com.iflytek.pl.lib.service.interceptor.CommunityRouteInterceptor;
import com.iflytek.pl.lib.service.interceptor.HouseRouteInterceptor;
import com.iflytek.pl.lib.service.interceptor.LoginRouteInterceptor;
import com.iflytek.pl.lib.service.interceptor.MineRouteInterceptor;

import java.util.Map;

public class ServiceInterceptorTable implements InterceptorTable {

    @Override
    public void handle(Map<String, Class<? extends RouteInterceptor>> interceptors) {
        
        interceptors.put("LoginRouteInterceptor", LoginRouteInterceptor.class);
        
        interceptors.put("CommunityAuthRouteInterceptor", CommunityAuthRouteInterceptor.class);
        
        // The key "AuthInterceptor" differs from its class name AuthRouteInterceptor, and
        // Module_homeTargetInterceptorsTable uses this key.
        interceptors.put("AuthInterceptor", AuthRouteInterceptor.class);
        
        interceptors.put("MineInterceptor", MineRouteInterceptor.class);
        
        interceptors.put("HouseRouteInterceptor", HouseRouteInterceptor.class);
        
        interceptors.put("CommonRouteInterceptor", CommonRouteInterceptor.class);
        
        // "CommunityInterceptor" maps to CommunityRouteInterceptor, a different class from the one
        // under "CommunityAuthRouteInterceptor".
        interceptors.put("CommunityInterceptor", CommunityRouteInterceptor.class);
        
    }
}
