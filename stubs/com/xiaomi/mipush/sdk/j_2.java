// Stand-in for the Xiaomi MiPush SDK's push message (the SDK can't be had).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

public class j_2 implements Serializable {
    private final String content;
    private final String title;
    private final Map<String, String> extra;

    public j_2(String content, String title, Map<String, String> extra) {
        this.content = content;
        this.title = title;
        this.extra = extra;
    }

    /** The content. */
    public String c() { return content; }
    /** The extras. */
    public Map<String, String> d() { return extra; }
    /** The title. */
    public String g() { return title; }
}
