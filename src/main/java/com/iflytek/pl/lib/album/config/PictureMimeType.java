package com.iflytek.pl.lib.album.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** The MIME filter the system picker is opened with. */
    public static String mimeOf(int type) {
        return "image/*";
    }
}
