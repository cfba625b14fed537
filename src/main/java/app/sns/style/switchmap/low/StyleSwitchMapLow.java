/*
 * Fills a second ordinal-indexed array over the same enum, where STYLE_2 maps to 1, STYLE_5 maps
 * to 2 and every other ordinal stays 0.
 */
package app.sns.style.switchmap.low;

/**
 * Maps notification style ordinals to switch case indexes.
 */
public class StyleSwitchMapLow {
    public static final int[] $SwitchMap$com$huawei$hms$support$api$push$a$c$a_2 = new int[com.huawei.hms.support.api.push.a.c.a_2.values().length];

    static {
        // A missing constant throws NoSuchFieldError here. Catching it lets class initialisation
        // finish with that slot left at 0.
        try {
            $SwitchMap$com$huawei$hms$support$api$push$a$c$a_2[com.huawei.hms.support.api.push.a.c.a_2.STYLE_2.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$huawei$hms$support$api$push$a$c$a_2[com.huawei.hms.support.api.push.a.c.a_2.STYLE_5.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
    }
}
