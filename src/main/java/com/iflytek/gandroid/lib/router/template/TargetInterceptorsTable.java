/*
 * Contract for a table that fills a supplied map from classes to String arrays.
 */
package com.iflytek.gandroid.lib.router.template;

import java.util.Map;

public interface TargetInterceptorsTable {
    public void handle(Map<Class<?>, String[]> targetInterceptors);
}
