// Stand-in for the Xiaomi MiPush SDK's command message (the SDK can't be had).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class i_2 implements Serializable {
    private final String command;
    private final List<String> arguments;
    private final long resultCode;
    private final String reason;

    public i_2(String command, List<String> arguments, long resultCode, String reason) {
        this.command = command;
        this.arguments = arguments;
        this.resultCode = resultCode;
        this.reason = reason;
    }

    /** The failure reason. */
    public String a() { return reason; }
    /** The command name, e.g. "register". */
    public String b() { return command; }
    /** The command arguments. */
    public List<String> c() { return arguments; }
    /** The result code, 0 for success. */
    public long e() { return resultCode; }
}
