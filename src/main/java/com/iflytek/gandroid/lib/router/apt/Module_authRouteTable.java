/*
 * Fills the route map passed to handle with seven name-to-activity entries for the authentication
 * and house screens. Each put replaces any earlier entry with the same key, so if another table
 * reuses one of these names, whichever table writes later decides the class.
 */
package com.iflytek.gandroid.lib.router.apt;

import com.iflytek.gandroid.lib.router.template.RouteTable;
import com.iflytek.pl.module.authentication.AuthReviewActivity;
import com.iflytek.pl.module.authentication.AuthenticationActivity;
import com.iflytek.pl.module.authentication.FaceVerifyActivity;
import com.iflytek.pl.module.authentication.house.FamilyAddActivity;
import com.iflytek.pl.module.authentication.house.HouseAddActivity;
import com.iflytek.pl.module.authentication.house.HouseEditActivity;
import com.iflytek.pl.module.authentication.house.MemberActivity;

import java.util.Map;

public class Module_authRouteTable implements RouteTable {

    @Override
    public void handle(Map<String, Class<?>> routes) {
        
        routes.put("FamilyAdd", FamilyAddActivity.class);
        
        routes.put("HouseEdit", HouseEditActivity.class);
        
        routes.put("Authentication", AuthenticationActivity.class);
        
        // The key "Reviewing" does not follow the class name, so a lookup must use this exact
        // string, not one derived from AuthReviewActivity.
        routes.put("Reviewing", AuthReviewActivity.class);
        
        routes.put("FaceVerify", FaceVerifyActivity.class);
        
        routes.put("HouseAdd", HouseAddActivity.class);
        
        routes.put("Member", MemberActivity.class);
        
    }
}
