// Stand-in for the Xiaomi MiPush SDK's push message (the SDK can't be had).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

public class j_2 implements Serializable {
    private String content;
    private String title;
    private Map<String, String> extra;

    /** The content. */
    public String c() { return content; }
    /** The extras. */
    public Map<String, String> d() { return extra; }
    /** The title. */
    public String g() { return title; }
}
