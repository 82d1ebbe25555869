/*
 * Lets a user compose a question, a reply to a first-level or second-level comment, or a teacher
 * review, with text, up to three compressed images and one recorded voice clip, and submits it to
 * the lesson API. The integer "type" extra chooses both the screen layout in initView and the
 * submit call in handlePublish. Selected image paths live in imageList, which always ends with an
 * empty placeholder entry. On publish, images are uploaded one at a time to cloud storage, and the
 * returned addresses collect in uploadSuccessImageList before the chosen add call runs. Teacher
 * reviews can also carry a top-three student ranking, picked in an overlay list panel and sent as
 * a comma-joined id string.
 */
package com.lorbera.micro.lesson.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.sweetAlert.SweetAlertDialog;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.MediaPlayerHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.DynamicRemarkOnVO;
import com.lorbera.micro.lesson.model.QuestionFirstModal;
import com.lorbera.micro.lesson.model.QuestionSecondModal;
import com.lorbera.micro.lesson.model.QuestionStudentModel;
import com.lorbera.micro.lesson.ui.adapter.PublishPhotoAdapter;
import com.lorbera.recordvideo.utils.ToastUtils;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * Screen that builds and submits a question, reply or review; also acts as the click listener for
 * the header, voice and ranking controls.
 */
public class PublishQuestionActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView title_text;
    private TextView tv_publish;
    private LinearLayout ll_theme;
    private EditText et_msg_title;
    private TextView tv_title_hint;
    private EditText et_msg_content;
    private ImageView ic_yuyin;
    private LinearLayout ll_yuyin_view;
    private TextView tv_yuyin_times;
    /**
     * Frame animation from audio_play_anim, taken from ic_yuyin in initView; playAudio starts it
     * and resets it to its first frame when playback ends.
     */
    private AnimationDrawable animationDrawable;
    private LinearLayout ll_yuyin;
    private ImageView iv_delete_pic;


    private LinearLayout ll_add_voice;
    /**
     * Shared player helper; it is released in onPause, so playback does not go on once the screen
     * is left.
     */
    private MediaPlayerHelper mediaPlayerHelper = MediaPlayerHelper.getInstance();


    private RecyclerView ry_photos;
    private PublishPhotoAdapter mPhotoAdapter;
    /**
     * Paths shown in the photo grid, with one trailing "" entry kept at the end; new paths are
     * inserted before it, and getSelectedImages drops it.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * Paths passed to the full-screen viewer; they are appended and removed together with
     * imageList, so viewer positions match grid positions.
     */
    private ArrayList<String> selectImageList = new ArrayList<>();
    /**
     * Remote addresses returned by each successful image upload, in upload order; cleared before
     * every upload run and joined into one string for the submit calls.
     */
    private ArrayList<String> uploadSuccessImageList = new ArrayList<>();
    public static final int MAX_IMAGE_COUNT = 3;
    /**
     * Image slots still free, recomputed on each add click and used as the picker's maximum
     * selection count.
     */
    private int leftNum = 3;
    /**
     * Address of the recorded voice clip as returned by the recording screen; empty means no voice
     * is attached, and it is sent as-is with every submit call.
     */
    private String mSuccessVoice = "";

    //自定义图库界面的请求码
    public static final int REQUEST_CODE_PHOTO_XIANGCE = 101;

    /**
     * Read by the 1112 result branch; if it is empty when that result arrives, the result is
     * ignored.
     */
    protected String camaraImagePath;
    //录音界面的请求码
    public static final int REQUEST_CODE_RECORD_AUDIO = 1003;

    public static final int COMMENT_TYPE = 1;//动态
    public static final int COMMENT_TYPE_FIRST = 2;//一级回复
    public static final int COMMENT_TYPE_SEC = 3;//二级回复
    public static final int COMMENT_TYPE_ZONGJIE = 4;//总结

    //发布类型
    private int mtype = 0;
    //语音时长
    private String mVoiceTime = "";
    /**
     * Local file of the recorded clip, used only for playback on this screen.
     */
    private String voiceFilePath;
    //课程id
    private String mMicroId;
    //章节id
    private String mChapterId;
    //动态id
    private String mDynamicId;
    //一级评论id
    private String mCommentId;
    //回复对象id
    private String mToId;
    private String mToName;
    /**
     * Student highlighted in the selection panel but not yet confirmed; btn_select_ok moves it
     * into the rank slot stored in the panel tag, and both confirm and cancel clear it.
     */
    private QuestionStudentModel currentSelectStudent;


    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing "type" extra yields 0, which matches none of the reply or review checks in
        // initView and so gets the question layout.
        mtype = extras.getInt("type", 0);
        mMicroId = extras.getString("microId");
        mChapterId = extras.getString("chapterId");
        mDynamicId = extras.getString("dynamicId");
        mCommentId = extras.getString("commentId");
        mToName = extras.getString("toName");
        mToId = extras.getString("toId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_publish_question;
    }

    @Override
    protected void initViewsAndEvents() {
        // Views must be bound first: lv_student, which gets its adapter at the end of this method,
        // is assigned in initView.
        initView();

        ry_photos = $(R.id.ry_publish_photos);
        mPhotoAdapter = new PublishPhotoAdapter(mContext, true);
        // Seeds the trailing placeholder entry, so an empty selection is a list of size 1, never
        // 0.
        imageList.add("");
        mPhotoAdapter.setList(imageList);

        mPhotoAdapter.setClickListener(new PublishPhotoAdapter.OnItemClickListener() {
            @Override
            public void onAddClick() {
                KeyboardUtil.hideSoftKeyboard(PublishQuestionActivity.this);
                // The placeholder is not counted as an image: with two photos chosen, imageList
                // has size 3, so leftNum = 3 - (3 - 1) = 1.
                leftNum = MAX_IMAGE_COUNT - (imageList.size() - 1);

                if (leftNum < 1) {
                    ToastUtils.s(mContext, String.format(Locale.US, "最多只能选择%d张图片", MAX_IMAGE_COUNT));
                } else {
                    getPhoto();
                }
            }

            @Override
            public void onDeleteClick(int position) {
                // The position comes from the grid, whose order matches imageList, so the same
                // index is removed from the viewer list when it has that many entries.
                imageList.remove(position);
                // 查看大图的集合与已选图片保持一致
                if (position < selectImageList.size()) {
                    selectImageList.remove(position);
                }
                mPhotoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSeeBigPhotoClick(int postion) {
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putExtra("current_item", postion);
                // Only real paths are passed to the viewer, never the placeholder, so the clicked
                // position indexes selectImageList directly.
                intent.putStringArrayListExtra("photos", selectImageList);
                intent.putExtra("show_delete", false);
                startActivity(intent);
            }
        });

        // Three columns, so the maximum of three images plus the add slot shows on at most two
        // rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        ry_photos.setLayoutManager(gridLayoutManager);
        // Turned off so the grid scrolls along with its surrounding scrolling layout instead of on
        // its own.
        ry_photos.setNestedScrollingEnabled(false);
        ry_photos.setAdapter(mPhotoAdapter);


        // The adapter reads students, the three rank slots and currentSelectStudent straight from
        // this activity, so it only needs notifyDataSetChanged after any of them change.
        studentSelectAdapter = new StudentSelectAdapter();
        lv_student.setAdapter(studentSelectAdapter);
    }

    private LinearLayout ll_ranking;
    //排名选择
    private ImageView iv_jin;
    private ImageView iv_yin;
    private ImageView iv_tong;
    private Button btn_jin;
    private Button btn_yin;
    private Button btn_tong;
    private TextView tv_jin;
    private TextView tv_yin;
    private TextView tv_tong;
    private ListView lv_student;
    private RelativeLayout rl_select_student;

    /**
     * Binds every view and then shapes the screen by mtype: both reply types hide the title
     * section and the ranking row and address the hint to mToName; the review type hides the title
     * section but shows the ranking row; every other type shows the title section for a new
     * question.
     */
    private void initView() {
        ll_ranking = $(R.id.ll_ranking);
        iv_jin = $(R.id.iv_jin);
        iv_yin = $(R.id.iv_yin);
        iv_tong = $(R.id.iv_tong);
        tv_jin = $(R.id.tv_jin);
        tv_yin = $(R.id.tv_yin);
        tv_tong = $(R.id.tv_tong);
        lv_student = $(R.id.lv_student);

        rl_select_student = $(R.id.rl_select_student);

        iv_back = $(R.id.iv_back);
        title_text = $(R.id.title_text);
        tv_publish = $(R.id.tv_publish);
        ll_theme = $(R.id.ll_theme);
        et_msg_title = $(R.id.et_msg_title);
        tv_title_hint = $(R.id.tv_title_hint);
        et_msg_content = $(R.id.et_msg_content);
        ll_yuyin = $(R.id.ll_yuyin);
        ll_yuyin_view = $(R.id.ll_yuyin_view);
        tv_yuyin_times = $(R.id.tv_yuyin_times);
        ic_yuyin = $(R.id.ic_yuyin);
        ll_add_voice = $(R.id.ll_add_voice);
        iv_delete_pic = $(R.id.iv_delete_pic);


        $(R.id.iv_remind, this);
        btn_jin = $(R.id.btn_jin, this);
        btn_yin = $(R.id.btn_yin, this);
        btn_tong = $(R.id.btn_tong, this);
        $(R.id.btn_select_ok, this);
        $(R.id.btn_select_cancel, this);
        //语音播放动画
        ic_yuyin.setImageResource(R.drawable.audio_play_anim);
        // Works only because the drawable was set on the line above; getDrawable then returns that
        // animation.
        animationDrawable = (AnimationDrawable) ic_yuyin.getDrawable();


        iv_back.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        ll_yuyin_view.setOnClickListener(this);
        iv_delete_pic.setOnClickListener(this);
        ll_add_voice.setOnClickListener(this);
        if (COMMENT_TYPE_FIRST == mtype || COMMENT_TYPE_SEC == mtype) {
            title_text.setText("回复");
            tv_publish.setText("完成");
            ll_theme.setVisibility(View.GONE);

            et_msg_content.setHint(String.format("回复%s", mToName));
            ll_ranking.setVisibility(View.GONE);
        } else if (COMMENT_TYPE_ZONGJIE == mtype) {
            title_text.setText("教师点评");
            tv_publish.setText("发布");
            ll_theme.setVisibility(View.GONE);
            et_msg_content.setHint("请输入点评");

            ll_ranking.setVisibility(View.VISIBLE);

        } else {
            title_text.setText("发布问题");
            tv_publish.setText("发布");
            ll_theme.setVisibility(View.VISIBLE);
            et_msg_content.setHint("请输入描述");
            ll_ranking.setVisibility(View.GONE);
        }

        et_msg_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the running length against 20, e.g. seven typed characters show "7/20";
                // the watcher itself does not cap the input.
                tv_title_hint.setText(editable.length() + "/20");
            }
        });

    }

    /**
     * Asks for camera and storage access, then opens the multi-select picker with camera capture,
     * capped at leftNum images; the picker's answer returns to onActivityResult under
     * REQUEST_CODE_PHOTO_XIANGCE.
     */
    private void getPhoto() {
        String[] perms = new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,};

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, perms, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                ImageSelector.preload(mContext);
                ImageSelector.builder()
                        .useCamera(true)
                        .setSingle(false)  //设置是否单选
                        .setMaxSelectCount(leftNum)
                        .canPreview(true) //是否可以预览图片
                        .start(activity, REQUEST_CODE_PHOTO_XIANGCE);
            }

            @Override
            public void onDenied(String permission) {
                Toast.makeText(mContext, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == REQUEST_CODE_PHOTO_XIANGCE) {
            //相册返回
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                final ArrayList<String> photos = data.getStringArrayListExtra("select_result");
                if (!ArrayUtil.isEmpty(photos)) {
                    mDialog.showLoadingDialog("图片处理中，请稍后");
                    // Compression runs on a worker thread so the UI thread is not blocked; the
                    // results go back through runOnUiThread, because the dialog and the grid may
                    // only be touched there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final List<File> imageFiles = CompressImageUtil.compressImageList(mContext, photos);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.closeDialog();
                                    // A null or empty result from compression counts as a failure,
                                    // and nothing is added to the grid.
                                    if (imageFiles == null || imageFiles.size() == 0) {
                                        mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                                    } else {
                                        for (File file : imageFiles) {
                                            selectImages(file.getAbsolutePath());
                                        }
                                    }
                                }
                            });
                        }
                    }).start();

                }
            }
        } else if (requestCode == 1112) {//拍照
            if (resultCode == RESULT_OK) {//返回
                if (TextUtils.isEmpty(camaraImagePath)) {
                    return;
                }
                // The camera file is registered with the media scanner before compression so it
                // appears in the device gallery.
                MediaScannerConnection.scanFile(this, new String[]{camaraImagePath}, null, null);
                File file = new File(camaraImagePath);
                file = CompressImageUtil.compressImage(mContext, file);
                selectImages(file.getAbsolutePath());
            } else {
                ToastUtils.s(mContext, "取消了照相");
            }
        } else if (requestCode == REQUEST_CODE_RECORD_AUDIO) {//录音
            if (resultCode == RESULT_OK) {
                // The recording screen returns the uploaded clip address under "url", its length
                // in whole seconds under "second" (default 0) and the local path under "filePath".
                mSuccessVoice = data.getStringExtra("url");
                mVoiceTime = String.valueOf(data.getIntExtra("second", 0));
                voiceFilePath = data.getStringExtra("filePath");
                // The voice block is shown only when both the address and the local file are
                // present; e.g. a 15-second clip shows "15”".
                if (!TextUtils.isEmpty(mSuccessVoice) && !TextUtils.isEmpty(voiceFilePath)) {
                    ll_yuyin.setVisibility(View.VISIBLE);
                    tv_yuyin_times.setText(String.format("%s”", mVoiceTime));
                } else {
                    ll_yuyin.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's answer to PermissionsManager, which then calls the onGranted or
        // onDenied callback given in getPhoto.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Returns every entry except the trailing placeholder, as a view backed by imageList rather
     * than a copy; with only the placeholder it is empty.
     */
    protected final List<String> getSelectedImages() {
        return imageList.subList(0, imageList.size() - 1);
    }

    /**
     * Each path goes in at size() - 1, just before the placeholder, so the placeholder stays last;
     * e.g. ["a", ""] plus "b" becomes ["a", "b", ""].
     */
    protected final void selectImages(String... paths) {
        if (paths == null || paths.length == 0) {
            return;
        }
        for (String path : paths) {
            imageList.add(imageList.size() - 1, path);
            //查看大图的集合
            selectImageList.add(path);
        }
        // The adapter may still be null if a result arrives before initViewsAndEvents has created
        // it; the lists are still updated then.
        if (mPhotoAdapter != null) {
            mPhotoAdapter.setList(imageList);
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks the input, then builds runSubmit to call the add method that matches mtype; with
     * images it first uploads them all and only then runs runSubmit, so the add call sees the full
     * uploadSuccessImageList.
     */
    private void handlePublish() {
        final String title = et_msg_title.getText().toString().trim();
        final String content = et_msg_content.getText().toString().trim();
        // A title is required only for a new question; replies and reviews hide the title section.
        if (COMMENT_TYPE == mtype) {
            if (TextUtils.isEmpty(title)) {
                mToast.showMessage("标题内容不能为空");
                return;
            }
        }
        // Review content may be empty here because publishZongJie has its own check, which accepts
        // any one of text, ranking, image or voice.
        if (TextUtils.isEmpty(content) && COMMENT_TYPE_ZONGJIE != mtype) {
            if (COMMENT_TYPE == mtype) {
                mToast.showMessage("发布内容不能为空");
            } else {
                mToast.showMessage("回复内容不能为空");
            }

            return;
        }
        // One dialog is shared by the upload steps and the submit step, so it only needs updating;
        // the add methods, or publishZongJie, set the final title and show or dismiss it.
        final SweetAlertDialog dialog = new SweetAlertDialog(mContext, 5);
        dialog.setTitleText("提交数据中");
        dialog.setCancelable(false);
        final Runnable runSubmit = new Runnable() {
            @Override
            public void run() {
                if (COMMENT_TYPE == mtype) {
                    addDynamic(title, content, dialog);
                } else if (COMMENT_TYPE_FIRST == mtype) {
                    addFirstCommon(content, dialog);
                } else if (COMMENT_TYPE_SEC == mtype) {
                    addSecondComment(content, dialog);
                } else if (COMMENT_TYPE_ZONGJIE == mtype) {
                    publishZongJie(content, dialog);
                }
            }
        };

        if (ArrayUtil.isEmpty(getSelectedImages())) {
            //无图片，直接提交
            mHandler.post(runSubmit);
        } else {
            //有图片，先上传
            dialog.setTitleText("获取上传授权中");
            dialog.show();
            //检查授权是否需要刷新
            if (UserPreferences.getTimeAuthOther()) {
                // On success the new credentials are stored with the current time in milliseconds,
                // so later publishes can reuse them through getAuthModelOther while
                // UserPreferences reports no refresh is needed.
                ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                    @Override
                    public void onFailure(int ret, String msg) {
                        dialog.dismiss();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(AliyunOssAuthModel response) {
                        //保存阿里云认证
                        UserPreferences.setAuthModelOther(response);
                        UserPreferences.setTimeAuthOther(System.currentTimeMillis() + "");
                        //上传第一张
                        uploadSuccessImageList.clear();
                        uploadFile(dialog, response, getSelectedImages(), 0, new Runnable() {
                            @Override
                            public void run() {
                                mHandler.post(runSubmit);
                            }
                        });
                    }
                });
            } else {
                //上传成功的图片集合
                uploadSuccessImageList.clear();
                uploadFile(dialog, UserPreferences.getAuthModelOther(), getSelectedImages(), 0, new Runnable() {
                    @Override
                    public void run() {
                        mHandler.post(runSubmit);
                    }
                });
            }


        }

    }


    /**
     * Uploads selectedImages[index] and, on success, calls itself with index + 1 until the last
     * one, so uploads run one after another in list order; e.g. with three images the title reads
     * "(1/3)", "(2/3)", "(3/3)" and the runnable is posted after index 2.
     */
    private void uploadFile(final SweetAlertDialog dialog, final AliyunOssAuthModel authModel, final List<String> selectedImages, final int index, final Runnable runnable) {
        dialog.setTitleText("上传图片中(" + (index + 1) + "/" + selectedImages.size() + ")");
        ApiOther.uploadFile(authModel, new File(selectedImages.get(index)), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int ret, String msg) {
                dialog.dismiss();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(String response) {
                uploadSuccessImageList.add(response);
                if (index >= selectedImages.size() - 1) {
                    //上传完了
                    mHandler.post(runnable);
                } else {
                    uploadFile(dialog, authModel, selectedImages, index + 1, runnable);
                }
            }
        });
    }

    /**
     * Submits the teacher review; when any rank slot is filled, all three must be, and a
     * confirmation dialog runs the submit.
     */
    private void publishZongJie(final String content, final SweetAlertDialog dialog) {
        // Reset on every call because the ids are appended below with +=; without this, a second
        // publish would repeat the earlier ids.
        rank = "";
        final Runnable submitTask = new Runnable() {// 教师点评
            @Override
            public void run() {
                // Rejects a review with nothing in it: no text, no ranking, no uploaded image and
                // no voice address.
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(rank) && uploadSuccessImageList.size() == 0 && TextUtils.isEmpty(mSuccessVoice)) {
                    mToast.showMessage("需要至少输入或选择一项内容");
                    return;
                }
                dialog.setTitleText("提交数据中");
                dialog.show();

                ApiLesson.addRemarkOn(mContext, mDynamicId, content, ArrayUtil.listToString(uploadSuccessImageList), mSuccessVoice, mVoiceTime, rank, new ApiBase.ResponseMoldel<DynamicRemarkOnVO>() {
                    @Override
                    public void onFailure(int ret, String msg) {
                        dialog.dismiss();
                        ToastUtils.s(getContext(), msg);
                    }

                    @Override
                    public void onSuccess(DynamicRemarkOnVO response) {
                        // Posts a shared event on the default bus so other listening screens can
                        // react to the new review before this one closes with the result.
                        EventBus.getDefault().post(new EventCenter(900));
                        ToastUtils.s(getContext(), "发布成功");
                        Intent intent = new Intent();
                        intent.putExtra("data", response);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        // With no slot filled the review is sent at once, with an empty rank.
        if (student1 == null && student2 == null && student3 == null) {
            mHandler.post(submitTask);
        } else {
            // This dialog still shows if images were uploaded, so it is dismissed before the rank
            // checks so that no spinner stays on while the user is prompted.
            dialog.dismiss();
            if (student1 == null || student2 == null || student3 == null) {
                mToast.showMessage("请将积极之星的名次选全再进行保存吧！");
                return;
            }
            // Ranks are sent as ids in first, second, third order, e.g. "s1,s2,s3".
            rank += student1.getStudentId() + "," + student2.getStudentId() + "," + student3.getStudentId();
            mDialog.showConfirmDialog(null, "您已选择积极之星，点击提交后不可更改哦，是否选择提交？", submitTask);
        }
    }

    /**
     * Submits a new question with title, text, joined image addresses, course and chapter ids and
     * voice data; on success it posts two shared events and closes without setting a result.
     */
    private void addDynamic(String title, String content, final SweetAlertDialog dialog) {
        dialog.setTitleText("提交数据中");
        dialog.show();

        ApiLesson.addDynamic(mContext, title, content, ArrayUtil.listToString(uploadSuccessImageList),
                mMicroId, mChapterId, mSuccessVoice, mVoiceTime, new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onFailure(int ret, String msg) {
                        dialog.dismiss();
                        ToastUtils.s(getContext(), msg);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        dialog.dismiss();
                        ToastUtils.s(getContext(), "发布成功");
                        EventBus.getDefault().post(new EventCenter(900));
                        EventBus.getDefault().post(new EventCenter(110));
                        finish();
                    }
                });
    }

    /**
     * Submits a reply to the question given by mDynamicId; the created comment goes back to the
     * caller as the "data" extra with RESULT_OK.
     */
    private void addFirstCommon(String content, final SweetAlertDialog dialog) {

        dialog.setTitleText("提交数据中");
        dialog.show();

        ApiLesson.addCommentFirst(mContext, mDynamicId,
                content, ArrayUtil.listToString(uploadSuccessImageList),
                mSuccessVoice, mVoiceTime,
                new ApiBase.ResponseMoldel<QuestionFirstModal>() {
                    @Override
                    public void onFailure(int ret, String msg) {
                        dialog.dismiss();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(QuestionFirstModal response) {
                        dialog.dismiss();
                        // A null response dismisses the dialog but keeps the screen open, so the
                        // user can try again.
                        if (response != null) {
                            ToastUtils.s(getContext(), "回复成功");
                            Intent intent = new Intent();
                            intent.putExtra("data", response);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    }
                });
    }

    /**
     * Submits a reply to a first-level comment, addressed to mToId; like the first-level reply it
     * returns the created item as "data" and closes only on a non-null response.
     */
    private void addSecondComment(final String content, final SweetAlertDialog dialog) {

        dialog.setTitleText("提交数据中");
        dialog.show();

        ApiLesson.addCommentSecond(mContext, mToId, mCommentId,
                content, ArrayUtil.listToString(uploadSuccessImageList),
                mSuccessVoice, mVoiceTime,
                new ApiBase.ResponseMoldel<QuestionSecondModal>() {
                    @Override
                    public void onFailure(int ret, String msg) {
                        dialog.dismiss();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(QuestionSecondModal response) {
                        dialog.dismiss();
                        if (response != null) {
                            ToastUtils.s(getContext(), "回复成功");
                            Intent intent = new Intent();
                            intent.putExtra("data", response);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * Plays the given file through the shared helper, running the speaker animation from start to
     * end; selectDrawable(0) puts it back on its first frame after stopping.
     */
    private void playAudio(String path) {
        mediaPlayerHelper.playSound(path, new MediaPlayerHelper.MediaPlayerListener() {
            @Override
            public void onStart() {
                animationDrawable.start();
            }

            @Override
            public void onEnd(boolean hasNext) {
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open student panel takes the back press, so the screen only closes when no panel is
        // showing.
        if (rl_select_student.getVisibility() == View.VISIBLE) {
            rl_select_student.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, R.anim.activity_anim_out);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops any playing clip when the screen loses focus.
        mediaPlayerHelper.release();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {//返回
            finish();
        } else if (v.getId() == R.id.tv_publish) {//发布
            //处理发布
            handlePublish();
        } else if (v.getId() == R.id.ll_yuyin_view) {//播放语音
            playAudio(voiceFilePath);
        } else if (v.getId() == R.id.iv_delete_pic) {//删除语音
            //置空
            mSuccessVoice = "";
            ll_yuyin.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ll_add_voice) {
            if (ll_yuyin.getVisibility() == View.VISIBLE) {
                mToast.showMessage("语音只能添加一条哦~");
            } else {
                // The recording screen class comes from the user library's listener, and its
                // result returns under REQUEST_CODE_RECORD_AUDIO.
                Class<?> audioRecordPageClazz = UserLibManager.getLibListener().getAudioRecordPage();
                Intent intent = new Intent(mContext, audioRecordPageClazz);
                startActivityForResult(intent, REQUEST_CODE_RECORD_AUDIO);
            }
        } else if (v.getId() == R.id.iv_remind) {
            mDialog.showMsgDialog("小贴士", "教师可以选择参与度高、回答问题积极的同学给出名次。" +
                    "为保证学生有更高的参与积极性，针对教师给出的排名，" +
                    "平台会给予相应的积分奖励。", "知道了");

        } else if (v.getId() == R.id.btn_jin) {
            // Slot numbers 0, 1 and 2 stand for first, second and third place and are stored as
            // the panel tag until confirmation.
            toSelectStudent(0, v);

        } else if (v.getId() == R.id.btn_yin) {
            toSelectStudent(1, v);

        } else if (v.getId() == R.id.btn_tong) {
            toSelectStudent(2, v);

        } else if (v.getId() == R.id.btn_select_ok) {
            if (currentSelectStudent == null) {
                mToast.showMessage("请先选择学生");
                return;
            }
            // Reads back the slot that showSelectStudentPanel stored; the Integer tag is unboxed
            // here.
            int tag = (int) rl_select_student.getTag();
            if (tag == 0) {
                student1 = currentSelectStudent;
            } else if (tag == 1) {
                student2 = currentSelectStudent;
            } else if (tag == 2) {
                student3 = currentSelectStudent;
            }
            currentSelectStudent = null;
            rl_select_student.setVisibility(View.GONE);
            // Refreshes the ranking row so the chosen slot shows the student's name and avatar and
            // its button changes to reset.
            updateSelectStudentUI();

        } else if (v.getId() == R.id.btn_select_cancel) {
            rl_select_student.setVisibility(View.GONE);
            currentSelectStudent = null;
        }
    }

    /**
     * Student list for the panel, fetched on the first select click and then reused for the rest
     * of the screen's life.
     */
    private List<QuestionStudentModel> students;

    /**
     * First, second and third place; null means the slot is empty. publishZongJie needs either all
     * three or none.
     */
    private QuestionStudentModel student1, student2, student3;

    StudentSelectAdapter studentSelectAdapter;

    /**
     * Draws each rank slot from its field: an empty slot shows its place label, the default avatar
     * and a select button; a filled slot shows the student and a reset button, and that label is
     * what toSelectStudent checks next time.
     */
    public void updateSelectStudentUI() {

        if (student1 == null) {
            tv_jin.setText("第一名");
            iv_jin.setImageResource(R.drawable.ic_ranking_avatar_default);
            btn_jin.setText("选择");
            btn_jin.setBackgroundResource(R.drawable.bg_view_clickble_btn_round);
        } else {
            tv_jin.setText(student1.getName());
            ImageLoaderHelper.displayImage(mContext, student1.getImageUrl(), iv_jin, R.drawable.ic_ranking_avatar_default);
            btn_jin.setText("重置");
            btn_jin.setBackgroundResource(R.drawable.bg_publish_ranking_reset);
        }

        if (student2 == null) {
            tv_yin.setText("第二名");
            iv_yin.setImageResource(R.drawable.ic_ranking_avatar_default);
            btn_yin.setText("选择");
            btn_yin.setBackgroundResource(R.drawable.bg_view_clickble_btn_round);
        } else {
            tv_yin.setText(student2.getName());
            ImageLoaderHelper.displayImage(mContext, student2.getImageUrl(), iv_yin, R.drawable.ic_ranking_avatar_default);
            btn_yin.setText("重置");
            btn_yin.setBackgroundResource(R.drawable.bg_publish_ranking_reset);
        }

        if (student3 == null) {
            tv_tong.setText("第三名");
            iv_tong.setImageResource(R.drawable.ic_ranking_avatar_default);
            btn_tong.setText("选择");
            btn_tong.setBackgroundResource(R.drawable.bg_view_clickble_btn_round);
        } else {
            tv_tong.setText(student3.getName());
            ImageLoaderHelper.displayImage(mContext, student3.getImageUrl(), iv_tong, R.drawable.ic_ranking_avatar_default);
            btn_tong.setText("重置");
            btn_tong.setBackgroundResource(R.drawable.bg_publish_ranking_reset);
        }
    }

    /**
     * type 0 第一名，1二名，2第三名
     */
    public void toSelectStudent(final int type, View v) {
        // The button label is the slot state: "重置" is shown only when the slot is filled, so
        // pressing it clears that slot instead of opening the panel.
        String text = ((Button) v).getText().toString();
        if (text.equals("重置")) {
            if (v == btn_jin) {
                student1 = null;
            } else if (v == btn_yin) {
                student2 = null;
            } else if (v == btn_tong) {
                student3 = null;
            }
            updateSelectStudentUI();
        } else {
            // A loading dialog covers the first fetch; the panel opens only after the list
            // arrives, and a failure leaves students null, so the next click tries again.
            if (students == null) {
                mDialog.showLoadingDialog();
                ApiLesson.getStudentList(mContext, mDynamicId, new ApiBase.ResponseMoldel<List<QuestionStudentModel>>() {
                    @Override
                    public void onFailure(int ret, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(List<QuestionStudentModel> response) {
                        mDialog.closeDialog();
                        students = response;
                        showSelectStudentPanel(type);
                    }
                });
            } else {
                showSelectStudentPanel(type);
            }

        }
    }

    public void showSelectStudentPanel(int type) {
        // At least three students are needed to fill all three places; with fewer, only a message
        // is shown.
        if (students != null && students.size() >= 3) {
            rl_select_student.setVisibility(View.VISIBLE);
            rl_select_student.setTag(type);
            studentSelectAdapter.notifyDataSetChanged();
        } else {
            mDialog.showMsgDialog(null, "当前回答问题的人数太少了，赶快使用邀请功能，让更多的同学来回答问题吧！！");
        }
    }

    /**
     * List adapter for the selection panel, reading the activity's fields directly; students
     * ranked in any slot show a lock icon and cannot be clicked, so one student cannot hold two
     * places.
     */
    public class StudentSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return students == null ? 0 : students.size();
        }

        @Override
        public Object getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused: the holder is made once per inflated view and kept in its tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_dianping_select_student, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final QuestionStudentModel data = students.get(position);
            ImageLoaderHelper.displayImage(mContext, data.getImageUrl(), holder.iv_avatar, R.drawable.ic_ranking_avatar_default);
            holder.tv_name.setText(data.getName());

            boolean isSelect = (student1 != null && student1.getStudentId().equals(data.getStudentId()))
                    || (student2 != null && student2.getStudentId().equals(data.getStudentId()))
                    || (student3 != null && student3.getStudentId().equals(data.getStudentId()));

            if (isSelect) {
                holder.iv_state.setImageResource(R.drawable.ic_ranking_select_lock);
                holder.root.setOnClickListener(null);
            } else {
                // Among the clickable rows, only the one matching currentSelectStudent by student
                // id shows the "on" icon.
                if (currentSelectStudent != null && currentSelectStudent.getStudentId().equals(data.getStudentId())) {
                    holder.iv_state.setImageResource(R.drawable.ic_ranking_select_on);
                } else {
                    holder.iv_state.setImageResource(R.drawable.ic_ranking_select_off);
                }

                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a row only stores it as the candidate and redraws the list;
                        // confirmation happens through btn_select_ok.
                        currentSelectStudent = data;
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Keeps the row's views, found once per inflated row, so reused rows skip the lookups.
     */
    public class ViewHolder {
        public View root;
        public ImageView iv_avatar;
        public ImageView iv_state;
        public TextView tv_name;

        public ViewHolder(View view) {
            this.root = view.findViewById(R.id.root);
            this.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            this.iv_state = (ImageView) view.findViewById(R.id.iv_state);
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);

        }
    }

    /**
     * Comma-joined ids of the three ranked students, built anew in publishZongJie; empty when no
     * ranking is sent.
     */
    String rank = "";
}
