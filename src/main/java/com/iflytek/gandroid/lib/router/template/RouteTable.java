/*
 * Contract for a table that adds its String-keyed class entries to a map it is handed.
 */
package com.iflytek.gandroid.lib.router.template;

import java.util.Map;

/**
 * 路由表接口
 */
public interface RouteTable {
    void handle(Map<String, Class<?>> routes);
}
