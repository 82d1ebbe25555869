package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

/**
 * Stand-in for ImageSelector's entry point. The builder starts {@link ImageSelectorActivity}
 * for a result; the chosen paths come back under {@link #SELECT_RESULT}.
 */
public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";

    /** The stand-in reads the photos when its screen opens, so there is nothing to load ahead. */
    public static void preload(Context context) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Intent intent = new Intent();

        public Builder onlyTakePhoto(boolean only) {
            intent.putExtra(ImageSelectorActivity.ONLY_TAKE_PHOTO, only);
            return this;
        }

        public Builder useCamera(boolean use) {
            intent.putExtra(ImageSelectorActivity.USE_CAMERA, use);
            return this;
        }

        public Builder setSingle(boolean single) {
            intent.putExtra(ImageSelectorActivity.IS_SINGLE, single);
            return this;
        }

        public Builder setMaxSelectCount(int count) {
            intent.putExtra(ImageSelectorActivity.MAX_SELECT_COUNT, count);
            return this;
        }

        /** The stand-in's list shows file names and has no preview, so this is not stored. */
        public Builder canPreview(boolean preview) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            intent.setClass(activity, ImageSelectorActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
