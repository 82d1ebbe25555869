/*
 * Lets a user compose a notice with a title, content, up to nine images and any number of attached
 * files, then publish it to grades (leader role) or classes (other roles). Images and files are
 * gathered from the camera, the album, local storage or a cloud chooser, and arrive through
 * onActivityResult into two lists that adapters display directly. Publishing runs as one chain of
 * callbacks: handlePublish validates and stores the form values in fields, then each local image
 * is uploaded in order, then each local file, and only then does leaderPublish or teacherPublish
 * send everything. The chain keeps its position in shared index fields, and any failure closes the
 * loading dialog and stops there.
 */
package com.lorbera.user.ui.activity.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.model.FileModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.ClazzModel;
import com.lorbera.user.model.GradeModel;
import com.lorbera.user.model.NoticeFileForPublishModel;
import com.lorbera.user.model.NoticeImageModel;
import com.lorbera.user.ui.activity.file.ChooseFileActivity;
import com.lorbera.user.ui.adapter.MsgPublishClazzAdapter;
import com.lorbera.user.ui.adapter.PublishFileAdapter;
import com.lorbera.user.ui.adapter.PublishPictrueAdapter;
import com.lorbera.user.ui.widget.PictureSelectorPopupWindow2;
import com.lorbera.user.utils.RoleUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class NoticePublishActivity extends BaseActivity {

    /**
     * Request codes for the album picker, the cloud image chooser and the cloud file chooser; the
     * camera result uses 1112 and the local file result uses 1115, both matched as literals in
     * onActivityResult.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;
    private final int REQUEST_CODE_GET_PICTRUE_FROM_YUN = 2001;
    private final int REQUEST_CODE_GET_FILE_FROM_YUN = 2002;
    /**
     * Cap on attached images; the add button passes MAX_PICTRUE minus the current count as the
     * most a picker may still return, so with 4 images a picker may return 5 more.
     */
    public static final int MAX_PICTRUE = 9;

    private EditText et_msg_title;
    private TextView tv_title_hint;
    private EditText et_msg_content;
    private RecyclerView mRecyclerviewPictrue;
    private RecyclerView mRecyclerviewFile;
    private ImageView iv_add_file;
    private CheckBox cb_msg_teacher;
    private CheckBox cb_msg_parent;
    private LinearLayout ll_msg_send_to_who_container;
    private TextView tv_publish_to_where;
    private RecyclerView mRecyclerviewClazz;

    private PublishPictrueAdapter mAdapterPictrue;
    private PublishFileAdapter mAdapterFile;
    private MsgPublishClazzAdapter mAdapterClazz;

    /**
     * Selectable grades or classes, built from the server list and handed to mAdapterClazz as the
     * same list; getSelectedIds reads the _isCheckd flags back from it.
     */
    private List<TempModel> listTemp = new ArrayList<>();
    /**
     * Images in display order; entries with isLocal true hold a compressed local path, the others
     * hold a remote path from the cloud chooser. The picture adapter shares this list, so every
     * change must be followed by notifyDataSetChanged.
     */
    private List<NoticeImageModel> imageListForUpload = new ArrayList<>();
    /**
     * Remote URLs collected during a publish, in the same order as imageListForUpload; cleared at
     * the start of every publish attempt so a retry does not duplicate entries.
     */
    private List<String> imageUrlsInOss = new ArrayList<>();
    /**
     * Attached files, shared with mAdapterFile once it exists; local entries get their remote path
     * written in by uploadFileToOss, and the whole list is sent as JSON when publishing.
     */
    private List<NoticeFileForPublishModel> fileListForUpload = new ArrayList<>();

    /**
     * Set from the camera result to the path handed to compression; nothing else in this class
     * reads it.
     */
    private String camaraImagePath;
    /**
     * Positions of the next image and file to upload; the upload methods read them and the success
     * handlers advance them, so only one upload of each kind may be in flight at a time.
     */
    private int uploadImageIndex = 0;
    private int uploadFileIndex = 0;

    /**
     * Decided once from the stored role in initViewsAndEvents and used to pick recipient controls,
     * which list to load, which validations run and which publish call is made.
     */
    private boolean isLeader;

    /**
     * Form values captured by handlePublish before the asynchronous uploads start; the publish
     * calls read these fields rather than the widgets, so edits made while uploading are not sent.
     */
    String title = null;
    String content = null;
    String sides = null;
    String gradeIdsSelected = null;
    String clazzIdSelected = null;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_msg_publish;
    }

    /**
     * Binds the views, sets up the picture grid, the file list and the grade/class grid, then
     * loads the recipient list for the current role and attaches the remaining listeners in
     * initEvent.
     */
    @Override
    protected void initViewsAndEvents() {

        initTitleBar("发布通知", true);

        et_msg_title = (EditText) $(R.id.et_msg_title);
        tv_title_hint = (TextView) $(R.id.tv_title_hint);
        et_msg_content = (EditText) $(R.id.et_msg_content);
        iv_add_file = (ImageView) $(R.id.iv_add_file);

        tv_publish_to_where = (TextView) $(R.id.tv_publish_to_where);

        // Role id from preferences decides isLeader, which must be known before the visibility and
        // list-loading branches below.
        String userRole = UserPreferences.getCurrentUserRoleId();
        isLeader = RoleUtil.isLeader(userRole);

        // The title bar's right action is the only entry point into the publish chain.
        mTitleBarView.setRightText("发布", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePublish();
            }
        });

        mRecyclerviewPictrue = (RecyclerView) $(R.id.recyclerview_pictrue);
        // Three columns of thumbnails; SpacesItemDecoration2 adds 8dp to the left and bottom of
        // every cell, including the first column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerviewPictrue.setLayoutManager(gridLayoutManager);
        mRecyclerviewPictrue.addItemDecoration(new SpacesItemDecoration2(DensityUtil.dip2px(mContext, 8)));
        mRecyclerviewPictrue.setNestedScrollingEnabled(false);
        mAdapterPictrue = new PublishPictrueAdapter(mContext);
        // The adapter receives the list itself, not a copy, so adding or removing images here only
        // needs a refresh call.
        mAdapterPictrue.setList(imageListForUpload);
        mRecyclerviewPictrue.setAdapter(mAdapterPictrue);

        mRecyclerviewFile = (RecyclerView) $(R.id.recyclerview_file);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerviewFile.setLayoutManager(linearLayoutManager);
        mRecyclerviewFile.setNestedScrollingEnabled(false);

        cb_msg_teacher = (CheckBox) $(R.id.cb_msg_teacher);
        cb_msg_parent = (CheckBox) $(R.id.cb_msg_parent);
        ll_msg_send_to_who_container = (LinearLayout) $(R.id.ll_msg_send_to_who_container);
        // Only leaders choose between teacher and parent recipients; for other roles the checkbox
        // row is hidden and getSides is never called.
        if (isLeader) {
            ll_msg_send_to_who_container.setVisibility(View.VISIBLE);
        } else {
            ll_msg_send_to_who_container.setVisibility(View.GONE);
        }
        // The same grid shows grades for leaders and classes for others, so only its heading text
        // changes.
        tv_publish_to_where.setText(isLeader ? R.string.msg_publish_to_grade : R.string.msg_publish_to_clazz);

        mRecyclerviewClazz = (RecyclerView) $(R.id.recyclerview_clazz);
        // 班级列表
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mContext, 3);
        mRecyclerviewClazz.setLayoutManager(gridLayoutManager2);
        // 横向间隔10dp，每行第一个靠边
        mRecyclerviewClazz.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 10)));
        mRecyclerviewClazz.setNestedScrollingEnabled(false);
        mAdapterClazz = new MsgPublishClazzAdapter(mContext);
        mRecyclerviewClazz.setAdapter(mAdapterClazz);

        // Fills listTemp asynchronously; until the call succeeds the grid is empty and
        // handlePublish will report that nothing is selected.
        if (isLeader) {
            getGradeList();
        } else {
            getClazzList();
        }

        initEvent();
    }

    /**
     * Back navigation, the title counter, keyboard dismissal, the add-file button and the picture
     * grid actions are wired here; it runs after the adapters exist because it registers a
     * listener on mAdapterPictrue.
     */
    private void initEvent() {
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar back arrow follows the same rule as the system back key in
                // onBackPressed: ask before discarding any edited content.
                if (needConfirm()) {
                    showConfirmDialog();
                } else {
                    finish();
                }
            }
        });

        et_msg_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current character count against 20, for example five characters give
                // "5/20"; this listener only updates the text and does not limit input.
                int length = s.length();
                tv_title_hint.setText(length + "/20");
            }
        });

        iv_add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftKeyboard(NoticePublishActivity.this);
                addFile();
            }
        });

        // Tapping the page background hides the soft keyboard.
        $(R.id.ll_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftKeyboard(NoticePublishActivity.this);
            }
        });

        mAdapterPictrue.setOnItemClickListener(new PublishPictrueAdapter.OnItemClickListener() {
            @Override
            public void onAdd() {
                TLog.i(TAG_LOG, "onAdd");
                KeyboardUtil.hideSoftKeyboard(NoticePublishActivity.this);
                // Remaining slots passed to the picker popup, for example 9 minus 7 existing
                // images leaves 2.
                int leftNum = MAX_PICTRUE - imageListForUpload.size();
                showPopupWindowPictrue(leftNum);
            }

            @Override
            public void onDelete(int position) {
                TLog.i(TAG_LOG, "onDelete : " + position);
                // Removes the entry at the adapter position and redraws the whole grid so later
                // positions shift down.
                imageListForUpload.remove(position);
                mAdapterPictrue.notifyDataSetChanged();
            }

            @Override
            public void onSeeBig(int position) {
                TLog.i(TAG_LOG, "onSeeBig : " + position);

                // Builds the pager's photo list from every image path in display order, so the
                // tapped position indexes the same entry; remote images contribute their remote
                // paths.
                List<String> paths = new ArrayList<>();
                for (NoticeImageModel model : imageListForUpload) {
                    paths.add(model.path);
                }

                Intent intent = new Intent(NoticePublishActivity.this, PhotoPagerActivity.class);
                intent.putExtra("current_item", position);
                intent.putStringArrayListExtra("photos", (ArrayList<String>) paths);
                intent.putExtra("show_delete", false);
                startActivity(intent);
            }
        });
    }

    /**
     * Validation stops at the first problem with a toast: title, content, content of at least two
     * characters after trimming, then recipients and grades for leaders or classes for others.
     * After that it shows the loading dialog and starts the image uploads, or goes straight to
     * files when there are no images.
     */
    private void handlePublish() {
        // 校验数据并上传
        title = et_msg_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            mToast.showMessage("请输入标题");
            return;
        }

        content = et_msg_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            mToast.showMessage("请输入发布内容");
            return;
        }

        // Trimmed content must be two or more characters, so " a " is rejected while "ab" passes.
        if(content.length()<2){
            mToast.showMessage("发布内容至少两个字");
            return;
        }

        // Leaders need both a recipient side and at least one grade; other roles fill
        // clazzIdSelected from the same listTemp selection instead.
        if(isLeader){
            sides = getSides();
            if (TextUtils.isEmpty(sides)) {
                mToast.showMessage("请选择发布给谁");
                return;
            }
            gradeIdsSelected = getSelectedIds();
            if (TextUtils.isEmpty(gradeIdsSelected)) {
                mToast.showMessage("请选择年级");
                return;
            }
        }else {
            clazzIdSelected = getSelectedIds();
            if (TextUtils.isEmpty(clazzIdSelected)) {
                mToast.showMessage("请选择班级");
                return;
            }
        }

        // Both branches clear imageUrlsInOss before uploading; the image branch also resets
        // uploadImageIndex to 0 so a retry after a failure starts again from the first image.
        if (imageListForUpload.size() == 0) {
            imageUrlsInOss.clear();
            mDialog.showLoadingDialog();
            uploadFilesOrPublish();
        } else {
            uploadImageIndex = 0;
            imageUrlsInOss.clear();
            mDialog.showLoadingDialog();
            uploadImageToOss();
        }
    }

    /**
     * Second stage of the chain: publishes directly when there are no files, otherwise resets
     * uploadFileIndex and starts with the first file.
     */
    private void uploadFilesOrPublish() {
        if (fileListForUpload.size() == 0) {
            publish();
        } else {
            uploadFileIndex = 0;
            uploadFileToOss();
        }
    }

    /**
     * Handles the image at uploadImageIndex; local images are uploaded and their returned URL
     * recorded, remote ones are recorded as they are. Each success calls uploadSingleImageSuccess,
     * which calls back into this method for the next index, so images go one at a time in list
     * order.
     */
    private void uploadImageToOss() {
        final NoticeImageModel noticeImageModel = imageListForUpload.get(uploadImageIndex);
        if (noticeImageModel.isLocal) {
            // When getTimeAuthOther() returns true a new authorization is fetched, stored in
            // preferences along with the current time, and used for this upload; otherwise the
            // stored authorization is reused without a network call.
            TLog.i(TAG_LOG, "uploadImageToOss -- uploadImageIndex : " + uploadImageIndex);
            // 先获取鉴权或使用已有的，获取到之后调用文件上传
            if (UserPreferences.getTimeAuthOther()) {
                ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // Any authorization or upload failure ends the chain here: the dialog
                        // closes and the message is shown, leaving the indexes where they were
                        // until the next handlePublish resets them.
                        mDialog.closeDialog();
                        mToast.showMessage(errorMessage);
                    }

                    @Override
                    public void onSuccess(AliyunOssAuthModel aliyunOssAuthModel) {
                        UserPreferences.setAuthModelOther(aliyunOssAuthModel);
                        UserPreferences.setTimeAuthOther("" + System.currentTimeMillis());

                        ApiOther.uploadFile(aliyunOssAuthModel, new File(noticeImageModel.path), new ApiBase.ResponseMoldel<String>() {
                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                mDialog.closeDialog();
                                mToast.showMessage(errorMessage);
                            }

                            @Override
                            public void onSuccess(String s) {
                                uploadSingleImageSuccess(s);
                            }
                        });
                    }
                });
            } else {
                ApiOther.uploadFile(UserPreferences.getAuthModelOther(), new File(noticeImageModel.path), new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        mDialog.closeDialog();
                        mToast.showMessage(errorMessage);
                    }

                    @Override
                    public void onSuccess(String s) {
                        uploadSingleImageSuccess(s);
                    }
                });
            }
        } else {
            // Images picked from the cloud already have a remote path, so it is recorded directly
            // and the chain moves on without a network call.
            uploadSingleImageSuccess(noticeImageModel.path);
        }
    }

    /**
     * Appends the URL and moves to the next image; after the last one, for example index 3 of 3
     * images, control passes to the file stage.
     */
    private void uploadSingleImageSuccess(String ossUrl) {
        imageUrlsInOss.add(ossUrl);
        uploadImageIndex++;
        if (uploadImageIndex < imageListForUpload.size()) {
            uploadImageToOss();
        } else {
            uploadFilesOrPublish();
        }
    }

    /**
     * Same pattern as uploadImageToOss, walking fileListForUpload by uploadFileIndex; remote files
     * are skipped over, local files are uploaded from getFilePathLocal and keep their model, which
     * later goes into the JSON.
     */
    private void uploadFileToOss() {
        final NoticeFileForPublishModel fileModel = fileListForUpload.get(uploadFileIndex);
        if (fileModel.isLocal()) {
            TLog.i(TAG_LOG, "uploadFileToOss -- uploadFileIndex : " + uploadFileIndex);
            // 先获取鉴权或使用已有的，获取到之后调用文件上传
            if (UserPreferences.getTimeAuthOther()) {
                ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        mDialog.closeDialog();
                        mToast.showMessage(errorMessage);
                    }

                    @Override
                    public void onSuccess(AliyunOssAuthModel aliyunOssAuthModel) {
                        UserPreferences.setAuthModelOther(aliyunOssAuthModel);
                        UserPreferences.setTimeAuthOther("" + System.currentTimeMillis());

                        ApiOther.uploadFile(aliyunOssAuthModel, new File(fileModel.getFilePathLocal()), new ApiBase.ResponseMoldel<String>() {
                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                mDialog.closeDialog();
                                mToast.showMessage(errorMessage);
                            }

                            @Override
                            public void onSuccess(String s) {
                                // The remote path returned by the upload is written into the model
                                // itself, so the JSON built in the publish methods carries it.
                                fileModel.setFilePath(s);
                                uploadSingleFileSuccess();
                            }
                        });
                    }
                });
            } else {
                ApiOther.uploadFile(UserPreferences.getAuthModelOther(), new File(fileModel.getFilePathLocal()), new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        mDialog.closeDialog();
                        mToast.showMessage(errorMessage);
                    }

                    @Override
                    public void onSuccess(String s) {
                        fileModel.setFilePath(s);
                        uploadSingleFileSuccess();
                    }
                });
            }
        } else {
            // Files chosen from the cloud already carry a filePath and need no upload.
            uploadSingleFileSuccess();
        }
    }

    /**
     * Advances to the next file, or calls publish once every file has been handled.
     */
    private void uploadSingleFileSuccess() {
        uploadFileIndex++;
        if (uploadFileIndex < fileListForUpload.size()) {
            uploadFileToOss();
        } else {
            publish();
        }
    }

    /**
     * Final stage of the chain, reached only after all images and files are processed.
     */
    private void publish() {
        if (isLeader) {
            leaderPublish();
        } else {
            teacherPublish();
        }
    }

    /**
     * Maps the two checkboxes to a recipient string: teacher only gives "1", parent only gives
     * "2", both give "1,2", and neither gives null, which handlePublish reports as missing.
     */
    private String getSides() {
        if (!cb_msg_teacher.isChecked() && !cb_msg_parent.isChecked()) {
            return null;
        } else {
            if (cb_msg_teacher.isChecked() && cb_msg_parent.isChecked()) {
                return "1,2";
            } else if (cb_msg_teacher.isChecked()) {
                return "1";
            } else {
                return "2";
            }
        }
    }

    /**
     * Joins the ids of checked entries in list order with commas, for example checked ids 3 and 7
     * give "3,7"; the trailing comma is removed, and null is returned when none are checked.
     */
    private String getSelectedIds() {
        StringBuffer idBuffer = new StringBuffer();
        for (TempModel tempModel : listTemp) {
            if (tempModel._isCheckd) {
                idBuffer.append(tempModel._id);
                idBuffer.append(",");
            }
        }
        if (idBuffer.length() == 0) {
            return null;
        } else {
            return idBuffer.deleteCharAt(idBuffer.length() - 1).toString();
        }
    }

    /**
     * Joins the collected image URLs with commas in upload order; returns null when there are no
     * images, so the publish calls receive null rather than an empty string.
     */
    private String geIimageUrlsStr() {
        if (imageUrlsInOss.size() == 0) {
            return null;
        }
        StringBuffer idBuffer = new StringBuffer();
        for (String url : imageUrlsInOss) {
            idBuffer.append(url);
            idBuffer.append(",");
        }
        if (idBuffer.length() == 0) {
            return null;
        } else {
            return idBuffer.deleteCharAt(idBuffer.length() - 1).toString();
        }
    }

    /**
     * 领导获取年级
     */
    private void getGradeList() {
        mDialog.showLoadingDialog();
        ApiMessage.getLeaderGradeList(mContext, new ApiBase.ResponseMoldel<List<GradeModel>>() {
            @Override
            public void onSuccess(List<GradeModel> gradeModels) {
                mDialog.closeDialog();
                // A null or empty response leaves listTemp and the grid unchanged; otherwise the
                // list is rebuilt with every entry unchecked.
                if (gradeModels != null && gradeModels.size() != 0) {
                    listTemp.clear();
                    for (GradeModel model : gradeModels) {
                        listTemp.add(new TempModel(model.getId(), model.getName(), false));
                    }
                    mAdapterClazz.setList(listTemp);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMessage);
            }
        });
    }

    /**
     * 教师获取班级
     */
    private void getClazzList() {
        // Loads the user's classes into listTemp the same way getGradeList loads grades, using
        // class id and name; an empty result leaves the grid as it was.
        ApiUser.listUserClazz(mContext, new ApiBase.ResponseMoldel<List<ClazzModel>>() {
            @Override
            public void onSuccess(List<ClazzModel> clazzModels) {
                mDialog.closeDialog();
                if (clazzModels != null && clazzModels.size() != 0) {
                    listTemp.clear();
                    for (ClazzModel model : clazzModels) {
                        listTemp.add(new TempModel(model.getClazzId(), model.getClazzName(), false));
                    }
                    mAdapterClazz.setList(listTemp);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMessage);
            }
        });
    }

    /**
     * Opens the image source popup with three choices, camera, album and cloud, each of which
     * returns through onActivityResult; leftNum limits the album and cloud choosers.
     */
    private void showPopupWindowPictrue(int leftNum) {
        PictureSelectorPopupWindow2 pictureSelectorPopupWindow = new PictureSelectorPopupWindow2(mContext, $(R.id.ll_root));
        pictureSelectorPopupWindow.setOnCamaraClickListener(new PictureSelectorPopupWindow2.OnCamaraClickListener() {
            @Override
            public void onClick() {
                // The camera path needs camera and storage access; when both are already granted
                // the single-shot capture starts at once with request code 1112.
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionsRequest.hasPermission(mContext, perms)) {
                    ImageSelector.builder()
                            .onlyTakePhoto(true) // 仅拍照
                            .start(activity, 1112);
                } else {
                    // Without the permissions an explanation dialog is shown first, and the
                    // runtime request is made only if the user confirms.
                    mDialog.showConfirmDialog("拍照说明", "当您使用拍照，需访问您的相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(activity).permission(Manifest.permission.CAMERA).permission(Permission.Group.STORAGE).request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> list, boolean b) {
                                    // A false flag here means the request came back only partly
                                    // granted, so the camera is not started and a toast explains
                                    // why.
                                    if (b) {
                                        ImageSelector.builder()
                                                .onlyTakePhoto(true) // 仅拍照
                                                .start(activity, 1112);
                                    } else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                @Override
                                public void noPermission(final List<String> list, boolean b) {
                                    // A true flag leads to a dialog offering the app's permission
                                    // settings screen for the denied permissions; otherwise only a
                                    // failure toast appears.
                                    if (b) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-" + "学优宝-权限中开启" + "相机，储存空间" + "权限，以正常使用" + "学优宝" + "功能", "去设置", "取消", new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionsRequest.startPermissionActivity(activity, list);
                                            }
                                        });
                                    } else {
                                        mToast.showMessage("获取权限失败");
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
        // The album path needs only storage access and follows the same explain, request and
        // fallback steps as the camera path.
        pictureSelectorPopupWindow.setOnPhotoClickListener(new PictureSelectorPopupWindow2.OnPhotoClickListener() {
            @Override
            public void onClick() {
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionsRequest.hasPermission(mContext, perms)) {
                    ImageSelector.preload(mContext);
                    // Multi-select album picker limited to leftNum images, with the camera option
                    // turned off; results come back under REQUEST_CODE_GET_PICTRUE_FROM_PHOTO.
                    ImageSelector.builder()
                            .useCamera(false)
                            .setSingle(false)
                            .setMaxSelectCount(leftNum)
                            .canPreview(true)
                            .start(activity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO); // 打开相册
                } else {
                    mDialog.showConfirmDialog("相册选择说明", "当您使用从相册选择，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(activity).permission(Permission.Group.STORAGE).request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> list, boolean b) {
                                    if (b) {
                                        ImageSelector.preload(mContext);
                                        ImageSelector.builder()
                                                .useCamera(false)
                                                .setSingle(false)
                                                .setMaxSelectCount(leftNum)
                                                .canPreview(true)
                                                .start(activity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO); // 打开相册
                                    } else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                @Override
                                public void noPermission(final List<String> list, boolean b) {
                                    if (b) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-" + "学优宝-权限中开启" + "储存空间" + "权限，以正常使用" + "学优宝" + "功能", "去设置", "取消", new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionsRequest.startPermissionActivity(activity, list);
                                            }
                                        });
                                    } else {
                                        mToast.showMessage("获取权限失败");
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
        // The cloud chooser is opened with type "1" and the remaining slot count; results are
        // filtered to type "1" entries in onActivityResult.
        pictureSelectorPopupWindow.setOnYunClickListener(new PictureSelectorPopupWindow2.OnYunClickListener() {
            @Override
            public void onClick() {
                ChooseFileActivity.startActivityForResult(NoticePublishActivity.this, "1",
                        REQUEST_CODE_GET_PICTRUE_FROM_YUN, leftNum);
            }
        });
    }

    /**
     * Shows a full-screen file source popup offering local file, cloud file or cancel; each choice
     * dismisses the popup before acting.
     */
    private void addFile() {
        View viewFileSelector = View.inflate(mContext, R.layout.popup_file_selector, null);
        // Full screen and focusable, with a fully transparent background so the content behind
        // stays visible around the popup layout.
        final PopupWindow popupWindow = new PopupWindow(viewFileSelector, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The (View) cast is for the build only: the android-all jar compiled against also has the
        // hidden showAtLocation(IBinder, …), which makes the generic $(…) call ambiguous.
        popupWindow.showAtLocation((View) $(R.id.ll_root), Gravity.BOTTOM, 0, 0);

        View topView = viewFileSelector.findViewById(R.id.view_popup_top);
        TextView tv_local_file = (TextView)viewFileSelector.findViewById(R.id.tv_popup_local_file);
        TextView tv_yun_file = (TextView)viewFileSelector.findViewById(R.id.tv_popup_yun_file);
        TextView tv_cancel = (TextView)viewFileSelector.findViewById(R.id.tv_popup_cancel);

        // Any touch on the top area dismisses the popup; returning false does not consume the
        // event.
        topView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });

        tv_local_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // 先进行权限检查，判断是否可以读写存储
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                // Reading and writing storage are checked before opening the local file picker; a
                // denial does nothing.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(NoticePublishActivity.this, perms, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        ImageSelectorUtil.getLocalFile(NoticePublishActivity.this);
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
            }
        });

        tv_yun_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ChooseFileActivity.startActivityForResult(NoticePublishActivity.this, "2",
                        REQUEST_CODE_GET_FILE_FROM_YUN);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Sends title, content, the joined image URLs, the files as JSON, the selected grade ids and
     * the recipient sides; both outcomes close the loading dialog opened in handlePublish.
     */
    private void leaderPublish() {
        TLog.i(TAG_LOG, "leaderPublish");
        // Stays null when there are no attachments, so an empty JSON array is never sent.
        String files = null;
        if (fileListForUpload.size() > 0) {
            files = new Gson().toJson(fileListForUpload);
        }
        ApiMessage.leaderSaveSystemMessage(mContext, title, content, geIimageUrlsStr(), files,
                gradeIdsSelected, sides, new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        mDialog.closeDialog();
                        publishSuccess();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, errorMessage);
                    }
                });
    }

    /**
     * Like leaderPublish but sends the selected class ids and no recipient sides.
     */
    private void teacherPublish() {
        String files = null;
        if (fileListForUpload.size() > 0) {
            files = new Gson().toJson(fileListForUpload);
        }
        ApiMessage.teacherSaveSystemMessage(mContext, title, content, geIimageUrlsStr(), files, clazzIdSelected,
                new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        mDialog.closeDialog();
                        publishSuccess();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, errorMessage);
                    }
                });
    }

    /**
     * Shows the success toast, posts an EventCenter with code 104 on the default EventBus, then
     * finishes the screen.
     */
    private void publishSuccess() {
        mToast.showMessage(R.string.msg_publish_success);
        EventBus.getDefault().post(new EventCenter<>(104));
        finish();
    }

    /**
     * Grant results are forwarded to PermissionsManager, the same manager addFile requests storage
     * access through.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Every successful pick lands here and is turned into entries of imageListForUpload or
     * fileListForUpload; cancelled or failed results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return before the switch, so no case needs to check the result code.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // Camera result: only the first returned path is used, compressed asynchronously, then
            // added as a local image.
            case 1112: {
                if (data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    if (!ArrayUtil.isEmpty(images)) {
                        camaraImagePath = images.get(0);
                        mDialog.showLoadingDialog();
                        // The loading dialog covers compression; on failure the image is dropped
                        // and a retry message is shown.
                        CompressImageUtil.compressImageAsync(NoticePublishActivity.this, camaraImagePath, new CompressImageUtil.Callback() {
                            @Override
                            public void onSuccess(Object object) {
                                mDialog.closeDialog();
                                TLog.i(TAG_LOG, "Thread: " + Thread.currentThread().getName());
                                File file = (File) object;
                                NoticeImageModel noticeImageModel = new NoticeImageModel();
                                noticeImageModel.path = file.getAbsolutePath();
                                noticeImageModel.isLocal = true;

                                imageListForUpload.add(noticeImageModel);
                                mAdapterPictrue.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure() {
                                mDialog.closeDialog();
                                mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                            }
                        });
                    }
                }
                break;
            }
            // Album result: all selected paths are compressed as one batch and added as local
            // images in the returned order.
            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO: {
                if (data == null) return;
                final ArrayList<String> select = data.getStringArrayListExtra("select_result");
                if (ArrayUtil.isEmpty(select)) return;

                mDialog.showLoadingDialog("图片处理中，请稍后");
                CompressImageUtil.compressImageListAsync(NoticePublishActivity.this, select, new CompressImageUtil.Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        mDialog.closeDialog();
                        TLog.i(TAG_LOG, "Thread: " + Thread.currentThread().getName());
                        // The batch callback returns the compressed files as a list, so it is cast
                        // back before adding each file.
                        List<File> files = (List<File>) object;
                        for (File file : files) {
                            NoticeImageModel noticeImageModel = new NoticeImageModel();
                            noticeImageModel.path = file.getAbsolutePath();
                            noticeImageModel.isLocal = true;

                            imageListForUpload.add(noticeImageModel);
                        }
                        mAdapterPictrue.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                    }
                });
                break;
            }
            // Cloud image result: entries whose type is not "1" are removed first, and if none
            // remain nothing is added; the rest are added as remote images with their server
            // paths.
            case REQUEST_CODE_GET_PICTRUE_FROM_YUN: {
                if (data != null) {
                    List<FileModel> fileList = data.getParcelableArrayListExtra("fileList");
                    if (fileList == null || fileList.size() <= 0) {
                        return;
                    }
                    // Removing through the iterator allows the list to be filtered in place while
                    // walking it.
                    for (Iterator<FileModel> iterator = fileList.iterator(); iterator.hasNext(); ) {
                        FileModel next = iterator.next();
                        if (!"1".equals(next.getType())) {
                            iterator.remove();
                        }
                    }
                    if (fileList.size() <= 0) return;

                    for (FileModel fileModel : fileList) {
                        NoticeImageModel noticeImageModel = new NoticeImageModel();
                        noticeImageModel.path = fileModel.getFilePath();
                        noticeImageModel.isLocal = false;
                        imageListForUpload.add(noticeImageModel);
                        mAdapterPictrue.notifyDataSetChanged();
                    }
                }
                break;
            }
            // Cloud file result: keeps only type "2" entries and adds them as remote files with
            // name, path and size, then refreshes or creates the file adapter.
            case REQUEST_CODE_GET_FILE_FROM_YUN: {
                if (data != null) {
                    List<FileModel> fileList = data.getParcelableArrayListExtra("fileList");
                    if (fileList == null || fileList.size() <= 0) {
                        return;
                    }
                    // The same in-place filter as for cloud images, but keeping type "2".
                    for (Iterator<FileModel> iterator = fileList.iterator(); iterator.hasNext(); ) {
                        FileModel next = iterator.next();
                        TLog.i(TAG_LOG, "model: " + next.getType());
                        if (!"2".equals(next.getType())) {
                            iterator.remove();
                        }
                    }
                    if (fileList.size() <= 0) return;

                    for (FileModel fileModel : fileList) {
                        NoticeFileForPublishModel noticeFileModel = new NoticeFileForPublishModel();
                        noticeFileModel.setFileName(fileModel.getName());
                        noticeFileModel.setFilePath(fileModel.getFilePath());
                        noticeFileModel.setFileSize(fileModel.getSize_b());
                        noticeFileModel.setLocal(false);
                        fileListForUpload.add(noticeFileModel);
                    }
                    setFileAdapter();
                }
                break;
            }
            // Local file result: the returned Uri is turned into a file path; when no path can be
            // resolved the user is told to pick another way and nothing is added.
            case 1115: {
                if (data != null) {
                    Uri uri = data.getData();
                    String path = ImageSelectorUtil.getPath(NoticePublishActivity.this, uri);
                    if (TextUtils.isEmpty(path)) {
                        mDialog.showMsgDialog("不支持的选择方式", "获取文件地址失败，请更换其他选择方式");
                        return;
                    }
                    File file = new File(path);
                    NoticeFileForPublishModel noticeFileModel = new NoticeFileForPublishModel();
                    noticeFileModel.setFileName(file.getName());
                    noticeFileModel.setFilePathLocal(path);
                    // Size comes from the local file, and the remote path stays unset until
                    // uploadFileToOss fills it in.
                    noticeFileModel.setFileSize(file.length());
                    noticeFileModel.setLocal(true);
                    fileListForUpload.add(noticeFileModel);
                    setFileAdapter();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The file adapter is created on the first attachment with the shared list itself, so later
     * additions only need notifyDataSetChanged.
     */
    private void setFileAdapter() {
        if (mAdapterFile == null) {
            mAdapterFile = new PublishFileAdapter(mContext, fileListForUpload);
            mAdapterFile.setmOnItemClickListener(new PublishFileAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }
            });
            mRecyclerviewFile.setAdapter(mAdapterFile);
        } else {
            mAdapterFile.notifyDataSetChanged();
        }
    }

    /**
     * 是否有已编辑的内容，如果有，退出前需确认
     */
    private boolean needConfirm() {
        // Whitespace-only title or content does not count as edited; any image or file does.
        String s = et_msg_title.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            return true;
        }
        s = et_msg_content.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            return true;
        }
        if (imageListForUpload.size() > 0) {
            return true;
        }
        if (fileListForUpload.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Finishes only when the user confirms; cancelling keeps the screen and its content.
     */
    private void showConfirmDialog() {
        mDialog.showConfirmDialog(null, "您编辑的通知尚未发布，\n确定退出吗？", new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * The system back key follows the same rule as the title bar back arrow.
     */
    @Override
    public void onBackPressed() {
        if (needConfirm()) {
            showConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * After the base teardown, deletes the whole directory at BaseAppConstants.getTempCachePath().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtils.delete(new File(BaseAppConstants.getTempCachePath()));
    }

    /**
     * Spacing for the three-column grade or class grid: every item gets bottom space, and only
     * items after the first column get left space.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Positions 0, 3, 6 start a row and get no left offset, while 1, 2, 4, 5 do, so the
            // first column sits flush with the edge.
            if (parent.getChildLayoutPosition(view) % 3 != 0) {
                outRect.left = space;
            }
            outRect.bottom = space;
        }
    }

    /**
     * Spacing for the picture grid: every item, including the first column, gets the same left and
     * bottom space.
     */
    class SpacesItemDecoration2 extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration2(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
        }
    }

    /**
     * One selectable grade or class in the recipient grid; _id is what getSelectedIds joins into
     * the id string sent when publishing.
     */
    public static class TempModel {
        public String _id;
        public String _name;
        /**
         * Starts false when built from a server response; getSelectedIds includes only entries
         * where this is true.
         */
        public boolean _isCheckd;

        public TempModel(String id, String name, boolean isCheckd) {
            this._id = id;
            this._name = name;
            this._isCheckd = isCheckd;
        }
    }
}
