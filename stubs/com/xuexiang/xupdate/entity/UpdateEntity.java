// Stand-in for XUpdate (com.github.xuexiangjys:XUpdate, JitPack only): what a version check found.
package com.xuexiang.xupdate.entity;

public class UpdateEntity {
    private boolean hasUpdate, force;
    private String downloadUrl = "", versionName = "", updateContent = "";

    public UpdateEntity setHasUpdate(boolean hasUpdate) { this.hasUpdate = hasUpdate; return this; }
    public UpdateEntity setForce(boolean force) { this.force = force; return this; }
    /**
     * setIsIgnorable and setMd5 keep nothing here; the library checks the downloaded package
     * against the MD5.
     */
    public UpdateEntity setIsIgnorable(boolean ignorable) { return this; }
    public UpdateEntity setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; return this; }
    public UpdateEntity setVersionName(String versionName) { this.versionName = versionName; return this; }
    public UpdateEntity setUpdateContent(String updateContent) { this.updateContent = updateContent; return this; }
    public UpdateEntity setMd5(String md5) { return this; }

    public boolean isHasUpdate() { return hasUpdate; }
    public boolean isForce() { return force; }
    public String getDownloadUrl() { return downloadUrl; }
    public String getVersionName() { return versionName; }
    public String getUpdateContent() { return updateContent; }
}
