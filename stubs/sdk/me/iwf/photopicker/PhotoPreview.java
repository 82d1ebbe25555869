/*
 * Puts the single path in a list and opens at item zero with deleting turned off.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for PhotoPicker's preview starter: shows one photo in {@link PhotoPagerActivity}.
 */
public class PhotoPreview {
    public static void showSinglePic(Activity activity, String photo) {
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo);
        Intent intent = new Intent(activity, PhotoPagerActivity.class);
        intent.putStringArrayListExtra(PhotoPagerActivity.EXTRA_PHOTOS, photos);
        intent.putExtra(PhotoPagerActivity.EXTRA_CURRENT_ITEM, 0);
        intent.putExtra(PhotoPagerActivity.EXTRA_SHOW_DELETE, false);
        activity.startActivity(intent);
    }
}
