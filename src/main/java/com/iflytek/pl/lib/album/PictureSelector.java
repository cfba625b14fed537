/*
 * Builds and launches a picture pick, then reads its result back. create remembers the caller (an
 * Activity, or a Fragment together with its host Activity). openGallery starts a
 * PictureSelectionModel that collects the options fluently. forResult packs the options into an
 * Intent for PictureSelectorActivity and starts it for a result. When that result arrives,
 * obtainMultipleResult unpacks the list of LocalMedia that the activity stored under EXTRA_RESULT.
 */
package com.iflytek.pl.lib.album;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.iflytek.pl.lib.album.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * PictureSelector.create(activity or fragment).openGallery(type).compress(..).maxSelectNum(..)
 * .forResult(code); in onActivityResult, obtainMultipleResult(data) gives the picked files.
 */
public final class PictureSelector {
    /**
     * PictureSelectorActivity stores its ArrayList of LocalMedia under this same key, so the two
     * classes must keep it in step.
     */
    static final String EXTRA_RESULT = "extra_result_media";

    final Activity activity;
    final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        // The Intent is built with the host Activity as its context but is started through the
        // fragment, so the result is delivered to the fragment's onActivityResult.
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The instanceof check covers a null intent, a missing extra and an extra of another type;
        // in all three cases the caller gets a new empty list, never null.
        if (data != null && data.getSerializableExtra(EXTRA_RESULT) instanceof ArrayList) {
            return (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT);
        }
        return new ArrayList<>();
    }

    public static final class PictureSelectionModel {
        private final PictureSelector selector;
        private final int mimeType;
        private boolean compress;
        /**
         * Applies when maxSelectNum is never called; PictureSelectorActivity caps the number of
         * copied files at this value.
         */
        private int maxSelectNum = 9;

        PictureSelectionModel(PictureSelector selector, int mimeType) {
            this.selector = selector;
            this.mimeType = mimeType;
        }

        public PictureSelectionModel compress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public PictureSelectionModel maxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(selector.activity, PictureSelectorActivity.class)
                    .putExtra(PictureSelectorActivity.EXTRA_MIME, mimeType)
                    .putExtra(PictureSelectorActivity.EXTRA_COMPRESS, compress)
                    .putExtra(PictureSelectorActivity.EXTRA_MAX, maxSelectNum);
            // A fragment caller takes precedence, so the result comes back to whoever called
            // create.
            if (selector.fragment != null) {
                selector.fragment.startActivityForResult(intent, requestCode);
            } else {
                selector.activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
