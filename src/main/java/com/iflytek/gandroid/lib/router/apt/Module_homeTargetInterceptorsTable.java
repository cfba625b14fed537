/*
 * Maps four home-module activity classes to arrays of interceptor names, writing them into the map
 * passed to handle. Each name here is a key that ServiceInterceptorTable registers, so renaming a
 * key there must be matched here.
 */
package com.iflytek.gandroid.lib.router.apt;

import com.iflytek.gandroid.lib.router.template.TargetInterceptorsTable;
import com.iflytek.pl.module.main.community.CommunityActivity;
import com.iflytek.pl.module.main.complaint.ComplaintWebActivity;
import com.iflytek.pl.module.main.door.OpenDoorActivity;
import com.iflytek.pl.module.main.visitor.VisitorInvitationActivity;

import java.util.Map;

public class Module_homeTargetInterceptorsTable implements TargetInterceptorsTable {

    @Override
    public void handle(Map<Class<?>, String[]> interceptors) {
        
        interceptors.put(OpenDoorActivity.class, new String[]{"CommonRouteInterceptor"});
        
        interceptors.put(VisitorInvitationActivity.class, new String[]{"CommonRouteInterceptor"});
        
        // "AuthInterceptor" is the key ServiceInterceptorTable maps to AuthRouteInterceptor, not a
        // class name.
        interceptors.put(ComplaintWebActivity.class, new String[]{"AuthInterceptor"});
        
        interceptors.put(CommunityActivity.class, new String[]{"CommunityInterceptor"});
        
    }
}
