/*
 * Saves the last account name under the key account in its own private preferences file, committed
 * synchronously; a null account removes the stored entry.
 */
package app.buoy.storage;

import android.content.Context;

/**
 * The game account the buoy service last switched to.
 */
public class AccountStore {
    private static final AccountStore INSTANCE = new AccountStore();

    public static AccountStore getInstance() {
        return INSTANCE;
    }

    public void save(Context context, String account) {
        context.getSharedPreferences("com.huawei.appmarket.buoy.ACCOUNT", Context.MODE_PRIVATE)
                .edit().putString("account", account).commit();
    }
}
