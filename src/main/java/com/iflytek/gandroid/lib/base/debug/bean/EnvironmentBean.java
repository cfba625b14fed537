/*
 * A value object for one switchable server environment. Its four values are fixed when it is
 * built, and only checked can change.
 */
package com.iflytek.gandroid.lib.base.debug.bean;

import android.text.TextUtils;

/**
 * One server environment of a module; equal when name, alias, url and module are the same.
 */
public class EnvironmentBean {

    private final String name;
    private final String alias;
    private final String url;
    private final ModuleBean module;
    /**
     * Changes with the user's choice and is left out of equals and hashCode.
     */
    private boolean checked;

    public EnvironmentBean(String name, String alias, String url, ModuleBean module, boolean checked) {
        this.name = name;
        this.alias = alias;
        this.url = url;
        this.module = module;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getUrl() {
        return url;
    }

    public ModuleBean getModule() {
        return module;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EnvironmentBean)) return false;
        EnvironmentBean other = (EnvironmentBean) o;
        // TextUtils.equals treats two nulls as equal. The module is compared by identity, so
        // copies of the same module never match.
        return TextUtils.equals(name, other.name) && TextUtils.equals(alias, other.alias)
                && TextUtils.equals(url, other.url) && module == other.module;
    }

    @Override
    public int hashCode() {
        // The hash uses a subset of what equals compares, so equal beans always hash alike. A null
        // part becomes the text "null", for example name "dev", alias null, url "u" gives
        // "dev|null|u".
        return (name + "|" + alias + "|" + url).hashCode();
    }
}
