/*
 * Holds one element of the tree ConfigParser builds; only code in this package can set a value or
 * add a child.
 */
package com.iflytek.pushclient.util.xml;

import java.util.ArrayList;
import java.util.List;

/** One element of a parsed config: its name, trimmed text and child elements. */
public class ConfigNode {
    private final String name;
    /**
     * Starts as "" so an element whose end tag never arrives still has a non-null value.
     */
    private String value = "";
    private final List<ConfigNode> children = new ArrayList<ConfigNode>();

    public ConfigNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }

    void addChild(ConfigNode child) {
        children.add(child);
    }

    /** The direct children with the given element name, in document order. */
    public List<ConfigNode> getChildren(String name) {
        // A new list on every call, empty when nothing matches, so changing it leaves the node's
        // own children unchanged.
        List<ConfigNode> list = new ArrayList<ConfigNode>();
        for (ConfigNode child : children) {
            if (child.name.equals(name)) {
                list.add(child);
            }
        }
        return list;
    }
}
