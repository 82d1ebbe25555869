/*
 * Screen where the user writes a text notice, optionally attaches one compressed picture, picks
 * teachers and/or parents and a set of grades, then publishes it. On start it loads stages with
 * their grades into a RecyclerView. The checked flag on each grade model is the selection state:
 * the select-all box flips every flag, and publishing reads the flags back. A picture from the
 * camera or gallery returns through onActivityResult, is compressed, and its path is kept in
 * absoluteImagePath. Publishing checks the text, uploads any attached picture to Aliyun OSS, then
 * posts a runnable that checks audience and grades and sends the message; on success it fires an
 * EventBus event and closes the screen.
 */
package com.lorbera.user.ui.activity.message;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiDirectors;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.model.directors.MsgStageGradeModel;
import com.lorbera.user.model.directors.MsgStageModel;
import com.lorbera.user.ui.adapter.DirectorsMsgPublishClazzAdapter;
import com.lorbera.user.ui.widget.PictureSelectorPopupWindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 园长发送通知
 */
public class NoticePublishActivityDirectors extends BaseActivity {

    private EditText et_msg_content;
    private ImageView iv_msg_add_pic;
    private ImageView iv_msg_delete_pic;
    private CheckBox cb_msg_teacher;
    private CheckBox cb_msg_parent;
    private CheckBox cb_select_all;
    private RecyclerView mRecyclerview;

    /**
     * Stage list from the server, each holding its grades; null until getStageList succeeds, and
     * it may stay null or empty.
     */
    private List<MsgStageModel> stageList;

    /**
     * Request code for the gallery picker; the camera path uses the literal 1112 instead, and
     * onActivityResult tells the two apart by these values.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;
    /**
     * Path of the compressed picture to attach, set after compression succeeds and cleared by
     * deletePic; null or empty means publish without a picture.
     */
    private String absoluteImagePath;
    /**
     * Path of the raw camera photo before compression; only the compressed copy in
     * absoluteImagePath is uploaded.
     */
    private String camaraImagePath;
    /**
     * Remote URL returned by the upload; read by the submit runnable when it runs, so it must be
     * set before that runnable is posted.
     */
    private String uploadSuccessImageUrl = null;

    private DirectorsMsgPublishClazzAdapter mAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_msg_publish_directors;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {

        initTitleBar("发布通知", true);

        et_msg_content = $(R.id.et_msg_content);

        mTitleBarView.setRightText("发布", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePublish();
            }
        });

        iv_msg_add_pic = $(R.id.iv_msg_add_pic);
        iv_msg_delete_pic = $(R.id.iv_msg_delete_pic);

        cb_msg_teacher = $(R.id.cb_msg_teacher);
        cb_msg_parent = $(R.id.cb_msg_parent);

        cb_select_all = $(R.id.cb_select_all);

        mRecyclerview = $(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list scrolls together with its surrounding layout
        // rather than on its own.
        mRecyclerview.setNestedScrollingEnabled(false);

        initEvent();
        // Called after the listeners are wired so select-all already exists when the list arrives,
        // though it does nothing until the adapter is created.
        getStageList();
    }

    private void initEvent() {
        // Tapping the container background dismisses the soft keyboard.
        $(R.id.ll_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftKeyboard(NoticePublishActivityDirectors.this);
            }
        });

        iv_msg_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftKeyboard(NoticePublishActivityDirectors.this);
                addPic();
            }
        });

        iv_msg_delete_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePic();
            }
        });

        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // With no stages loaded there are no grade flags to change, so the toggle is
                // ignored.
                if (stageList == null || stageList.size() == 0) return;

                if (mAdapter == null) return;

                for (MsgStageModel msgStageModel : stageList) {
                    List<MsgStageGradeModel> gradeList = msgStageModel.getGradeList();
                    if (gradeList != null && gradeList.size() > 0) {
                        for (MsgStageGradeModel model : gradeList) {
                            // Every grade across all stages gets the same state, so checking
                            // select-all selects all grades, and unchecking it clears them all.
                            model.setChecked(isChecked);
                        }
                    }
                }

                // Flags were changed on the models directly, so the adapter is told to redraw the
                // rows from them.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getStageList() {
        mDialog.showLoadingDialog();
        ApiDirectors.listChairmanGrade(mContext, new ApiBase.ResponseMoldel<List<MsgStageModel>>() {
            @Override
            public void onSuccess(List<MsgStageModel> response) {
                mDialog.closeDialog();
                stageList = response;

                // An empty or null response leaves mAdapter null, so select-all stays inert and
                // getSelectedIds later returns null, giving the "choose a grade" prompt.
                if (stageList != null && stageList.size() > 0) {
                    mAdapter = new DirectorsMsgPublishClazzAdapter(mContext, response);
                    mRecyclerview.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });

    }

    private void handlePublish() {
        String content = et_msg_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            mToast.showMessage("请填写内容");
            return;
        }
        // Length is measured after trim, so "a " counts as one character and is rejected.
        if (content.length() < 2) {
            mToast.showMessage("发布内容至少两个字");
            return;
        }

        // Reset so a URL from an earlier publish attempt is not sent when this attempt has no
        // picture or its upload fails.
        uploadSuccessImageUrl = null;

        // Audience and grade checks run inside the runnable, so with a picture attached they
        // happen only after the upload has finished.
        Runnable runSubmit = new Runnable() {
            @Override
            public void run() {
                String sides = getSides();
                if (TextUtils.isEmpty(sides)) {
                    mToast.showMessage("请选择发布给谁");
                    return;
                }

                String gradeIdsSelected = getSelectedIds();
                if (TextUtils.isEmpty(gradeIdsSelected)) {
                    mToast.showMessage("请选择年级");
                    return;
                }

                TLog.i(TAG_LOG, "gradeIdsSelected: " + gradeIdsSelected);

                leaderPublish(content, uploadSuccessImageUrl, gradeIdsSelected, sides);
            }
        };

        // No picture: submit is posted straight away and no upload or loading dialog occurs.
        if (absoluteImagePath == null || absoluteImagePath.equals("")) {
            mHandler.post(runSubmit);
            return;
        }

        mDialog.showLoadingDialog();

        // When this flag is true, a fresh OSS authorization is fetched and saved with the current
        // time in milliseconds before uploading; otherwise the saved authorization is reused.
        if (UserPreferences.getTimeAuthOther()) {
            //获取授权然后上传
            ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                @Override
                public void onSuccess(AliyunOssAuthModel response) {
                    UserPreferences.setAuthModelOther(response);
                    UserPreferences.setTimeAuthOther(System.currentTimeMillis()+"");
                    //上传文件
                    ApiOther.uploadFile(response, new File(absoluteImagePath), new ApiBase.ResponseMoldel<String>() {
                        @Override
                        public void onSuccess(String response) {
                            mDialog.closeDialog();
                            uploadSuccessImageUrl = response;
                            // Submission is posted to mHandler rather than called directly, so it
                            // runs on the thread that created the handler.
                            mHandler.post(runSubmit);
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // Upload failure stops here: the toast shows the message, submit never
                            // runs, and the user can press publish again.
                            mDialog.closeDialog();
                            mToast.showMessage(msg);
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    mDialog.closeDialog();
                    mToast.showMessage(msg);
                }
            });
        } else {
            //使用已保存的授权信息上传
            ApiOther.uploadFile(UserPreferences.getAuthModelOther(), new File(absoluteImagePath), new ApiBase.ResponseMoldel<String>() {
                @Override
                public void onSuccess(String response) {
                    mDialog.closeDialog();
                    uploadSuccessImageUrl = response;
                    mHandler.post(runSubmit);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    mDialog.closeDialog();
                    mToast.showMessage(msg);
                }
            });
        }
    }

    private String getSides() {
        // Audience code: teacher maps to "1", parent to "2", both to "1,2"; for example, only
        // parent checked gives "2". Null means nothing is chosen.
        if (!cb_msg_teacher.isChecked() && !cb_msg_parent.isChecked()) return null;

        if (cb_msg_teacher.isChecked() && cb_msg_parent.isChecked()) return "1,2";

        if (cb_msg_teacher.isChecked()) return "1";

        return "2";
    }

    private String getSelectedIds() {

        // Builds a comma-separated list of checked grade ids across all stages, in list order.
        StringBuffer buffer = new StringBuffer();

        if (stageList == null) return null;

        for (MsgStageModel msgStageModel : stageList) {
            List<MsgStageGradeModel> gradeList = msgStageModel.getGradeList();

            // Stages without grades are skipped rather than treated as an error.
            if (gradeList == null || gradeList.size() <= 0) continue;

            for (MsgStageGradeModel model : gradeList) {
                if (model.isChecked()) {
                    buffer.append(model.getId());
                    buffer.append(",");
                }
            }
        }

        if (buffer.length() == 0) return null;

        // Drops the trailing comma: checked ids 3 and 7 give "3,7," and become "3,7".
        buffer.deleteCharAt(buffer.length() - 1);
        return buffer.toString();
    }

    private void addPic() {

        // The popup offers two sources, and each source asks for its own permissions before
        // opening the selector.
        PictureSelectorPopupWindow popupWindow = new PictureSelectorPopupWindow(mContext, $(R.id.ll_root));

        popupWindow.setOnCamaraClickListener(new PictureSelectorPopupWindow.OnCamaraClickListener() {
            @Override
            public void onClick() {

                String[] permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };

                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(NoticePublishActivityDirectors.this, permissions, new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        // Camera-only capture; the result comes back under request code 1112.
                        ImageSelector.builder()
                                .onlyTakePhoto(true)
                                .start(activity, 1112);
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });

            }
        });

        popupWindow.setOnPhotoClickListener(new PictureSelectorPopupWindow.OnPhotoClickListener() {
            @Override
            public void onClick() {

                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };

                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(NoticePublishActivityDirectors.this, permissions, new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        // Preloads the selector's image data before the gallery opens, in
                        // single-select mode with preview.
                        ImageSelector.preload(mContext);
                        ImageSelector.builder()
                                .useCamera(false) // 设置是否使用拍照
                                .setSingle(true)  //设置是否单选
                                .canPreview(true) //是否可以预览图片
                                .start(activity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });
            }
        });
    }

    private void deletePic() {
        // Restores the placeholder icon and hides the delete button; clearing absoluteImagePath
        // makes the next publish skip the upload.
        iv_msg_add_pic.setImageResource(R.drawable.msg_publish_add);
        iv_msg_delete_pic.setVisibility(View.GONE);
        absoluteImagePath = null;
    }

    private void leaderPublish(String content, String imageUrl, String gradeIdsSelected, String sides) {
        mDialog.showLoadingDialog();
        // Passes an empty first argument and a null fifth argument; only content, image URL, grade
        // ids and audience come from this screen, and imageUrl may be null.
        ApiMessage.leaderSaveSystemMessage(mContext, "", content, imageUrl, null, gradeIdsSelected, sides, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object response) {
                mDialog.closeDialog();
                publishSuccess();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void publishSuccess() {
        mToast.showMessage(R.string.msg_publish_success);
        // Event code 104 is posted on the default bus before finishing, so any subscriber for it
        // learns that a notice was sent.
        EventBus.getDefault().post(new EventCenter<>(104));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to PermissionsManager, which holds the PermissionsResultAction
        // callbacks registered in addPic.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored, leaving any previously attached picture in place.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 1112) {
            if (data != null) {
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                if (!ArrayUtil.isEmpty(images)) {
                    // Only the first selected image is used; it is compressed off the UI call, and
                    // the compressed file, not this path, becomes the attachment.
                    camaraImagePath = images.get(0);
                    mDialog.showLoadingDialog("图片处理中，请稍后");
                    CompressImageUtil.compressImageAsync(this, camaraImagePath, new CompressImageUtil.Callback() {
                        @Override
                        public void onSuccess(Object file) {
                            mDialog.closeDialog();
                            // The compressor hands back an Object that is cast to File; its
                            // absolute path is what handlePublish uploads.
                            absoluteImagePath = ((File) file).getAbsolutePath();
                            ImageLoaderHelper.displayLocalImage(mContext, absoluteImagePath, iv_msg_add_pic);

                            iv_msg_delete_pic.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure() {
                            mDialog.closeDialog();
                            mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                        }
                    });
                }
            }
        } else if (requestCode == REQUEST_CODE_GET_PICTRUE_FROM_PHOTO) {
            if (data != null) {
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                if (!ArrayUtil.isEmpty(images)) {
                    mDialog.showLoadingDialog("图片处理中，请稍后");
                    // Same compress-and-preview flow as the camera branch, using the first gallery
                    // selection.
                    CompressImageUtil.compressImageAsync(this, images.get(0), new CompressImageUtil.Callback() {
                        @Override
                        public void onSuccess(Object file) {
                            mDialog.closeDialog();

                            absoluteImagePath = ((File) file).getAbsolutePath();
                            ImageLoaderHelper.displayLocalImage(mContext, absoluteImagePath, iv_msg_add_pic);

                            iv_msg_delete_pic.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure() {
                            mDialog.closeDialog();
                            mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                        }
                    });
                }
            }
        }
    }

    /**
     * Besides running the posted submit runnable, it handles message code 0 by taking a picture
     * path from msg.obj and showing it as the attachment, the same way a finished compression
     * does.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mDialog.closeDialog();
                absoluteImagePath = (String) msg.obj;
                ImageLoaderHelper.displayLocalImage(mContext, absoluteImagePath, iv_msg_add_pic);

                iv_msg_delete_pic.setVisibility(View.VISIBLE);

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除压缩后的图片
        FileUtils.delete(new File(BaseAppConstants.getTempCachePath()));
    }

}
