/*
 * Lets a caller decide per toast and text whether to intercept it; the Default version returns
 * true for null or empty text.
 */
package com.iflytek.pl.lib.service.view.toast;

import android.text.TextUtils;
import android.widget.Toast;

public interface IToastInterceptor {
    boolean intercept(Toast toast, CharSequence text);
    final class Default implements IToastInterceptor{
        @Override
        public boolean intercept(Toast toast, CharSequence text) {
            return TextUtils.isEmpty(text);
        }
    }
}
