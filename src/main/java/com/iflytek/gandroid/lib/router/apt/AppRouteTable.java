/*
 * Writes one entry into the route map passed to handle, mapping the name "Main" to MainActivity.
 */
package com.iflytek.gandroid.lib.router.apt;

import com.iflytek.gandroid.lib.router.template.RouteTable;
import com.iflytek.pl.module.app.MainActivity;

import java.util.Map;

public class AppRouteTable implements RouteTable {

    @Override
    public void handle(Map<String, Class<?>> routes) {
        
        routes.put("Main", MainActivity.class);
        
    }
}
