// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not on Maven Central): the fields of an ID card.
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    public Word name, gender, ethnic, birthday, address, idNumber, issueAuthority, signDate, expiryDate;

    public Word getName() { return name; }
    public Word getGender() { return gender; }
    public Word getEthnic() { return ethnic; }
    public Word getBirthday() { return birthday; }
    public Word getAddress() { return address; }
    public Word getIdNumber() { return idNumber; }
    public Word getIssueAuthority() { return issueAuthority; }
    public Word getSignDate() { return signDate; }
    public Word getExpiryDate() { return expiryDate; }
}
