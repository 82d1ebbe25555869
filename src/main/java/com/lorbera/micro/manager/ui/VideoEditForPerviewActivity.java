/*
 * Lets a manager edit the list of preview videos for one microlecture content record, given by
 * `id`, and then submit it or save it as a draft. `getData` loads the saved list from the server
 * and appends the optional file passed in the extras. The user then adds videos by picking a local
 * file, recording one, or choosing a cloud video. Every added item passes through the rename panel
 * (`toVideoEdit` then `toEditNameConfirm`) before it joins `videoList`. Only local files are then
 * uploaded to OSS, and their progress is written back into the list. The selection fields
 * `selectVideo`, `selectVideoPosition` and `addFile` carry the item being edited between the
 * popup, the picker results and the rename panel.
 */
package com.lorbera.micro.manager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.net.HttpResponseHandler;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.NativeWebView;
import com.lorbera.framework.ui.widgets.sweetAlert.SweetAlertDialog;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.manager.api.ApiLessonForManager;
import com.lorbera.micro.manager.model.LessonContentPreviewModel;
import com.lorbera.micro.manager.model.LessonContentVideoModel;
import com.lorbera.micro.manager.model.RecordVideoModel;
import com.lorbera.user.UserPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoEditForPerviewActivity extends BaseActivity {

    String TAG = "VideoEditForPerviewActivity_";

    /**
     * 请求码 - 获取录制的视频
     */
    private static final int REQUEST_SELECT_RECORD = 102;

    /**
     * 请求码 - 获取云平台的视频
     */
    private static final int REQUEST_SELECT_CLOUD_VIDEO = 103;

    LinearLayout llMicroInfo;
    TextView tvMicroName;
    MultiStateView multiStateView;

    RecyclerView rvVideos;
    NestedScrollView scrollView;


    RelativeLayout rlEditName;
    TextView tvEditVideoOldName;
    EditText etEditVideoNewName;

    PopupWindow videoManagerPop;

    SweetAlertDialog submitDialog;
    TextView tvSubmitTemp;


    /**
     * Content record key sent with both the load request and the submit request.
     */
    private String id;
    private String lessonName = null;
    /**
     * Optional video handed in by `actionStart`; `getData` appends it to the list as an already
     * uploaded item.
     */
    private String fileUrl = null;
    private String fileName = null;
    private long fileTime = 0;

    VideoAdapter videoAdapter;
    /**
     * Rows of the adapter, in display order. Each item's `videoProgress` is -1 for preparing, 0–99
     * while uploading and 100 when uploaded or already on the server.
     */
    List<LessonContentVideoModel> videoList = new ArrayList<>();

    /**
     * Upload keys (video URLs) whose upload was cancelled here; upload failure callbacks check
     * this map so a cancelled upload shows no failure dialog. Entries are never removed.
     */
    Map<String, Boolean> cancelUploadKeys = new HashMap<>();


    /**
     * The extra keys written here must match the ones read back in `getBundleExtras`. The result
     * is delivered to `activity` under `requestCode`, with RESULT_OK only after a final submit.
     */
    public static void actionStart(Activity activity, String id, String lessonName, String fileUrl, String fileName, long fileTime, int requestCode) {
        Intent intent = new Intent(activity, VideoEditForPerviewActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("lesson_name", lessonName);
        intent.putExtra("file_url", fileUrl);
        intent.putExtra("file_name", fileName);
        intent.putExtra("file_time", fileTime);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        id = extras.getString("id");
        lessonName = extras.getString("lesson_name");
        // A missing `file_url` leaves `fileUrl` null, and `getData` then appends nothing; a
        // missing `file_time` gives 0 seconds.
        fileUrl = extras.getString("file_url", null);
        fileName = extras.getString("file_name", null);
        fileTime = extras.getLong("file_time", 0);

        TLog.i(TAG, "id:" + this.id);
        TLog.i(TAG, "fileUrl:" + this.fileUrl);
        TLog.i(TAG, "fileTime:" + this.fileTime);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_manager_video_edit_preview;
    }


    @Override
    protected void initViewsAndEvents() {
        initTitleBar("添加内容", true);

        // The title bar back button goes through `backPage`, like the system back key, so running
        // uploads are cancelled before the page closes.
        mTitleBarView.mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPage();
            }
        });

        // 弹出框
        submitDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);

        llMicroInfo = $(R.id.llMicroInfo);
        tvMicroName = $(R.id.tvMicroName);
        multiStateView = $(R.id.multiStateView);

        rvVideos = $(R.id.rvVideos);
        scrollView = $(R.id.scrollView);

        rlEditName = $(R.id.rlEditName);
        tvEditVideoOldName = $(R.id.tvEditVideoOldName);
        etEditVideoNewName = $(R.id.etEditVideoNewName);

        $(R.id.llSelectVideo, onClick);
        $(R.id.llSelectVideoForCloud, onClick);
        $(R.id.llToRecord, onClick);
        // Kept in a field so `getData` can hide the draft button for content that is not in draft
        // state.
        tvSubmitTemp = $(R.id.tvSubmitTemp, onClick);
        $(R.id.tvSubmit, onClick);

        $(R.id.btnEditNameOk, onClick);
        $(R.id.btnEditNameCancel, onClick);


        // 状态：3 加载中，1 加载失败
        multiStateView.setViewForState(R.layout.layout_view_loading, 3);
        // `getData` switches to 3 while loading, to 1 on failure and to 0 on success.
        multiStateView.setViewForState(R.layout.layout_view_error, 1);

        // 加载失败时点击-重试
        multiStateView.getView(1).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        // The lesson header is shown only when a non-empty lesson name was passed in.
        if (lessonName != null && lessonName.length() > 0) {
            llMicroInfo.setVisibility(View.VISIBLE);
            tvMicroName.setText(this.lessonName);
        } else {
            llMicroInfo.setVisibility(View.GONE);
        }


        // ------ popup ------
        // 初始化 弹出窗
        View popupView = View.inflate(mContext, R.layout.popup_manager_video, null);
        popupView.findViewById(R.id.tv_video_edit).setOnClickListener(onClick);
        popupView.findViewById(R.id.tv_video_del).setOnClickListener(onClick);
        // The popup is focusable, so it takes touches while shown; together with the transparent
        // background and outside touch, a tap outside closes it.
        videoManagerPop = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        // 点击 window 外的区域 可以直接关闭
        videoManagerPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        videoManagerPop.setOutsideTouchable(true);
        // ------ popup ------


        // ------ 列表 ------
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VideoEditForPerviewActivity.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvVideos.setLayoutManager(linearLayoutManager);
        // Progress updates call `notifyItemChanged` many times per upload; with change animations
        // off, each row is rebound in place without a crossfade.
        rvVideos.getItemAnimator().setChangeDuration(0);
        ((DefaultItemAnimator) rvVideos.getItemAnimator()).setSupportsChangeAnimations(false);

        videoAdapter = new VideoAdapter();
        rvVideos.setAdapter(videoAdapter);
        // ------ 列表 ------

        getData();

    }

    /**
     * 获取数据
     */
    public void getData() {
        // Shows the loading view. The retry button on the error view calls this method again.
        multiStateView.setViewState(3);

        ApiLessonForManager.getMicrolecturePreviewContent(mContext, id,
                new ApiBase.ResponseMoldel<LessonContentPreviewModel>() {

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        multiStateView.setViewState(1);

                        TextView errorMsg = multiStateView.getView(1).findViewById(R.id.errorMsg);
                        errorMsg.setText(strMsg);
                    }

                    @Override
                    public void onSuccess(LessonContentPreviewModel data) {
                        multiStateView.setViewState(0);

                        // A record counts as existing only when its id is non-null, non-empty and
                        // not "0"; otherwise the server list is ignored.
                        if (data != null && data.getId() != null && !data.getId().equals("") && !data.getId().equals("0")) {
                            if (data.getIfOnline() != 2) {
                                tvSubmitTemp.setVisibility(View.GONE);
                            }
                            if (data.getMicrolectureContentPreviewChildList() != null && data.getMicrolectureContentPreviewChildList().size() > 0) {
                                // The list is replaced with the server's list only when that list
                                // is non-empty; every loaded item is then marked 100 so
                                // `isUploadingVideo` does not treat it as pending.
                                videoList = data.getMicrolectureContentPreviewChildList();
                                // 成功上传的视频进度处理为 100
                                for (LessonContentVideoModel item : videoList) {
                                    item.setVideoProgress(100);
                                }
                            }
                        }

                        // The passed-in file is added after the server items, so it appears last.
                        // When it has no name, its URL becomes the displayed name.
                        if (fileUrl != null) {
                            LessonContentVideoModel videoModel = new LessonContentVideoModel();
                            if (StringUtils.isStringEmpty(fileName)) {
                                fileName = fileUrl;
                            }
                            videoModel.setName(fileName);
                            videoModel.setVideoTime(fileTime);
                            videoModel.setVideoUrl(fileUrl);
                            videoModel.setVideoProgress(100);

                            videoList.add(videoModel);
                        }

                        // With an empty list nothing is notified, so the adapter keeps showing
                        // whatever it had.
                        if (videoList != null && videoList.size() > 0) {
                            videoAdapter.notifyDataSetChanged();
                        }

                    }
                }
        );
    }

    // 当前- 编辑项
    LessonContentVideoModel selectVideo;
    // 当前编辑项在列表中的下标，-1 表示新增
    int selectVideoPosition = -1;


    /**
     * A single listener serves the page buttons, the popup entries and the rename panel, and it
     * dispatches on the view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llSelectVideo) {
                // 本地视频
                toSelectVideo();

            } else if (v.getId() == R.id.llSelectVideoForCloud) {
                // 云平台视频
                toSelectVideoForCloud();

            } else if (v.getId() == R.id.tvSubmitTemp) {
                // 保存草稿
                toSubmitStep1Validate(2);

            } else if (v.getId() == R.id.tvSubmit) {
                // 提交
                toSubmitStep1Validate(1);

            } else if (v.getId() == R.id.llToRecord) {
                // 录制视频
                toRecord();

            } else if (v.getId() == R.id.tv_video_edit) {
                toVideoEdit();

            } else if (v.getId() == R.id.tv_video_del) {
                toVideoDel();

            } else if (v.getId() == R.id.btnEditNameOk) {
                toEditNameConfirm();

            } else if (v.getId() == R.id.btnEditNameCancel) {
                toEditNameCancel();

            }
        }
    };


    /**
     * 视频 - 编辑
     */
    public void toVideoEdit() {
        // 关闭Pop
        videoManagerPop.dismiss();
        // `selectVideo` is null when the popup entry is tapped without a row having been chosen.
        if (selectVideo == null) return;

        // The old-name label falls back to the URL when the name is empty, the same way a row
        // falls back to it.
        String oldName = selectVideo.getName();
        if (oldName == null || oldName.equals("")) {
            oldName = selectVideo.getVideoUrl();
        }

        // 显示重命名输入框
        rlEditName.setVisibility(View.VISIBLE);
        tvEditVideoOldName.setText(oldName);
        // The input starts empty; `toEditNameConfirm` keeps the old name when the input is left
        // empty.
        etEditVideoNewName.setText("");
    }

    /**
     * 视频 - 删除
     */
    public void toVideoDel() {
        // Hides the keyboard, in case the rename panel was still focused, before the confirmation
        // dialog opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        // 关闭Pop
        videoManagerPop.dismiss();

        if (selectVideo == null) return;

        // Deletion runs only after confirmation. It looks up the selected item's current index at
        // that time.
        mDialog.showConfirmDialog(null, "课件删除后将不可恢复，学生端也将不可见，可能会导致关联笔记一并删除，是否继续删除？", "删除", "取消", new Runnable() {
            @Override
            public void run() {
                deleteVideoItem();
            }
        });

    }

    /**
     * 视频重命名 - 确定
     */
    public void toEditNameConfirm() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        // 隐藏重命名输入框
        rlEditName.setVisibility(View.GONE);

        // An empty input keeps the current name, so for a new local file the file's own name is
        // kept.
        String etName = etEditVideoNewName.getText().toString();
        if (!etName.equals("")) {
            selectVideo.setName(etName);
        }

        // A position of -1 means the item came from a picker and is not yet in the list. Otherwise
        // the item is an existing row that was renamed in place, and only that row is redrawn.
        if (selectVideoPosition == -1) {
            addVideoItem(selectVideo);

            // Only a local pick or a recording sets `addFile`. A cloud video is added with
            // progress 100 and no upload, and the upload key is the generated name stored as
            // `videoUrl`.
            if (addFile != null) {
                toUploadVideo(selectVideo.getVideoUrl(), addFile);
            }

        } else {
            updateVideoFileUI(selectVideoPosition);
        }

        // The selection is cleared after each confirm, so a later popup action must first select a
        // row again.
        selectVideoPosition = -1;
        selectVideo = null;
        addFile = null;
    }

    /**
     * 视频重命名 - 取消
     */
    public void toEditNameCancel() {
        // 隐藏重命名输入框
        rlEditName.setVisibility(View.GONE);

        // Cancelling drops a new item entirely: it is never added to the list and its file is
        // never uploaded.
        selectVideoPosition = -1;
        selectVideo = null;
        addFile = null;
    }


    /**
     * 录制视频
     */
    public void toRecord() {

        // The camera permission is requested through `PermissionsManager`, and its callback fires
        // from `onRequestPermissionsResult`. The recorded file comes back in `onActivityResult`
        // under `REQUEST_SELECT_RECORD`.
        String[] permissions = new String[]{"android.permission.CAMERA"};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions,
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Starting the capture intent can throw when no activity handles it;
                            // the catch turns that into a toast.
                            startActivityForResult(intent, REQUEST_SELECT_RECORD);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mToast.showMessage("调用摄像机失败，" + e.getMessage());
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        Toast.makeText(mContext, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }


    /**
     * 判断当前是否正在上传视频文件
     */
    public boolean isUploadingVideo() {
        boolean isUploadingVideo = false;

        for (LessonContentVideoModel item : videoList) {
            // Progress -1 (preparing) is not counted, so only items with progress below 100 other
            // than -1 block submit and trigger the exit prompt.
            if (item.getVideoProgress() != -1 && item.getVideoProgress() < 100) {
                isUploadingVideo = true;
                break;
            }
        }

        return isUploadingVideo;
    }

    /**
     * 提交第一步 - 验证
     */
    public void toSubmitStep1Validate(int ifOnline) {
        // `ifOnline` 1 is a final submit and needs at least one video; 2 is a draft and may be
        // empty. Both are refused while any upload is still in progress.
        if (ifOnline == 1) {
            if (videoList == null || videoList.size() == 0) {
                mToast.showMessage("请选择视频");
                return;
            }
        }
        if (isUploadingVideo()) {
            mToast.showMessage("视频上传中，请上传完成后再提交");

        } else {
            toSubmitStep4DataToServer(ifOnline);
        }

    }

    /**
     * 提交第四步 - 提交数据至服务端
     */
    public void toSubmitStep4DataToServer(int ifOnline) {


        // Every list item becomes one JSON object. An item whose fields fail to serialize is
        // skipped and not sent.
        JSONArray array = new JSONArray();

        for (LessonContentVideoModel video : videoList) {
            try {
                JSONObject object = new JSONObject();
                // New items have no id and are sent with an empty id. A missing cover image is
                // also sent as an empty string, never as null.
                if (video.getId() != null) {
                    object.put("id", video.getId());
                } else {
                    object.put("id", "");
                }
                object.put("name", video.getName());
                object.put("video_url", video.getVideoUrl());
                object.put("video_time", video.getVideoTime());
                if (video.getVideoImage() != null) {
                    object.put("videoImage", video.getVideoImage());
                } else {
                    object.put("videoImage", "");
                }
                array.put(object);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Example for one new local item:
        // `[{"id":"","name":"clip","video_url":"<millis>.mp4","video_time":65,"videoImage":""}]`.
        String strJson = array.toString();

        // 提交中弹出框
        String title, success, fail;
        // The dialog texts and result messages depend on the mode: submit uses the "提交" texts, and
        // a draft uses the "保存草稿" texts.
        if (ifOnline == 1) {
            title = "提交内容中";
            success = "提交成功";
            fail = "提交失败";
        } else {
            title = "保存草稿中";
            success = "保存草稿成功";
            fail = "保存草稿失败";
        }
        submitDialog.setTitleText(title);
        submitDialog.show();

        // 提交到服务端
        ApiLessonForManager.addPreviewContentNew(mContext, id, strJson, ifOnline, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                submitDialog.dismiss();
                mToast.showMessage(fail + "，" + strMsg);

            }

            @Override
            public void onSuccess(Object data) {
                submitDialog.dismiss();
                // The page closes only after the success dialog is acknowledged. Only a final
                // submit sets RESULT_OK, so a saved draft returns the default cancelled result to
                // the caller.
                mDialog.showMsgDialog(null, success, new Runnable() {
                    @Override
                    public void run() {
                        if (ifOnline == 1) {
                            setResult(RESULT_OK);
                        }
                        finish();
                    }
                });
            }
        });

    }

    /**
     * 选择视频 - 本地
     */
    public void toSelectVideo() {
        // The chosen local file comes back through `onActivityResult` and is resolved to a path
        // there.
        ImageSelectorUtil.getLocalVideo(VideoEditForPerviewActivity.this);
    }

    /**
     * 选择视频 - 云平台
     */
    public void toSelectVideoForCloud() {
        // The chosen cloud video comes back under `REQUEST_SELECT_CLOUD_VIDEO` as a serialized
        // `RecordVideoModel` in the "data" extra.
        CloudVideoSelectActivity.actionStart(VideoEditForPerviewActivity.this, REQUEST_SELECT_CLOUD_VIDEO);
    }

    /**
     * 刷新视频列表当前文件的状态
     */
    public void updateVideoFileUI(int position) {
        // The payload string is passed through, but the adapter only overrides the full bind, so
        // the whole row is rebound.
        if (position != -1) {
            videoAdapter.notifyItemChanged(position, "name,progress");
        }
    }

    /**
     * 在列表删除视频
     */
    public void deleteVideoItem() {
        // The index is looked up again at confirmation time because uploads may have removed rows
        // since the popup opened.
        int position = videoList.indexOf(selectVideo);
        if (position == -1) return;
        LessonContentVideoModel removeItem = videoList.get(position);
        // Any upload still running for this item is cancelled by its URL key before the row is
        // removed.
        cancelUploadVideo(removeItem.getVideoUrl());

        // 删除当前文件
        videoList.remove(position);
        // A full refresh is used because every later row shifts up by one.
        videoAdapter.notifyDataSetChanged();

    }

    /**
     * 添加视频
     */
    public void addVideoItem(LessonContentVideoModel item) {
        // New items always go to the end of the list.
        videoList.add(item);
        videoAdapter.notifyDataSetChanged();
    }


    /**
     * 视频列表适配器
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        /**
         * Rows are inflated without recycling-specific setup; all state is applied in
         * `onBindViewHolder`.
         */
        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_manager_video_data, parent, false);
            return new VideoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final VideoViewHolder holder, final int position) {
            final LessonContentVideoModel data = videoList.get(position);

            // An unnamed item shows the last path segment of its URL, e.g. "videos/2024/a.mp4"
            // becomes "a.mp4"; a URL without "/" is shown whole.
            String showName = data.getName();
            if (showName == null || showName.equals("")) {
                showName = data.getVideoUrl();
                if (showName.contains("/")) {
                    showName = showName.substring(showName.lastIndexOf("/") + 1);
                }
            }
            holder.tvVideoName.setText(showName);

            // Seconds are split into minutes and seconds, and zero parts are omitted: 125 gives
            // "2分钟5秒", 60 gives "1分钟", and 0 gives an empty label.
            long videoMin = Long.valueOf(data.getVideoTime()) / 60;
            long videoSec = Long.valueOf(data.getVideoTime()) % 60;
            String videoTime = (videoMin > 0 ? videoMin + "分钟" : "") + (videoSec > 0 ? videoSec + "秒" : "");
            holder.tvVideoTime.setText(videoTime);

            // The three branches cover -1, 0–99 and 100; any other value leaves the views as the
            // recycled row had them.
            if (data.getVideoProgress() == -1) {
                holder.pbVideo.setVisibility(View.GONE);
                holder.tvVideoStatus.setVisibility(View.VISIBLE);
                holder.tvVideoStatus.setText("准备上传中");

            } else if (data.getVideoProgress() >= 0 && data.getVideoProgress() < 100) {
                holder.pbVideo.setVisibility(View.VISIBLE);
                holder.tvVideoStatus.setVisibility(View.GONE);
                holder.tvVideoStatus.setText("");
                holder.pbVideo.setProgress(data.getVideoProgress());

            } else if (data.getVideoProgress() == 100) {
                holder.pbVideo.setVisibility(View.GONE);
                holder.tvVideoStatus.setVisibility(View.VISIBLE);
                holder.tvVideoStatus.setText("视频已上传");
            }

            holder.ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectVideo = data;
                    // The position is read at click time instead of using the bound `position`, so
                    // it stays correct after rows were added or removed. `addFile` is cleared so a
                    // rename confirm only redraws this row and never starts an upload.
                    selectVideoPosition = holder.getAbsoluteAdapterPosition();
                    addFile = null;
                    videoManagerPop.showAsDropDown(holder.ivRight, 0, -10);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when `videoList` is null.
            return videoList != null ? videoList.size() : 0;
        }

    }

    /**
     * Caches the row's views once per inflated item so each bind avoids the `findViewById`
     * lookups.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView ivRight;

        TextView tvVideoName;
        TextView tvVideoTime;
        TextView tvVideoStatus;
        ProgressBar pbVideo;


        public VideoViewHolder(View itemView) {
            super(itemView);

            ivRight = itemView.findViewById(R.id.ivRight);
            tvVideoName = itemView.findViewById(R.id.tvVideoName);
            tvVideoTime = itemView.findViewById(R.id.tvVideoTime);
            tvVideoStatus = itemView.findViewById(R.id.tvVideoStatus);
            pbVideo = itemView.findViewById(R.id.pbVideo);

        }
    }

    /**
     * @param localVideoUrl 视频文件地址
     * @param file          文件本身
     */
    private void toUploadVideo(final String localVideoUrl, final File file) {
        // The loading dialog covers only the authorization step. It is closed before the upload
        // itself starts, and progress is then shown in the row.
        mDialog.showLoadingDialog();
        // oss 简单上传
        if (UserPreferences.getTimeAuthMicro()) {
            // When `getTimeAuthMicro()` is true, a new OSS authorization is fetched, stored and
            // timestamped; otherwise the stored authorization is reused directly.
            ApiLessonForManager.getAliyunOSSAuthorizationMicro(mContext, "", new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    mDialog.showMsgDialog(null, strMsg);
                    int position = getVideoPosition(localVideoUrl);
                    if (position != -1) {
                        videoList.remove(position);
                        videoAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onSuccess(AliyunOssAuthModel data) {
                    mDialog.closeDialog();

                    // Stores the new authorization and the current time in milliseconds for later
                    // calls of this method.
                    UserPreferences.setAuthModelMicro(data);
                    UserPreferences.setTimeAuthMicro("" + System.currentTimeMillis());
                    final AliyunOssAuthModel.AuthDetail authDetail = data.getAuthorization();
                    Map<String, Object> ossParams = new HashMap<>();
                    // These are the form fields of an OSS PostObject upload. The object key is the
                    // generated file name, and status 200 asks the host to answer a success with a
                    // plain 200.
                    ossParams.put("key", localVideoUrl);
                    ossParams.put("policy", authDetail.getPolicy());
                    ossParams.put("OSSAccessKeyId", authDetail.getAccessid());
                    ossParams.put("success_action_status", "200");
                    ossParams.put("signature", authDetail.getSignature());
                    // The upload is registered under `localVideoUrl`, the same key that
                    // `cancelUploadVideo` passes to `HttpComponent.cancel`.
                    HttpComponent.upload(localVideoUrl, authDetail.getHost(), ossParams, file, new HttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            // Callbacks look the row up again by URL because the list may have
                            // shifted, and they do nothing if the row was deleted.
                            int position = getVideoPosition(localVideoUrl);
                            if (position == -1) return;

                            videoList.get(position).setVideoProgress(100);
                            updateVideoFileUI(position);
                        }

                        @Override
                        public void onFailure(int errorNo) {
                            // A failed upload removes its row, so the user has to pick the file
                            // again. The dialog is skipped for keys that were cancelled here.
                            int position = getVideoPosition(localVideoUrl);
                            if (position == -1) return;

                            LessonContentVideoModel model = videoList.get(position);
                            videoList.remove(position);
                            videoAdapter.notifyDataSetChanged();

                            if (!cancelUploadKeys.containsKey(localVideoUrl)) {
                                mDialog.showMsgDialog("上传失败", model.getName() + "上传失败，请重新选择上传。");
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            // Each progress value, 0–99 while uploading, is written into the model
                            // and the row is redrawn, which drives `isUploadingVideo`.
                            int position = getVideoPosition(localVideoUrl);
                            if (position == -1) return;

                            videoList.get(position).setVideoProgress(progress);
                            updateVideoFileUI(position);
                        }
                    });
                }
            });

        } else {
            mDialog.closeDialog();

            // Reuses the stored authorization without fetching a new one. The callbacks below
            // behave the same as in the branch above.
            AliyunOssAuthModel.AuthDetail authDetail = UserPreferences.getAuthModelMicro().getAuthorization();
            Map<String, Object> ossParams = new HashMap<>();
            ossParams.put("key", localVideoUrl);
            ossParams.put("policy", authDetail.getPolicy());
            ossParams.put("OSSAccessKeyId", authDetail.getAccessid());
            ossParams.put("success_action_status", "200");
            ossParams.put("signature", authDetail.getSignature());
            HttpComponent.upload(localVideoUrl, authDetail.getHost(), ossParams, file, new HttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    int position = getVideoPosition(localVideoUrl);
                    if (position == -1) return;

                    videoList.get(position).setVideoProgress(100);
                    updateVideoFileUI(position);
                }

                @Override
                public void onFailure(int errorNo) {
                    int position = getVideoPosition(localVideoUrl);
                    if (position == -1) return;

                    LessonContentVideoModel model = videoList.get(position);
                    videoList.remove(position);
                    videoAdapter.notifyDataSetChanged();

                    if (!cancelUploadKeys.containsKey(localVideoUrl)) {
                        mDialog.showMsgDialog("上传失败", model.getName() + "上传失败，请重新选择上传。");
                    }
                }

                @Override
                public void onProgress(int progress) {
                    int position = getVideoPosition(localVideoUrl);
                    if (position == -1) return;

                    videoList.get(position).setVideoProgress(progress);
                    updateVideoFileUI(position);
                }
            });

        }

    }

    /**
     * 获取视频所在的下标
     */
    public int getVideoPosition(String localFileUrl) {
        int position = -1;
        for (int i = 0; i < videoList.size(); i++) {
            // Compares each row's URL to the key and returns the first match, or -1 when none
            // matches.
            if (videoList.get(i).getVideoUrl().equals(localFileUrl)) {
                position = i;
                break;
            }
        }
        return position;
    }


    /**
     * 待上传的本地文件
     */
    File addFile;

    /**
     * 上传前生成上传文件名并读取时长，然后打开重命名输入框
     *
     * @param file 文件本身
     */
    private void toUploadBefore(File file) {
        // The original file name becomes the default display name, while the upload key is
        // generated separately.
        final String fileGetName = file.getName();

        // Keeps the extension from the last dot, so "my.clip.mp4" gives ".mp4" and a name without
        // a dot gives "".
        int dotIndex = fileGetName.lastIndexOf(".");
        String fileMarker = dotIndex >= 0 ? fileGetName.substring(dotIndex) : "";
        // The upload key is the current time in milliseconds plus the extension, e.g.
        // "<millis>.mp4", so the same file name picked twice gets two different keys.
        final String sysFileName = new Date().getTime() + fileMarker;

        final LessonContentVideoModel item = new LessonContentVideoModel();
        item.setName(fileGetName);
        item.setVideoUrl(sysFileName);
        item.setVideoTime(0);
        // Progress starts at 0 and not -1, so once added the item counts as uploading until its
        // upload finishes or fails.
        item.setVideoProgress(0);

        // 通过MediaPlayer获取视频时长
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getPath());
            player.prepare();
            // 播放时长单位为毫秒
            int duration = player.getDuration() / 1000;
            // The duration in milliseconds is cut to whole seconds (65400 gives 65). If the file
            // cannot be prepared, the time stays 0 and no error is shown.
            item.setVideoTime(duration);
        } catch (Exception e) {
        } finally {
            // The player is released on every path, including when preparing fails.
            player.release();
        }

        // Opens the rename panel for the new item as an addition (position -1). The item joins the
        // list only when the panel is confirmed.
        addFile = file;
        selectVideo = item;
        selectVideoPosition = -1;
        toVideoEdit();
    }


    /**
     * 取消上传
     */
    public void cancelUploadVideo(String localFileUrl) {

        // A null or empty key does nothing.
        if (localFileUrl == null || localFileUrl.equals("")) return;

        // "all" is a reserved key that cancels the upload of every item in the list, finished
        // uploads included.
        if (localFileUrl.equals("all")) {
            // 取消全部上传
            for (LessonContentVideoModel item : videoList) {
                String itemUrl = item.getVideoUrl();
                if (itemUrl == null || itemUrl.equals("")) continue;

                // The key is marked before the cancel, so the failure callback triggered by the
                // cancel already sees it and skips the failure dialog.
                cancelUploadKeys.put(itemUrl, true);

                HttpComponent.cancel(itemUrl);
            }

        } else {
            // 取消当前上传
            cancelUploadKeys.put(localFileUrl, true);

            HttpComponent.cancel(localFileUrl);
        }

    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same upload check as the title bar button.
        backPage();
    }

    /**
     * 返回上一页
     */
    public void backPage() {
        // 判断有无正在上传的文件
        if (isUploadingVideo()) {
            // While an upload is running, the user must confirm before leaving. Declining keeps
            // the page and its uploads.
            mDialog.showConfirmDialog("提示", "视频正在上传中，确定要退出吗？", new Runnable() {
                @Override
                public void run() {
                    cancelUploadVideo("all");
                    finish();
                }
            });

        } else {
            // Cancelling "all" also reaches items that are already uploaded; their keys are only
            // recorded and passed to cancel.
            cancelUploadVideo("all");
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so the callback given in `toRecord` is invoked.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The branch for request code 1114 turns a content Uri into a file path; when no path can
        // be found, it asks the user to pick the file another way.
        if (requestCode == 1114 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri fileData = data.getData();
                // This branch reads `data.getData()` without a null check on the Uri, unlike the
                // record branch below.
                String fileLocalPath = ImageSelectorUtil.getPath(mContext, fileData);
                if (TextUtils.isEmpty(fileLocalPath)) {
                    mDialog.showMsgDialog("不支持的选择方式", "获取文件地址失败，请更换其他选择方式");
                    return;
                }
                File file = new File(fileLocalPath);
                // A path that points to no file is dropped without a message.
                if (!file.exists()) return;

                // 上传
                toUploadBefore(file);
            }

        } else if (requestCode == REQUEST_SELECT_RECORD && resultCode == RESULT_OK) {
            // The recorded file is resolved through `NativeWebView.FileUtils` rather than
            // `ImageSelectorUtil`. A missing result Uri ends the handling without a message.
            Uri fileData = data != null ? data.getData() : null;
            if (fileData == null) return;

            String fileLocalPath = NativeWebView.FileUtils.getPath(mContext, fileData);
            if (TextUtils.isEmpty(fileLocalPath)) {
                mDialog.showMsgDialog(null, "获取文件地址失败");
                return;
            }

            try {
                File file = new File(fileLocalPath);
                if (!file.exists()) {
                    mToast.showMessage("文件不存在，" + file.getAbsolutePath());
                    return;
                }
                // 上传
                toUploadBefore(file);

            } catch (Exception e) {
                e.printStackTrace();
                mToast.showMessage(e.getMessage());
            }

        } else if (requestCode == REQUEST_SELECT_CLOUD_VIDEO && resultCode == RESULT_OK) {

            // The cloud picker returns the chosen video as a serialized `RecordVideoModel` under
            // "data".
            RecordVideoModel recordModel = (RecordVideoModel) data.getSerializableExtra("data");

            LessonContentVideoModel item = new LessonContentVideoModel();

            item.setName(recordModel.getName());
            item.setVideoUrl(recordModel.getFileUrl());
            item.setVideoTime(recordModel.getDuration());
            // Cloud videos already exist on the platform, so they start at 100 and `addFile` stays
            // null; confirming the rename only adds the row, with no upload.
            item.setVideoProgress(100);
            selectVideoPosition = -1;
            selectVideo = item;
            addFile = null;

            toVideoEdit();
        }

    }


}
