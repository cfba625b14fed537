/*
 * Holds the fields of one registration. Every setter only assigns its field. Until a field is set,
 * a reference field is null and an int field is 0, except spaceId, which starts at -1.
 */
package app.push.dispatch;

/** The registration sent to the push service. */
public class RegisterMessage {
    public String id;
    public String appId;
    public String appKey;
    public String packageName;
    public String secret;
    public String appVersion;
    public int appVersionCode;
    public String sdkVersion;
    public int sdkVersionCode;
    public String deviceInfo;
    /**
     * One of RegisterReason's two constants, or null while unset.
     */
    public RegisterReason reason;
    public String alias;
    public String imei;
    public String hashedIds;
    public String buildInfo;
    /**
     * Starts at -1, the same value DeviceIdentity.getSpaceId returns, so the message carries -1
     * whether or not setSpaceId is called with that value.
     */
    public int spaceId = -1;

    public void setId(String id) { this.id = id; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setSecret(String secret) { this.secret = secret; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setAppVersionCode(int appVersionCode) { this.appVersionCode = appVersionCode; }
    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
    public void setSdkVersionCode(int sdkVersionCode) { this.sdkVersionCode = sdkVersionCode; }
    public void setDeviceInfo(String deviceInfo) { this.deviceInfo = deviceInfo; }
    public void setReason(RegisterReason reason) { this.reason = reason; }
    public void setAlias(String alias) { this.alias = alias; }
    public void setImei(String imei) { this.imei = imei; }
    public void setHashedIds(String hashedIds) { this.hashedIds = hashedIds; }
    public void setBuildInfo(String buildInfo) { this.buildInfo = buildInfo; }
    public void setSpaceId(int spaceId) { this.spaceId = spaceId; }
}
