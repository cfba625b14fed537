/*
 * Holds a table from o0 ordinals to case numbers 1 to 6, filled once when the class loads, so a
 * switch on o0 can branch on a plain int. Constants not listed keep the value 0.
 */
package app.push.task;

import com.xiaomi.mipush.sdk.o0;

// Case indices for switches over o0 constants.
public class PushSwitchMap {
    /**
     * The array is sized by the constant count, so indexing by ordinal always stays in range.
     */
    public static final int[] $SwitchMap$com$xiaomi$mipush$sdk$o0 = new int[o0.values().length];

    static {
        // Each store has its own try, so a constant missing at run time throws NoSuchFieldError,
        // leaves only its own slot at 0 and the remaining entries still fill.
        try {
            $SwitchMap$com$xiaomi$mipush$sdk$o0[o0.DISABLE_PUSH.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$xiaomi$mipush$sdk$o0[o0.ENABLE_PUSH.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$xiaomi$mipush$sdk$o0[o0.UPLOAD_HUAWEI_TOKEN.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$xiaomi$mipush$sdk$o0[o0.UPLOAD_FCM_TOKEN.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$xiaomi$mipush$sdk$o0[o0.UPLOAD_COS_TOKEN.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$xiaomi$mipush$sdk$o0[o0.UPLOAD_FTOS_TOKEN.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
