/*
 * Attaches two interceptor names to WebActivity, with MineInterceptor first and then
 * CommunityAuthRouteInterceptor; both are keys that ServiceInterceptorTable registers.
 */
package com.iflytek.gandroid.lib.router.apt;

import com.iflytek.gandroid.lib.router.template.TargetInterceptorsTable;
import com.iflytek.pl.lib.service.web.WebActivity;

import java.util.Map;

public class ServiceTargetInterceptorsTable implements TargetInterceptorsTable {

    @Override
    public void handle(Map<Class<?>, String[]> interceptors) {
        
        interceptors.put(WebActivity.class, new String[]{"MineInterceptor", "CommunityAuthRouteInterceptor"});
        
    }
}
