/*
 * Drives FaceDetectActivity under Robolectric against the stub server of ServerRule. A plain
 * caller starts it for a result, the take-photo button's camera request is answered with an empty
 * photo file, and the upload and face call follow. With action type 1, a reply carrying an error
 * code leaves the screen open behind an alert that shows the server's info text, and a success
 * reply finishes it with RESULT_OK. Action type 0 posts to the detection path instead. Both paths
 * send the uploaded file's URL as the server base plus /uploads/ plus the file name.
 */
package com.lorbera.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.user.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Launches through the activity's own startActivityForResult helper so the intent carries
     * whatever extras that helper sets, then builds the real activity from that captured intent.
     */
    private FaceDetectActivity open(int actionType) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FaceDetectActivity.startActivityForResult(caller, actionType, 3);
        return Robolectric.buildActivity(FaceDetectActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Taps 拍照 and answers the camera with a photo file. */
    private void takePhoto(FaceDetectActivity face) throws Exception {
        face.findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(face).getNextStartedActivityForResult().intent;
        assertTrue(camera.getBooleanExtra(ImageSelectorActivity.ONLY_TAKE_PHOTO, false));
        // The file only has to exist; its name is what ends up in the uploaded URL, e.g. face.jpg
        // gives baseUrl + /uploads/face.jpg.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        photo.createNewFile();
        shadowOf(face).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
    }

    @Test
    public void checksTheUploadedFaceShowsARefusalAndEnrols() throws Exception {
        TestData.login();
        TestData.oss(rule);
        FaceDetectActivity check = open(1);
        rule.reply("/teacher/user/faceComparison", "{\"code\":1001,\"info\":\"人脸不匹配\"}");
        takePhoto(check);
        rule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("人脸不匹配", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refusal must not close the screen, so the same instance can take a second photo below.
        assertFalse(check.isFinishing());

        rule.reply("/teacher/user/faceComparison", TestData.ok("null"));
        takePhoto(check);
        rule.await(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertEquals(rule.baseUrl + "/uploads/face.jpg", rule.server.last("/teacher/user/faceComparison").params.get("imageUrl"));

        rule.reply("/teacher/user/faceDetection", TestData.ok("null"));
        takePhoto(open(0));
        assertEquals(rule.baseUrl + "/uploads/face.jpg", rule.awaitRequest("/teacher/user/faceDetection").params.get("imageUrl"));
    }
}
