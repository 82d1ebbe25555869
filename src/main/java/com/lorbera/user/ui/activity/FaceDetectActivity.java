/*
 * Takes one camera photo and turns it into a face entry or a face check. The photo is uploaded
 * with OSS credentials, and the returned URL goes to ApiUser.faceEntering when actionType is 0, or
 * to ApiUser.faceDetect otherwise. The credentials come either from a fresh request or from the
 * copy cached in UserPreferences, chosen by UserPreferences.getTimeAuthOther. The loading dialog
 * opens once in onActivityResult and is closed by whichever callback ends the chain. On success
 * the screen sets RESULT_OK and finishes; on failure it stays open, so the user can take another
 * photo.
 */
package com.lorbera.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;

import java.io.File;
import java.util.ArrayList;

/**
 * 人脸录入（类型0）或人脸检测（其他类型）：用相机拍一张人脸照片，上传后提交，成功返回 RESULT_OK
 * 相机与存储权限由打开方先取得
 */
public class FaceDetectActivity extends BaseActivity {

    /**
     * Ties the camera result back to this screen in onActivityResult.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1112;

    private int actionType;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_face_detect;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing extra gives 0, which selects face entry.
        actionType = extras.getInt("actionType", 0);
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(actionType == 0 ? "人脸录入" : "人脸检测");
        $(R.id.btn_take_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera only; no gallery pick is offered.
                ImageSelector.builder().onlyTakePhoto(true).start(activity, REQUEST_CODE_TAKE_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops other request codes, a cancelled camera and a null intent before the extras are
        // read.
        if (requestCode != REQUEST_CODE_TAKE_PHOTO || resultCode != RESULT_OK || data == null) return;
        ArrayList<String> images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
        if (ArrayUtil.isEmpty(images)) return;
        // Only the first path is used, even if more come back.
        final File photo = new File(images.get(0));
        mDialog.showLoadingDialog();
        // When this returns true, fresh credentials are fetched and cached; when it returns false,
        // the cached model from getAuthModelOther is reused as is.
        if (UserPreferences.getTimeAuthOther()) {
            ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                @Override
                public void onSuccess(AliyunOssAuthModel model) {
                    //缓存授权
                    UserPreferences.setAuthModelOther(model);
                    // Stores the fetch time, in milliseconds as a string, next to the cached
                    // credentials.
                    UserPreferences.setTimeAuthOther(System.currentTimeMillis() + "");
                    upload(model, photo);
                }

                @Override
                public void onFailure(int code, String msg) {
                    mDialog.closeDialog();
                    mToast.showMessage(msg);
                }
            });
        } else {
            upload(UserPreferences.getAuthModelOther(), photo);
        }
    }

    /**
     * 上传照片，成功后录入或比对人脸
     */
    private void upload(AliyunOssAuthModel model, File photo) {
        // Shared by the entry call and the check call, so both end the same way: close the dialog,
        // then either finish with RESULT_OK or show the server message in a dialog.
        final ApiBase.ResponseMoldel<Object> result = new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        };
        ApiOther.uploadFile(model, photo, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String url) {
                // actionType is read when the upload succeeds; any value other than 0 runs a face
                // check.
                if (actionType == 0) {
                    ApiUser.faceEntering(mContext, url, result);
                } else {
                    ApiUser.faceDetect(mContext, url, result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    public static void startActivityForResult(Activity activity, int actionType, int requestCode) {
        // actionType goes in as the extra that getBundleExtras reads; the caller receives
        // RESULT_OK under its requestCode on success.
        activity.startActivityForResult(new Intent(activity, FaceDetectActivity.class).putExtra("actionType", actionType), requestCode);
    }
}
