// Stand-in for the QQ open SDK's obfuscated utility class (not on Maven Central): a string's bytes.
package com.tencent.open.utils;

import java.nio.charset.StandardCharsets;

public final class k_2 {
    public static byte[] i(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
