// Stand-in for the QQ open SDK (com.tencent.tauth, not on Maven Central): an error of a QQ call.
package com.tencent.tauth;

public class UiError {
    /**
     * The values are dropped, while the SDK's UiError keeps them as public fields.
     */
    public UiError(int errorCode, String errorMessage, String errorDetail) {
    }
}
