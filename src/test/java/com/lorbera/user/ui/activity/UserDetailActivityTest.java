/*
 * Covers UserDetailActivity: loading the profile, toggling the visibility setting, replacing the
 * head image, opening the phone and description editors, and refreshing the phone after a failed
 * load. A picked photo goes through a crop request whose output file the test writes; the result
 * is uploaded and sent to updateImage, and the stored user's image URL is updated to match. A
 * camera photo tagged with an EXIF rotation is first rewritten as a rotate_ copy before the crop.
 */
package com.lorbera.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserDetailModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Registers the profile and visibility replies, then waits until both have been shown: the
     * visibility row visible and the name filled in.
     */
    private UserDetailActivity open() {
        TestData.login();
        rule.reply("/teacher/user/getPersonalData", TestData.ok("{\"name\":\"王老师\",\"phone\":\"13800000000\",\"introduce\":\"教数学\"}"));
        rule.reply("/teacher/familySchool/getUserWhite", TestData.ok("{\"state\":1}"));
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        rule.await(() -> activity.findViewById(R.id.ll_user_visible).getVisibility() == View.VISIBLE
                && "王老师".equals(((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString()));
        return activity;
    }

    /** Answers the crop the screen started by writing its output file, then hands the result back. */
    private void crop(UserDetailActivity activity) throws Exception {
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop output is the Uri the screen chose; writing an 8x8 JPEG there gives the upload
        // a real image file to read.
        File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        FileOutputStream stream = new FileOutputStream(out);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        stream.close();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /**
     * Builds the selector's result intent, a select_result list holding one path.
     */
    private static Intent picked(String path) {
        return new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(path)));
    }

    @Test
    public void showsProfileTogglesVisibilityAndUploadsANewHead() throws Exception {
        UserDetailActivity activity = open();
        assertEquals("教数学", ((TextView) activity.findViewById(R.id.tv_user_desc)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_user_subject).getVisibility());

        rule.reply("/teacher/familySchool/updateUserWhite", TestData.ok("null"));
        activity.findViewById(R.id.ll_user_visible).performClick();
        // The stored state is 1, so a click sends the opposite value 0.
        assertEquals("0", rule.awaitRequest("/teacher/familySchool/updateUserWhite").params.get("state"));

        TestData.oss(rule);
        rule.reply("/teacher/user/updateImage", TestData.ok("null"));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        photo.createNewFile();
        // Calls onActivityResult directly with code 2000 and a picked file; the screen answers by
        // starting the crop that is handled next.
        activity.onActivityResult(2000, Activity.RESULT_OK, picked(photo.getPath()));
        crop(activity);
        String url = rule.awaitRequest("/teacher/user/updateImage").params.get("newImgUrl");
        // The uploaded URL sits under baseUrl/uploads/ and begins with the crop_ prefix of the
        // crop file.
        assertEquals(true, url.startsWith(rule.baseUrl + "/uploads/crop_"));
        // The same URL must reach the stored user info once updateImage succeeds.
        rule.await(() -> url.equals(UserPreferences.getUserInfo().getImageUrl()));

        activity.findViewById(R.id.ll_user_phone).performClick();
        assertEquals(UserDetailPhoneModifyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ll_user_desc).performClick();
        // The description editor receives the loaded model as a Serializable extra under
        // USER_DETAIL.
        assertEquals("教数学", ((UserDetailModel) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra(UserDetailActivity.USER_DETAIL)).getIntroduce());
    }

    @Test
    public void aRotatedCameraPhotoIsTurnedBeforeCropping() throws Exception {
        UserDetailActivity activity = open();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.jpg");
        FileOutputStream stream = new FileOutputStream(photo);
        Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        stream.close();
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // Returned under code 1112, the photo tagged ORIENTATION_ROTATE_90 must reach the crop as
        // a copy whose path contains rotate_, not as the original file.
        activity.onActivityResult(1112, Activity.RESULT_OK, picked(photo.getPath()));
        // peek waits without taking the intent, so the get below still finds it.
        rule.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(true, crop.getData().getPath().contains("rotate_"));
    }

    @Test
    public void aPhoneChangeAfterAFailedLoadShowsTheNewNumber() {
        TestData.login();
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        // No reply is registered for getPersonalData here, so the load fails. The modify result
        // must still refresh the phone view, which is expected to read 13800000000.
        rule.awaitRequest("/teacher/user/getPersonalData");
        activity.onActivityResult(UserDetailActivity.REQUEST_CODE_PHONE_MODIFY, Activity.RESULT_OK, null);
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.tv_user_phone)).getText().toString());
    }
}
