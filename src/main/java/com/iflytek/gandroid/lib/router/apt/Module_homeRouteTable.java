/*
 * Adds nine home-module routes to the route map passed to handle, each keyed by a fixed string.
 * Four of these targets, OpenDoorActivity, VisitorInvitationActivity, ComplaintWebActivity and
 * CommunityActivity, also have interceptor names attached in Module_homeTargetInterceptorsTable,
 * so moving or renaming one touches both tables.
 */
package com.iflytek.gandroid.lib.router.apt;

import com.iflytek.gandroid.lib.router.template.RouteTable;
import com.iflytek.pl.module.main.community.CommunityActivity;
import com.iflytek.pl.module.main.complaint.ComplaintWebActivity;
import com.iflytek.pl.module.main.door.OpenDoorActivity;
import com.iflytek.pl.module.main.live.LiveActivity;
import com.iflytek.pl.module.main.live.LiveListActivity;
import com.iflytek.pl.module.main.login.LoginActivity;
import com.iflytek.pl.module.main.password.PasswordActivity;
import com.iflytek.pl.module.main.password.VerificationCodeActivity;
import com.iflytek.pl.module.main.visitor.VisitorInvitationActivity;

import java.util.Map;

public class Module_homeRouteTable implements RouteTable {

    @Override
    public void handle(Map<String, Class<?>> routes) {
        
        routes.put("Login", LoginActivity.class);
        
        routes.put("OpenDoor", OpenDoorActivity.class);
        
        routes.put("Visitor", VisitorInvitationActivity.class);
        
        // "CommunityLiveList" and "CommunityLive" are separate keys for two different classes;
        // lookup is by the exact string.
        routes.put("CommunityLiveList", LiveListActivity.class);
        
        // The key "VerifyCode" is shorter than the class name, so it must be used as written.
        routes.put("VerifyCode", VerificationCodeActivity.class);
        
        routes.put("CommunityLive", LiveActivity.class);
        
        routes.put("ComplaintWeb", ComplaintWebActivity.class);
        
        routes.put("Password", PasswordActivity.class);
        
        routes.put("Community", CommunityActivity.class);
        
    }
}
