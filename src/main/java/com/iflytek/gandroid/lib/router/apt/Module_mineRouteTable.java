/*
 * Registers three routes in the map passed to handle; "CommunityWeb" and "NeighborWeb" point at
 * fragment classes, so the Class<?> values here are not limited to activities.
 */
package com.iflytek.gandroid.lib.router.apt;

import com.iflytek.gandroid.lib.router.template.RouteTable;
import com.iflytek.pl.module.mine.community.CommunityFragment;
import com.iflytek.pl.module.mine.neighbor.NeighborFragment;
import com.iflytek.pl.module.mine.settings.SettingsActivity;

import java.util.Map;

public class Module_mineRouteTable implements RouteTable {

    @Override
    public void handle(Map<String, Class<?>> routes) {
        
        routes.put("CommunityWeb", CommunityFragment.class);
        
        routes.put("Setting", SettingsActivity.class);
        
        routes.put("NeighborWeb", NeighborFragment.class);
        
    }
}
