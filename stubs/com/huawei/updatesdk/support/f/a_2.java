// Stand-in for Huawei's update SDK obfuscated alert dialog: a(listener) shows it, c() dismisses it.
package com.huawei.updatesdk.support.f;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class a_2 {
    protected final Context context;
    protected final String title;
    protected final CharSequence text;
    private AlertDialog dialog;

    public a_2(Context context, String title, CharSequence text) {
        this.context = context;
        this.title = title;
        this.text = text;
    }

    public void a(final b_2 listener) {
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.a();
                        }
                    }
                }).create();
        dialog.show();
    }

    public void c() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface b_2 {
        void a();
    }
}
