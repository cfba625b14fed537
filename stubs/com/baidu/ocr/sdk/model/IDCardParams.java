// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not on Maven Central): what to recognise.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {
    /**
     * These setters drop their argument, whereas the SDK's store it for the recognition request.
     */
    public void setImageFile(File imageFile) { }
    public void setIdCardSide(String idCardSide) { }
    public void setDetectDirection(boolean detectDirection) { }
    public void setImageQuality(int imageQuality) { }
}
