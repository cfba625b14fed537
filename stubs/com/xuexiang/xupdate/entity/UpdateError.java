// Stand-in for XUpdate (JitPack only): why a version check or update failed.
package com.xuexiang.xupdate.entity;

public class UpdateError extends Throwable {
    public UpdateError(String message) {
        super(message);
    }
}
