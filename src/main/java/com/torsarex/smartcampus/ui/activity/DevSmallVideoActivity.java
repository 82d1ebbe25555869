/*
 * Records a video with the system camera app, keeps its file path, and uploads that file to object
 * storage. recordVideo and upload take a View, the signature Android requires for click handlers
 * named in a layout. The capture result arrives in onActivityResult, which stores videoPath;
 * upload and the thumbnail click do nothing until it is set. uploadFile first checks a stored
 * timestamp flag in UserPreferences: when it is set, it fetches a new authorization, saves it with
 * the current time, then uploads; otherwise it uploads with the saved authorization.
 */
package com.torsarex.smartcampus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.activity.SmallVideoPlayerActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.UserPreferences;
import com.torsarex.smartcampus.R;

import java.io.File;

public class DevSmallVideoActivity extends BaseActivity {
    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dev_small_video;
    }

    @Override
    protected void initViewsAndEvents() {
        iv_video_pic = (ImageView) $(R.id.iv_video_pic);
        tv_video_info = (TextView) $(R.id.tv_video_info);

        // A tap opens the player only after a capture has set videoPath; before that it is
        // ignored.
        iv_video_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPath != null) {
                    SmallVideoPlayerActivity.startActivity(mContext, videoPath, imagePath);
                }
            }
        });
    }

    ImageView iv_video_pic;
    TextView tv_video_info;
    /**
     * Absolute path of the last captured video; null until onActivityResult receives a capture.
     */
    String videoPath;
    String imagePath;

    public void recordVideo(View view) {
        //启动拍摄程序
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        // Adding CATEGORY_DEFAULT restricts resolution to activities that declare the default
        // category for video capture.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Request code 999 is what onActivityResult checks to pick up the recording.
        activity.startActivityForResult(intent, 999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 999) {
            // A missing Intent or missing Uri ends processing, leaving any previous videoPath
            // unchanged.
            final Uri uri = data != null ? data.getData() : null;
            if (uri == null) {
                return;
            }
            String absoluteFilePath = ImageSelectorUtil.getRealPathFromUri(mContext, uri);
            // Wrapping the resolved path in a File and taking its absolute path normalises it
            // before storage.
            videoPath = new File(absoluteFilePath).getAbsolutePath();

            ImageLoaderHelper.displayLocalImage(mContext, imagePath, iv_video_pic);
        }
    }

    public void upload(View view) {
        // Without a captured video there is nothing to upload, so no loading dialog is shown.
        if (videoPath == null) {
            return;
        }
        // The loading dialog is closed in both the success and failure callbacks, so it always
        // ends when uploadFile reports back.
        mDialog.showLoadingDialog();
        uploadFile(DevSmallVideoActivity.this, videoPath, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int code, String msg) {
                TLog.i(TAG_LOG, "onFailure ... ");
                mDialog.closeDialog();
            }

            @Override
            public void onSuccess(String url) {
                TLog.i(TAG_LOG, "onSuccess ... " + url);
                mDialog.closeDialog();
            }
        });
    }

    public void uploadFile(final Context context, String absoluteFilePath, final ApiBase.ResponseMoldel<String> responseModel) {
        //判断token是否已过期，如过期重新获取
        if (UserPreferences.getTimeAuthOther()) {
            // Saving the new authorization and the current time before uploading lets later calls
            // take the else branch and reuse it.
            ApiOther.getAliyunOSSAuthorization(context, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                @Override
                public void onSuccess(AliyunOssAuthModel data) {
                    UserPreferences.setAuthModelOther(data);
                    UserPreferences.setTimeAuthOther(System.currentTimeMillis() + "");
                    // Created only after authorization arrives, because the upload needs both the
                    // credentials and the file.
                    File file = new File(absoluteFilePath);
                    ApiOther.uploadFile(data, file, new ApiBase.ResponseMoldel<String>() {
                        @Override
                        public void onSuccess(String neturl) {
                            responseModel.onSuccess(neturl);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            responseModel.onFailure(code, msg);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                    // An authorization failure is passed straight to the caller, and no upload is
                    // attempted.
                    responseModel.onFailure(code, msg);
                }

            });
        } else {
            File file = new File(absoluteFilePath);
            // Reuses the authorization stored by an earlier successful fetch; the outcome is
            // relayed to the caller unchanged, as in the other branch.
            ApiOther.uploadFile(UserPreferences.getAuthModelOther(), file, new ApiBase.ResponseMoldel<String>() {
                @Override
                public void onSuccess(String neturl) {
                    responseModel.onSuccess(neturl);
                }

                @Override
                public void onFailure(int code, String msg) {
                    responseModel.onFailure(code, msg);
                }

            });
        }
    }
}
