/*
 * Publishes a homework entry for one student, sent with ApiMicroGoodWork.addGoodWrok together with
 * the lesson, chapter and checked class ids, text, and either up to nine images or one video with
 * a cover frame. The user picks media through bottom-sheet dialogs, permission requests and
 * onActivityResult, which compresses images on a worker thread or pulls a frame from a video to
 * save as its cover. handlePublish validates the form and uploads the attachments with an OSS
 * authorization model, fetched fresh or reused from UserPreferences. When every upload has
 * returned, it posts runSubmit, which calls teacherPublish. The methods share imageList (with its
 * trailing add-cell placeholder), selectImageList, circleFile and uploadSuccessImageList.
 */
package com.lorbera.micro.lesson.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.activity.SmallVideoPlayerActivity;
import com.lorbera.framework.ui.widgets.NativeWebView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiMicroGoodWork;
import com.lorbera.micro.lesson.api.ApiTeacherStudent;
import com.lorbera.micro.lesson.model.ClassSelectModel;
import com.lorbera.micro.lesson.model.StudentModel;
import com.lorbera.micro.lesson.ui.adapter.AddHomeworkClassAdapter;
import com.lorbera.micro.lesson.ui.adapter.AddHomeworkStudentAdapter;
import com.lorbera.recordvideo.utils.ToastUtils;
import com.lorbera.schoollife.model.CircleFile;
import com.lorbera.schoollife.ui.adapter.PublishPhotoAdapter;
import com.lorbera.schoollife.utils.Callback;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiTeacherPoint;
import com.lorbera.user.model.ActionRewardModel;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.iwf.photopicker.PhotoPagerActivity;

import org.json.JSONObject;

/**
 * Serves as the click listener for the bottom-sheet options, the video preview and delete icons
 * and the add-student button, and as the PublishPhotoAdapter listener for adding, deleting and
 * enlarging images.
 */
public class AddHomeworkActivity extends BaseActivity implements View.OnClickListener, PublishPhotoAdapter.OnItemClickListener {
    private RecyclerView mRecyclerview;
    private AddHomeworkClassAdapter classAdapter;

    private RelativeLayout rl_video;
    private ImageView iv_video, iv_delete_video;
    private RecyclerView recyclerView_student;
    private AddHomeworkStudentAdapter adapter;
    private CardView cardView;
    private TextView tv_student_name, tv_classname;
    private ImageView add, edit;
    private String microId, chapterId, studentId, classId, className;
    private EditText et_msg_content;
    private RecyclerView ry_photos;
    private PublishPhotoAdapter mPhotoAdapter;
    /**
     * Backs the photo grid. After initViewsAndEvents it always ends with one "" entry that the
     * adapter shows as the add cell, so real image paths are every entry but the last.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * Holds the same real paths in the same order as imageList minus the placeholder. selectImages
     * and onDeleteClick keep it in step so the photo pager gets a list without the add cell.
     */
    private ArrayList<String> selectImageList = new ArrayList<>();
    /**
     * Filled with the remote URLs during publish and read by runSubmit. handlePublish clears it
     * before each image upload round.
     */
    private ArrayList<String> uploadSuccessImageList = new ArrayList<>();
    /**
     * Sets how many more images the selector may return. onAddClick recomputes it before the
     * picker dialog opens.
     */
    private int leftNum = MAX_IMAGE_COUNT;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * 视屏类型选择弹出框
     */
    private BottomSheetDialog mBottomSheetVideoDialog;
    /**
     * A null value means no video is attached. Otherwise file_path holds the video path and
     * file_name the cover image path. During publish both briefly hold uploaded URLs, then
     * runSubmit sets them back to the local paths.
     */
    private CircleFile circleFile = null;
    /**
     * Turns true when a photo result arrives and false when the last image is deleted. While true,
     * the video options are hidden in both bottom sheets.
     */
    private boolean isAlreadySelectPhoto = false;//是否已经选择了图片
    /**
     * Holds the students of classId. The adapter is given this same list, so initStudent appends
     * to it and only needs to notify.
     */
    private List<StudentModel> list = new ArrayList<>();

    /**
     * Replaced in getBundleExtras by the list passed in under "classSelect". Its checked flags
     * decide which ids getSelectedIds returns.
     */
    private List<ClassSelectModel> classSelectModels = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle bundle) {
        chapterId = bundle.getString("chapterId");
        microId = bundle.getString("microId");
        classId = bundle.getString("classId");
        className = bundle.getString("className");
        // The cast is unchecked. The caller must put a serializable List of ClassSelectModel under
        // this key.
        classSelectModels = (List<ClassSelectModel>) bundle.getSerializable("classSelect");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_homework;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("发布优秀作业", true);
        // The title bar's right text is the only trigger for handlePublish.
        mTitleBarView.setRightText("发布", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePublish();
            }
        });

        rl_video = $(R.id.rl_video);
        iv_video = $(R.id.iv_video);
        cardView = $(R.id.cardView);
        tv_student_name = $(R.id.tv_student_name);
        add = $(R.id.add);
        edit = $(R.id.edit);
        // Taps on the add-student view go to onClick, which only reveals the student card.
        $(R.id.student_add, this);
        iv_video.setOnClickListener(this);
        iv_delete_video = $(R.id.iv_delete_video);
        iv_delete_video.setOnClickListener(this);
        et_msg_content = $(R.id.et_msg_content);
        //班级
        mRecyclerview = (RecyclerView) $(R.id.recyclerview_clazz);
        tv_classname = $(R.id.tv_classname);
        tv_classname.setText(className);
        // The class grid and the photo grid both use 3 columns, which SpacesItemDecoration assumes
        // when it picks the first cell of each row.
        GridLayoutManager classManager = new GridLayoutManager(mContext, 3);
        mRecyclerview.setLayoutManager(classManager);
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 10f)));
        mRecyclerview.setNestedScrollingEnabled(false);
        classAdapter = new AddHomeworkClassAdapter(classSelectModels);
        mRecyclerview.setAdapter(classAdapter);
        recyclerView_student = $(R.id.recyclerView_student);
        // The student grid uses 6 columns and gets no spacing decoration.
        recyclerView_student.setLayoutManager(new GridLayoutManager(mContext, 6));
        adapter = new AddHomeworkStudentAdapter(list);
        recyclerView_student.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Highlights the tapped student, shows the name and keeps the id that
                // handlePublish requires. It then swaps the add icon for the edit icon.
                AddHomeworkActivity.this.adapter.setSelect(position);
                tv_student_name.setText(list.get(position).getName());
                studentId = list.get(position).getId();
                edit.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
            }
        });
        ry_photos = $(R.id.ry_photos);
        mPhotoAdapter = new PublishPhotoAdapter(mContext, true, true);
        // Adds the add-cell placeholder once, before the adapter first sees the list.
        // getSelectedImages and onAddClick both rely on this last entry.
        imageList.add("");
        mPhotoAdapter.setList(imageList);
        mPhotoAdapter.setClickListener(this);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        ry_photos.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 10f)));
        ry_photos.setLayoutManager(manager);
        ry_photos.setNestedScrollingEnabled(false);
        ry_photos.setAdapter(mPhotoAdapter);
        initEvent();
        initStudent();
    }

    private void initStudent() {
        // Loads the students of the class passed in the bundle. A failure is ignored and leaves
        // the grid empty, so no studentId can be picked.
        ApiTeacherStudent.getStudentList(mContext, classId, new ApiBase.ResponseMoldel<List<StudentModel>>() {
            @Override
            public void onSuccess(List<StudentModel> response) {
                list.addAll(response);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }


    private void handlePublish() {
        // Validation order is classes, then student, then text, then attachments. The first miss
        // shows a toast and stops.
        if (TextUtils.isEmpty(getSelectedIds())) {
            mToast.showMessage("请选择可看到的班级");
            return;
        }
        if (TextUtils.isEmpty(studentId)) {
            mToast.showMessage("请选择学生");
            return;
        }

        String msg = et_msg_content.getText().toString().trim();
        // The text is trimmed first, so "  a " fails with length 1 while "ab" passes.
        if (TextUtils.isEmpty(msg) || msg.length() < 2) {
            mToast.showMessage("发布内容至少两个字");
            return;
        }

        // At least one image or a video is required. Only when neither is present does the later
        // no-upload branch apply.
        if (ArrayUtil.isEmpty(getSelectedImages()) && circleFile == null) {
            mToast.showMessage("请至少上传一张图片");
            return;
        }

        // The local paths are kept so that a later attempt uploads the same files again.
        final String localVideoPath = circleFile != null ? circleFile.getFile_path() : null;
        // Captured before any upload so runSubmit can restore circleFile to these local paths once
        // it has copied the uploaded URLs into the JSON.
        final String localCoverPath = circleFile != null ? circleFile.getFile_name() : null;
        // Builds the request from whatever the uploads left in the shared fields. It is always
        // posted through mHandler, so it runs on the handler's thread after the upload callbacks
        // return.
        final Runnable runSubmit = new Runnable() {
            @Override
            public void run() {
                String msg = et_msg_content.getText().toString().trim();
                // Images take precedence over the video here. uploadSuccessImageList is joined by
                // ArrayUtil.listToString into the image argument, and the video is sent only when
                // no image URLs exist.
                if (ArrayUtil.isEmpty(uploadSuccessImageList) && circleFile == null) {
                    teacherPublish(msg, "", getSelectedIds(), null);
                } else if (!ArrayUtil.isEmpty(uploadSuccessImageList)) {
                    teacherPublish(msg, ArrayUtil.listToString(uploadSuccessImageList), getSelectedIds(), null);
                } else if (circleFile != null) {
                    JSONObject jsonObject = new JSONObject();
                    //视频上传，需要展示第一帧的封面，所以fileName是第一帧图片路径，filePath是视频路径，这里注意一下
                    try {
                        jsonObject.put("filePath", circleFile.getFile_path());
                        jsonObject.put("fileSize", circleFile.getFile_size());
                        jsonObject.put("fileName", circleFile.getFile_name());
                        jsonObject.put("fileType", "");
                        jsonObject.put("fileWidth", circleFile.getFile_width());
                        jsonObject.put("fileHeight", circleFile.getFile_height());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the JSON has copied the remote URLs. If publishing fails, another
                    // tap on publish uploads the local video and cover again rather than passing
                    // URLs to new File.
                    circleFile.setFile_path(localVideoPath);
                    circleFile.setFile_name(localCoverPath);

                    teacherPublish(msg, "", getSelectedIds(), jsonObject);
                }
            }
        };
        //表单提交
        if (ArrayUtil.isEmpty(getSelectedImages()) && circleFile == null) {
            mHandler.post(runSubmit);
        } else {
            // The loading dialog is closed by uploadFile after each upload, and teacherPublish
            // shows it again.
            mDialog.showLoadingDialog();
            // When this flag is true, a fresh authorization is fetched and stored together with
            // the current time in milliseconds. Otherwise the cached model from getAuthModelOther
            // is used for the same upload chains below.
            if (UserPreferences.getTimeAuthOther()) {
                // A failure here closes the dialog and shows the server message. No upload starts.
                ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(final AliyunOssAuthModel response) {
                        UserPreferences.setAuthModelOther(response);//阿里云图片上传授权信息
                        UserPreferences.setTimeAuthOther(System.currentTimeMillis() + "");

                        // The video goes up first. Only then does the cover image upload. Once
                        // the cover loads, the video URL replaces file_path and the cover's URL,
                        // with its width and height appended when known, replaces file_name.
                        // runSubmit then posts both inside the remark JSON.
                        if (circleFile != null) {
                            uploadFile(response, circleFile.getFile_path(), new Callback<String>() {
                                @Override
                                public void callback(final String videoUrl) {
                                    uploadFile(response, circleFile.getFile_name(), new Callback<String>() {
                                        @Override
                                        public void callback(final String url) {
                                            Glide.with((Context) mContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    int with = resource.getWidth();
                                                    int hight = resource.getHeight();
                                                    String newUrl = String.format("%s?width=%d&height=%d", url, with, hight);
                                                    circleFile.setFile_path(videoUrl);
                                                    circleFile.setFile_name(newUrl);
                                                    mHandler.post(runSubmit);
                                                }

                                                @Override
                                                public void onLoadFailed(Drawable errorDrawable) {
                                                    circleFile.setFile_path(videoUrl);
                                                    circleFile.setFile_name(url);
                                                    mHandler.post(runSubmit);
                                                }
                                            });
                                        }
                                    });

                                }
                            });
                        } else if (!ArrayUtil.isEmpty(getSelectedImages())) {
                            // Clearing first stops URLs from an earlier attempt from counting
                            // toward this attempt's total.
                            uploadSuccessImageList.clear();
                            // Has one slot per selected image, indexed by selection order, so
                            // results can arrive in any order but are added in the order picked.
                            final String[] urls = new String[getSelectedImages().size()];
                            for (int i = 0; i < getSelectedImages().size(); i++) {
                                final int index = i;
                                uploadFile(response, getSelectedImages().get(i), new Callback<String>() {
                                    @Override
                                    public void callback(final String url) {
                                        // Only a single image gets its size measured. Glide loads
                                        // the uploaded URL and appends its dimensions, so an
                                        // 800×600 picture becomes url?width=800&height=600. If the
                                        // load fails, the bare URL is used.
                                        if (getSelectedImages().size() == 1) {
                                            Glide.with((Context) mContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    int with = resource.getWidth();
                                                    int hight = resource.getHeight();
                                                    String newUrl = String.format("%s?width=%d&height=%d", url, with, hight);
                                                    uploadSuccessImageList.add(newUrl);
                                                    // Uploads run in parallel; with several images the
                                                    // URLs are put back in the picked order once all
                                                    // have arrived. Submit fires when the count
                                                    // reaches the number of selected images. A failed
                                                    // upload never adds an entry, so submit never fires
                                                    // for that attempt.
                                                    if (uploadSuccessImageList.size() == getSelectedImages().size()) {
                                                        mHandler.post(runSubmit);
                                                    }
                                                }

                                                @Override
                                                public void onLoadFailed(Drawable errorDrawable) {
                                                    uploadSuccessImageList.add(url);
                                                    if (uploadSuccessImageList.size() == getSelectedImages().size()) {
                                                        mHandler.post(runSubmit);
                                                    }
                                                }
                                            });
                                        } else {
                                            // Example with three images whose uploads finish in
                                            // the order 2, 0, 1: urls goes [null,null,u2], then
                                            // [u0,null,u2], then [u0,u1,u2]. Only that last
                                            // callback finds no null and submits u0,u1,u2.
                                            urls[index] = url;
                                            if (!Arrays.asList(urls).contains(null)) {
                                                Collections.addAll(uploadSuccessImageList, urls);
                                                mHandler.post(runSubmit);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            } else {

                // This is the same flow as the fresh-authorization branch above, run with the
                // cached model. It assumes getAuthModelOther returns a usable model whenever the
                // flag is false.
                AliyunOssAuthModel response = UserPreferences.getAuthModelOther();//阿里云图片上传授权信息
                // Video first, then cover. The cover URL gets ?width=&height= from the loaded
                // bitmap, or stays bare if Glide fails.
                if (circleFile != null) {
                    uploadFile(response, circleFile.getFile_path(), new Callback<String>() {
                        @Override
                        public void callback(final String videoUrl) {
                            uploadFile(response, circleFile.getFile_name(), new Callback<String>() {
                                @Override
                                public void callback(final String url) {
                                    Glide.with((Context) mContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            int with = resource.getWidth();
                                            int hight = resource.getHeight();
                                            String newUrl = String.format("%s?width=%d&height=%d", url, with, hight);
                                            circleFile.setFile_path(videoUrl);
                                            circleFile.setFile_name(newUrl);
                                            mHandler.post(runSubmit);
                                        }

                                        @Override
                                        public void onLoadFailed(Drawable errorDrawable) {
                                            circleFile.setFile_path(videoUrl);
                                            circleFile.setFile_name(url);
                                            mHandler.post(runSubmit);
                                        }
                                    });
                                }
                            });

                        }
                    });
                } else if (!ArrayUtil.isEmpty(getSelectedImages())) {
                    // Resets the result list so only this round's URLs reach the count check.
                    uploadSuccessImageList.clear();
                    final String[] urls = new String[getSelectedImages().size()];
                    for (int i = 0; i < getSelectedImages().size(); i++) {
                        final int index = i;
                        uploadFile(response, getSelectedImages().get(i), new Callback<String>() {
                            @Override
                            public void callback(final String url) {
                                // A single image is measured through Glide before it counts.
                                // Several images are gathered by index into urls without
                                // dimensions.
                                if (getSelectedImages().size() == 1) {
                                    Glide.with((Context) mContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            int with = resource.getWidth();
                                            int hight = resource.getHeight();
                                            String newUrl = String.format("%s?width=%d&height=%d", url, with, hight);
                                            uploadSuccessImageList.add(newUrl);
                                            if (uploadSuccessImageList.size() == getSelectedImages().size()) {
                                                mHandler.post(runSubmit);
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(Drawable errorDrawable) {
                                            uploadSuccessImageList.add(url);
                                            if (uploadSuccessImageList.size() == getSelectedImages().size()) {
                                                mHandler.post(runSubmit);
                                            }
                                        }
                                    });
                                } else {
                                    urls[index] = url;
                                    if (!Arrays.asList(urls).contains(null)) {
                                        Collections.addAll(uploadSuccessImageList, urls);
                                        mHandler.post(runSubmit);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * Shows its own loading dialog because the upload callbacks have already closed it. The
     * student id comes from the field set by the grid click, and classId here is the comma-joined
     * selection.
     */
    private void teacherPublish(String content, String image, String classId, JSONObject remark) {
        mDialog.showLoadingDialog();
        ApiMicroGoodWork.addGoodWrok(mContext, microId, chapterId, studentId, content, image, classId, remark, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String response) {
                // Broadcasts event code 900 so EventBus subscribers can react to the new entry,
                // then returns RESULT_OK to the caller and closes the screen.
                EventBus.getDefault().post(new EventCenter<>(900));
                mDialog.closeDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                // The screen stays open with every field intact, so the user can tap publish
                // again.
                mDialog.showMsgDialog(null, msg);
            }
        });
    }


    private void isReward(String action) {
        ApiTeacherPoint.actionReward(action, new ApiBase.ResponseMoldel<ActionRewardModel>() {
            @Override
            public void onSuccess(ActionRewardModel response) {
                //有积分奖励才弹窗
                if (response.getNumber() > 0) {
                    showRewardDialog(response);
                } else {
                    AddHomeworkActivity.this.mDialog.showMsgDialog("提示", "发布成功", new Runnable() {
                        @Override
                        public void run() {
                            //发送消息，刷新积分
                            EventBus.getDefault().post(new EventCenter<>(108));
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mToast.showMessage(msg);
            }
        });
    }


    private void showRewardDialog(ActionRewardModel response) {
        View view = View.inflate(mContext, com.lorbera.user.R.layout.dialog_reward, null);
        final AlertDialog inputDialog = new AlertDialog.Builder(mContext).setView(view).create();
        inputDialog.show();
        inputDialog.setCanceledOnTouchOutside(false);
        inputDialog.getWindow().setBackgroundDrawable(null);
        TextView kmoney = view.findViewById(com.lorbera.user.R.id.tv_add_kmoney);
        TextView actionText = view.findViewById(com.lorbera.user.R.id.tv_action_text);
        TextView cancel = view.findViewById(com.lorbera.user.R.id.tv_cancel);
        kmoney.setText("获得" + response.getNumber() + "个积分");
        actionText.setText(response.getInfo());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputDialog.cancel();
                //发送消息，刷新积分
                EventBus.getDefault().post(new EventCenter<>(108));
                finish();
            }
        });
    }

    private void publishSuccess() {
    }

    /**
     * Tapping the outer container hides the soft keyboard.
     */
    private void initEvent() {
        $(R.id.ll_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftKeyboard(AddHomeworkActivity.this);
            }
        });
    }

    /**
     * Caps the photo grid. onAddClick derives the selector limit from it.
     */
    public static final int MAX_IMAGE_COUNT = 9;
    public static final long MAX_SEOND = 180;

    /*相册图片显示*/
    public static final int REQUEST_CODE_PHOTO_XIANGCE = 0x65;
    /*录制视频结果*/
    public static final int REQUEST_CODE_RECORD_VIDEO = 0x67;
    protected String camaraImagePath; // 照相选择后保存图片的路径

    /**
     * Passed to the camera capture intent in recordVideo, and its result is handled in
     * onActivityResult.
     */
    private static final int REQUEST_SELECT_RECORD = 0x69;

    @Override
    public void onAddClick() {
        KeyboardUtil.hideSoftKeyboard(this);

        // The placeholder is excluded from the count. With 4 images imageList has 5 entries, so
        // leftNum = 9 - 4 = 5. With 9 images leftNum is 0 and a toast replaces the dialog.
        leftNum = MAX_IMAGE_COUNT - (imageList.size() - 1);
        if (leftNum < 1) {
            ToastUtils.s(this, String.format(Locale.US, "最多只能选择%d张图片", MAX_IMAGE_COUNT));
        } else {
            showPicDialog();
        }
    }

    @Override
    public void onDeleteClick(int position) {
        // Positions come from the adapter over imageList. Because real images occupy the leading
        // entries in the same order as selectImageList, the same index removes the matching path
        // from both.
        imageList.remove(position);
        if (position >= 0 && position < selectImageList.size()) selectImageList.remove(position);
        // Once the last real image is gone, the video options appear again in the bottom sheets.
        if (ArrayUtil.isEmpty(getSelectedImages())) isAlreadySelectPhoto = false;
        mPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSeeBigPhotoClick(int position) {
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        intent.putExtra("current_item", position);
        // Sends selectImageList rather than imageList so the pager never gets the "" add-cell
        // entry.
        intent.putStringArrayListExtra("photos", selectImageList);
        intent.putExtra("show_delete", false);
        startActivity(intent);
    }


    /**
     * Joins the ids of checked classes with commas, then drops the trailing comma. Checked ids 12
     * and 15 give "12,15". With none checked it returns null, which handlePublish treats as empty.
     */
    private String getSelectedIds() {
        StringBuffer sb = new StringBuffer();
        for (ClassSelectModel model : classSelectModels) {
            if (model.isChecked()) {
                sb.append(model.getId()).append(",");
            }
        }
        if (sb.length() == 0) {
            return null;
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }


    /***
     * 弹出图片选择框
     */
    public void showPicDialog() {
        mBottomSheetDialog = new BottomSheetDialog(mContext, R.style.BottomSheetEdit);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_pic, null);
        TextView mTvVideo = dialogView.findViewById(R.id.tv_video);
        TextView mTvPhoto = dialogView.findViewById(R.id.tv_photo);
        TextView mTvCancle = dialogView.findViewById(R.id.tv_cancle);

        // Photos and a video are mutually exclusive. Once an image is picked, only the photo
        // choice is offered.
        if (isAlreadySelectPhoto) {
            mTvVideo.setVisibility(View.GONE);
        } else {
            mTvVideo.setVisibility(View.VISIBLE);
        }

        mTvVideo.setOnClickListener(this);
        mTvPhoto.setOnClickListener(this);
        mTvCancle.setOnClickListener(this);
        mBottomSheetDialog.setContentView(dialogView);
        mBottomSheetDialog.show();
    }

    /***
     * 弹出视频类型选择框
     */
    public void showVideoTypeDialog() {
        mBottomSheetVideoDialog = new BottomSheetDialog(mContext, R.style.BottomSheetEdit);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_video, null);
        TextView mTvRecord = dialogView.findViewById(R.id.tv_video_record);
        TextView mTvSelect = dialogView.findViewById(R.id.tv_video_select);
        TextView mTvCancle = dialogView.findViewById(R.id.tv_video_cancle);
        // The record option is hidden while images exist, but the select-from-library option
        // stays.
        if (isAlreadySelectPhoto) {
            mTvRecord.setVisibility(View.GONE);
        } else {
            mTvRecord.setVisibility(View.VISIBLE);
        }

        mTvRecord.setOnClickListener(this);
        mTvSelect.setOnClickListener(this);
        mTvCancle.setOnClickListener(this);
        mBottomSheetVideoDialog.setContentView(dialogView);
        mBottomSheetVideoDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Branches on view id. The picker and video sheets are separate dialogs, so each branch
        // cancels the one its button belongs to.
        if (v.getId() == R.id.tv_video) {
            mBottomSheetDialog.cancel();
            showVideoTypeDialog();

        } else if (v.getId() == R.id.tv_photo) {
            // getPhoto receives the view id as its request type and opens the selector only for
            // this id.
            getPhoto(v.getId());
            mBottomSheetDialog.cancel();

        } else if (v.getId() == R.id.tv_cancle) {
            mBottomSheetDialog.cancel();

        } else if (v.getId() == R.id.tv_video_record) {
            recordVideo();
            mBottomSheetVideoDialog.cancel();

        } else if (v.getId() == R.id.tv_video_select) {
            ImageSelectorUtil.getLocalVideo(this);
            mBottomSheetVideoDialog.cancel();

        } else if (v.getId() == R.id.tv_video_cancle) {
            mBottomSheetVideoDialog.cancel();

        } else if (v.getId() == R.id.iv_delete_video) {
            // Drops the attached video and shows the photo grid again. The cover PNG already
            // written stays in the files directory.
            circleFile = null;
            rl_video.setVisibility(View.GONE);
            ry_photos.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.iv_video) {
            // Plays the local or uploaded video with its cover. Outside publish, circleFile holds
            // local paths here.
            SmallVideoPlayerActivity.startActivity(this, circleFile.getFile_path(), circleFile.getFile_name());
        } else if (v.getId() == R.id.student_add) {
            KeyboardUtil.hideSoftKeyboard(mContext, v);
            // Only reveals the student card. Choosing a student happens in the grid's item
            // listener.
            if (cardView.getVisibility() == View.GONE) {
                cardView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**录制视屏*/
    private void recordVideo() {
        // Recording needs both camera and microphone. Without them only a toast is shown.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, perms, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The captured video returns a content Uri in onActivityResult under
                // REQUEST_SELECT_RECORD.
                startActivityForResult(intent, REQUEST_SELECT_RECORD);
            }

            @Override
            public void onDenied(String permission) {
                Toast.makeText(mContext, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 打开系统相册或者拍照
     *
     * @param requestType
     */
    private void getPhoto(int requestType) {
        // Storage write permission is requested together with camera because the selector may take
        // a photo.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, perms, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                if (requestType == R.id.tv_photo) {
                    ImageSelector.preload(mContext);

                    ImageSelector.builder()
                            .useCamera(true) // 设置是否使用拍照
                            .setSingle(false)  //设置是否单选
                            .setMaxSelectCount(leftNum) // 图片的最大选择数量
                            .canPreview(true) //是否可以预览图片
                            .start(activity, REQUEST_CODE_PHOTO_XIANGCE);
                }

            }

            @Override
            public void onDenied(String permission) {
                Toast.makeText(AddHomeworkActivity.this, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the multi-image selector result. Paths arrive under "select_result" and are
        // compressed before they enter the grid.
        if (requestCode == REQUEST_CODE_PHOTO_XIANGCE) {
            if (resultCode == RESULT_OK) {
                if (data == null) return;
                final ArrayList<String> photos = data.getStringArrayListExtra("select_result");
                if (!ArrayUtil.isEmpty(photos)) {
                    isAlreadySelectPhoto = true;
                    // Compression runs on a new thread so the main thread is not blocked. The
                    // dialog is closed and the grid is updated back on the UI thread.
                    mDialog.showLoadingDialog("图片处理中，请稍后");
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            final List<File> imageFiles = CompressImageUtil.compressImageList(mContext, photos);
                            runOnUiThread(new Runnable() {//数据结束在主线程处理
                                @Override
                                public void run() {
                                    mDialog.closeDialog();
                                    // A null or empty result from compressImageList means nothing
                                    // is added and the user is told to retry.
                                    if (imageFiles == null || imageFiles.size() == 0) {
                                        mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                                        return;
                                    }
                                    for (File file : imageFiles) {
                                        selectImages(file.getAbsolutePath());
                                    }
                                }
                            });

                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.start();

                }
            }
            //如果选择了图片，隐藏视频选择
            if (getSelectedImages().size() > 0) {
                rl_video.setVisibility(View.GONE);
                ry_photos.setVisibility(View.VISIBLE);
            }

        } else if (requestCode == REQUEST_CODE_RECORD_VIDEO) {
            if (resultCode == RESULT_OK) {//正确
                // This result carries its own cover image path, video path, size and dimensions as
                // extras. Missing numeric extras default to 0.
                String imagePath = data.getStringExtra("imagePath");
                String videoPath = data.getStringExtra("videoPath");
                long videoSize = data.getLongExtra("videoSize", 0);
                int width = data.getIntExtra("width", 0);
                int height = data.getIntExtra("height", 0);
                circleFile = new CircleFile();
                circleFile.setFile_height(height);
                circleFile.setFile_name(imagePath);
                circleFile.setFile_width(width);
                circleFile.setFile_path(videoPath);
                circleFile.setFile_size(videoSize);
                if (circleFile != null) {
                    //展示图片
                    ImageLoaderHelper.displayLocalImage(mContext, imagePath, iv_video);
                    rl_video.setVisibility(View.VISIBLE);
                    ry_photos.setVisibility(View.GONE);
                }

            } else {
                ToastUtils.s(this, "取消了录制");
            }

        } else if (requestCode == 1112) {
            if (resultCode == RESULT_OK) {//正确
                if (TextUtils.isEmpty(camaraImagePath)) {
                    return;
                }
                MediaScannerConnection.scanFile(this, new String[]{camaraImagePath}, null, null);
                File outF = new File(camaraImagePath);
                selectImages(CompressImageUtil.compressImage(mContext, outF).getAbsolutePath());
            } else {
                ToastUtils.s(this, "取消了照相");
            }

            //如果选择了图片，隐藏视频选择
            if (getSelectedImages().size() > 0) {
                rl_video.setVisibility(View.GONE);
                ry_photos.setVisibility(View.VISIBLE);
            }

        } else if (requestCode == REQUEST_SELECT_RECORD) {
            if (resultCode == RESULT_OK) {
                Uri uri = data != null ? data.getData() : null;
                if (uri == null) {
                    return;
                }
                String path = NativeWebView.FileUtils.getPath(mContext, uri);
                if (TextUtils.isEmpty(path)) {
                    mDialog.showMsgDialog(null, "获取文件地址失败");
                    return;
                }
                File localFile = new File(path);
                final String videoPath = localFile.getAbsolutePath();
                final long demoSize = localFile.length();
                //获取视频的帧信息
                int width = 0;//宽度
                int hight = 0;//高度

                String savePath = "";
                // A frame of the video is read to serve as the cover and to supply the width and
                // height sent with the video.
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                FileOutputStream out = null;
                try {
                    media.setDataSource(videoPath);
                    // Width and height come from the extracted frame. If extraction or saving
                    // throws, they stay 0 and savePath stays "". The video is not attached in
                    // that case, and the user is told.
                    Bitmap bmp = media.getFrameAtTime();
                    width = bmp.getWidth();
                    hight = bmp.getHeight();
                    //保存第一帧Bitmap作为封面
                    File destDir = mContext.getFilesDir();
                    // The timestamp in the name keeps covers from earlier picks from being
                    // overwritten. Files are written to the app's private files directory as
                    // lossless PNG.
                    String fileName = "xyb" + Calendar.getInstance().getTimeInMillis() + "_bitmap_file.png";
                    File file = new File(destDir, fileName);
                    out = new FileOutputStream(file);
                    // compress reports failure through its return value rather than an exception,
                    // so savePath is set only when it returns true.
                    boolean saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    savePath = saved ? file.getAbsolutePath() : "";
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        media.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (out != null) out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(savePath)) {
                    mDialog.showMsgDialog(null, "获取视频封面失败，请更换其他视频");
                    return;
                }
                // A new CircleFile replaces any earlier video. The cover path goes in file_name
                // and the video path in file_path, as runSubmit expects.
                circleFile = new CircleFile();
                circleFile.setFile_width(width);
                circleFile.setFile_height(hight);
                circleFile.setFile_name(savePath);
                circleFile.setFile_path(videoPath);
                circleFile.setFile_size(demoSize);
                if (circleFile != null) {
                    //展示图片
                    ImageLoaderHelper.displayLocalImage(mContext, savePath, iv_video);
                    rl_video.setVisibility(View.VISIBLE);
                    ry_photos.setVisibility(View.GONE);
                }

            }
        } else if (requestCode == 1114) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    String videoPath = ImageSelectorUtil.getPath(mContext, uri);
                    if (TextUtils.isEmpty(videoPath)) {
                        mDialog.showMsgDialog("不支持的选择方式", "获取文件地址失败，请更换其他选择方式");
                        return;
                    }
                    File localFile = new File(videoPath);
                    if (!localFile.exists()) {
                        return;
                    }
                    if (localFile.length() > 100 * 1024 * 1024) {
                        Toast.makeText(mContext, "请选择小于100M的视频文件", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String path = localFile.getAbsolutePath();
                    final long demoSize = localFile.length();
                    //获取视频的帧信息
                    int width = 0;
                    int hight = 0;
                    String savePath = "";
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    FileOutputStream out = null;
                    try {
                        media.setDataSource(path);
                        Bitmap bmp = media.getFrameAtTime();
                        width = bmp.getWidth();
                        hight = bmp.getHeight();
                        //保存第一帧Bitmap作为封面
                        File destDir = mContext.getFilesDir();
                        String fileName = "xyb" + Calendar.getInstance().getTimeInMillis() + "_bitmap_file.png";
                        File file = new File(destDir, fileName);
                        out = new FileOutputStream(file);
                        boolean saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                        savePath = saved ? file.getAbsolutePath() : "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            media.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (out != null) out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // As in the recording branch, a video without a saved cover is not attached.
                    if (TextUtils.isEmpty(savePath)) {
                        mDialog.showMsgDialog(null, "获取视频封面失败，请更换其他视频");
                        return;
                    }
                    circleFile = new CircleFile();
                    circleFile.setFile_width(width);
                    circleFile.setFile_height(hight);
                    circleFile.setFile_name(savePath);
                    circleFile.setFile_path(path);
                    circleFile.setFile_size(demoSize);
                    if (circleFile != null) {
                        //展示图片
                        ImageLoaderHelper.displayLocalImage(mContext, savePath, iv_video);
                        rl_video.setVisibility(View.VISIBLE);
                        ry_photos.setVisibility(View.GONE);
                    }
                }
            }
        }


    }

    /**
     * Inserts each path just before the trailing placeholder, so the add cell stays last. It also
     * appends to selectImageList so both lists keep the same order. A null or empty argument does
     * nothing.
     */
    protected final void selectImages(String... paths) {
        if (paths != null && paths.length != 0) {
            for (String path : paths) {
                //添加在+号之前
                imageList.add(imageList.size() - 1, path);
                selectImageList.add(path);
            }
            if (mPhotoAdapter != null) {
                mPhotoAdapter.setList(imageList);
                mPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns a live view of imageList without the placeholder, not a copy. Later changes to
     * imageList show through, and its size equals the number of real images.
     */
    protected final List<String> getSelectedImages() {
        return imageList.subList(0, imageList.size() - 1);
    }


    /**
     * 上传图片和文件
     *
     * @param response
     * @param path
     * @param callback
     */
    private void uploadFile(AliyunOssAuthModel response, String path, final Callback<String> callback) {
        // Uploads one local file with the given authorization. Only on success does it pass the
        // remote URL on, so a failure shows a toast and ends the chain that called it.
        ApiOther.uploadFile(response, new File(path), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(String url) {
                // The dialog is closed after every successful upload, including those in the
                // middle of a multi-file chain.
                mDialog.closeDialog();
                callback.callback(url);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes results on so the PermissionsResultAction given in recordVideo and getPhoto can
        // get its onGranted or onDenied call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /**请求权限的结果**/
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Adds spacing to 3-column grids: a left gap on every cell but the first in its row, and a
     * bottom gap on every cell.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // 每行不是第一个的格子设左边距，所有格子设底部间距
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
            } else {
                outRect.left = space;
            }
            outRect.bottom = space;

        }

    }


}
