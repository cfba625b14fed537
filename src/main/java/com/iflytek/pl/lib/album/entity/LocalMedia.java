/*
 * Serializable so an ArrayList of these can travel as an Intent extra from PictureSelectorActivity
 * to PictureSelector.obtainMultipleResult; both paths are set once and only read afterwards.
 */
package com.iflytek.pl.lib.album.entity;

import java.io.Serializable;

/**
 * One picked file: path is a local copy of it, compressPath the compressed copy (null when not
 * compressed).
 */
public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
