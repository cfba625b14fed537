/*
 * Holds a token string and an st int, which start as empty and 0.
 */
package app.push.task;

import android.text.TextUtils;

public class TokenEntry {

    public int st;
    public String token;

    public TokenEntry() {
        this.token = "";
        this.st = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof TokenEntry)) {
            return false;
        }
        TokenEntry data = (TokenEntry) o;
        // Equality uses only the token and needs the other token to be non-empty, so two fresh
        // entries are not equal; st is ignored.
        if (TextUtils.isEmpty(data.token) || !data.token.equals(this.token)) {
            return false;
        }
        return true;
    }
}
