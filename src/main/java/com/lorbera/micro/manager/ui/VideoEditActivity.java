/*
 * Creates or edits one lesson content entry: a set of knowledge points, a list of videos and a
 * list of attachment files, saved either as a published submission or as a draft. getData loads
 * any saved entry for the id that actionStart passed in. The user then adds points (typed, with a
 * debounced server search, or picked on another screen), videos (local, recorded or from the
 * cloud, each confirmed through a rename panel) and files (local or from a document picker). Local
 * videos upload at once while their row shows progress, and the upload callbacks find their row
 * again by its generated key. Submitting runs a chain of steps: validate, upload pending local
 * attachments one at a time, then post JSON arrays of points, videos and files to the add endpoint
 * or the update endpoint, depending on whether a saved entry was loaded.
 */
package com.lorbera.micro.manager.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.model.FileModel;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.net.HttpResponseHandler;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.FlowLayout;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.NativeWebView;
import com.lorbera.framework.ui.widgets.sweetAlert.SweetAlertDialog;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.manager.api.ApiLessonForManager;
import com.lorbera.micro.manager.model.LessonContentFileModel;
import com.lorbera.micro.manager.model.LessonContentModel;
import com.lorbera.micro.manager.model.LessonContentVideoModel;
import com.lorbera.micro.manager.model.LessonPointModel;
import com.lorbera.micro.manager.model.RecordVideoModel;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.file.ChooseFileActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All editing state lives in fields of the activity, and the inner adapters, popup handlers and
 * network callbacks all read and write those same fields.
 */
public class VideoEditActivity extends BaseActivity {

    String TAG = "VideoEditActivity_";

    /**
     * Request codes for startActivityForResult; each one selects its own branch in
     * onActivityResult.
     */
    private static final int REQUEST_SELECT_POINT = 100;
    private static final int REQUEST_SELECT_LOCAL_FILE = 101;
    private static final int REQUEST_SELECT_RECORD = 102;
    private static final int REQUEST_SELECT_CLOUD_VIDEO = 103;
    private static final int REQUEST_SELECT_MY_FILE = 104;

    /**
     * Values of type. toSubmitStep4DataToServer uses them to decide whether id_2 is sent as the
     * single or the group content id when creating.
     */
    public static final int TYPE_SINGLE_VIDEO = 1;
    public static final int TYPE_GROUP_VIDEO = 2;

    /**
     * Maps a lowercase file extension to its MIME type and is filled in the static block. It is
     * used both to build the system picker filter and to accept or reject a picked file.
     */
    private static Map<String, String> MINI_TYPES;

    /* 选课课件类型  1 单课件 2  联课件 */
    private int type = 0;

    /**
     * Id received from the caller. It is used to load the content and, when creating, as the
     * parent id sent to addContentNew.
     */
    private String id_2;
    /**
     * Taken from the loaded content and used by the point search and the point selection screen,
     * so it stays null until getData succeeds.
     */
    private String microId;

    /**
     * Set only when getData finds a saved entry. Null makes submit create a new entry; non-null
     * makes it update this id.
     */
    private String updateContentId;

    /**
     * Result codes, set only after a successful publish (ifOnline 1): one for a new entry, the
     * other for an update.
     */
    public static final int RESULT_ADD_FILE = 105;

    public static final int RESULT_UPDATA_FILE = 106;

    /**
     * Optional preset video from the caller. When fileUrl is non-null, getData appends it as an
     * already uploaded video.
     */
    private String fileUrl = null;
    private String fileName = null;
    private long fileTime = 0;

    /**
     * searchText holds the last text sent to the point search, so a repeated run with the same
     * text is skipped. scrollY is the latest scroll offset, used to keep the floating suggestion
     * list aligned.
     */
    String searchText;
    int scrollY;
    /**
     * Popup with the edit and delete actions for a single video row.
     */
    PopupWindow videoManagerPop;

    /**
     * Shared listener that dispatches by view id. The draft button passes 2 and the submit button
     * passes 1 as ifOnline.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View on) {
            if (on.getId() == R.id.rlSelectPoint) {
                toSelectPoint();
            } else if (on.getId() == R.id.llSelectVideo) {
                toSelectVideo();
            } else if (on.getId() == R.id.llSelectVideoForCloud) {
                toSelectVideoForCloud();
            } else if (on.getId() == R.id.llSelectFile) {
                toSelectFile();
            } else if (on.getId() == R.id.llSelectCloudFile) {
                toSelectCloudFile();
            } else if (on.getId() == R.id.tvSubmitTemp) {
                //提交前的校验
                toSubmitStep1Validate(2);
            } else if (on.getId() == R.id.tvSubmit) {
                //提交前的校验
                toSubmitStep1Validate(1);
            } else if (on.getId() == R.id.llToRecord) {
                toRecord();
            } else if (on.getId() == R.id.btnPointAdd) {
                toAddInputPoint();
            } else if (on.getId() == R.id.tv_video_edit) {
                // Retitles the panel before reusing it to rename an existing video; toUploadBefore
                // and the cloud video branch set a different title for new items.
                tv_edit_title.setText("修改课件");
                toVideoEdit();
            } else if (on.getId() == R.id.tv_video_del) {
                toVideoDel();
            } else if (on.getId() == R.id.btnEditNameOk) {
                toEditNameConfirm();
            } else if (on.getId() == R.id.btnEditNameCancel) {
                toEditNameCancel();
            }
        }
    };

    /**
     * Debounced point search. The text watcher removes any pending post and posts this 600 ms
     * later, so it runs only once typing pauses.
     */
    Runnable inputPointChangeRunnable = (new Runnable() {
        public void run() {
            String text = etPoint.getText().toString();
            //如果和上次的不同，才进行查询
            if (searchText != null && searchText.equals(text)) {
                return;
            }
            searchText = text;
            //查询
            if (text.equals("")) {
                searchPointList.clear();
                searchPointAdapter.notifyDataSetChanged();
                lvSearchPoint.setVisibility(View.GONE);
                return;
            }
            //查询并更新数据和列表
            ApiLessonForManager.pointLikeQuery(mContext, microId, text, new ApiBase.ResponseMoldel<List<LessonPointModel>>() {
                @Override
                public void onSuccess(List<LessonPointModel> result) {
                    // Drops any result that matches an already selected point by id or by name,
                    // and keeps at most the first 10 that remain. Example: 15 results with 2
                    // already selected leaves 13, of which the first 10 are shown.
                    List<LessonPointModel> searchPointListFinal = new ArrayList<>();
                    for (LessonPointModel searchPointModel : result) {
                        boolean exisits = false;
                        //校验之前是否存在
                        for (LessonPointModel selectPointModel : selectPointList) {
                            if (searchPointModel.getId().equals(selectPointModel.getId()) || searchPointModel.getName().equals(selectPointModel.getName())) {
                                exisits = true;
                                break;
                            }
                        }
                        if (!exisits && searchPointListFinal.size() < 10) {
                            searchPointListFinal.add(searchPointModel);
                        }
                    }
                    // The adapter reads the field on every call, so replacing the list and
                    // notifying is enough.
                    searchPointList = searchPointListFinal;
                    searchPointAdapter.notifyDataSetChanged();
                    if (!ArrayUtil.isEmpty(searchPointList)) {
                        lvSearchPoint.setVisibility(View.VISIBLE);
                        // The list's top margin depends on the current scroll, so it is placed
                        // again each time it is shown.
                        updateSearchPointPosition();
                    } else {
                        lvSearchPoint.setVisibility(View.GONE);
                    }
                }

                // On failure the list keeps whatever it showed before.
                @Override
                public void onFailure(int errorCode, String message) {
                }
            });
        }
    });

    /**
     * Adapter for the floating suggestion list; it reads searchPointList directly, so a
     * reassignment of that field is seen on the next notify.
     */
    public class SearchPointAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchPointList.size();
        }

        @Override
        public Object getItem(int position) {
            return searchPointList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_manager_search_point, null);
            }
            final LessonPointModel pointModel = searchPointList.get(position);
            TextView tvName = convertView.findViewById(R.id.tvName);
            tvName.setText(pointModel.getName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选取这个知识点
                    etPoint.setText("");
                    // Adds the suggestion without a duplicate check, because the search already
                    // removed points that were selected. Clearing the input also triggers the text
                    // watcher.
                    selectPointList.add(pointModel);
                    searchPointList.clear();
                    searchPointAdapter.notifyDataSetChanged();
                    lvSearchPoint.setVisibility(View.GONE);
                    //刷新已经选择的知识点
                    updateSelectPointUI();
                }
            });
            return convertView;
        }
    }


    /**
     * Adapter for the attachment list, backed by selectFiles.
     */
    public class FileAdapter extends BaseAdapter {

        float fileNameMaxWidth = 0;

        public FileAdapter() {
            // Caps file names at 70% of the display width, e.g. 756 px on a display 1080 px wide.
            fileNameMaxWidth = DensityUtil.getDisplayWidth(mContext) * 0.7f;
        }

        @Override
        public int getCount() {
            return selectFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return selectFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LessonContentFileModel pointModel = selectFiles.get(position);
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_manager_video_file, null);
            }
            TextView tvFileName = convertView.findViewById(R.id.tvFileName);
            View ivClose = convertView.findViewById(R.id.ivClose);
            tvFileName.setText(pointModel.getFile_name());
            if (fileNameMaxWidth != 0) {
                tvFileName.setMaxWidth((int) fileNameMaxWidth);
            }
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除这个文件
                    List<LessonContentFileModel> newList = new ArrayList<>();
                    for (LessonContentFileModel tempModel : selectFiles) {
                        if (tempModel != pointModel) {
                            newList.add(tempModel);
                        }
                    }
                    // getCount reads the field, so reassigning it and notifying refreshes the
                    // list.
                    selectFiles = newList;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * searchPointList holds the current suggestions; selectPointList holds the chosen points that
     * are sent on submit.
     */
    List<LessonPointModel> searchPointList = new ArrayList<>();
    List<LessonPointModel> selectPointList = new ArrayList<>();

    /**
     * videoList backs the video rows and their upload progress. selectFiles holds attachments,
     * whose path stays local until the submit step uploads them.
     */
    List<LessonContentVideoModel> videoList = new ArrayList<>();
    List<LessonContentFileModel> selectFiles = new ArrayList<>();
    /**
     * Keys of uploads that were cancelled. The upload failure callbacks check it so that a
     * cancelled upload shows no error dialog.
     */
    Map<String, Boolean> cancelUploadKeys = new HashMap<>();

    TextView tv_edit_title;
    MultiStateView multiStateView;
    EditText etPoint;
    Button btnPointAdd;
    FlowLayout flPoint;
    NestedScrollView scrollView;

    LinearLayout llMicroInfo;
    TextView tvMicroName;

    TextView tvSubmitTemp;

    RecyclerView rvVideos;
    ListView lvFiles;
    ListView lvSearchPoint;

    SearchPointAdapter searchPointAdapter;
    VideoAdapter videoAdapter;
    FileAdapter fileAdapter;

    /**
     * Progress dialog shared by all submit steps; every failure path and the final success dismiss
     * it.
     */
    SweetAlertDialog submitDialog;

    RelativeLayout rlEditName;
    TextView tvEditVideoOldName;
    EditText etEditVideoNewName;

    /**
     * A position of -1 means the rename panel holds a new video; any other value is the index of
     * the row being renamed. addFile is the local file to upload once a new video is confirmed,
     * and is null for cloud videos and existing rows.
     */
    int selectVideoPosition = -1;
    LessonContentVideoModel selectVideo;
    private String lessonName;
    File addFile;

    /**
     * Packs the arguments into the extras read by getBundleExtras; the last argument is used as
     * the request code. fileUrl may be null when there is no preset video.
     */
    public static void actionStart(Activity mActivity, int type, String id, String lessonName, String fileUrl, String fileName, long fileTime, int RESULT_ADD_FILE) {
        Intent intent = new Intent(mActivity, VideoEditActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("lesson_name", lessonName);
        intent.putExtra("type", type);
        intent.putExtra("file_url", fileUrl);
        intent.putExtra("file_name", fileName);
        intent.putExtra("file_time", fileTime);
        mActivity.startActivityForResult(intent, RESULT_ADD_FILE);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing file_url or file_name reads as null, and a missing file_time reads as 0.
        id_2 = extras.getString("id");
        lessonName = extras.getString("lesson_name");
        type = extras.getInt("type");
        fileUrl = extras.getString("file_url",null);
        fileName = extras.getString("file_name",null);
        fileTime = extras.getLong("file_time",0);
        TLog.i(TAG, "id:" + id_2);
        TLog.i(TAG, "type:" + type);
        TLog.i(TAG, "fileUrl:" + fileUrl);
        TLog.i(TAG, "fileTime:" + fileTime);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_manager_video_edit;
    }

    @Override
    protected void initViewsAndEvents() {

        initTitleBar("添加内容", true);
        // The title bar back button goes through backPage, so running uploads are confirmed and
        // cancelled before leaving.
        mTitleBarView.mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPage();
            }
        });
        submitDialog = new SweetAlertDialog(mContext, 5);

        flPoint = $(R.id.flPoint);

        multiStateView = $(R.id.multiStateView);
        etPoint = $(R.id.etPoint);
        tv_edit_title = $(R.id.tv_edit_title);
        btnPointAdd = $(R.id.btnPointAdd, onClick);

        rvVideos = $(R.id.rvVideos);
        lvFiles = $(R.id.lvFiles);
        lvSearchPoint = $(R.id.lvSearchPoint);
        scrollView = $(R.id.scrollView);
        llMicroInfo = $(R.id.llMicroInfo);
        tvMicroName = $(R.id.tvMicroName);

        rlEditName = $(R.id.rlEditName);
        tvEditVideoOldName = $(R.id.tvEditVideoOldName);
        etEditVideoNewName = $(R.id.etEditVideoNewName);


        $(R.id.rlSelectPoint, onClick);
        $(R.id.llSelectVideo, onClick);
        $(R.id.llSelectVideoForCloud, onClick);
        $(R.id.llToRecord, onClick);
        $(R.id.llSelectFile, onClick);
        $(R.id.llSelectCloudFile, onClick);
        tvSubmitTemp = (TextView) $(R.id.tvSubmitTemp, onClick);
        $(R.id.tvSubmit, onClick);
        $(R.id.btnEditNameOk, onClick);
        $(R.id.btnEditNameCancel, onClick);


        //隐藏添加 多个知识点的按钮
        btnPointAdd.setVisibility(View.GONE);

        multiStateView.setViewForState(R.layout.layout_view_loading, MultiStateView.VIEW_STATE_LOADING);
        multiStateView.setViewForState(R.layout.layout_view_error, MultiStateView.VIEW_STATE_ERROR);
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新初始化数据
                getData();
            }
        });


        // Records the scroll offset and keeps a visible suggestion list aligned with the input
        // field.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                VideoEditActivity.this.scrollY = scrollY;
                if (lvSearchPoint.getVisibility() == View.VISIBLE) {
                    updateSearchPointPosition();
                }
            }
        });
        etPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isStringEmpty(etPoint.getText().toString())) {
                    btnPointAdd.setVisibility(View.GONE);
                } else {
                    btnPointAdd.setVisibility(View.VISIBLE);
                }
                // Removing the pending post before posting again is what makes the search wait for
                // a pause in typing.
                mHandler.removeCallbacks(inputPointChangeRunnable);
                mHandler.postDelayed(inputPointChangeRunnable, 600);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The popup is built once and reused; each video row's icon anchors it under itself when
        // tapped.
        View checkPopView = View.inflate(mContext, R.layout.popup_manager_video, null);
        checkPopView.findViewById(R.id.tv_video_edit).setOnClickListener(onClick);
        checkPopView.findViewById(R.id.tv_video_del).setOnClickListener(onClick);
        videoManagerPop = new PopupWindow(checkPopView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置PopupWindow的背景
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        videoManagerPop.setBackgroundDrawable(colorDrawable);
        videoManagerPop.setOutsideTouchable(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVideos.setLayoutManager(linearLayoutManager);
        // With a zero change duration and change animations off, the frequent progress updates
        // redraw rows in place without a crossfade.
        rvVideos.getItemAnimator().setChangeDuration(0);
        ((DefaultItemAnimator) rvVideos.getItemAnimator()).setSupportsChangeAnimations(false);
        videoAdapter = new VideoAdapter();
        rvVideos.setAdapter(videoAdapter);
        fileAdapter = new FileAdapter();
        lvFiles.setAdapter(fileAdapter);
        searchPointAdapter = new SearchPointAdapter();
        lvSearchPoint.setAdapter(searchPointAdapter);

        // The lesson name row is shown only when the caller passed a non-empty name.
        if (lessonName!=null&&lessonName.length()>0){
            llMicroInfo.setVisibility(View.VISIBLE);
            tvMicroName.setText(lessonName);
        }else {
            llMicroInfo.setVisibility(View.GONE);
        }

        //初始化数据
        getData();
    }


    /**
     * Shows the loading state, then fetches the entry by id_2 and type. On success it fills
     * points, videos and files; on failure it shows the error view with the server message and a
     * retry button that calls this method again.
     */
    public void getData() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiLessonForManager.getMicrolectureContentNew(mContext, id_2, type, new ApiBase.ResponseMoldel<LessonContentModel>() {
            @Override
            public void onSuccess(LessonContentModel contentModel) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);

                // microId is stored before the saved-entry check, so the point search works in
                // both create and edit mode.
                microId = contentModel.getMicrolectureId();

                // An id that is null, empty or "0" means nothing is saved yet: create mode, and
                // updateContentId stays null.
                if (contentModel != null && contentModel.getId() != null && !contentModel.getId().equals("") && !contentModel.getId().equals("0")) {
                    updateContentId = contentModel.getId();
                    // ifOnline 2 marks a draft; any other value hides the draft button, so a
                    // published entry can only be submitted again.
                    if (contentModel.getIfOnline() != 2) {
                        //不是草稿，隐藏保存草稿按钮
                        tvSubmitTemp.setVisibility(View.GONE);
                    }
                    //显示这些知识点
                    selectPointList = new ArrayList<>();
                    // Rebuilds the chosen points from the knowledge list, copying each item's
                    // content into the point name.
                    if (!ArrayUtil.isEmpty(contentModel.getContentKnowledgeVOList())) {
                        for (int i = 0; i < contentModel.getContentKnowledgeVOList().size(); i++) {
                            LessonPointModel pointModel = new LessonPointModel();
                            pointModel.setId(contentModel.getContentKnowledgeVOList().get(i).getId());
                            pointModel.setName(contentModel.getContentKnowledgeVOList().get(i).getContent());
                            selectPointList.add(pointModel);
                        }
                    }
                    //更新界面
                    updateSelectPointUI();
                    if (contentModel.getMicrolectureContentChildList() != null && contentModel.getMicrolectureContentChildList().size() > 0) {
                        //显示这些视频
                        videoList = (contentModel.getMicrolectureContentChildList());
                        // Loaded videos are already on the server; progress 100 makes
                        // isUploadingVideo ignore them and makes their rows show the uploaded
                        // status.
                        for (LessonContentVideoModel selectVideo : videoList) {
                            selectVideo.setVideoProgress(100);
                        }
                    }
                    //显示这些文件
                    selectFiles = contentModel.getFileList();
                    fileAdapter.notifyDataSetChanged();
                }
                // The caller's preset video is appended after any loaded videos and is named by
                // its URL when no name was given.
                if (fileUrl!=null){
                    LessonContentVideoModel selectVideo = new LessonContentVideoModel();
                    if (StringUtils.isStringEmpty(fileName)) {
                            fileName = fileUrl;
                    }
                    selectVideo.setName(fileName);
                    selectVideo.setVideoTime(fileTime);
                    selectVideo.setVideoUrl(fileUrl);
                    selectVideo.setVideoProgress(100);

                    videoList.add(selectVideo);
                }
                if (videoList != null && videoList.size() > 0) {
                    videoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(message);
            }
        });
    }

    /**
     * Closes the popup, then opens the rename panel for selectVideo, showing its current name (or
     * its URL when the name is empty) and clearing the input. It serves both new videos and
     * renames of existing rows.
     */
    public void toVideoEdit() {
        videoManagerPop.dismiss();
        //显示重命名的界面
        if (selectVideo == null) {
            return;
        }
        String oldName = selectVideo.getName();
        if (oldName == null || oldName.equals("")) {
            oldName = selectVideo.getVideoUrl();
        }
        rlEditName.setVisibility(View.VISIBLE);
        tvEditVideoOldName.setText(oldName);
        etEditVideoNewName.setText("");
    }

    /**
     * Hides the keyboard and the popup, then deletes the row chosen through the popup.
     */
    public void toVideoDel() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        videoManagerPop.dismiss();
        if (selectVideo == null) {
            return;
        }
        deleteVideoItem();
    }

    /**
     * 显示完成Pop
     *
     * @param context
     */
    public void showFinPop(Context context,int ifOnline) {


        // Confirmation shown when publishing with no videos. The tv_del button continues: in edit
        // mode it goes on to the upload step, in create mode it closes the screen without saving.
        // The tv_cancel button only closes the dialog.
        View inflate = View.inflate(context, R.layout.dia_del, null);
        final AlertDialog builder = new AlertDialog.Builder(context)
                .setView(inflate)
                .create();
        builder.show();
        // Touching outside does not dismiss it, so the user must press one of the two buttons.
        builder.setCanceledOnTouchOutside(false);
        builder.getWindow().setBackgroundDrawable(null);
        TextView tv_dia_cancel = inflate.findViewById(R.id.tv_del);
        TextView tv_dia_finish = inflate.findViewById(R.id.tv_cancel);

        tv_dia_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(updateContentId)) {
                    toSubmitStep2CheckUploadFile(ifOnline);
                } else {
                    finish();
                }
                builder.cancel();
            }
        });

        tv_dia_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();
            }
        });

    }

    public void toEditNameConfirm() {
        // Only a completely empty name is rejected here; a name of spaces passes.
        if (TextUtils.isEmpty(etEditVideoNewName.getText().toString())) {
            mToast.showMessage("请确认重命名");
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        rlEditName.setVisibility(View.GONE);
        //修改名字
        String newName = etEditVideoNewName.getText().toString();
        if (!newName.equals("")) {
            selectVideo.setName(newName);
        }
        // A new video is added to the list before its upload starts, so the upload callbacks can
        // find its row by URL.
        if (selectVideoPosition == -1) {
            //添加新的视频，本地文件需要上传
            addVideoItem(selectVideo);
            if (addFile != null) {
                toUploadVideo(selectVideo.getVideoUrl(), addFile);
            }
        } else {
            //更新视频名称
            updateVideoFileUI(selectVideoPosition);
        }
        // The panel state is reset in both branches so the next popup or picker starts clean.
        selectVideoPosition = -1;
        selectVideo = null;
        addFile = null;
    }

    /**
     * Cancelling discards a new video entirely, since it was never added to the list; an existing
     * row keeps its old name.
     */
    public void toEditNameCancel() {
        rlEditName.setVisibility(View.GONE);
        selectVideoPosition = -1;
        selectVideo = null;
        addFile = null;
    }

    /**
     * Pins the suggestion list 168 dp below the top of the layout, minus the current scroll.
     * Example: at density 2.0 the base is 336 px, and with scrollY 100 the top margin becomes 236
     * px.
     */
    public void updateSearchPointPosition() {
        int TOP_BASE = DensityUtil.dip2px(mContext, 168);
        int LEFT_BASE = DensityUtil.dip2px(mContext, 32);
        int RIGHT_BASE = DensityUtil.dip2px(mContext, 20);
        int BOTTOM_BASE = 0;
        int top = TOP_BASE - scrollY;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvSearchPoint.getLayoutParams();
        layoutParams.setMargins(LEFT_BASE, top, RIGHT_BASE, BOTTOM_BASE);
        lvSearchPoint.setLayoutParams(layoutParams);
    }

    public void toAddInputPoint() {
        // The duplicate check compares trimmed names and is case-sensitive, e.g. " Sets " matches
        // "Sets" but "sets" does not.
        String pointName = etPoint.getText().toString();
        if (pointName.trim().equals("")) {
            mToast.showMessage("知识点不能为空");
            return;
        }
        boolean exists = false;
        for (LessonPointModel pointModel : selectPointList) {
            if (pointModel.getName().trim().equals(pointName.trim())) {
                exists = true;
                break;
            }
        }
        if (exists) {
            mToast.showMessage("已经添加此知识点");
            return;
        }
        //查询列表是否存在此知识点
        LessonPointModel selectPointModel = null;
        // Reusing a suggestion with the exact same name keeps its server id; otherwise the point
        // is new and gets id "0".
        for (LessonPointModel pointModel : searchPointList) {
            if (pointModel.getName().equals(pointName)) {
                selectPointModel = pointModel;
                break;
            }
        }
        //如果不存在，则添加新的知识点
        if (selectPointModel == null) {
            selectPointModel = new LessonPointModel();
            selectPointModel.setId("0");
            selectPointModel.setName(pointName);
        }
        etPoint.setText("");
        selectPointList.add(selectPointModel);
        searchPointList.clear();
        searchPointAdapter.notifyDataSetChanged();
        lvSearchPoint.setVisibility(View.GONE);
        updateSelectPointUI();
    }

    /**
     * Asks for camera permission, then starts the system video capture; the result comes back
     * under REQUEST_SELECT_RECORD.
     */
    public void toRecord() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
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
        });
    }

    /**
     * True when any video has progress from 0 to 99. Progress -1 (ready) and 100 (done) do not
     * count, e.g. rows at 100 and 45 give true.
     */
    public boolean isUploadingVideo() {
        boolean flag = false;
        for (LessonContentVideoModel selectVideo : videoList) {
            if (selectVideo.getVideoProgress() != -1 && selectVideo.getVideoProgress() < 100) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Step 1 of submitting: ifOnline is 1 to publish and 2 for a draft. Publishing with no videos
     * asks for confirmation first, while drafts skip that. Either way, nothing is sent while a
     * video is still uploading.
     */
    public void toSubmitStep1Validate(int ifOnline) {
        if (videoList.size() == 0 && ifOnline == 1) {
            //没有视频时弹窗确认
            showFinPop(mContext,ifOnline);
            return;
        }
        if (isUploadingVideo()) {
            mToast.showMessage("视频上传中，请上传完成后再提交");
            return;
        }
        toSubmitStep2CheckUploadFile(ifOnline);
    }

    /**
     * Step 2: any attachment whose path contains "http:" or "https" counts as already hosted and
     * is skipped; the rest are uploaded in step 3, or step 4 runs straight away when none are
     * left.
     */
    public void toSubmitStep2CheckUploadFile(final int ifOnline) {

        submitDialog.setTitleText("请稍后");
        submitDialog.show();

        //文件上传
        final List<LessonContentFileModel> uploadFiles = new ArrayList<>();
        for (LessonContentFileModel fileModel : selectFiles) {
            String file_path = fileModel.getFile_path();
            if (file_path.contains("http:") || file_path.contains("https")) {
                continue;
            }
            uploadFiles.add(fileModel);
        }
        if (uploadFiles.size() > 0) {
            submitDialog.setTitleText("获取上传授权中");
            //需要上传文件
            if (UserPreferences.getTimeAuthOther()) {
                //需要重新获取授权
                ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                    @Override
                    public void onSuccess(AliyunOssAuthModel result) {
                        //保存新的授权
                        UserPreferences.setAuthModelOther(result);
                        UserPreferences.setTimeAuthOther(System.currentTimeMillis() + "");
                        toSubmitStep3UploadFile(ifOnline, result, 0, uploadFiles);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        submitDialog.dismiss();
                        mToast.showMessage("获取上传授权失败，" + message);
                    }
                });

            } else {
                //直接上传不需要重新获取授权
                toSubmitStep3UploadFile(ifOnline, UserPreferences.getAuthModelOther(), 0, uploadFiles);
            }
        } else {
            //去发送最终数据
            toSubmitStep4DataToServer(ifOnline);
        }
    }

    /**
     * Step 3: uploads uploadFiles[index], then calls itself with index + 1, and after the last
     * file moves on to step 4, so uploads run one at a time in list order. Example with 3 files:
     * the title shows (1/3), (2/3), (3/3). The first failure stops the chain.
     */
    public void toSubmitStep3UploadFile(final int ifOnline, final AliyunOssAuthModel authModel, final int index, final List<LessonContentFileModel> uploadFiles) {
        submitDialog.setTitleText("上传附件中(" + (index + 1) + "/" + uploadFiles.size() + ")");
        final LessonContentFileModel fileModel = uploadFiles.get(index);
        ApiOther.uploadFile(authModel, new File(fileModel.getFile_path()), new ApiBase.ResponseMoldel() {
            @Override
            public void onSuccess(Object result) {
                //文件上传之后改成返回的地址
                fileModel.setFile_path(result.toString());
                //传完之后去传下一个
                if (index + 1 < uploadFiles.size()) {
                    //如果小于才去传下一个
                    toSubmitStep3UploadFile(ifOnline, authModel, index + 1, uploadFiles);
                } else { //如果已经到最后一个，则去传输数据到服务器
                    //去发送最终数据
                    toSubmitStep4DataToServer(ifOnline);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                submitDialog.dismiss();
                mToast.showMessage("上传第" + (index + 1) + "个文件失败，" + message);
            }
        });
    }

    /**
     * Step 4: serialises points, videos and files into JSON array strings and sends them to the
     * add or update endpoint.
     */
    public void toSubmitStep4DataToServer(final int ifOnline) {

        JSONArray pointArray = new JSONArray();
        for (LessonPointModel tempPoint : selectPointList) {
            try {
                JSONObject jsonPoint = new JSONObject();
                // An empty point id is sent as "0", the same marker toAddInputPoint gives new
                // points.
                if (TextUtils.isEmpty(tempPoint.getId())) {
                    jsonPoint.put("id", "0");
                } else {
                    jsonPoint.put("id", tempPoint.getId());
                }
                jsonPoint.put("content", tempPoint.getName());
                pointArray.put(jsonPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONArray videoArray = new JSONArray();
        for (LessonContentVideoModel videoData : videoList) {
            try {
                JSONObject jsonPoint = new JSONObject();
                // A video without an id is sent with id "", and a missing image is sent as "".
                if (videoData.getId() != null) {
                    jsonPoint.put("id", videoData.getId());
                } else {
                    jsonPoint.put("id", "");
                }
                jsonPoint.put("name", videoData.getName());
                jsonPoint.put("video_url", videoData.getVideoUrl());
                jsonPoint.put("video_time", videoData.getVideoTime());
                if (videoData.getVideoImage() != null) {
                    jsonPoint.put("videoImage", videoData.getVideoImage());
                } else {
                    jsonPoint.put("videoImage", "");
                }
                videoArray.put(jsonPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONArray fileArray = new JSONArray();
        for (LessonContentFileModel fileData : selectFiles) {
            try {
                JSONObject jsonPoint = new JSONObject();
                jsonPoint.put("fileName", fileData.getFile_name());
                jsonPoint.put("filePath", fileData.getFile_path());
                jsonPoint.put("fileSize", fileData.getFile_size());
                jsonPoint.put("fileType", fileData.getFile_type());
                // Height and width are always sent as "0".
                jsonPoint.put("fileHeight", "0");
                jsonPoint.put("fileWidth", "0");
                fileArray.put(jsonPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String lessonVideoJson = videoArray.toString();
        String lessonFileJson = fileArray.toString();
        String pointJsonArray = pointArray.toString();
        // The progress and failure labels depend on whether this is a publish or a draft save.
        String checkWordLoad = ifOnline == 1 ? "提交内容中" : "保存草稿中";
        String checkFailWordLoad2 = ifOnline == 1 ? "提交失败" : "保存草稿失败";


        //设置显示
        if (updateContentId == null) {
            submitDialog.setTitleText(checkWordLoad);
            // Example: type 1 sends (id_2, null), type 2 sends (null, id_2), and any other type
            // sends both as null.
            String singleContentId = type == TYPE_SINGLE_VIDEO ? id_2 : null;
            String groupContentId = type == TYPE_GROUP_VIDEO ? id_2 : null;
            ApiLessonForManager.addContentNew(mContext, singleContentId, groupContentId, null, pointJsonArray, lessonVideoJson, lessonFileJson, ifOnline, new ApiBase.ResponseMoldel<Object>() {
                @Override
                public void onSuccess(Object result) {
                    submitDialog.dismiss();
                    if (ifOnline == 1) {
                        // Only a publish sets a result code; a draft finishes with the default
                        // result. The event with code 201 is posted in both cases.
                        setResult(RESULT_ADD_FILE);
                    }
                    EventBus.getDefault().post(new EventCenter<>(201));
                    finish();
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    submitDialog.dismiss();
                    mToast.showMessage(checkFailWordLoad2 + "，" + message);
                }
            });
        } else {
            submitDialog.setTitleText(checkWordLoad);
            ApiLessonForManager.updateContentNew(mContext, updateContentId, "", pointJsonArray, lessonVideoJson, lessonFileJson, ifOnline, new ApiBase.ResponseMoldel<Object>() {
                @Override
                public void onSuccess(Object result) {
                    submitDialog.dismiss();
                    if (ifOnline == 1) {
                        setResult(RESULT_UPDATA_FILE);
                    }
                    EventBus.getDefault().post(new EventCenter<>(201));
                    finish();
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    submitDialog.dismiss();
                    mToast.showMessage(checkFailWordLoad2 + "，" + message);
                }
            });
        }
    }

    /**
     * Opens the document chooser with type "2" in single-choice mode; the picked document comes
     * back under REQUEST_SELECT_MY_FILE.
     */
    public void toSelectCloudFile() {
        Intent intent = new Intent(mContext, ChooseFileActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("singleChoose", true);
        startActivityForResult(intent, REQUEST_SELECT_MY_FILE);
    }

    /**
     * Results with this code are handled in onActivityResult as a locally picked video.
     */
    private static final int REQUEST_SELECT_IMAGE = 1114;


    /**
     * Asks for storage permission, then opens the system content picker filtered to the types in
     * MINI_TYPES.
     */
    public void toSelectFile() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(VideoEditActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // 调用系统文件管理器
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Builds the type filter in two forms: a "|"-joined string for setType and an
                // array for EXTRA_MIME_TYPES on API 19 and up. The order follows HashMap
                // iteration, which is not specified.
                String mineTypeStr = "";
                String[] mineTypesArray = new String[MINI_TYPES.size()];
                int index = 0;
                for (String k : MINI_TYPES.keySet()) {
                    String v = MINI_TYPES.get(k);
                    if (index != 0) {
                        mineTypeStr += "|";
                    }
                    mineTypeStr += v;
                    mineTypesArray[index] = v;
                    index++;
                }
                intent.setType(mineTypeStr);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mineTypesArray);
                }
                startActivityForResult(intent, REQUEST_SELECT_LOCAL_FILE);
            }

            @Override
            public void onDenied(String permission) {
                Toast.makeText(VideoEditActivity.this, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Asks for storage permission, then opens the local video picker.
     */
    public void toSelectVideo() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(VideoEditActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                ImageSelectorUtil.getLocalVideo(VideoEditActivity.this);
            }

            @Override
            public void onDenied(String permission) {
                Toast.makeText(VideoEditActivity.this, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void toSelectVideoForCloud() {
        // The cloud video screen returns a RecordVideoModel under the "data" extra.
        CloudVideoSelectActivity.actionStart(VideoEditActivity.this, REQUEST_SELECT_CLOUD_VIDEO);
    }

    public void toSelectPoint() {
        // The selection screen receives microId and the current selection, and its result replaces
        // the selection.
        PointSelectActivity.actionStart(VideoEditActivity.this, microId, selectPointList, REQUEST_SELECT_POINT);
    }

    /**
     * A position of -1 is ignored, so callbacks for rows that are gone do nothing. Only the
     * two-argument onBindViewHolder is overridden, so the row is fully rebound whatever the
     * payload.
     */
    public void updateVideoFileUI(int videoPosition) {
        if (videoPosition != -1) {
            videoAdapter.notifyItemChanged(videoPosition, "name,progress");
        }
    }

    /**
     * Relies on selectVideoPosition set by the row tap. Cancelling first marks the URL so its
     * failure report stays silent, then the row is removed.
     */
    public void deleteVideoItem() {
        cancelUploadVideo(videoList.get(selectVideoPosition).getVideoUrl());
        videoList.remove(selectVideoPosition);
        videoAdapter.notifyItemRemoved(selectVideoPosition);
    }

    public void addVideoItem(LessonContentVideoModel selectVideo) {
        videoList.add(selectVideo);
        videoAdapter.notifyItemInserted(videoList.size() - 1);
    }

    /**
     * Rebuilds every chip from scratch. Each close icon removes its point by identity and calls
     * this method again.
     */
    public void updateSelectPointUI() {
        flPoint.removeAllViews();
        if (selectPointList == null || selectPointList.size() == 0) {
            return;
        }
        for (LessonPointModel pointModel : selectPointList) {
            View pointItemView = View.inflate(mContext, R.layout.item_manager_video_point, null);
            TextView tvFileName = pointItemView.findViewById(R.id.tvFileName);
            ImageView ivClose = pointItemView.findViewById(R.id.ivClose);
            tvFileName.setText(pointModel.getName());
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除这个知识点
                    List<LessonPointModel> newList = new ArrayList<>();
                    for (LessonPointModel tempModel : selectPointList) {
                        if (tempModel != pointModel) {
                            newList.add(tempModel);
                        }
                    }
                    selectPointList = newList;
                    updateSelectPointUI();
                }
            });
            flPoint.addView(pointItemView);
        }
    }

    /**
     * Linear search by URL, returning -1 when absent. Upload callbacks use it because rows may
     * have moved or been removed since the upload began.
     */
    public int getVideoPosition(String videoUrl) {
        int videoPosition = -1;
        for (int i = 0; i < videoList.size(); i++) {
            LessonContentVideoModel temp = videoList.get(i);
            if (temp.getVideoUrl().equals(videoUrl)) {
                videoPosition = i;
                break;
            }
        }
        return videoPosition;
    }

    /**
     * Prepares a new video from a local file and hands it to the rename panel; the upload itself
     * starts only when the name is confirmed.
     */
    private void toUploadBefore(File file) {
        //视频拟添加到课件
        String videoName = file.getName();
        int dotIndex = videoName.lastIndexOf(".");
        // Example: "clip.mp4" gives ".mp4" and a name without a dot gives "". The key is the
        // current time in milliseconds plus that suffix, and it serves both as the storage key and
        // as the row's identifier in videoList.
        String houZhui = dotIndex >= 0 ? videoName.substring(dotIndex) : "";
        final String videoUrl = new Date().getTime() + houZhui;
        LessonContentVideoModel selectVideo = new LessonContentVideoModel();
        selectVideo.setName(videoName);
        selectVideo.setVideoUrl(videoUrl);
        //默认时长为0，下面尝试读取实际时长
        selectVideo.setVideoTime(0);
        selectVideo.setVideoProgress(0); //记录上传状态,-1是准备上传，0到99是上传中，100是上传完成
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            mp.setDataSource(file.getPath());
            mp.prepare();
            // The duration is in milliseconds, e.g. 95400 gives 95 seconds. Any failure leaves the
            // time at 0, and the player is released either way.
            int time = mp.getDuration() / 1000;
            selectVideo.setVideoTime(time);
        } catch (Exception e) {
        } finally {
            if (mp != null) {
                mp.release();
            }
        }

        addFile = file;
        this.selectVideo = selectVideo;
        this.selectVideoPosition = -1;
        tv_edit_title.setText("添加课件");
        toVideoEdit();
    }

    private void toUploadVideo(final String videoUrl, final File file) {
        mDialog.showLoadingDialog();
        // When this returns true, a new authorization is fetched and stored with the current time;
        // the loading dialog stays up only until that answer arrives.
        if (UserPreferences.getTimeAuthMicro()) {
            ApiLessonForManager.getAliyunOSSAuthorizationMicro(mContext, "", new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                @Override
                public void onSuccess(AliyunOssAuthModel result) {
                    mDialog.closeDialog();
                    UserPreferences.setAuthModelMicro(result);
                    UserPreferences.setTimeAuthMicro(System.currentTimeMillis() + "");
                    AliyunOssAuthModel.AuthDetail detail = result.getAuthorization();
                    // Form fields for a signed policy upload: the generated key names the object,
                    // and the service is told to answer with status 200.
                    Map<String, Object> param = new HashMap<String, Object>();
                    param.put("key", videoUrl);
                    param.put("policy", detail.getPolicy());
                    param.put("OSSAccessKeyId", detail.getAccessid());
                    param.put("success_action_status", "200");
                    param.put("signature", detail.getSignature());
                    // The upload is tagged with videoUrl, which is the tag that
                    // HttpComponent.cancel receives in cancelUploadVideo.
                    HttpComponent.upload(videoUrl, detail.getHost(), param, file, new HttpResponseHandler() {
                        @Override
                        public void onSuccess(String responseString) {
                            int videoPosition = getVideoPosition(videoUrl);
                            if (videoPosition == -1) {
                                return;
                            }
                            videoList.get(videoPosition).setVideoProgress(100);
                            updateVideoFileUI(videoPosition);
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            int videoPosition = getVideoPosition(videoUrl);
                            if (videoPosition == -1) {
                                return;
                            }
                            // A failed upload removes its row; the error dialog is skipped if the
                            // key was cancelled.
                            LessonContentVideoModel temp = videoList.get(videoPosition);
                            videoList.remove(videoPosition);
                            videoAdapter.notifyDataSetChanged();
                            if (!cancelUploadKeys.containsKey(videoUrl)) {
                                mDialog.showMsgDialog("上传失败", temp.getName() + "上传失败，请重新选择上传。");
                            }
                        }

                        @Override
                        public void onProgress(int value) {
                            int videoPosition = getVideoPosition(videoUrl);
                            if (videoPosition == -1) {
                                return;
                            }
                            videoList.get(videoPosition).setVideoProgress(value);
                            updateVideoFileUI(videoPosition);
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    // If authorization fails, the pending row is dropped and the server message is
                    // shown.
                    int videoPosition = getVideoPosition(videoUrl);
                    if (videoPosition != -1) {
                        videoList.remove(videoPosition);
                        videoAdapter.notifyDataSetChanged();
                    }
                    mDialog.showMsgDialog(null, message);
                }
            });
        } else {
            // Reuses the stored authorization; the upload and its callbacks match the branch
            // above.
            mDialog.closeDialog();

            AliyunOssAuthModel authModelOther = UserPreferences.getAuthModelMicro();
            AliyunOssAuthModel.AuthDetail detail = authModelOther.getAuthorization();
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("key", videoUrl);
            param.put("policy", detail.getPolicy());
            param.put("OSSAccessKeyId", detail.getAccessid());
            param.put("success_action_status", "200");
            param.put("signature", detail.getSignature());
            HttpComponent.upload(videoUrl, detail.getHost(), param, file, new HttpResponseHandler() {
                @Override
                public void onSuccess(String responseString) {
                    int videoPosition = getVideoPosition(videoUrl);
                    if (videoPosition == -1) {
                        return;
                    }
                    videoList.get(videoPosition).setVideoProgress(100);
                    updateVideoFileUI(videoPosition);
                }

                @Override
                public void onFailure(int statusCode) {
                    int videoPosition = getVideoPosition(videoUrl);
                    if (videoPosition == -1) {
                        return;
                    }
                    LessonContentVideoModel temp = videoList.get(videoPosition);
                    videoList.remove(videoPosition);
                    videoAdapter.notifyDataSetChanged();
                    if (!cancelUploadKeys.containsKey(videoUrl)) {
                        mDialog.showMsgDialog("上传失败", temp.getName() + "上传失败，请重新选择上传。");
                    }
                }

                @Override
                public void onProgress(int value) {
                    int videoPosition = getVideoPosition(videoUrl);
                    if (videoPosition == -1) {
                        return;
                    }
                    videoList.get(videoPosition).setVideoProgress(value);
                    updateVideoFileUI(videoPosition);
                }
            });
        }
    }

    /**
     * "all" marks and cancels the key of every row that has a URL. Any other non-empty value
     * cancels just that one key, and null or empty does nothing.
     */
    public void cancelUploadVideo(String videoUrl) {
        if (videoUrl == null || videoUrl.equals("")) {
            return;
        }
        if (videoUrl.equals("all")) {
            for (LessonContentVideoModel temp : videoList) {
                String tempUrl = temp.getVideoUrl();
                if (tempUrl == null) {
                    continue;
                }
                cancelUploadKeys.put(tempUrl, true);
                HttpComponent.cancel(tempUrl);
            }
        } else {
            cancelUploadKeys.put(videoUrl, true);
            HttpComponent.cancel(videoUrl);
        }
    }

    static {
        // Seven extensions are accepted: pdf, doc, docx, ppt, pptx, xls and xlsx.
        MINI_TYPES = new HashMap<>();
        MINI_TYPES.put("pdf", "application/pdf");
        MINI_TYPES.put("doc", "application/msword");
        MINI_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MINI_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        MINI_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MINI_TYPES.put("xls", "application/vnd.ms-excel");
        MINI_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    }

    /**
     * Checks the file exists and its extension is supported, then adds it with its local path and
     * byte size stored as a string. Example: "Report.DOCX" gives "docx", which is accepted;
     * "README" has no dot and is rejected.
     */
    public void toSelectLocalFileFinish(String path) {
        try {
            //文件上传
            File file = new File(path);
            if (!file.exists()) {
                mToast.showMessage("文件不存在，" + file.getAbsolutePath());
            } else {
                String fileName = file.getName();
                if (!fileName.contains(".")) {
                    mToast.showMessage("文件格式不支持");
                    return;
                }
                String hzName = fileName.substring(fileName.lastIndexOf(".") + 1);
                String mineType = MINI_TYPES.get(hzName.toLowerCase());
                if (mineType == null) {
                    mToast.showMessage("文件格式不支持");
                    return;
                }
                LessonContentFileModel fileModel = new LessonContentFileModel();
                fileModel.setFile_name(file.getName());
                fileModel.setFile_path(file.getAbsolutePath());
                fileModel.setFile_size(file.length() + "");
                fileModel.setFile_type(mineType);
                selectFiles.add(fileModel);
                fileAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mToast.showMessage(e.getMessage());
        }
    }

    /**
     * The picked document already has a remote path, so step 2 does not upload it again when that
     * path contains "http:" or "https".
     */
    public void toSelectCloudFileFinish(String name, String filePath, int fileSize, String fileType) {
        LessonContentFileModel fileModel = new LessonContentFileModel();
        fileModel.setFile_name(name);
        fileModel.setFile_path(filePath);
        fileModel.setFile_size(fileSize + "");
        fileModel.setFile_type(fileType);
        selectFiles.add(fileModel);
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        backPage();
    }

    /**
     * Asks for confirmation only while a video is uploading; either way every upload is cancelled
     * before the screen closes.
     */
    public void backPage() {
        if (isUploadingVideo()) {
            mDialog.showConfirmDialog("提示", "视频正在上传中，确定要退出吗？", new Runnable() {
                @Override
                public void run() {
                    //直接退出
                    cancelUploadVideo("all");
                    finish();
                }
            });
        } else {
            //直接退出
            cancelUploadVideo("all");
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionsManager can run the onGranted or onDenied callbacks
        // registered earlier.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_POINT && resultCode == Activity.RESULT_OK) {
            List<LessonPointModel> pointList = (List<LessonPointModel>) data.getSerializableExtra("list");
            // The selection is replaced in place, and an empty returned list leaves the current
            // selection unchanged.
            if (!ArrayUtil.isEmpty(pointList)) {
                selectPointList.clear();
                selectPointList.addAll(pointList);
                updateSelectPointUI();
            }
        } else if (requestCode == REQUEST_SELECT_IMAGE && resultCode == RESULT_OK) {
            //从本地选择视频
            if (data != null) {
                Uri originalUri = data.getData();
                // A local video whose path cannot be resolved shows a message, while a path whose
                // file does not exist is ignored silently.
                String fileUrl = ImageSelectorUtil.getPath(mContext, originalUri);
                if (TextUtils.isEmpty(fileUrl)) {
                    mDialog.showMsgDialog("不支持的选择方式", "获取文件地址失败，请更换其他选择方式");
                } else {
                    //上传
                    File file = new File(fileUrl);
                    if (!file.exists()) {
                        return;
                    }
                    toUploadBefore(file);
                }
            }
        } else if (requestCode == REQUEST_SELECT_MY_FILE && resultCode == Activity.RESULT_OK) {
            //从我的文档选取课件资料
            FileModel fileModel = data.getParcelableExtra("fileModel");
            //完成添加
            toSelectCloudFileFinish(fileModel.getName(), fileModel.getFilePath(), fileModel.getSize_b().intValue(), fileModel.getType());
        } else if (requestCode == REQUEST_SELECT_LOCAL_FILE && resultCode == Activity.RESULT_OK) {
            //从系统文件选取文件
            Uri enterMedia = data.getData();
            // A result without a URI is ignored.
            if (enterMedia == null) {
                return;
            }
            String path = NativeWebView.FileUtils.getPath(mContext, enterMedia);
            if (TextUtils.isEmpty(path)) {
                mDialog.showMsgDialog("不支持的选择方式", "获取文件地址失败，请更换其他选择方式");
                return;
            }
            //完成添加
            toSelectLocalFileFinish(path);
        } else if (requestCode == REQUEST_SELECT_RECORD && resultCode == Activity.RESULT_OK) {
            // The capture app may return no data, in which case nothing is added.
            Uri uri = data != null ? data.getData() : null;
            if (uri == null) {
                return;
            }
            String uriPath = NativeWebView.FileUtils.getPath(mContext, uri);
            if (TextUtils.isEmpty(uriPath)) {
                mDialog.showMsgDialog(null, "获取文件地址失败");
                return;
            }
            try {
                File file = new File(uriPath);
                if (!file.exists()) {
                    mToast.showMessage("文件不存在，" + file.getAbsolutePath());
                    return;
                }
                toUploadBefore(file);
            } catch (Exception e) {
                e.printStackTrace();
                mToast.showMessage(e.getMessage());
                return;
            }
        } else if (requestCode == REQUEST_SELECT_CLOUD_VIDEO && resultCode == Activity.RESULT_OK) {
            //网络视频返回选择
            RecordVideoModel data2 = (RecordVideoModel) data.getSerializableExtra("data");
            // A cloud video is already hosted, so it starts at progress 100 with addFile null and
            // is never uploaded, but it still goes through the rename panel.
            LessonContentVideoModel selectVideo = new LessonContentVideoModel();
            selectVideo.setName(data2.getName());
            selectVideo.setVideoUrl(data2.getFileUrl());
            selectVideo.setVideoTime(data2.getDuration());
            selectVideo.setVideoTime(data2.getDuration());
            selectVideo.setVideoProgress(100);

            this.selectVideoPosition = -1;
            this.selectVideo = selectVideo;
            addFile = null;
            tv_edit_title.setText("添加课件");
            toVideoEdit();
        }
    }

    /**
     * 用于更新视频ITEM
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

            // A tap stores the row's position and model and clears addFile, so confirming the
            // rename only updates the name; the popup then opens just below the icon, raised 10
            // px.
            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示编辑弹窗
                    int videoPosition = getLayoutPosition();
                    LessonContentVideoModel selectVideo = videoList.get(videoPosition);
                    VideoEditActivity.this.selectVideo = selectVideo;
                    VideoEditActivity.this.selectVideoPosition = videoPosition;
                    VideoEditActivity.this.addFile = null;
                    videoManagerPop.showAsDropDown(ivRight, 0, -10);
                }
            });
        }
    }

    /**
     * Adapter for the video rows; it reads videoList on every call.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manager_video_data, parent, false);
            VideoViewHolder avh = new VideoViewHolder(inflate);
            return avh;
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            LessonContentVideoModel selectVideo = videoList.get(position);
            String videoUrl = selectVideo.getVideoUrl();
            String name = selectVideo.getName();
            // With no name, the last URL path segment is shown, e.g. "videos/abc.mp4" gives
            // "abc.mp4".
            if (name == null || name.equals("")) {
                name = videoUrl;
                if (videoUrl.contains("/")) {
                    name = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                }
            }
            holder.tvVideoName.setText(name);

            // Seconds are split into minutes and seconds, and zero parts are left out: 125 gives
            // "2分钟5秒", 120 gives "2分钟" and 0 gives an empty text.
            long mVideoTime = Long.valueOf(selectVideo.getVideoTime());
            long timeMinute = mVideoTime / 60;
            long timeSecond = mVideoTime % 60;
            String time = (timeMinute > 0 ? (timeMinute + "分钟") : "") + (timeSecond > 0 ? (timeSecond + "秒") : "");
            holder.tvVideoTime.setText(time);

            // Progress -1 shows the ready status, 0 to 99 shows the progress bar, and 100 shows
            // the uploaded status.
            if (selectVideo.getVideoProgress() == -1) {
                holder.pbVideo.setVisibility(View.GONE);
                holder.tvVideoStatus.setVisibility(View.VISIBLE);
                holder.tvVideoStatus.setText("准备上传中");
            } else if (selectVideo.getVideoProgress() >= 0 && selectVideo.getVideoProgress() < 100) {
                holder.pbVideo.setVisibility(View.VISIBLE);
                holder.tvVideoStatus.setVisibility(View.GONE);
                holder.tvVideoStatus.setText("");
                holder.pbVideo.setProgress(selectVideo.getVideoProgress());
            } else if (selectVideo.getVideoProgress() == 100) {
                holder.pbVideo.setVisibility(View.GONE);
                holder.tvVideoStatus.setVisibility(View.VISIBLE);
                holder.tvVideoStatus.setText("视频已上传");
            }
        }

        @Override
        public int getItemCount() {
            return videoList != null ? videoList.size() : 0;
        }
    }


}
