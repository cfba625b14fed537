// Stand-in for Huawei's update SDK obfuscated alert dialog: a subclass shows it in a(listener);
// c() dismisses it, and as this base shows no dialog there is none to dismiss.
package com.huawei.updatesdk.support.f;

import android.content.Context;

public abstract class a_2 {
    public a_2(Context context, String title, CharSequence text) {
    }

    public abstract void a(b_2 listener);

    public void c() {
    }

    public interface b_2 {
        void a();
    }
}
