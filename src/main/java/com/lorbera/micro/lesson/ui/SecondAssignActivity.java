/*
 * Lets the user compose an assignment from a text description, images, videos, audio clips,
 * documents and knowledge-point entries, then sends it through ApiLesson as a new task or as an
 * edit of an existing one. Each picked item becomes a SecondAssignFileListBean. Local files are
 * uploaded to OSS at once, and the returned remote path is written back into that same bean.
 * Videos, audio and documents each live in a bean map and a view map that share one counter key.
 * Images sit in three index-aligned lists. uploadingCount keeps the progress dialog open until
 * pending uploads end.
 */
package com.lorbera.micro.lesson.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.model.FileModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.NativeWebView;
import com.lorbera.framework.ui.widgets.sweetAlert.SweetAlertDialog;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.SecondAssignFileListBean;
import com.lorbera.micro.lesson.model.TaskDetailsMoudel;
import com.lorbera.micro.lesson.ui.adapter.SecondAssignAdapter;
import com.lorbera.micro.lesson.util.NoDoubleListener;
import com.lorbera.micro.manager.model.ContentKnowledgeVOList;
import com.lorbera.micro.manager.model.RecordVideoModel;
import com.lorbera.micro.manager.ui.CloudVideoSelectActivity;
import com.lorbera.schoollife.ui.adapter.PublishPhotoAdapter;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.file.ChooseFileActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the add buttons and bottom-sheet options, and as the image
 * grid's listener for delete and preview taps.
 */
public class SecondAssignActivity extends BaseActivity implements View.OnClickListener, PublishPhotoAdapter.OnItemClickListener {

    private EditText edTaskcontent;
    private TextView tvNowlength;
    private RecyclerView ry_selectPicture;
    private LinearLayout llVideo;
    private LinearLayout llFile;
    private LinearLayout llVoice;
    private LinearLayout ll_addVedio, ll_addPicture, ll_addVoice, ll_addFile;
    /**
     * Beans of attached videos, keyed by an id from videoItemId; videoViewMap holds the row view
     * under the same key, so both maps must be changed together on add and delete.
     */
    private HashMap<Integer, SecondAssignFileListBean> videoListMap;
    private HashMap<Integer, View> videoViewMap;
    /**
     * Last id handed out; it is pre-incremented on each add, so ids start at 1 and are never
     * reused after a delete, which keeps every delete tag unique.
     */
    private int videoItemId;
    /**
     * Same pairing as the video maps, for audio clips; here a bean's file name holds the clip
     * length in seconds, shown in the row.
     */
    private HashMap<Integer, SecondAssignFileListBean> voiceListMap;
    private HashMap<Integer, View> voiceViewMap;
    private int voiceItemId;
    /**
     * Same pairing for documents; onClick caps it at three entries.
     */
    private HashMap<Integer, SecondAssignFileListBean> fileListMap;
    private HashMap<Integer, View> fileViewMap;
    private int fileItemId;
    /**
     * Grid adapter for images; it is given imageList and reports delete and preview taps back to
     * this activity.
     */
    private PublishPhotoAdapter adapter;
    public final static int REQUEST_CODE_PHOTO_XIANGCE = 103;                // 调用系统相册返回
    /**
     * Request code for the generic content picker opened by toSelectVoice; the chosen file must
     * then pass the mp3 name check in toUploadBefore.
     */
    public final static int REQUEST_VOICE_GALLERY = 102;
    /**
     * Request code for the audio record page; its result carries a remote url, a local filePath
     * and the length in seconds.
     */
    public final static int REQUEST_CODE_RECORD_AUDIO = 1003;

    private static final int REQUEST_SELECT_LOCAL_FILE = 101;       //文件选择
    private static final int REQUEST_SELECT_MY_FILE = 106;       //选取我云盘文件
    private static final int REQUEST_SELECT_RECORD = 105;       //选择录制
    private static final int REQUEST_SELECT_CLOUD_VIDEO = 104;       //选择云班课视频

    /**
     * Same value as the literal request code 11 used when opening the knowledge-editing screen.
     */
    private final int REQUEST_CODE_ADD = 11;
    private String url = "https://oss.example/document/1598268370596/1566279878030.mp4_1566295249156.mp4";

    /**
     * Path of the last photo returned by camera capture; set and read only in the 1112 result
     * branch.
     */
    private String camaraImagePath;

    /**
     * Extension to MIME type table; toSelectFile builds the document picker filter from its
     * values, so adding an entry here widens what the picker offers.
     */
    private static Map<String, String> MINI_TYPES = new HashMap<String, String>();
    /**
     * Image paths shown in the grid; its size drives the nine-image cap. Index i here, in
     * imageArrList and in selectImageList must refer to the same image, because onDeleteClick
     * removes the same index from all three.
     */
    private ArrayList<String> imageList;
    /**
     * Same paths as imageList, handed to the full-screen photo pager.
     */
    private ArrayList<String> selectImageList;
    /**
     * Upload beans for images, in grid order; these, not the path lists, are what
     * submitDataToServer sends.
     */
    private ArrayList<SecondAssignFileListBean> imageArrList;
    private String classId;
    /**
     * Submission flag passed to the server as a string; in edit mode it is rebuilt from the loaded
     * task's getIfSubmit.
     */
    private String isSubmit;
    /**
     * Screen mode from the extras: 0 creates a task from plain extras, 1 loads an existing task by
     * id and saves through changeTask, 2 creates a task whose chapter comes from a parcelled bean.
     */
    private int type;
    private BottomSheetDialog mBottomSheetDialog;
    private Button btn_pulish;
    private String lessonId;
    /**
     * How many more images the album picker may return; recomputed as 9 minus the current count
     * before the sheet opens.
     */
    private int leftNum = 9;
    private String subjectId;
    private String termId;
    /**
     * Id of the task being edited in mode 1; read from the intent, then refreshed from the loaded
     * task.
     */
    private String id_2;
    private TaskDetailsMoudel changeTask;
    private String endDate;
    private LinearLayout knowledge_point_add;
    private RecyclerView recyclerView;
    /**
     * Knowledge-point entries. The same list object is handed to SecondAssignAdapter, so every
     * change is made in place, with clear then addAll, followed by notifyDataSetChanged, never by
     * assigning a new list.
     */
    private List<ContentKnowledgeVOList> assignList = new ArrayList<>();
    private String chapterId;
    private String catalogueId;
    private String microId;
    private SecondAssignAdapter assignAdapter;
    /**
     * Chapter chosen by the caller in mode 2 or by the directory selector; it supplies chapterId,
     * catalogueId and the default knowledge points.
     */
    private LessonDirChapterModel chapterModel;

    static {
        //  pdf文档格式
        MINI_TYPES.put("pdf", "application/pdf");
        //  word格式
        MINI_TYPES.put("doc", "application/msword");
        MINI_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        //  powerpoint格式
        MINI_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        MINI_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        //  excel格式
        MINI_TYPES.put("xls", "application/vnd.ms-excel");
        MINI_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    }

    /**
     * Copies the caller's extras into fields according to type; subjectId and termId are read only
     * in mode 0 and are later passed to the directory selector.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        // The type extra is unboxed straight to int, so it must be present as an Integer or this
        // line throws; mode 1 reads nothing here, and its task id is read later from the intent.
        type = (int) extras.get("type");
        if (type == 0) {
            classId = (String) extras.get("classId");
            lessonId = (String) extras.get("lessonId");
            isSubmit = (String) extras.get("isSubmit");
            subjectId = (String) extras.get("subjectId");
            termId = (String) extras.get("termId");
            isSubmit = (String) extras.get("isSubmit");
            endDate = (String) extras.get("endDate");
        } else if (type == 2) {
            classId = (String) extras.get("classId");
            lessonId = (String) extras.get("lessonId");
            isSubmit = (String) extras.get("isSubmit");
            endDate = (String) extras.get("endDate");
            // In mode 2 this bean must be present, because initViewsAndEvents reads its id and
            // catalogue id directly.
            chapterModel = extras.getParcelable("bean");
            microId = (String) extras.get("microId");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_second_assign;
    }

    /**
     * Order matters here: initView binds the widgets that initDataList attaches its watcher to,
     * initDataList creates the maps that the add helpers fill, and initRecycle creates
     * assignAdapter before either mode branch notifies it.
     */
    @Override
    protected void initViewsAndEvents() {
        initTitleBar("布置课前导学", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);
        initView();
        initDataList();
        initRecycle();
        // Edit mode hides the knowledge-point picker and fills the whole form from the server.
        if (type == 1) {
            knowledge_point_add.setVisibility(View.GONE);
            id_2 = getIntent().getStringExtra("id");
            update();
        } else if (type == 2) {
            // Mode 2 takes the chapter and its knowledge points from the passed bean instead of
            // letting the user pick them.
            knowledge_point_add.setVisibility(View.GONE);
            chapterId = chapterModel.getId();
            catalogueId = chapterModel.getCatalogueId();
            assignList.clear();
            if (chapterModel.getMicrolectureContent() != null && !ArrayUtil.isEmpty(chapterModel.getMicrolectureContent().getContentKnowledgeVOList())) {
                for (ContentKnowledgeVOList voList : chapterModel.getMicrolectureContent().getContentKnowledgeVOList()) {
                    // Every knowledge item copied from a chapter gets id "0", whereas edit mode
                    // keeps the ids returned with the task.
                    voList.setId("0");
                }
                assignList.addAll(chapterModel.getMicrolectureContent().getContentKnowledgeVOList());
            }
            assignAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 修改加载
     */
    private void update() {
        // Fetches the task by id_2 and rebuilds the form from it: description, ids, submit flag,
        // end date and each attachment list. Attachments go through the same add helpers as new
        // picks, but their paths are already remote, so nothing is uploaded again. On failure the
        // message is shown and the activity finishes, so edit mode never stays open without data.
        ApiLesson.getTaskDetails(mContext, id_2, new ApiBase.ResponseMoldel<TaskDetailsMoudel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
                finish();
            }

            @Override
            public void onSuccess(TaskDetailsMoudel moudel) {
                mDialog.closeDialog();
                changeTask = moudel;
                chapterId = changeTask.getChapterId();
                catalogueId = changeTask.getCatalogueId();
                microId = changeTask.getMicroId();
                edTaskcontent.setText(changeTask.getDescription());
                // Puts the cursor after the loaded text and sets the counter directly as well, in
                // step with the watcher.
                edTaskcontent.setSelection(edTaskcontent.getText().toString().length());
                tvNowlength.setText(edTaskcontent.getText().toString().length() + "");
                classId = changeTask.getClazzIds();
                lessonId = changeTask.getSubjectId();
                isSubmit = changeTask.getIfSubmit() + "";
                endDate = changeTask.getEndDate();
                id_2 = changeTask.getId() + "";
                List<TaskDetailsMoudel.VideoListBean> videolistbean = changeTask.getVideoList();
                // The four attachment lists are read without null checks, so the server must
                // return each of them, even when empty.
                int videolist1 = videolistbean.size();

                for (int i = 0; i < videolist1; i++) {
                    SecondAssignFileListBean fileListBean = new SecondAssignFileListBean();
                    fileListBean.setFileType(videolistbean.get(i).getFile_type());
                    fileListBean.setFileSize(String.valueOf(videolistbean.get(i).getFile_size()));
                    fileListBean.setFileName(videolistbean.get(i).getFile_name());
                    fileListBean.setFilePath(videolistbean.get(i).getFile_path());
                    addVideoView(fileListBean);
                }

                List<TaskDetailsMoudel.FileListBean> fileListBeans = changeTask.getFileList();
                int fileList2 = fileListBeans.size();

                for (int i = 0; i < fileList2; i++) {
                    SecondAssignFileListBean fileListBean = new SecondAssignFileListBean();
                    fileListBean.setFileType(fileListBeans.get(i).getFile_type());
                    fileListBean.setFileSize(String.valueOf(fileListBeans.get(i).getFile_size()));
                    fileListBean.setFileName(fileListBeans.get(i).getFile_name());
                    fileListBean.setFilePath(fileListBeans.get(i).getFile_path());
                    addFileViews(fileListBean);
                }
                List<TaskDetailsMoudel.VoiceListBean> voiceListBean = changeTask.getVoiceList();
                int voicelist3 = voiceListBean.size();

                for (int i = 0; i < voicelist3; i++) {
                    SecondAssignFileListBean fileListBean = new SecondAssignFileListBean();
                    fileListBean.setFileType(voiceListBean.get(i).getFile_type());
                    fileListBean.setFileSize(String.valueOf(voiceListBean.get(i).getFile_size()));
                    fileListBean.setFileName(voiceListBean.get(i).getFile_name());
                    fileListBean.setFilePath(voiceListBean.get(i).getFile_path());
                    addVoiceView(fileListBean);
                }
                List<TaskDetailsMoudel.ImageListBean> imageList = changeTask.getImageList();
                int imagelist4 = imageList.size();

                for (int i = 0; i < imagelist4; i++) {
                    SecondAssignFileListBean fileListBean = new SecondAssignFileListBean();
                    fileListBean.setFileType(imageList.get(i).getFile_type());
                    fileListBean.setFileSize(String.valueOf(imageList.get(i).getFile_size()));
                    fileListBean.setFileName(imageList.get(i).getFile_name());
                    fileListBean.setFilePath(imageList.get(i).getFile_path());
                    // The bean is added to imageArrList before selectImages appends the path to
                    // the two path lists, so index i stays aligned across all three.
                    imageArrList.add(fileListBean);
                    selectImages(imageList.get(i).getFile_path());
                }
                assignList.clear();
                if (!ArrayUtil.isEmpty(changeTask.getPreviewTaskKnowledgeVOList())) {
                    for (TaskDetailsMoudel.PreviewTaskKnowledgeVOList voList : changeTask.getPreviewTaskKnowledgeVOList()) {
                        // Edit mode keeps each item's server id, built from its content and id.
                        assignList.add(new ContentKnowledgeVOList(voList.getContent(), voList.getId()));
                    }
                }
                assignAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets up the three-column image grid and the knowledge list. Tapping a child view in a
     * knowledge row opens the editing screen with the whole list.
     */
    private void initRecycle() {
        adapter = new PublishPhotoAdapter(mContext, false, true);
        adapter.setClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        // The decoration's column test assumes the span count of 3 set just above; change both
        // together.
        ry_selectPicture.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 10)));
        ry_selectPicture.setLayoutManager(layoutManager);
        ry_selectPicture.setNestedScrollingEnabled(false);
        ry_selectPicture.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(assignAdapter = new SecondAssignAdapter(R.layout.adapter_second_assign, assignList));
        assignAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Request code 11 is matched in onActivityResult, where the edited list replaces
                // the contents of assignList.
                startActivityForResult(new Intent(mContext, KnowledgeEditingActivity.class)
                        .putExtra("chapterId", chapterId).putParcelableArrayListExtra("list", (ArrayList) assignList), 11);
            }
        });
    }

    /**
     * Adds a gap of space pixels between grid cells; initRecycle passes 10dp converted to pixels.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 非首列的格子设左间距，所有格子设底部间距
            if (parent.getChildLayoutPosition(view) % 3 != 0) {
                // With three columns, position 4 gives 4 % 3 = 1 and gets a left gap; positions 0,
                // 3 and 6 start a row and get none.
                outRect.left = space;
            }
            outRect.bottom = space;
        }
    }

    //初始化所有数据列表
    private void initDataList() {
        // Each counter restarts at 0; the first add pre-increments it, so the first key is 1.
        videoListMap = new HashMap<>();
        videoViewMap = new HashMap<>();
        videoItemId = 0;

        voiceListMap = new HashMap<>();
        voiceViewMap = new HashMap<>();
        voiceItemId = 0;

        fileListMap = new HashMap<>();
        fileViewMap = new HashMap<>();
        fileItemId = 0;

        imageList = new ArrayList<String>();
        imageArrList = new ArrayList<SecondAssignFileListBean>();
        selectImageList = new ArrayList<String>();

        edTaskcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the character count after every edit, e.g. 12 characters show "12".
                tvNowlength.setText(s.length() + "");
            }
        });
    }

    //初始化View
    SweetAlertDialog submitDialog;
    /**
     * Uploads started but not yet finished; raised in getAliyunOss and lowered in
     * onUploadFinished, which hides submitDialog when it reaches zero.
     */
    private int uploadingCount;

    private void initView() {
        // Shared progress dialog for all uploads; each upload path shows it, and only
        // onUploadFinished dismisses it.
        submitDialog = new SweetAlertDialog(mContext, 5);
        edTaskcontent = (EditText) $(R.id.ed_taskcontent);
        tvNowlength = (TextView) $(R.id.tv_nowlength);
        ry_selectPicture = (RecyclerView) $(R.id.ry_selectPicture);
        llVideo = (LinearLayout) $(R.id.ll_video);
        llFile = (LinearLayout) $(R.id.ll_file);
        llVoice = (LinearLayout) $(R.id.ll_voice);

        ll_addVedio = (LinearLayout) $(R.id.ll_addVedio);
        ll_addPicture = (LinearLayout) $(R.id.ll_addPicture);
        ll_addVoice = (LinearLayout) $(R.id.ll_addVoice);
        ll_addFile = (LinearLayout) $(R.id.ll_addFile);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        // onClick handles this view's id by opening SelectLessonDirActivity; the chosen chapter
        // comes back under request code 10.
        knowledge_point_add = (LinearLayout) $(R.id.knowledge_point_add, this);
        btn_pulish = (Button) $(R.id.btn_pulish);

        ll_addPicture.setOnClickListener(this);
        ll_addVoice.setOnClickListener(this);
        ll_addFile.setOnClickListener(this);
        ll_addVedio.setOnClickListener(this);
        btn_pulish.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Publishing needs at least one of: non-blank text, a video, an image, an audio
                // clip or a document; otherwise only a toast is shown and nothing is sent.
                if (StringUtils.isBlank(edTaskcontent.getText().toString()) && (videoListMap.size() == 0) && (imageArrList.size() == 0)
                        && (voiceListMap.size() == 0) && (fileListMap.size() == 0)) {
                    mToast.showMessage("您还没有输入内容哦");
                } else {
                    submitDataToServer();
                }
            }
        });
        tvNowlength.setText(edTaskcontent.getText().toString().length() + "");
    }

    /**
     * 底部弹出选择框，按类型显示对应的选项
     */
    public void showPicDialog(int type) {
        // A new sheet is built on each call and kept in mBottomSheetDialog so onClick can dismiss
        // it after an option is chosen. The argument picks the option group made visible: 0
        // images, 1 videos, 2 documents, 3 audio.
        mBottomSheetDialog = new BottomSheetDialog(mContext, R.style.BottomSheetEdit);
        View cameraView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_option, null);

        LinearLayout ll_picture = (LinearLayout) cameraView.findViewById(R.id.ll_picture);
        LinearLayout ll_video = (LinearLayout) cameraView.findViewById(R.id.ll_video);
        LinearLayout ll_file = (LinearLayout) cameraView.findViewById(R.id.ll_file);
        LinearLayout ll_voice = (LinearLayout) cameraView.findViewById(R.id.ll_voice);
        TextView tv_album = (TextView) cameraView.findViewById(R.id.tv_album);
        TextView tv_take = (TextView) cameraView.findViewById(R.id.tv_take);
        TextView tv_upload = (TextView) cameraView.findViewById(R.id.tv_upload);
        TextView tv_record = (TextView) cameraView.findViewById(R.id.tv_record);
        TextView tv_classvideo = (TextView) cameraView.findViewById(R.id.tv_classvideo);
        TextView tv_local = (TextView) cameraView.findViewById(R.id.tv_local);
        TextView tv_cloud = (TextView) cameraView.findViewById(R.id.tv_cloud);
        TextView tv_voicefile = (TextView) cameraView.findViewById(R.id.tv_voicefile);
        TextView tv_cancle = (TextView) cameraView.findViewById(R.id.tv_cancle);

        if (type == 0) {
            ll_picture.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            ll_video.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            ll_file.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            ll_voice.setVisibility(View.VISIBLE);
        }
        tv_album.setOnClickListener(this);
        tv_take.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        tv_record.setOnClickListener(this);
        tv_classvideo.setOnClickListener(this);
        tv_local.setOnClickListener(this);
        tv_cloud.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_voicefile.setOnClickListener(this);
        mBottomSheetDialog.setContentView(cameraView);
        mBottomSheetDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The add buttons enforce their limits before anything opens: three videos, nine images,
        // three audio clips, three documents. Images are counted through imageList, the others
        // through their bean maps. Sheet options start a picker and then close the sheet.
        int id = v.getId();
        if (id == R.id.ll_addVedio) {
            if (videoListMap.size() >= 3) {
                mToast.showMessage("最多选择三个视频");
            } else {
                showPicDialog(1);
            }
        } else if (id == R.id.ll_addPicture) {
            if (imageList.size() >= 9) {
                mToast.showMessage("最多选择九张图片");
            } else {
                // leftNum caps the album picker, e.g. 7 images already attached allow 2 more.
                leftNum = 9 - imageList.size();
                showPicDialog(0);
            }
        } else if (id == R.id.ll_addVoice) {
            if (voiceListMap.size() >= 3) {
                mToast.showMessage("最多选择三个音频");
            } else {
                // The audio button goes straight to the record page rather than to a sheet.
                toRecordVoice();
            }
        } else if (id == R.id.ll_addFile) {
            if (fileListMap.size() >= 3) {
                mToast.showMessage("最多选择三个文件");
            } else {
                showPicDialog(2);
            }
        } else if (id == R.id.tv_upload) {
            toSelectVieo();
            mBottomSheetDialog.dismiss();
        } else if (id == R.id.tv_record) {
            toRecord();
            mBottomSheetDialog.dismiss();
        } else if (id == R.id.tv_classvideo) {
            toSelectVideoForCloud();
            mBottomSheetDialog.dismiss();
        } else if (id == R.id.tv_album) {
            getPhoto(v.getId());
            mBottomSheetDialog.dismiss();
        } else if (id == R.id.tv_take) {
            tackPhoto();
            mBottomSheetDialog.dismiss();
        } else if (id == R.id.tv_voicefile) {
            toSelectVoice();
            mBottomSheetDialog.dismiss();
        } else if (id == R.id.tv_local) {
            toSelectFile();
            mBottomSheetDialog.dismiss();
        } else if (id == R.id.tv_cloud) {
            toSelectCloudFile();
            mBottomSheetDialog.dismiss();
        } else if (id == R.id.tv_cancle) {
            mBottomSheetDialog.dismiss();
        } else if (id == R.id.knowledge_point_add) {
            // subjectId and termId come from the mode 0 extras; the picked chapter returns under
            // request code 10.
            startActivityForResult(new Intent(mContext, SelectLessonDirActivity.class)
                    .putExtra("subjectId", subjectId).putExtra("termId", termId), 10);
        }

    }

    /**
     * 录制语音
     */
    private void toRecordVoice() {
        // The record page class is supplied by UserLibManager's listener; its result is handled
        // under REQUEST_CODE_RECORD_AUDIO.
        Class<?> audioRecordPage = UserLibManager.getLibListener().getAudioRecordPage();
        Intent intent = new Intent(mContext, audioRecordPage);
        startActivityForResult(intent, REQUEST_CODE_RECORD_AUDIO);
    }

    //上传全部文件列表
    public void submitDataToServer() {

        //构造视频列表上传数据
        JSONArray jsonArray_v = new JSONArray();
        // Each attachment becomes an object with fileName, filePath, fileSize, fileType, and a
        // fixed "0" for height and width. The maps are walked in HashMap key order, which Java
        // does not tie to insertion order. filePath holds whatever the upload callback has written
        // into the bean by the time publish is pressed.
        Iterator vit = videoListMap.keySet().iterator();
        while (vit.hasNext()) {
            int hm_fileItemId = (int) vit.next();
            try {
                JSONObject object_v = new JSONObject();
                object_v.put("fileName", videoListMap.get(hm_fileItemId).getFileName());
                object_v.put("filePath", videoListMap.get(hm_fileItemId).getFilePath());
                object_v.put("fileSize", videoListMap.get(hm_fileItemId).getFileSize());
                object_v.put("fileType", videoListMap.get(hm_fileItemId).getFileType());
                object_v.put("fileHeight", "0");
                object_v.put("fileWidth", "0");
                jsonArray_v.put(object_v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        //构造语音列表上传数据
        JSONArray jsonArray_m = new JSONArray();
        // Audio entries carry the clip length in seconds in fileName, as set when they were added.
        Iterator mit = voiceListMap.keySet().iterator();
        while (mit.hasNext()) {
            int hm_fileItemId = (int) mit.next();
            try {
                JSONObject object_m = new JSONObject();
                object_m.put("fileName", voiceListMap.get(hm_fileItemId).getFileName());
                object_m.put("filePath", voiceListMap.get(hm_fileItemId).getFilePath());
                object_m.put("fileSize", voiceListMap.get(hm_fileItemId).getFileSize());
                object_m.put("fileType", voiceListMap.get(hm_fileItemId).getFileType());
                object_m.put("fileHeight", "0");
                object_m.put("fileWidth", "0");
                jsonArray_m.put(object_m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //构造文件列表上传数据
        JSONArray jsonArray_f = new JSONArray();
        // Documents picked from the in-app chooser carry its path and a digits-only size from
        // getFileSize.
        Iterator fit = fileListMap.keySet().iterator();
        while (fit.hasNext()) {
            int hm_fileItemId = (int) fit.next();
            try {
                JSONObject object_f = new JSONObject();
                object_f.put("fileName", fileListMap.get(hm_fileItemId).getFileName());
                object_f.put("filePath", fileListMap.get(hm_fileItemId).getFilePath());
                object_f.put("fileSize", fileListMap.get(hm_fileItemId).getFileSize());
                object_f.put("fileType", fileListMap.get(hm_fileItemId).getFileType());
                object_f.put("fileHeight", "0");
                object_f.put("fileWidth", "0");
                jsonArray_f.put(object_f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //构造图片列表上传数据
        JSONArray jsonArray_i = new JSONArray();
        // Images are sent in grid order from imageArrList, not from the path lists.
        Iterator it = imageArrList.iterator();
        while (it.hasNext()) {
            SecondAssignFileListBean imagePath = (SecondAssignFileListBean) it.next();
            try {
                JSONObject object_i = new JSONObject();
                object_i.put("fileName", imagePath.getFileName());
                object_i.put("filePath", imagePath.getFilePath());
                object_i.put("fileSize", imagePath.getFileSize());
                object_i.put("fileType", imagePath.getFileType());
                object_i.put("fileHeight", "0");
                object_i.put("fileWidth", "0");
                jsonArray_i.put(object_i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String videoList = jsonArray_v.toString();
        String fileList = jsonArray_f.toString();
        String imageList = jsonArray_i.toString();
        String voiceList = jsonArray_m.toString();
        // Knowledge points are sent as a Gson array, or as null when the list is empty.
        String knowledge = !ArrayUtil.isEmpty(assignList) ? new Gson().toJson(assignList) : null;
        mDialog.showLoadingDialog();
        // Modes 0 and 2 create a task; mode 1 saves changes to id_2. Both calls pass the same
        // fields in the same order after the id.
        if (type == 0 || type == 2) {
            ApiLesson.submitTask(mContext, lessonId, classId, isSubmit, edTaskcontent.getText().toString(), imageList, videoList, voiceList, fileList, endDate, knowledge, chapterId, catalogueId, microId, new ApiBase.ResponseMoldel<Object>() {
                @Override
                public void onFailure(int code, String msg) {
                    mDialog.closeDialog();
                    mToast.showMessage("上传失败,请重试！");
                }

                @Override
                public void onSuccess(Object o) {
                    mDialog.closeDialog();
                    mToast.showMessage("上传成功！");
                    // Posts three EventCenter events, then returns RESULT_OK to the caller and
                    // closes.
                    EventBus.getDefault().post(new EventCenter<Integer>(100));
                    EventBus.getDefault().post(new EventCenter<Integer>(400, 0));
                    EventBus.getDefault().post(new EventCenter<Integer>(900));
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else if (type == 1) {
            Log.d(TAG_LOG, "submitDataToServer: " + id_2 + "-" + lessonId + "-");
            ApiLesson.changeTask(mContext, id_2, lessonId, classId, isSubmit, edTaskcontent.getText().toString(), imageList, videoList, voiceList, fileList, endDate, knowledge, chapterId, catalogueId, microId, new ApiBase.ResponseMoldel<Object>() {
                @Override
                public void onFailure(int code, String msg) {
                    mDialog.closeDialog();
                    mToast.showMessage("上传失败,请重试！");
                }

                @Override
                public void onSuccess(Object o) {
                    mDialog.closeDialog();
                    mToast.showMessage("修改成功！");
                    // Edit mode posts one event, with 1 as the second argument where creation
                    // posts 0, and finishes without setting a result.
                    EventBus.getDefault().post(new EventCenter<Integer>(400, 1));
                    finish();
                }
            });
        }
    }


    /**
     * Opens the in-app file chooser for one file; the FileModel comes back under
     * REQUEST_SELECT_MY_FILE and is attached as is, with no upload.
     */
    public void toSelectCloudFile() {
        Intent intent = new Intent(mContext, ChooseFileActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("singleChoose", true);
        startActivityForResult(intent, REQUEST_SELECT_MY_FILE);
    }

    /**
     * Needs only the camera permission. When it is not yet granted, an explanation dialog runs
     * first and the request is made only after the user confirms. A full grant starts the system
     * video capture with REQUEST_SELECT_RECORD, the same call the else branch makes directly.
     */
    public void toRecord() {
        String[] permissions = {Manifest.permission.CAMERA};
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            mDialog.showConfirmDialog(
                    "视频录制说明",
                    "当您使用拍照，需访问您的相机权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                    "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(activity)
                                    .permission(Manifest.permission.CAMERA)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            if (isAll) {
                                                try {
                                                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                                    //系统常量， 启动自带相机应用的Action
                                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                    startActivityForResult(intent, REQUEST_SELECT_RECORD);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    mToast.showMessage("调用摄像机失败，" + e.getMessage());
                                                }
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            // When quick is true, a dialog offers to open the
                                            // permission settings for the denied list; otherwise
                                            // only a toast is shown.
                                            if (quick) {
                                                mDialog.showConfirmDialog("权限申请失败",
                                                        "在设置-应用-学优宝-权限中开启相机权限，以正常使用学优宝功能",
                                                        "去设置", "取消", new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                PermissionsRequest.startPermissionActivity(activity, denied);
                                                            }
                                                        });
                                            } else {
                                                mToast.showMessage("获取权限失败");
                                            }
                                        }
                                    });

                        }
                    });

        } else {
            //调用系统相机
            try {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                //系统常量， 启动自带相机应用的Action
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivityForResult(intent, REQUEST_SELECT_RECORD);
            } catch (Exception e) {
                e.printStackTrace();
                mToast.showMessage("调用摄像机失败，" + e.getMessage());
            }
        }

    }

    /**
     * Asks for camera and storage, then opens the image selector in photo-only mode. Its request
     * code 1112 is matched in onActivityResult, where the photo is added to the grid and uploaded.
     */
    private void tackPhoto() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            mDialog.showConfirmDialog(
                    "拍照说明",
                    "当您使用拍照，需访问您的相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                    "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(activity)
                                    .permission(Manifest.permission.CAMERA)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            if (isAll) {
                                                ImageSelector.builder()
                                                        .onlyTakePhoto(true)
                                                        .start(activity, 1112);
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            if (quick) {
                                                mDialog.showConfirmDialog("权限申请失败",
                                                        "在设置-应用-学优宝-权限中开启相机，储存空间权限，以正常使用学优宝功能",
                                                        "去设置", "取消", new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                PermissionsRequest.startPermissionActivity(activity, denied);
                                                            }
                                                        });
                                            } else {
                                                mToast.showMessage("获取权限失败");
                                            }
                                        }
                                    });

                        }
                    });

        } else {
            ImageSelector.builder()
                    .onlyTakePhoto(true)
                    .start(activity, 1112);

        }
    }

    /**
     * The cloud picker returns a RecordVideoModel under REQUEST_SELECT_CLOUD_VIDEO; it is attached
     * with its file URL and no upload.
     */
    private void toSelectVideoForCloud() {
        CloudVideoSelectActivity.actionStart(this, REQUEST_SELECT_CLOUD_VIDEO);
    }

    //从相册选择图片
    private void getPhoto(int id) {
        // 判断权限是否已被允许，若没有，先说明再申请
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Same explanation-then-request flow as tackPhoto. The id check lets only the album option
        // open the picker, and onClick calls this with the album view's id. leftNum bounds the
        // selection, and the paths return under REQUEST_CODE_PHOTO_XIANGCE.
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            mDialog.showConfirmDialog(
                    "图片使用说明",
                    "当您使用选择图片，需访问您的相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                    "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(activity)
                                    .permission(Manifest.permission.CAMERA)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            if (isAll) {
                                                if (id == R.id.tv_album) {
                                                    ImageSelector.preload(mContext);
                                                    ImageSelector.builder()
                                                            .useCamera(true) // 设置是否使用拍照
                                                            .setSingle(false)  //设置是否单选
                                                            .setMaxSelectCount(leftNum) // 图片的最大选择数量，小于等于0时，不限数量。
                                                            .canPreview(true) //是否可以预览图片，默认为true
                                                            .start(activity, REQUEST_CODE_PHOTO_XIANGCE); // 打开相册
                                                }
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            if (quick) {
                                                mDialog.showConfirmDialog("权限申请失败",
                                                        "在设置-应用-学优宝-权限中开启相机，储存空间权限，以正常使用学优宝功能",
                                                        "去设置", "取消", new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                PermissionsRequest.startPermissionActivity(activity, denied);
                                                            }
                                                        });
                                            } else {
                                                mToast.showMessage("获取权限失败");
                                            }
                                        }
                                    });

                        }
                    });

        } else {
            if (id == R.id.tv_album) {
                ImageSelector.preload(mContext);
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(false)  //设置是否单选
                        .setMaxSelectCount(leftNum) // 图片的最大选择数量，小于等于0时，不限数量。
                        .canPreview(true) //是否可以预览图片，默认为true
                        .start(activity, REQUEST_CODE_PHOTO_XIANGCE); // 打开相册
            }
        }


    }

    //选择语音
    private void toSelectVoice() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Uses PermissionsManager instead of PermissionsRequest and shows no explanation first.
        // Any file type can be chosen; toUploadBefore later rejects names without "mp3".
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {
            @Override
            public void onGranted() {

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_VOICE_GALLERY);
            }

            @Override
            public void onDenied(String permission) {
                Toast.makeText(SecondAssignActivity.this, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();

            }
        });
    }

    //选择视频文件
    private void toSelectVieo() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Same explanation-then-request flow as the other pickers, asking for storage only; the
        // video picker itself is started by ImageSelectorUtil.getLocalVideo.
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            mDialog.showConfirmDialog(
                    "选择视频说明",
                    "当您使用选择视频，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                    "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(activity)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            if (isAll) {
                                                ImageSelectorUtil.getLocalVideo(SecondAssignActivity.this);
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            if (quick) {
                                                mDialog.showConfirmDialog("权限申请失败",
                                                        "在设置-应用-学优宝-权限中开启储存空间权限，以正常使用学优宝功能",
                                                        "去设置", "取消", new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                PermissionsRequest.startPermissionActivity(activity, denied);
                                                            }
                                                        });
                                            } else {
                                                mToast.showMessage("获取权限失败");
                                            }
                                        }
                                    });

                        }
                    });

        } else {
            ImageSelectorUtil.getLocalVideo(this);
        }
    }

    //选择文件
    public void toSelectFile() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Builds the picker filter from MINI_TYPES in two forms: a "|"-joined string set as the
        // intent type, and an array for EXTRA_MIME_TYPES, added only from KitKat on. Both follow
        // the map's iteration order.
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            mDialog.showConfirmDialog(
                    "选择文件说明",
                    "当您使用选择文件，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                    "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(activity)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            if (isAll) {
                                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                                String[] mimeTypes = new String[MINI_TYPES.size()];
                                                String mimeTypeStr = "";
                                                int index = 0;
                                                for (String mimeType : MINI_TYPES.keySet()) {
                                                    String mimeTypeCurrent = MINI_TYPES.get(mimeType);
                                                    if (index != 0) {
                                                        mimeTypeStr += "|";
                                                    }
                                                    mimeTypeStr += mimeTypeCurrent;

                                                    mimeTypes[index++] = mimeTypeCurrent;
                                                }
                                                intent.setType(mimeTypeStr);

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                                }
                                                startActivityForResult(intent, REQUEST_SELECT_LOCAL_FILE);
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            if (quick) {
                                                mDialog.showConfirmDialog("权限申请失败",
                                                        "在设置-应用-学优宝-权限中开启储存空间权限，以正常使用学优宝功能",
                                                        "去设置", "取消", new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                PermissionsRequest.startPermissionActivity(activity, denied);
                                                            }
                                                        });
                                            } else {
                                                mToast.showMessage("获取权限失败");
                                            }
                                        }
                                    });

                        }
                    });

        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The array has one slot per map entry and index advances once per entry, so with the
            // seven entries it fills slots 0 to 6.
            String[] mimeTypes = new String[MINI_TYPES.size()];
            String mimeTypeStr = "";
            int index = 0;
            for (String mimeType : MINI_TYPES.keySet()) {
                String mimeTypeCurrent = MINI_TYPES.get(mimeType);
                // The separator goes before every value except the first, so two types give "a|b"
                // with no trailing bar.
                if (index != 0) {
                    mimeTypeStr += "|";
                }
                mimeTypeStr += mimeTypeCurrent;

                mimeTypes[index++] = mimeTypeCurrent;
            }
            intent.setType(mimeTypeStr);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
            startActivityForResult(intent, REQUEST_SELECT_LOCAL_FILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Dispatches on request code. Local picks of documents, videos and audio go through
        // toUploadBefore. Camera and album images are uploaded here. Cloud videos, chooser files
        // and recordings arrive with usable paths and are added directly. Codes 10 and 11 update
        // the knowledge list.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_SELECT_LOCAL_FILE) {  //选择本地文件
            if (resultCode == RESULT_OK && intent != null) {
                Uri uri = intent.getData();
                if (uri == null) {
                    return;
                }
                // The path is resolved from the content Uri; an empty result means it could not be
                // mapped to a file, so nothing is added.
                String path = NativeWebView.FileUtils.getPath(mContext, uri);
                if (TextUtils.isEmpty(path)) {
                    mDialog.showMsgDialog("不支持的选择方式", "获取文件地址失败，请更换其他选择方式");
                    return;
                }
                toUploadBefore(path, 1);
            }
        }else if (requestCode == 1114){
            // Results under code 1114 are handled as local videos, the same way as camera
            // recordings.
            if (resultCode == RESULT_OK && intent != null) {
                Uri uri = intent.getData();
                String tempFilePath = ImageSelectorUtil.getPath(mContext,uri);
                if (TextUtils.isEmpty(tempFilePath)) {
                    mDialog.showMsgDialog("不支持的选择方式", "获取文件地址失败，请更换其他选择方式");
                    return;
                }
                toUploadBefore(tempFilePath, 2);
            }
        }else if (requestCode == REQUEST_VOICE_GALLERY) {
            //语音
            if (resultCode == RESULT_OK && intent != null) {
                Uri uri = intent.getData();
                String tempFilePath = ImageSelectorUtil.getPath(mContext, uri);
                if (TextUtils.isEmpty(tempFilePath)) {
                    mDialog.showMsgDialog("不支持的选择方式", "获取文件地址失败，请更换其他选择方式");
                    return;
                }
                // Type 3 makes toUploadBefore require an mp3 name and replace the name with the
                // duration.
                toUploadBefore(tempFilePath, 3);
            }
        } else if (requestCode == REQUEST_CODE_PHOTO_XIANGCE) {
            //相册选择图片
            if (resultCode == RESULT_OK) {
                if (intent == null) {
                    return;
                }
                List<String> photos = intent.getStringArrayListExtra(ImageSelector.SELECT_RESULT);

                if (!ArrayUtil.isEmpty(photos)) {
                    // The whole selection is refused if it would pass nine in total, e.g. 6
                    // attached plus 4 picked gives 4 > 3.
                    if (photos.size() > 9 - imageList.size()) {
                        mToast.showMessage("最多选择9张图片，请重新选择！");
                    } else {
                        // Compression runs off the main thread; beans, uploads and grid changes
                        // are made back on the UI thread because they touch views and the shared
                        // lists.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<File> arrayList = CompressImageUtil.compressImageList(mContext, photos);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (arrayList == null || arrayList.size() == 0) {
                                            mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                                        } else {
                                            submitDialog.setTitleText("文件正在上传中，请稍等。。。");
                                            submitDialog.setCancelable(false);
                                            submitDialog.show();
                                            // Each compressed file raises uploadingCount once in
                                            // getAliyunOss, so the dialog stays up until all of
                                            // them have finished. Name, size and type describe the
                                            // compressed file, not the original pick.
                                            for (File file : arrayList) {
                                                SecondAssignFileListBean imageListBean = new SecondAssignFileListBean();
                                                imageListBean.setFileType(getType(file.getName()));
                                                imageListBean.setFileSize(String.valueOf(file.length()));
                                                imageListBean.setFileName(file.getName());
                                                getAliyunOss(file.getAbsolutePath(), imageListBean);
                                                imageArrList.add(imageListBean);
                                                selectImages(file.getAbsolutePath());
                                            }
                                            return;
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        } else if (requestCode == REQUEST_SELECT_CLOUD_VIDEO) {
            if (resultCode == RESULT_OK) {
                RecordVideoModel videoModel = (RecordVideoModel) intent.getSerializableExtra("data");
                SecondAssignFileListBean fileListBean = new SecondAssignFileListBean();
                fileListBean.setFileName(videoModel.getName());
                fileListBean.setFilePath(videoModel.getFileUrl());
                fileListBean.setFileSize(videoModel.getFileSize());
                // The type is the text after the last dot of the name, e.g. "intro.mp4" gives
                // "mp4".
                fileListBean.setFileType(videoModel.getName().substring(videoModel.getName().lastIndexOf(".") + 1));
                addVideoView(fileListBean);
            }
        } else if (requestCode == 1112) {
            //调用相机拍照
            if (resultCode == RESULT_OK) {
                if (intent == null) {
                    return;
                }
                ArrayList<String> strings = intent.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                if (ArrayUtil.isEmpty(strings)) {
                    return;
                }
                // Only the first returned path is used.
                camaraImagePath = strings.get(0);
                ry_selectPicture.setVisibility(View.VISIBLE);
                // The path goes to both path lists and the bean to imageArrList, so later deletes
                // by index stay aligned.
                imageList.add(imageList.size(), camaraImagePath);
                selectImageList.add(camaraImagePath);
                adapter.setList(imageList);
                adapter.notifyDataSetChanged();
                submitDialog.setTitleText("文件正在上传中，请稍等。。。");
                submitDialog.setCancelable(false);
                submitDialog.show();
                SecondAssignFileListBean imageListBean = new SecondAssignFileListBean();
                File file_item = new File(camaraImagePath);
                imageListBean.setFileName(file_item.getName());
                imageListBean.setFileSize(String.valueOf(file_item.length()));
                imageListBean.setFileType(getType(file_item.getName()));
                getAliyunOss(camaraImagePath, imageListBean);
                imageArrList.add(imageListBean);
            }
        } else if (requestCode == REQUEST_SELECT_RECORD) {
            if (resultCode == RESULT_OK) {
                // The capture app may return no intent or no Uri; in either case nothing is added.
                Uri uri = intent != null ? intent.getData() : null;
                if (uri == null) {
                    return;
                }

                String tempFilePath = NativeWebView.FileUtils.getPath(mContext, uri);
                if (TextUtils.isEmpty(tempFilePath)) {
                    mDialog.showMsgDialog(null, "获取文件地址失败");
                    return;
                }
                toUploadBefore(tempFilePath, 2);
            }
        } else if (requestCode == REQUEST_SELECT_MY_FILE) { //我的文件
            if (resultCode == RESULT_OK) {
                // Chooser files are not uploaded again; the path is used as is, and the size
                // string is reduced to its digits.
                FileModel fileModel = intent.getParcelableExtra("fileModel");
                SecondAssignFileListBean fileListBean = new SecondAssignFileListBean();
                fileListBean.setFileName(fileModel.getName());
                fileListBean.setFilePath(fileModel.getFilePath());
                fileListBean.setFileSize(getFileSize(fileModel.getSize()));
                fileListBean.setFileType(getType(fileModel.getName()));
                addFileViews(fileListBean);
            }
        } else if (requestCode == REQUEST_CODE_RECORD_AUDIO) { //录音

            if (resultCode == RESULT_OK) {
                if (intent == null) {
                    return;
                }
                // The record page has already produced a remote url. The bean stores that url as
                // its path and the length in seconds as its name, and uses the local file only for
                // size and extension.
                String url = intent.getStringExtra("url");
                // A missing second extra becomes "0".
                String second = String.valueOf(intent.getIntExtra("second", 0));
                String filePath = intent.getStringExtra("filePath");
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
                    mDialog.showMsgDialog(null, "语音录制失败");
                } else {
                    File file_item = new File(filePath);
                    String fileType = file_item.getName().substring(file_item.getName().lastIndexOf(".") + 1);

                    SecondAssignFileListBean fileListBean = new SecondAssignFileListBean();
                    fileListBean.setFileName(second);
                    fileListBean.setFilePath(url);
                    fileListBean.setFileSize(String.valueOf(file_item.length()));
                    fileListBean.setFileType(fileType);
                    addVoiceView(fileListBean);

                }
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // Same chapter handling as mode 2 in initViewsAndEvents: ids come from the new
                // chapter, and the knowledge list is replaced with its items, each given id "0".
                chapterModel = intent.getParcelableExtra("bean");
                microId = intent.getStringExtra("microId");
                chapterId = chapterModel.getId();
                catalogueId = chapterModel.getCatalogueId();
                assignList.clear();
                if (chapterModel.getMicrolectureContent() != null && !ArrayUtil.isEmpty(chapterModel.getMicrolectureContent().getContentKnowledgeVOList())) {
                    for (ContentKnowledgeVOList voList : chapterModel.getMicrolectureContent().getContentKnowledgeVOList()) {
                        voList.setId("0");
                    }
                    assignList.addAll(chapterModel.getMicrolectureContent().getContentKnowledgeVOList());
                }
                assignAdapter.notifyDataSetChanged();
            }
        }else if (requestCode == 11){
            if (resultCode == RESULT_OK) {
                assignList.clear();
                // Replaces the list contents with the edited list returned by the
                // knowledge-editing screen.
                assignList.addAll(intent.getParcelableArrayListExtra("list"));
                assignAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取文件大小的字符串里的数字
     *
     * @param fileSize
     * @return
     */
    private String getFileSize(String fileSize) {
        // Keeps only the digit characters, e.g. "1,024" becomes "1024"; null or empty input
        // returns an empty string.
        String nums = "";
        if (fileSize == null || "".equalsIgnoreCase(fileSize)) {
            return nums;
        }
        for (int i = 0; i < fileSize.length(); i++) {
            if (fileSize.charAt(i) >= '0' && fileSize.charAt(i) <= '9') {
                nums += fileSize.charAt(i);
            }
        }
        return nums;
    }

    /**
     * selectImage
     *
     * @param images String
     */
    protected final void selectImages(String... images) {
        // The grid is made visible even when no path is given. Paths are appended only to
        // imageList and selectImageList, so the caller must add the matching bean to imageArrList
        // to keep the three lists aligned.
        ry_selectPicture.setVisibility(View.VISIBLE);
        if (images == null || images.length == 0) return;
        for (String path : images) {
            Log.d(TAG_LOG, "selectImages: " + path);
            imageList.add(imageList.size(), path);
            selectImageList.add(path);
        }
        if (null != adapter) {
            // The adapter is given the same imageList object and then told to redraw.
            adapter.setList(imageList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 文件类型（后缀）
     **/
    private String getType(String fileName) {
        // Returns the text after the last dot, e.g. "notes.final.pdf" gives "pdf"; a name without
        // a dot comes back whole, because lastIndexOf gives -1 and substring starts at 0.
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * 检测文件存在否
     */
    private void toUploadBefore(String filePath, int fileType) {
        // Checks a local file and starts its upload. fileType 1 adds it as a document, 2 as a
        // video, 3 as audio. The bean added to a map is the same object the upload callback later
        // fills with the remote path or removes on failure.
        File file_item = new File(filePath);
        if (!file_item.exists()) {
            mToast.showMessage("文件不存在，" + file_item.getAbsolutePath());
            return;
        }
        String fileName = file_item.getName();
        if (!fileName.contains(".")) {
            mToast.showMessage("文件格式不支持");
            return;
        }
        if (fileType == 3) {//判断上传音频先后缀
            // The check only asks that the name contain "mp3" somewhere, e.g. "lesson.mp3" passes
            // and "lesson.wav" is rejected.
            if (!fileName.contains("mp3")) {
                mToast.showMessage("请上传mp3格式文件");
                return;
            }
        }
        // The dialog is shown before the upload starts and is hidden by onUploadFinished once
        // nothing is pending.
        submitDialog.setTitleText("文件正在上传中，请稍等");
        submitDialog.setCancelable(false);
        submitDialog.show();

        SecondAssignFileListBean fileListBean = new SecondAssignFileListBean();
        fileListBean.setFileName(file_item.getName());
        fileListBean.setFileSize(String.valueOf(file_item.length()));
        fileListBean.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
        getAliyunOss(filePath, fileListBean);
        if (fileType == 1) {
            addFileViews(fileListBean);
        } else if (fileType == 2) {
            addVideoView(fileListBean);
        } else if (fileType == 3) {
            // For picked audio, the name field is replaced by the duration in seconds, as for
            // recordings. getAudioFileVoiceTime returns milliseconds (the unit of
            // MediaPlayer.getDuration). 0 means it could not be read.
            fileListBean.setFileName(getAudioFileVoiceTime(filePath) / 1000 + "");
            addVoiceView(fileListBean);
        }

    }

    /***
     * 获取音频文件的播放时长
     * @param filePath 文件路径
     * @return
     */
    public long getAudioFileVoiceTime(String filePath) {
        // Reads the duration by preparing a MediaPlayer on the path; an IOException leaves the
        // result at 0. After the try block the player is stopped, reset and released, so each call
        // frees its own player.
        long duration = 0;
        if (filePath == null || filePath.isEmpty()) {
            return duration;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (IOException e1) {
        }
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        return duration;
    }

    //添加声音布局
    private void addVoiceView(SecondAssignFileListBean voiceBean) {
        // Inflates a row, tags its delete icon with a new id, and stores the row and bean under
        // that id. The delete handler reads the id back from the tag, so removing one row never
        // touches another. The label is the name, the length in seconds for audio, followed by a
        // closing quote mark.
        llVoice.setVisibility(View.VISIBLE);
        View view_s = View.inflate(this, R.layout.item_voice, null);

        ImageView im_delect = (ImageView) view_s.findViewById(R.id.im_delect);
        im_delect.setVisibility(View.VISIBLE);
        TextView textView = (TextView) view_s.findViewById(R.id.tv_voice_time);
        textView.setText(voiceBean.getFileName() + "”");
        voiceItemId++;
        im_delect.setTag(voiceItemId);
        voiceViewMap.put(voiceItemId, view_s);
        voiceListMap.put(voiceItemId, voiceBean);
        llVoice.addView(view_s);

        im_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int voiceItemId = (int) view.getTag();
                llVoice.removeView(voiceViewMap.get(voiceItemId));
                voiceViewMap.remove(voiceItemId);
                voiceListMap.remove(voiceItemId);
            }
        });

        view_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    //添加视频布局
    private void addVideoView(SecondAssignFileListBean videoBean) {
        // Same id and tag scheme as addVoiceView; the label is the video's file name.
        llVideo.setVisibility(View.VISIBLE);
        View view = View.inflate(this, R.layout.item_video, null);

        ImageView im_delect = (ImageView) view.findViewById(R.id.im_delect);
        im_delect.setVisibility(View.VISIBLE);
        TextView textView = (TextView) view.findViewById(R.id.tv_video_name);
        textView.setText(videoBean.getFileName());
        videoItemId++;
        im_delect.setTag(videoItemId);
        videoViewMap.put(videoItemId, view);
        videoListMap.put(videoItemId, videoBean);
        llVideo.addView(view);

        im_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int videoItemId = (int) view.getTag();
                llVideo.removeView(videoViewMap.get(videoItemId));
                videoViewMap.remove(videoItemId);
                videoListMap.remove(videoItemId);
            }
        });
    }

    //添加文件列表 不包括音频文件
    private void addFileViews(SecondAssignFileListBean fileBean) {
        // Same id and tag scheme for documents; the label is the file name.
        llFile.setVisibility(View.VISIBLE);
        View view = View.inflate(this, R.layout.item_filelist, null);

        ImageView im_delect = (ImageView) view.findViewById(R.id.im_delect);
        im_delect.setVisibility(View.VISIBLE);
        TextView textView = (TextView) view.findViewById(R.id.tv_file_name);
        textView.setText(fileBean.getFileName());
        fileItemId++;
        im_delect.setTag(fileItemId);
        fileViewMap.put(fileItemId, view);
        fileListMap.put(fileItemId, fileBean);
        llFile.addView(view);

        im_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int fileItemId = (int) view.getTag();
                llFile.removeView(fileViewMap.get(fileItemId));
                fileViewMap.remove(fileItemId);
                fileListMap.remove(fileItemId);
            }
        });
    }


    @Override
    public void onDeleteClick(int i) {
        // Removes index i from all three image lists, which is correct only while they stay
        // aligned.
        imageList.remove(i);
        imageArrList.remove(i);
        selectImageList.remove(i);
        adapter.notifyDataSetChanged();
    }

    /**
     * photoPage
     *
     * @param position int
     */
    @Override
    public void onSeeBigPhotoClick(int position) {
        // The pager gets selectImageList, whose order matches the grid, so the position opens the
        // tapped image.
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        intent.putExtra(PhotoPagerActivity.EXTRA_CURRENT_ITEM, position); // 查看图片的序列号
        intent.putStringArrayListExtra(PhotoPagerActivity.EXTRA_PHOTOS, selectImageList); // 全部的图片地址
        intent.putExtra(PhotoPagerActivity.EXTRA_SHOW_DELETE, false);//设置是否显示删除
        startActivity(intent);
    }

    @Override
    public void onAddClick() {
    }

    private void onUploadFinished() {
        // Decrements, and closes the dialog once nothing is pending; the clamp keeps the count
        // from going negative. Example: three uploads count 3, then 2, 1, 0, and the dialog is
        // dismissed at 0.
        if (--uploadingCount <= 0) {
            uploadingCount = 0;
            submitDialog.dismiss();
        }
    }

    /**
     * Finds the bean by identity, not by equality, first among the images, then in each attachment
     * map. An image match goes through onDeleteClick so the three lists stay aligned, and the
     * method returns.
     */
    private void removeFailedEntry(SecondAssignFileListBean bean) {
        for (int i = 0; i < imageArrList.size(); i++) {
            if (imageArrList.get(i) == bean) {
                onDeleteClick(i);
                return;
            }
        }
        removeFromMap(bean, videoListMap, videoViewMap, llVideo);
        removeFromMap(bean, voiceListMap, voiceViewMap, llVoice);
        removeFromMap(bean, fileListMap, fileViewMap, llFile);
    }

    private void removeFromMap(SecondAssignFileListBean bean, HashMap<Integer, SecondAssignFileListBean> listMap,
                               HashMap<Integer, View> viewMap, LinearLayout layout) {
        for (Map.Entry<Integer, SecondAssignFileListBean> entry : listMap.entrySet()) {
            // Returns right after removing; changing listMap while iterating its entrySet would
            // make the next iteration step throw ConcurrentModificationException.
            if (entry.getValue() == bean) {
                int key = entry.getKey();
                layout.removeView(viewMap.get(key));
                viewMap.remove(key);
                listMap.remove(key);
                return;
            }
        }
    }

    public void getAliyunOss(String filepath, SecondAssignFileListBean fileListBean) {
        // Every call raises uploadingCount once, and each path ends in one onUploadFinished: the
        // authorization failure here, or the upload result in toSubmitStep3UploadFile. When the
        // stored-time check returns true, a new authorization is fetched and saved with the
        // current time before uploading; otherwise the saved model is reused.
        uploadingCount++;
        //校验授权是否过期
        if (UserPreferences.getTimeAuthOther()) {
            ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                @Override
                public void onFailure(int code, String msg) {
                    // If the authorization request fails, the upload is not attempted. The bean
                    // is removed from its list.
                    onUploadFinished();
                    removeFailedEntry(fileListBean);
                    mToast.showMessage("上传失败,请重试！");
                }

                @Override
                public void onSuccess(AliyunOssAuthModel result) {
                    // Saving the model and the time lets later uploads skip the authorization
                    // request while the check returns false.
                    UserPreferences.setAuthModelOther(result);
                    UserPreferences.setTimeAuthOther(System.currentTimeMillis() + "");
                    toSubmitStep3UploadFile(result, filepath, fileListBean);
                }
            });
        } else {
            AliyunOssAuthModel authModelOther = UserPreferences.getAuthModelOther();
            toSubmitStep3UploadFile(authModelOther, filepath, fileListBean);
        }
    }

    public void toSubmitStep3UploadFile(AliyunOssAuthModel authModelOther, String filepath, SecondAssignFileListBean fileListBean) {
        // Uploads the local file with the given authorization. On success the bean's filePath
        // becomes the string returned by the upload, which submitDataToServer later sends; on
        // failure the bean and its row or image are removed.
        ApiOther.uploadFile(authModelOther, new File(filepath), new ApiBase.ResponseMoldel() {
            @Override
            public void onFailure(int code, String msg) {
                onUploadFinished();
                removeFailedEntry(fileListBean);
                mToast.showMessage("上传失败,请重试！");
            }

            @Override
            public void onSuccess(Object result) {
                onUploadFinished();
                fileListBean.setFilePath(result.toString());
            }
        });
    }
}
