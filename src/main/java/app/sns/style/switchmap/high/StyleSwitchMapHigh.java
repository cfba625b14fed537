/*
 * Builds a static int array, sized to the constant count of the enum
 * com.huawei.hms.support.api.push.a.c.a_2, that turns a constant's ordinal into a small case
 * number. Code can index it with ordinal() and branch on the value it finds.
 */
package app.sns.style.switchmap.high;

/**
 * Maps notification style ordinals to switch case indexes.
 */
public class StyleSwitchMapHigh {
    /**
     * STYLE_4, STYLE_5, STYLE_6 and STYLE_8 receive 1, 2, 3 and 4 in that order, and every other
     * ordinal keeps the default 0.
     */
    public static final int[] $SwitchMap$com$huawei$hms$support$api$push$a$c$a_2 = new int[com.huawei.hms.support.api.push.a.c.a_2.values().length];

    static {
        // Each assignment has its own try block. A constant absent at run time raises
        // NoSuchFieldError, which is swallowed so only that slot stays 0. For example, without
        // STYLE_6, STYLE_8 still maps to 4.
        try {
            $SwitchMap$com$huawei$hms$support$api$push$a$c$a_2[com.huawei.hms.support.api.push.a.c.a_2.STYLE_4.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$huawei$hms$support$api$push$a$c$a_2[com.huawei.hms.support.api.push.a.c.a_2.STYLE_5.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$huawei$hms$support$api$push$a$c$a_2[com.huawei.hms.support.api.push.a.c.a_2.STYLE_6.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$huawei$hms$support$api$push$a$c$a_2[com.huawei.hms.support.api.push.a.c.a_2.STYLE_8.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
    }
}
