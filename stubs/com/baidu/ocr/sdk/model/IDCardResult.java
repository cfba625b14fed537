// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not on Maven Central): the fields of an ID card.
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    public Word name, gender, ethnic, birthday, address, idNumber, issueAuthority, signDate, expiryDate;
}
