// Stand-in for Huawei's update SDK obfuscated resource helper: a string looked up by name.
package com.huawei.updatesdk.support.e;

import android.content.Context;

public final class d_2 {
    public static String b(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
