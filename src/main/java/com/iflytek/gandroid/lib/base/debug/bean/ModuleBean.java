/*
 * Groups the environments of one module under its name and alias.
 */
package com.iflytek.gandroid.lib.base.debug.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A module whose server environment can be switched in debug builds, with its environments.
 */
public class ModuleBean {

    private final String name;
    /**
     * Filled by callers through getEnvironments. Starts empty and is never null.
     */
    private final String alias;
    private final List<EnvironmentBean> environments = new ArrayList<>();

    public ModuleBean(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this module.
     */
    public List<EnvironmentBean> getEnvironments() {
        return environments;
    }
}
