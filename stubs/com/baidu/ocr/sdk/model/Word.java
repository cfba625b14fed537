// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not on Maven Central): one recognised field.
package com.baidu.ocr.sdk.model;

public class Word {
    public String words;

    @Override
    public String toString() {
        return words;
    }
}
