/*
 * Builds and publishes a class-circle post: the user enters text, ticks the classes that may see
 * it, and attaches either up to nine photos or one video. Picked media arrive in onActivityResult
 * and are stored in imageList and selectImageList, or in circleFile for a video. handlePublish
 * validates the input and uploads the media with a storage authorization, which is either fetched
 * fresh or taken from UserPreferences. Once every upload key is known, it submits through
 * teacherPublish. A successful submit leads to a reward check, which posts an EventBus event and
 * closes the screen.
 */
package com.lorbera.schoollife.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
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

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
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
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.recordvideo.utils.ToastUtils;
import com.lorbera.schoollife.R;
import com.lorbera.schoollife.api.ApiCircle;
import com.lorbera.schoollife.model.CircleFile;
import com.lorbera.schoollife.model.TempModel;
import com.lorbera.schoollife.ui.adapter.PublishClazzAdapter;
import com.lorbera.schoollife.ui.adapter.PublishPhotoAdapter;
import com.lorbera.schoollife.utils.ArrayUtil;
import com.lorbera.schoollife.utils.Callback;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiTeacherPoint;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.ActionRewardModel;
import com.lorbera.user.model.ClazzModel;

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
 * Acts as the click listener for the video preview, the video delete button and every option in
 * both bottom sheets, and receives add, delete and preview callbacks from the photo grid adapter.
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener,
        PublishPhotoAdapter.OnItemClickListener {
    private EditText et_msg_content;
    private RecyclerView mRecyclerview;
    private PublishClazzAdapter mAdapter;
    /**
     * Holds one entry per class returned by getClazzList, all unchecked at first. getSelectedIds
     * builds the visibility list by reading the _isCheckd flags of these entries.
     */
    private List<TempModel> listTemp = new ArrayList<>();
    /**
     * Caps the photo count. onAddClick derives leftNum from it, and leftNum limits how many images
     * the picker may return.
     */
    public static final int MAX_IMAGE_COUNT = 9;
    public static final int REQUEST_CODE_PHOTO_XIANGCE = 101;

    private RecyclerView ry_photos;

    private RelativeLayout rl_video;
    private ImageView iv_video;
    private BottomSheetDialog mBottomSheetDialog;
    private BottomSheetDialog mBottomSheetVideoDialog;

    private ImageView iv_delete_video;

    private PublishPhotoAdapter mPhotoAdapter;

    /**
     * Picked image paths followed by one trailing empty string that the adapter shows as the add
     * tile. The placeholder is added once in initViewsAndEvents, and selectImages always inserts
     * before it. getSelectedImages drops the last element, so removing the placeholder would
     * silently lose a real image.
     */
    private ArrayList<String> imageList = new ArrayList<>();

    /**
     * Read only by the REQUEST_CAMERAAVI result branch; if it is empty there, the camera result is
     * ignored.
     */
    protected String camaraImagePath;

    //已选取的图片
    private ArrayList<String> selectImageList = new ArrayList<>();

    //记录上传成功的图片URL
    private ArrayList<String> uploadSuccessImageList = new ArrayList<>();

    //还可以选几张
    private int leftNum = MAX_IMAGE_COUNT;

    public static final int REQUEST_CODE_RECORD_VIDEO = 103;
    private static final int REQUEST_SELECT_RECORD = 105;
    private static final int REQUEST_CAMERAAVI = 1112;
    private static final int REQUEST_OPEN_DOCUMENT = 1114;
    public static final long MAX_SEOND = 3*60;

    /**
     * Holds the attached video. file_path is the video and file_name is its cover image. Both
     * keep their local paths; the upload keys are stored separately while publishing.
     */
    private CircleFile circleFile= null;
    /**
     * Upload key of the video file, set by the first upload callback and sent as filePath;
     * runSubmit reads it only while circleFile is non-null.
     */
    private String uploadVideoKey;
    /**
     * Either the empty string when the video has no cover, or the uploaded cover key with
     * ?width=&height= appended; sent as fileName.
     */
    private String uploadCoverName;

    /**
     * Set once photos come back from the picker and cleared when the last photo is deleted. While
     * true, the video option is hidden in the picker sheet, so a post cannot mix photos and a
     * video from that sheet.
     */
    private boolean isAlreadySelectPhoto =false;
    protected @LayoutRes
    int getContentViewLayoutID() {
        return R.layout.activity_publish;
    }

    protected void getBundleExtras(Bundle extras) { }

    /**
     * Sets up the title bar publish action, the class grid and the photo grid, both three columns
     * wide, and starts loading the class list.
     */
    protected void initViewsAndEvents() {
        initTitleBar("发布动态", true);
        mTitleBarView.setRightText("发布", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePublish();
            }
        });

        rl_video = $(R.id.rl_video);
        iv_video = $(R.id.iv_video);
        iv_video.setOnClickListener(this);
        iv_delete_video = $(R.id.iv_delete_video);
        iv_delete_video.setOnClickListener(this);

        et_msg_content = $(R.id.et_msg_content);

        mRecyclerview = $(R.id.recyclerview_clazz);
        // Both grids use this column count, but SpacesItemDecoration hard-codes % 3, so changing
        // one without the other misplaces the gaps.
        int num = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, num);
        mRecyclerview.setLayoutManager(gridLayoutManager);
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 10)));
        mRecyclerview.setNestedScrollingEnabled(false);
        mAdapter = new PublishClazzAdapter(mContext);
        mRecyclerview.setAdapter(mAdapter);

        ry_photos = $(R.id.ry_photos);
        mPhotoAdapter = new PublishPhotoAdapter(mContext, true,true);
        // The placeholder must be in the list before the adapter first sees it, so that the add
        // tile shows on an empty grid and getSelectedImages starts empty.
        imageList.add("");
        mPhotoAdapter.setList(imageList);
        mPhotoAdapter.setClickListener(this);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, num);
        ry_photos.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 10)));
        ry_photos.setLayoutManager(gridLayoutManager1);
        ry_photos.setNestedScrollingEnabled(false);
        ry_photos.setAdapter(mPhotoAdapter);

        getClazzList();
        initEvent();
    }

    /**
     * 发布动态
     */
    private void handlePublish() {
        // The trimmed text must have at least two characters. For example, "  a " trims to "a" and
        // is rejected; a null or empty string is rejected by the same test.
        String content = et_msg_content.getText().toString().trim();
        if (TextUtils.isEmpty(content) || content.length() < 2) {
            mToast.showMessage("发布内容至少两个字");
            return;
        }
        // getSelectedIds returns null when no class is ticked, and TextUtils.isEmpty treats null
        // as empty, so the post is refused.
        if (TextUtils.isEmpty(getSelectedIds())) {
            mToast.showMessage("请选择可看到的班级");
            return;
        }
        KeyboardUtil.hideSoftKeyboard(mContext,et_msg_content);
        // Runs only after all uploads finish and builds the request from the upload results. It
        // rereads the text at that moment, and when image keys exist it sends them ahead of any
        // video.
        final Runnable runSubmit = new Runnable() {
            @Override
            public void run() {
                String content = et_msg_content.getText().toString().trim();
                if (ArrayUtil.isEmpty(uploadSuccessImageList) && circleFile ==null) {
                    // 无图片且无视频
                    teacherPublish(content, "", getSelectedIds(), null);
                } else {
                    // 有图片
                    if(!ArrayUtil.isEmpty(uploadSuccessImageList)){
                        teacherPublish(content, ArrayUtil.listToString(uploadSuccessImageList), getSelectedIds(), null);
                    }else if(circleFile!=null){
                        // The video is described by its upload key, its byte size, the cover key
                        // that carries the cover dimensions, an empty type, and the width and
                        // height taken from circleFile. The width and height are 0 when no frame
                        // could be read.
                        JSONObject file = new JSONObject();
                        try {
                            file.put("filePath", uploadVideoKey);
                            file.put("fileSize", circleFile.getFile_size());
                            file.put("fileName", uploadCoverName);
                            file.put("fileType", "");
                            file.put("fileWidth", circleFile.getFile_width());
                            file.put("fileHeight", circleFile.getFile_height());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        teacherPublish(content, "", getSelectedIds(), file);
                    }
                }
            }
        };
        // With no picked images and no video, nothing needs uploading, so the post is submitted
        // straight away without a loading dialog.
        if (ArrayUtil.isEmpty(getSelectedImages())&& circleFile ==null) {
            mHandler.post(runSubmit);
        }else{
            // Every uploadFile response closes this dialog again, so the dialog disappears after
            // the first upload answers, not after the last one.
            mDialog.showLoadingDialog();
            // When this returns true, a fresh authorization is fetched and cached together with
            // the current time in milliseconds. Otherwise the cached model is reused in the else
            // branch. Both branches run the same upload logic, so any change has to be made in
            // both.
            if (UserPreferences.getTimeAuthOther()) {
                //OSS认证失效
                ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                    @Override
                    public void onSuccess(AliyunOssAuthModel data) {
                        UserPreferences.setAuthModelOther(data);
                        UserPreferences.setTimeAuthOther(System.currentTimeMillis()+"");
                        // The video is checked before the images, so when circleFile is set, only
                        // the video and its cover are uploaded.
                        if(circleFile!=null){
                            // Video posts upload twice, one after the other. First the video file
                            // goes up, and its key is kept in uploadVideoKey. Then the cover image,
                            // whose local path is kept in file_name, goes up. The cover is then
                            // loaded to read its size, and uploadCoverName becomes the cover key
                            // with ?width=&height= added.
                            uploadFile(data, circleFile.getFile_path(), new Callback<String>() {
                                @Override
                                public void callback(String s) {
                                    uploadVideoKey = s;
                                    // An empty cover path means no frame was saved when the video
                                    // was picked, so the cover upload is skipped and fileName is
                                    // sent empty.
                                    if (TextUtils.isEmpty(circleFile.getFile_name())) {
                                        uploadCoverName = "";
                                        mHandler.post(runSubmit);
                                        return;
                                    }
                                    uploadFile(data, circleFile.getFile_name(), new Callback<String>() {
                                        @Override
                                        public void callback(String s) {

                                            // The cover is loaded back from its upload key only to
                                            // measure it. runSubmit is posted only from
                                            // onResourceReady, so publishing waits on this load.
                                            Glide.with(mContext)
                                                    .asBitmap()
                                                    .load(s).into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                    int imgWidth = bitmap.getWidth();
                                                    int imgHeight = bitmap.getHeight();

                                                    // With key k, a 720x1280 cover yields
                                                    // "k?width=720&height=1280".
                                                    String file_name = String.format("%s?width=%d&height=%d", s, imgWidth, imgHeight);
                                                    uploadCoverName = file_name;
                                                    mHandler.post(runSubmit);
                                                }
                                            });

                                        }
                                    });
                                }
                            });

                        }else if (!ArrayUtil.isEmpty(getSelectedImages())) {
                            uploadSuccessImageList.clear();
                            // One slot per picked image, in pick order. A slot stays null until
                            // that image's upload returns.
                            final String[] keys = new String[getSelectedImages().size()];
                            for (int i = 0; i < getSelectedImages().size(); i++) {
                                // Uploads run in parallel. Each finished upload stores its key in
                                // the slot of its image, and the post is submitted only when every
                                // slot is filled. If any upload fails, that never happens and
                                // nothing is published. Keys keep the order the images were picked.
                                final int index = i;
                                uploadFile(data, getSelectedImages().get(i), new Callback<String>() {
                                    @Override
                                    public void callback(String newKey) {
                                        // With exactly one image, its key is stored with its
                                        // measured size, e.g. "k?width=720&height=1280". With two
                                        // or more images, plain keys are stored.
                                        if(getSelectedImages().size() == 1){
                                            Glide.with(mContext)
                                                    .asBitmap()
                                                    .load(newKey).into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                    int imgWidth = bitmap.getWidth();
                                                    int imgHeight = bitmap.getHeight();

                                                    String file_name = String.format("%s?width=%d&height=%d", newKey, imgWidth, imgHeight);

                                                    uploadSuccessImageList.add(file_name);
                                                    if (uploadSuccessImageList.size() == getSelectedImages().size()) {
                                                        mHandler.post(runSubmit);
                                                    }
                                                }
                                            });
                                        }else {
                                            // For example, with three images finishing in the
                                            // order 2, 0, 1, the null check passes only on the
                                            // third callback. All keys are then added in slot
                                            // order 0, 1, 2.
                                            keys[index] = newKey;
                                            if (!Arrays.asList(keys).contains(null)) {
                                                Collections.addAll(uploadSuccessImageList, keys);
                                                mHandler.post(runSubmit);
                                            }
                                        }
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                    }
                });
            } else {
                // Same flow as the fresh-authorization branch above, using the cached model from
                // UserPreferences.
                AliyunOssAuthModel data = UserPreferences.getAuthModelOther();
                if(circleFile!=null){
                    uploadFile(data, circleFile.getFile_path(), new Callback<String>() {
                        @Override
                        public void callback(String s) {
                            uploadVideoKey = s;
                            if (TextUtils.isEmpty(circleFile.getFile_name())) {
                                uploadCoverName = "";
                                mHandler.post(runSubmit);
                                return;
                            }
                            uploadFile(data, circleFile.getFile_name(), new Callback<String>() {
                                @Override
                                public void callback(String s) {
                                    Glide.with(mContext)
                                            .asBitmap()
                                            .load(s).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                            int imgWidth = bitmap.getWidth();
                                            int imgHeight = bitmap.getHeight();

                                            String file_name = String.format("%s?width=%d&height=%d", s, imgWidth, imgHeight);
                                            uploadCoverName = file_name;
                                            mHandler.post(runSubmit);
                                        }
                                    });
                                }
                            });
                        }
                    });

                }else if(!ArrayUtil.isEmpty(getSelectedImages())){
                    // Clearing here stops keys from an earlier attempt from being counted against
                    // this round's image count.
                    uploadSuccessImageList.clear();
                    final String[] keys = new String[getSelectedImages().size()];
                    for (int i = 0; i < getSelectedImages().size(); i++) {
                        final int index = i;
                        uploadFile(data, getSelectedImages().get(i), new Callback<String>() {
                            @Override
                            public void callback(String newKey) {
                                if(getSelectedImages().size() == 1){
                                    Glide.with(mContext)
                                            .asBitmap()
                                            .load(newKey).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                            int imgWidth = bitmap.getWidth();
                                            int imgHeight = bitmap.getHeight();

                                            String file_name = String.format("%s?width=%d&height=%d", newKey, imgWidth, imgHeight);

                                            uploadSuccessImageList.add(file_name);
                                            if (uploadSuccessImageList.size() == getSelectedImages().size()) {
                                                mHandler.post(runSubmit);
                                            }
                                        }
                                    });
                                }else {
                                    keys[index] = newKey;
                                    if (!Arrays.asList(keys).contains(null)) {
                                        Collections.addAll(uploadSuccessImageList, keys);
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
     * 老师动态
     */
    private void teacherPublish(String content, String imgUrls, String clazzId,JSONObject file) {
        // On failure, the message is shown in a dialog and the screen stays open with its input,
        // so the user can publish again. On success, it moves on to the reward check.
        mDialog.showLoadingDialog();
        ApiCircle.addDynamic(mContext, content, imgUrls, clazzId,file, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }

            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                publishSuccess();
            }
        });
    }

    /**
     * 发布结果成功
     */
    private void publishSuccess() {
        // Reports the "classCircle" action so the server can decide whether this post earns
        // points.
        isReward("classCircle");
    }

    /**
     * 发布动态是否获得积分
     */
    private void isReward(String actionType) {
        // A positive reward count shows the points dialog; otherwise a plain success dialog
        // appears. Both paths post EventCenter(108) and finish. If this call fails, the publish
        // request has already succeeded, and only a toast appears while the screen stays open.
        ApiTeacherPoint.actionReward(actionType, new ApiBase.ResponseMoldel<ActionRewardModel>() {

            @Override
            public void onSuccess(ActionRewardModel rewardModel) {
                if (rewardModel.getNumber() > 0) {
                    showRewardDialog(rewardModel);
                } else {
                    mDialog.showMsgDialog("提示", "发布成功", new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new EventCenter(108));
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String message) {
                mToast.showMessage(message);
            }
        });
    }

    /**
     * 积分弹窗
     */
    private void showRewardDialog(ActionRewardModel rewardModel) {
        // Only the cancel text closes this dialog through the code path that posts the event and
        // finishes. Outside touches are disabled, and the window background is cleared so only the
        // inflated layout's own drawing shows.
        View view = View.inflate(mContext, com.lorbera.user.R.layout.dialog_reward, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(null);
        TextView tv_add_kmoney = view.findViewById(com.lorbera.user.R.id.tv_add_kmoney);
        TextView tv_action_text = view.findViewById(com.lorbera.user.R.id.tv_action_text);
        TextView tv_cancel = view.findViewById(com.lorbera.user.R.id.tv_cancel);

        // The count comes from the reward model, for example 5 gives "获得5个积分".
        tv_add_kmoney.setText("获得" + rewardModel.getNumber() + "个积分");
        tv_action_text.setText(rewardModel.getInfo());

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                EventBus.getDefault().post(new EventCenter(108));
                finish();
            }
        });
    }

    /**
     * A tap anywhere on the root container hides the soft keyboard.
     */
    private void initEvent() {
        $(R.id.ll_container,new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftKeyboard(PublishActivity.this);
            }
        });
    }

    /**
     * Adds spacing for a three-column grid. Every cell gets bottom space, and only cells outside
     * the first column get left space. For example, position 3 has 3 % 3 = 0 and no left gap,
     * while position 4 has 4 % 3 = 1 and gets one.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) % 3 != 0) {
                outRect.left = space;
            }
            outRect.bottom = space;
        }
    }

    /**
     * 获取班级列表
     */
    private void getClazzList() {
        // On success, the list is rebuilt from the server result with every class unchecked. An
        // empty or null result returns early and leaves the current list untouched. On failure,
        // the message is shown in a dialog.
        ApiUser.listUserClazz(mContext, new ApiBase.ResponseMoldel<List<ClazzModel>>() {
            @Override
            public void onSuccess(List<ClazzModel> list) {
                mDialog.closeDialog();
                if (list == null || list.size() == 0) {
                    return;
                }
                listTemp.clear();
                for (ClazzModel e : list) {
                    listTemp.add(new TempModel(e.getClazzId(), e.getClazzName(), false));
                }
                mAdapter.setList(listTemp);
            }

            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    @Override
    public void onAddClick() {
        KeyboardUtil.hideSoftKeyboard(this);
        leftNum = MAX_IMAGE_COUNT - (imageList.size() - 1);
        if (leftNum < 1) {
            ToastUtils.s(this, String.format(Locale.US, "最多只能选择%d张图片", MAX_IMAGE_COUNT));
            return;
        }

        showPicDialog();
    }

    @Override
    public void onDeleteClick(int position) {
        String removed = imageList.remove(position);
        selectImageList.remove(removed);
        if(ArrayUtil.isEmpty(getSelectedImages())){
            isAlreadySelectPhoto = false;
        }
        mPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSeeBigPhotoClick(int position) {
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        // 当前显示的图片位置
        intent.putExtra("current_item", position);
        // 图片列表
        intent.putStringArrayListExtra("photos", selectImageList);
        // 是否显示删除按钮
        intent.putExtra("show_delete", false);

        startActivity(intent);
    }

    /**
     * 获取所有已选择的id
     */
    private String getSelectedIds() {
        StringBuffer buffer = new StringBuffer();
        for (TempModel element : listTemp) {
            if (element._isCheckd) {
                buffer.append(element._id).append(",");
            }
        }
        String result = null;
        if (buffer.length() != 0) {
            result = buffer.deleteCharAt(buffer.length() - 1).toString();
        }
        return result;
    }

    /**
     * Builds a new sheet on each call and stores it in mBottomSheetDialog, which onClick later
     * cancels. The video entry is hidden while photos are attached.
     */
    public void showPicDialog() {
        mBottomSheetDialog = new BottomSheetDialog(mContext, R.style.BottomSheetEdit);
        View dialogPic = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_pic, null);
        TextView tv_video = dialogPic.findViewById(R.id.tv_video);
        TextView tv_photo = dialogPic.findViewById(R.id.tv_photo);
        TextView tv_cancle = dialogPic.findViewById(R.id.tv_cancle);
        if(isAlreadySelectPhoto){
            tv_video.setVisibility(View.GONE);
        }else {
            tv_video.setVisibility(View.VISIBLE);
        }
        tv_video.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        mBottomSheetDialog.setContentView(dialogPic);
        mBottomSheetDialog.show();
    }

    /**
     * Stored in mBottomSheetVideoDialog for onClick to cancel; the record entry is hidden under
     * the same photo flag.
     */
    public void showVideoTypeDialog() {
        mBottomSheetVideoDialog = new BottomSheetDialog(mContext, R.style.BottomSheetEdit);
        View dialogVideo = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_video, null);
        TextView tv_video_record = dialogVideo.findViewById(R.id.tv_video_record);
        TextView tv_video_select = dialogVideo.findViewById(R.id.tv_video_select);
        TextView tv_video_cancle = dialogVideo.findViewById(R.id.tv_video_cancle);
        if(isAlreadySelectPhoto){
            tv_video_record.setVisibility(View.GONE);
        }else {
            tv_video_record.setVisibility(View.VISIBLE);
        }
        tv_video_record.setOnClickListener(this);
        tv_video_select.setOnClickListener(this);
        tv_video_cancle.setOnClickListener(this);
        mBottomSheetVideoDialog.setContentView(dialogVideo);
        mBottomSheetVideoDialog.show();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_video) {
            mBottomSheetDialog.cancel();
            showVideoTypeDialog();
        } else if (i == R.id.tv_photo) {
            // Starts the permission request and picker before the sheet is dismissed.
            getPhoto(v.getId());
            mBottomSheetDialog.cancel();
        } else if (i == R.id.tv_cancle) {
            mBottomSheetDialog.cancel();
        } else if (i == R.id.tv_video_record) {
            recordVideo();
            mBottomSheetVideoDialog.cancel();
        } else if (i == R.id.tv_video_select) {
            selectVideo();
            mBottomSheetVideoDialog.cancel();
        } else if (i == R.id.tv_video_cancle) {
            mBottomSheetVideoDialog.cancel();
        } else if (i == R.id.iv_delete_video) {
            // Drops the attached video and shows the photo grid again. uploadVideoKey is left as
            // it is, but runSubmit ignores it once circleFile is null.
            circleFile = null;
            rl_video.setVisibility(View.GONE);
            ry_photos.setVisibility(View.VISIBLE);
        } else if (i == R.id.iv_video) {
            // Plays the local video with its local cover path; this is reachable only while the
            // video preview is visible.
            SmallVideoPlayerActivity.startActivity(this, circleFile.getFile_path(),circleFile.getFile_name());
        }
    }

    /**
     * 录视频
     */
    private void recordVideo(){
        // Asks for camera and microphone, then opens the system video capture. Its result is
        // handled under REQUEST_SELECT_RECORD, which resolves the returned Uri to a path and
        // extracts a cover frame.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {

            @Override
            public void onGranted() {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivityForResult(intent, REQUEST_SELECT_RECORD);
            }

            @Override
            public void onDenied(String permission) {
                Toast.makeText(mContext, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 选择视频
     */
    private void selectVideo(){
        // Asks for storage permission before opening the local video picker; a denial only shows a
        // toast.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {

            @Override
            public void onGranted() {
                ImageSelectorUtil.getLocalVideo(PublishActivity.this);
            }

            @Override
            public void onDenied(String permission) {
                Toast.makeText(mContext, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void getPhoto(final int id) {
        // Only the photo entry id starts the picker. It allows multiple selection, camera capture
        // inside the picker and preview, and limits the selection to leftNum, which onAddClick set
        // just before.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {

            @Override
            public void onGranted() {
                if (id == R.id.tv_photo) {
                    ImageSelector.preload(mContext);//ImageLoader 初始化
                    ImageSelector.builder()
                            .useCamera(true)
                            .setSingle(false)
                            .setMaxSelectCount(leftNum)
                            .canPreview(true)
                            .start(activity, REQUEST_CODE_PHOTO_XIANGCE);
                }
            }

            @Override
            public void onDenied(String permission) {
                Toast.makeText(PublishActivity.this, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PHOTO_XIANGCE) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                final ArrayList<String> photos = data.getStringArrayListExtra("select_result");//返回已选择的图片数据
                if (!ArrayUtil.isEmpty(photos)) {
                    // The flag is set as soon as a non-empty result arrives, before compression,
                    // so the video option is hidden even if compression then fails.
                    isAlreadySelectPhoto = true;
                    mDialog.showLoadingDialog("图片处理中，请稍后");
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            //进行图片的压缩
                            final List<File> imageFilges = CompressImageUtil.compressImageList(mContext, photos);
                            // Compression runs on a new thread; the dialog and list changes run
                            // back on the UI thread, and no image is added when compression
                            // returns nothing.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.closeDialog();
                                    if (imageFilges == null || imageFilges.size() == 0) {
                                        mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                                        return;
                                    }
                                    for (File file : imageFilges) {
                                        selectImages(file.getAbsolutePath());
                                    }
                                }
                            });

                        }
                    };
                    new Thread(runnable).start();
                }
            }

            // This runs right after the compression thread starts, so it sees only images that
            // were already in the list.
            if (getSelectedImages().size() > 0) {
                rl_video.setVisibility(View.GONE);
                ry_photos.setVisibility(View.VISIBLE);
            }

        }else if(requestCode == REQUEST_CAMERAAVI){
            if(resultCode == RESULT_OK){
                if (TextUtils.isEmpty(camaraImagePath)) {
                    return;
                }
                //通知图库更新添加的图片
                MediaScannerConnection.scanFile(this, new String[]{camaraImagePath}, null, null);
                File file = new File(camaraImagePath);
                //压缩图片
                File file1 = CompressImageUtil.compressImage(mContext, file);
                selectImages(file1.getAbsolutePath());
            }else {
                ToastUtils.s(this, "取消了照相");
            }
            if (getSelectedImages().size() > 0) {
                rl_video.setVisibility(View.GONE);
                ry_photos.setVisibility(View.VISIBLE);
            }
        }else if (requestCode == REQUEST_CODE_RECORD_VIDEO) {
            if (resultCode == RESULT_OK) {
                // Reads the cover path, video path, byte size and dimensions from the recorder
                // result. Missing numbers default to 0.
                String coverPath = data.getStringExtra("imagePath");
                String videoPath = data.getStringExtra("videoPath");
                long videoSize = data.getLongExtra("videoSize",0);
                int fileWidth = data.getIntExtra("width",0);
                int fileHeight = data.getIntExtra("height",0);
                circleFile = new CircleFile();
                circleFile.setFile_height(fileHeight);
                circleFile.setFile_name(coverPath);
                circleFile.setFile_width(fileWidth);
                circleFile.setFile_path(videoPath);
                circleFile.setFile_size(videoSize);

                if(circleFile!=null) {
                    ImageLoaderHelper.displayLocalImage(mContext, coverPath, iv_video);
                    rl_video.setVisibility(View.VISIBLE);
                    ry_photos.setVisibility(View.GONE);
                }
            }else {
                ToastUtils.s(this, "取消了录制");
            }
        }else if (requestCode == REQUEST_SELECT_RECORD) {
            if (resultCode == RESULT_OK) {
                Uri uri = data != null ? data.getData() : null;
                if (uri == null) {
                    return;
                }
                String videoPath = NativeWebView.FileUtils.getPath(mContext,uri);
                if (TextUtils.isEmpty(videoPath)) {
                    mDialog.showMsgDialog(null, "获取文件地址失败");
                    return;
                }
                File file = new File(videoPath);
                videoPath = file.getAbsolutePath();
                long videoSize = file.length();
                int fileWidth = 0;
                int fileHeight = 0;
                String coverPath ="";
                // The first frame found serves both as the source of the video dimensions and as
                // the cover, saved as a PNG in app-private storage under a time-based name. Any
                // exception leaves the width and height at 0 and the cover path empty, and the
                // publish flow then skips the cover upload.
                try {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    Bitmap bitmap;
                    try {
                        media.setDataSource(videoPath);
                        bitmap = media.getFrameAtTime();
                    } finally {
                        // Releasing in finally frees the retriever even when setDataSource throws.
                        media.release();
                    }
                    fileWidth = bitmap.getWidth();
                    fileHeight = bitmap.getHeight();
                    File path = mContext.getFilesDir();
                    long time = Calendar.getInstance().getTimeInMillis();
                    String fileName ="xyb"+time+"_bitmap_file.png";
                    File bitmapFile = new File(path,fileName);
                    FileOutputStream os = new FileOutputStream(bitmapFile);
                    boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                    os.close();
                    // A failed compress leaves coverPath empty rather than pointing at an
                    // incomplete file.
                    coverPath = saved ? bitmapFile.getAbsolutePath() : "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                circleFile = new CircleFile();
                circleFile.setFile_width(fileWidth);
                circleFile.setFile_height(fileHeight);
                circleFile.setFile_name(coverPath);
                circleFile.setFile_path(videoPath);
                circleFile.setFile_size(videoSize);
                if(circleFile!=null) {
                    ImageLoaderHelper.displayLocalImage(mContext, coverPath, iv_video);
                    rl_video.setVisibility(View.VISIBLE);
                    ry_photos.setVisibility(View.GONE);
                }
            }
        }else if (requestCode == REQUEST_OPEN_DOCUMENT) {
            // Uses the ImageSelectorUtil path resolver and, unlike the record branch, enforces a
            // size limit; a path that cannot be resolved shows a dialog.
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                String videoPath = ImageSelectorUtil.getPath(mContext,uri);

                if (TextUtils.isEmpty(videoPath)) {
                    mDialog.showMsgDialog("不支持的选择方式","获取文件地址失败，请更换其他选择方式");
                    return;
                }

                File file = new File(videoPath);
                // A path that does not exist on disk ends handling with no message.
                if(!file.exists()) return;

                // The limit is 100 * 1024 * 1024 = 104,857,600 bytes, so a 120 MB file is refused
                // with a toast.
                if(file.length()> 100*1024*1024){//文件大于100M
                    Toast.makeText(mContext, "请选择小于100M的视频文件", Toast.LENGTH_SHORT).show();
                    return;
                }
                videoPath = file.getAbsolutePath();
                long videoSize = file.length();
                int fileWidth = 0;
                int fileHeight = 0;
                String coverPath ="";
                try {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    Bitmap bitmap;
                    try {
                        media.setDataSource(videoPath);
                        bitmap = media.getFrameAtTime();
                    } finally {
                        media.release();
                    }
                    fileWidth = bitmap.getWidth();
                    fileHeight = bitmap.getHeight();
                    File path = mContext.getFilesDir();
                    long time = Calendar.getInstance().getTimeInMillis();
                    String fileName ="xyb"+time+"_bitmap_file.png";
                    File bitmapFile = new File(path,fileName);
                    FileOutputStream os = new FileOutputStream(bitmapFile);
                    boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                    os.close();
                    coverPath = saved ? bitmapFile.getAbsolutePath() : "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                circleFile = new CircleFile();
                circleFile.setFile_width(fileWidth);
                circleFile.setFile_height(fileHeight);
                circleFile.setFile_name(coverPath);
                circleFile.setFile_path(videoPath);
                circleFile.setFile_size(videoSize);
                if(circleFile!=null) {
                    ImageLoaderHelper.displayLocalImage(mContext, coverPath, iv_video);
                    rl_video.setVisibility(View.VISIBLE);
                    ry_photos.setVisibility(View.GONE);
                }
            }
        }
    }
    //添加多张图片
    protected final void selectImages(String... imageUrls) {
        if (imageUrls == null || imageUrls.length == 0) {
            return;
        }

        for (String imageUrl : imageUrls) {
            imageList.add(imageList.size() - 1, imageUrl);

            selectImageList.add(imageUrl);
        }

        if (mPhotoAdapter != null) {
            mPhotoAdapter.setList(imageList);
            mPhotoAdapter.notifyDataSetChanged();
        }

    }

    //返回已选择的图片路径
    protected final List<String> getSelectedImages() {
        // Returns a view backed by imageList, not a copy. Callers take a fresh one on each use,
        // because adding to or removing from imageList invalidates an earlier view. With only the
        // placeholder, the view is empty.
        return imageList.subList(0, imageList.size() - 1);
    }

    /**
     * 上传文件
     */
    private void uploadFile(AliyunOssAuthModel authModel, String filePath, final Callback<String> callback) {
        // Wraps the path in a File and uploads it with the given authorization. On success, it
        // closes the loading dialog and passes the returned key on. On failure, it closes the
        // dialog and shows a toast without calling the callback, so the chain that called it stops
        // there.
        ApiOther.uploadFile(authModel, new File(filePath), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String data) {
                mDialog.closeDialog();
                callback.callback(data);
            }

            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }
        });
    }


    /**
     * Passes the system permission result to PermissionsManager, through which recordVideo,
     * selectVideo and getPhoto made their requests.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           final String permissions[], int[] grantResults) {
        PermissionsManager.getInstance()
                .notifyPermissionsChange(permissions, grantResults);
    }
}
