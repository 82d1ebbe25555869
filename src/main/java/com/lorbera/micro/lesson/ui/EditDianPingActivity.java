/*
 * Lets the user edit a remark on a dynamic: its text, up to three images, an optional voice clip
 * and, when students are passed in, a display of the top three ranked students. The extras seed
 * the fields, and setData fills the views from them. The photo grid, the voice row and the
 * selector and recorder results all update the shared imageList, selectImageList, mVoice and
 * mVoiceTime. On publish the text must be non-empty, local images are uploaded while entries
 * starting with "https" are kept, and once every image has an address addRemarkOn is called, whose
 * result is returned to the caller with RESULT_OK before the activity finishes.
 */
package com.lorbera.micro.lesson.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.MediaPlayerHelper;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.Callback;
import com.lorbera.micro.lesson.model.DynamicRemarkOnVO;
import com.lorbera.micro.lesson.model.RankStudentVO;
import com.lorbera.micro.lesson.ui.adapter.PublishPhotoAdapter;
import com.lorbera.recordvideo.utils.ToastUtils;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.iwf.photopicker.PhotoPagerActivity;

public class EditDianPingActivity extends BaseActivity implements View.OnClickListener {

    private PublishPhotoAdapter mPhotoAdapter;

    /**
     * Obtained through getInstance and released in onPause, so playback stops whenever the
     * activity leaves the foreground.
     */
    private MediaPlayerHelper mediaPlayerHelper = MediaPlayerHelper.getInstance();
    /**
     * Key of the dynamic the remark belongs to; passed unchanged to addRemarkOn.
     */
    private String mDynamicId;
    private String mRemarkOn;
    private String mImages;
    /**
     * mVoice and mVoiceTime start from the extras, are replaced by a recorder result, are set to
     * "" by the delete button, and are sent as they stand when publishing.
     */
    private String mVoice;
    private String mVoiceTime;

    public static final int MAX_IMAGE_COUNT = 3;
    /**
     * Recomputed on every add click as the number of free image slots, and passed to the selector
     * as its maximum selection count.
     */
    private int leftNum = MAX_IMAGE_COUNT;
    public static final int REQUEST_CODE_PHOTO_XIANGCE = 101;
    /**
     * Read only by the result branch for request code 1112, which returns early when this is
     * empty.
     */
    protected String camaraImagePath;
    public static final int REQUEST_CODE_RECORD_AUDIO = 1003;// 录制语音
    /**
     * Grid data whose last element is always an empty placeholder for the add cell; images are
     * inserted before it, so for two images the list is [a, b, ""].
     */
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * Holds the same images as imageList in the same order but without the placeholder, so a grid
     * position indexes both lists and the photo pager.
     */
    private ArrayList<String> selectImageList = new ArrayList<>();
    /**
     * Cleared and refilled with final image addresses just before submission; publishZongJie joins
     * it with ArrayUtil.listToString.
     */
    private ArrayList<String> uploadSuccessImageList = new ArrayList<String>();


    public TextView title_text;
    public TextView tv_publish;
    public LinearLayout ll_theme;
    public EditText et_msg_content;
    private LinearLayout ll_yuyin;
    private LinearLayout ll_yuyin_view;
    private TextView tv_yuyin_times;
    private ImageView ic_yuyin;
    private LinearLayout ll_add_voice;
    private ImageView iv_delete_pic;
    private ImageView iv_back;
    /**
     * Local file of the latest recording; it is only checked for emptiness to decide whether the
     * voice row is shown.
     */
    private String voiceFilePath;
    private RecyclerView ry_photos;

    /*******************************排行榜*****************************/
    private List<RankStudentVO> students;
    /**
     * 动画设置的地方
     */
    private AnimationDrawable animationDrawable;
    private LinearLayout ll_ranking;
    private TextView tv_ranking_title;
    private ImageView iv_remind;
    private Button btn_jin;
    private Button btn_yin;
    private Button btn_tong;
    private ImageView iv_jin;
    private ImageView iv_yin;
    private ImageView iv_tong;
    private TextView tv_jin;
    private TextView tv_yin;
    private TextView tv_tong;


    @Override
    protected void getBundleExtras(Bundle extras) {
        // Every value may be absent, and setData treats a null or empty string as "nothing to
        // show".
        mDynamicId = extras.getString("dynamicId");
        mRemarkOn = extras.getString("remarkOn");
        mImages = extras.getString("images");
        mVoice = extras.getString("voice");
        mVoiceTime = extras.getString("voiceTime");
        // Unchecked cast of the serialized list; null when the extra is missing, which setData
        // handles by hiding the ranking block.
        students = (List<RankStudentVO>) extras.getSerializable("students");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_publish_question;
    }

    @Override
    protected void initViewsAndEvents() {
        iv_back = $(R.id.iv_back);
        title_text = $(R.id.title_text);
        tv_publish = $(R.id.tv_publish);
        ll_theme = $(R.id.ll_theme);
        et_msg_content = $(R.id.et_msg_content);
        ll_yuyin = $(R.id.ll_yuyin);
        ll_yuyin_view = $(R.id.ll_yuyin_view);
        tv_yuyin_times = $(R.id.tv_yuyin_times);
        ic_yuyin = $(R.id.ic_yuyin);
        ll_add_voice = $(R.id.ll_add_voice);
        iv_delete_pic = $(R.id.iv_delete_pic);
        ry_photos = $(R.id.ry_publish_photos);
        // The animation drawable has to be set before getDrawable, otherwise the cast to
        // AnimationDrawable would fail.
        ic_yuyin.setImageResource(R.drawable.audio_play_anim);
        animationDrawable = (AnimationDrawable) ic_yuyin.getDrawable();
        iv_back.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        ll_yuyin_view.setOnClickListener(this);
        iv_delete_pic.setOnClickListener(this);
        ll_add_voice.setOnClickListener(this);

        /*********排行榜相关**********/
        ll_ranking = $(R.id.ll_ranking);
        tv_ranking_title = $(R.id.tv_ranking_title);
        iv_remind = $(R.id.iv_remind);
        btn_jin = $(R.id.btn_jin);
        btn_yin = $(R.id.btn_yin);
        btn_tong = $(R.id.btn_tong);
        iv_jin = $(R.id.iv_jin);
        iv_yin = $(R.id.iv_yin);
        iv_tong = $(R.id.iv_tong);
        tv_jin = $(R.id.tv_jin);
        tv_yin = $(R.id.tv_yin);
        tv_tong = $(R.id.tv_tong);

        // Runs last because it fills the ranking views bound just above.
        setData();
    }

    private void setData() {
        title_text.setText("修改点评");
        tv_publish.setText("发布");
        ll_theme.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mRemarkOn)) {
            et_msg_content.setText(mRemarkOn);
            // Puts the cursor after the existing text so editing continues at the end.
            et_msg_content.setSelection(mRemarkOn.length());
        } else {
            et_msg_content.setHint("请输入总结");
        }
        mPhotoAdapter = new PublishPhotoAdapter(mContext, true);
        // The placeholder is added first so that each insert at size() - 1 lands before it and
        // keeps the images in their original order.
        imageList.add("");
        if (!TextUtils.isEmpty(mImages)) {
            // The image string is parsed into a list, replacing the empty default, so both lists
            // start with the same entries.
            selectImageList = StringUtils.stringToArrayList(mImages);
            for (String imageUrl : selectImageList) {
                imageList.add(imageList.size() - 1, imageUrl);
            }
        }
        mPhotoAdapter.setList(imageList);
        mPhotoAdapter.setClickListener(new PublishPhotoAdapter.OnItemClickListener() {
            @Override
            public void onAddClick() {
                KeyboardUtil.hideSoftKeyboard(EditDianPingActivity.this);
                // Selected images are size() - 1, because the placeholder does not count; with two
                // images leftNum is 3 - 2 = 1, and with three it is 0 and the toast is shown.
                leftNum = MAX_IMAGE_COUNT - (imageList.size() - 1);
                if (leftNum < 1){
                    ToastUtils.s(mContext, String.format(Locale.US, "最多只能选择%d张图片", MAX_IMAGE_COUNT));
                    return;
                }
                getPhoto();
            }

            @Override
            public void onDeleteClick(int position) {
                // The same position is removed from both lists, which keeps them aligned for the
                // pager and for later deletes.
                imageList.remove(position);
                selectImageList.remove(position);
                mPhotoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSeeBigPhotoClick(int position) {
                Intent betterIntent = new Intent(mContext, PhotoPagerActivity.class);
                betterIntent.putExtra("current_item", position);
                // selectImageList is passed because it has no placeholder, so current_item matches
                // the image the user tapped.
                betterIntent.putStringArrayListExtra("photos", selectImageList);
                betterIntent.putExtra("show_delete", false);
                startActivity(betterIntent);
            }
        });
        // Three columns, so the three images or the add cell fit in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        ry_photos.setLayoutManager(gridLayoutManager);
        ry_photos.setNestedScrollingEnabled(false);
        ry_photos.setAdapter(mPhotoAdapter);

        if (!TextUtils.isEmpty(mVoice)) {
            ll_yuyin.setVisibility(View.VISIBLE);
            // Shows the duration followed by a closing quote mark, e.g. "15" becomes 15”.
            tv_yuyin_times.setText(String.format("%s”", mVoiceTime));
        } else {
            ll_yuyin.setVisibility(View.GONE);
        }

        // The medal buttons and the remind icon are hidden; only names and avatars of the students
        // are filled in.
        if (students != null && students.size() > 0) {
            ll_ranking.setVisibility(View.VISIBLE);
            tv_ranking_title.setText("积极之星");
            iv_remind.setVisibility(View.GONE);
            btn_jin.setVisibility(View.GONE);
            btn_yin.setVisibility(View.GONE);
            btn_tong.setVisibility(View.GONE);
            for (RankStudentVO vo : students) {
                TextView nameView = null;
                ImageView studentImage = null;
                // Rank 1, 2 and 3 map to the jin, yin and tong views; any other rank leaves both
                // views null and the student is skipped.
                if (vo.getRank() == 1) {
                    nameView = tv_jin;
                    studentImage = iv_jin;
                } else if (vo.getRank() == 2) {
                    nameView = tv_yin;
                    studentImage = iv_yin;
                } else if (vo.getRank() == 3) {
                    nameView = tv_tong;
                    studentImage = iv_tong;
                }
                if (nameView != null) {
                    nameView.setText(vo.getStudentName());
                }
                if (studentImage != null) {
                    ImageLoaderHelper.displayImage(mContext, vo.getStudentImage(),studentImage,R.drawable.ic_ranking_avatar_default);
                }
            }
        } else {
            ll_ranking.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_publish) {
            handlePublish();
        } else if (v.getId() == R.id.ll_yuyin_view) {
            playAudio(mVoice);
        } else if (v.getId() == R.id.iv_delete_pic) {
            // Clearing both fields means the next publish sends empty voice values rather than the
            // original clip.
            mVoice = "";
            mVoiceTime = "";
            ll_yuyin.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ll_add_voice) {
            // The recorder page class comes from the UserLibManager listener; its result comes
            // back in onActivityResult under REQUEST_CODE_RECORD_AUDIO.
            Class<?> audioRecordClass = UserLibManager.getLibListener().getAudioRecordPage();
            Intent intent = new Intent(mContext, audioRecordClass);
            startActivityForResult(intent, REQUEST_CODE_RECORD_AUDIO);
        }
    }

    private void playAudio(String audioUrl) {
        // A null or empty address, e.g. after the voice was deleted, does nothing.
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        mediaPlayerHelper.playSound(audioUrl, new MediaPlayerHelper.MediaPlayerListener() {
            @Override
            public void onStart() {
                animationDrawable.start();
            }

            @Override
            public void onEnd(boolean isLoop) {
                // Going back to frame 0 before stopping leaves the icon in its idle frame rather
                // than on whatever frame was showing.
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, R.anim.activity_anim_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here also means a clip that was playing is not resumed when the user returns.
        mediaPlayerHelper.release();
    }

    private void publishZongJie(String content) {
        String studentIds = "";
        // Ids are sent only when exactly three students were passed, joined in list order, e.g.
        // "s1,s2,s3"; any other count sends an empty string.
        if (students != null && students.size() == 3) {
            studentIds = students.get(0).getStudentId() + "," + students.get(1).getStudentId() + "," + students.get(2).getStudentId();
        }

        // uploadSuccessImageList holds whatever handlePublish collected before posting runSubmit.
        ApiLesson.addRemarkOn(mContext, mDynamicId, content, ArrayUtil.listToString(uploadSuccessImageList),
                mVoice, mVoiceTime, studentIds, new ApiBase.ResponseMoldel<DynamicRemarkOnVO>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // Only the failure path closes the loading dialog; on success the activity
                        // finishes.
                        mDialog.closeDialog();
                        ToastUtils.s(getContext(), msg);
                    }

                    @Override
                    public void onSuccess(DynamicRemarkOnVO dynamicRemarkOnVO) {
                        ToastUtils.s(getContext(), "发布成功");
                        Intent intent = new Intent();
                        // The returned remark goes back to the caller under the "data" key.
                        intent.putExtra("data", dynamicRemarkOnVO);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    /**
     * Uploads one local file with the given authorization; on success the dialog is closed and the
     * uploaded address goes to the callback, while on failure the message is shown and the
     * callback is never invoked.
     */
    private void uploadFile(AliyunOssAuthModel authModel, String filePath, final Callback<String> callback) {
        ApiOther.uploadFile(authModel, new File(filePath), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(String filePath) {
                mDialog.closeDialog();
                callback.callback(filePath);
            }
        });
    }

    private void handlePublish() {
        // Trimming makes whitespace-only input count as empty, so it is rejected.
        final String content = et_msg_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            mToast.showMessage("发布内容不能为空");
            return;
        }

        // One Runnable shared by every path, so each of them submits the same trimmed content.
        final Runnable runSubmit = new Runnable() {
            @Override
            public void run() {
                publishZongJie(content);
            }
        };

        // Without images there is nothing to upload, so submission is posted right away and no
        // loading dialog is shown.
        if (ArrayUtil.isEmpty(getSelectedImages())) {
            mHandler.post(runSubmit);
        } else {
            mDialog.showLoadingDialog();
            // When getTimeAuthOther() returns true, a new OSS authorization is fetched and cached
            // together with the current time before uploading; otherwise the cached model is used.
            if (UserPreferences.getTimeAuthOther()){
                ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(AliyunOssAuthModel aliyunOssAuthModel) {
                        // Caching the model and time lets later publishes take the else branch
                        // without another request.
                        UserPreferences.setAuthModelOther(aliyunOssAuthModel);
                        UserPreferences.setTimeAuthOther(System.currentTimeMillis() + "");
                        uploadSuccessImageList.clear();
                        // Entries starting with "https" are reused as they are; every other entry
                        // is treated as a local path and uploaded first. Each address goes into its
                        // image's slot, and submission is posted only when every slot is filled,
                        // so one failed upload stops this attempt from publishing. The collected
                        // list keeps the selection order.
                        final String[] urls = new String[getSelectedImages().size()];
                        for (int i = 0; i < getSelectedImages().size(); i++) {
                            final int index = i;
                            if (getSelectedImages().get(i).startsWith("https")) {
                                urls[index] = getSelectedImages().get(i);
                                if (!Arrays.asList(urls).contains(null)) {
                                    Collections.addAll(uploadSuccessImageList, urls);
                                    mHandler.post(runSubmit);
                                }
                            } else {
                                uploadFile(aliyunOssAuthModel, getSelectedImages().get(i), new Callback<String>() {
                                    @Override
                                    public void callback(String imageUrl) {
                                        urls[index] = imageUrl;
                                        if (!Arrays.asList(urls).contains(null)) {
                                            Collections.addAll(uploadSuccessImageList, urls);
                                            mHandler.post(runSubmit);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }else {
                // Same slot logic as the branch above, but with the authorization model already
                // stored in UserPreferences.
                uploadSuccessImageList.clear();
                // One slot per image; a slot that stays null, for example after a failed upload,
                // keeps the submission from being posted.
                final String[] urls = new String[getSelectedImages().size()];
                for (int i = 0; i < getSelectedImages().size(); i++) {
                    final int index = i;
                    if (getSelectedImages().get(i).startsWith("https")) {
                        urls[index] = getSelectedImages().get(i);
                        if (!Arrays.asList(urls).contains(null)) {
                            Collections.addAll(uploadSuccessImageList, urls);
                            mHandler.post(runSubmit);
                        }
                    } else {
                        uploadFile(UserPreferences.getAuthModelOther(), getSelectedImages().get(i), new Callback<String>() {
                            @Override
                            public void callback(String imageUrl) {
                                urls[index] = imageUrl;
                                if (!Arrays.asList(urls).contains(null)) {
                                    Collections.addAll(uploadSuccessImageList, urls);
                                    mHandler.post(runSubmit);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void getPhoto() {
        // Camera and storage permissions are both requested, because the selector can take a photo
        // as well as pick one.
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {
            @Override
            public void onGranted() {

                ImageSelector.preload(mContext);

                // Multi-select with camera and preview, capped at leftNum so the grid never holds
                // more than MAX_IMAGE_COUNT images; the result arrives under
                // REQUEST_CODE_PHOTO_XIANGCE.
                ImageSelector.builder()
                        .useCamera(true)
                        .setSingle(false)
                        .setMaxSelectCount(leftNum)
                        .canPreview(true)
                        .start(activity, REQUEST_CODE_PHOTO_XIANGCE);


            }

            @Override
            public void onDenied(String permission) {
                // On denial only a toast is shown and no selector is opened.
                Toast.makeText(mContext, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();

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

                // The selector returns the chosen local paths under the "select_result" key.
                final ArrayList<String> photos = data.getStringArrayListExtra("select_result");
                if (!ArrayUtil.isEmpty(photos)) {
                    mDialog.showLoadingDialog("图片处理中，请稍后");
                    // Compression runs on a separate thread, and its results are applied on the UI
                    // thread because they change the adapter and the dialogs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final List<File> imageFiles = CompressImageUtil.compressImageList(mContext, photos);
                            EditDianPingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.closeDialog();
                                    // A null or empty result shows an error dialog and adds
                                    // nothing, so the grid stays as it was.
                                    if (imageFiles == null || imageFiles.size() == 0) {
                                        mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                                        return;
                                    }
                                    for (File file : imageFiles) {
                                        // Each compressed file's path is added separately, so it
                                        // is inserted before the placeholder in both lists.
                                        selectImages(file.getAbsolutePath());
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        } else if (requestCode == 1112) {
            if (resultCode == RESULT_OK) {
                // A missing camera path ends this branch with nothing added.
                if (TextUtils.isEmpty(camaraImagePath)) return;
                // Scanning the file makes the new photo known to the media store; the compressed
                // copy is what gets added to the grid.
                MediaScannerConnection.scanFile(this, new String[]{camaraImagePath}, null, null);
                File compressImageFile = CompressImageUtil.compressImage(mContext, new File(camaraImagePath));
                selectImages(compressImageFile.getAbsolutePath());
            } else {
                ToastUtils.s(mContext, "取消了照相");
            }
        } else if (requestCode == REQUEST_CODE_RECORD_AUDIO) {
            if (resultCode == RESULT_OK) {
                // The recorder returns the uploaded address under "url", the length under "second"
                // (0 when absent) and the local file under "filePath".
                mVoice = data.getStringExtra("url");
                mVoiceTime = String.valueOf(data.getIntExtra("second", 0));
                voiceFilePath = data.getStringExtra("filePath");
                // The row is shown only when both the address and the local path are present;
                // mVoice and mVoiceTime are still updated either way.
                if (TextUtils.isEmpty(mVoice) || TextUtils.isEmpty(voiceFilePath)) {
                    ll_yuyin.setVisibility(View.GONE);
                } else {
                    ll_yuyin.setVisibility(View.VISIBLE);
                    tv_yuyin_times.setText(String.format("%s”", mVoiceTime));
                }
            }
        }
    }

    /**
     * 如果需要进行动态权限判断，必须在Activity或者Fragment中重写
     * onRequestPermissionsResult方法，并在其中调用PermissionsManager的notifyPermissionsChange方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Returns a view of imageList without the trailing placeholder, e.g. [a, b, ""] gives [a, b];
     * it relies on the placeholder added in setData, because on an empty list subList(0, -1) would
     * throw.
     */
    protected final List<String> getSelectedImages() {
        return imageList.subList(0, imageList.size() - 1);
    }


    /**
     * Each path is inserted before the placeholder and appended to selectImageList, which keeps
     * the two lists aligned; null or empty input is ignored.
     */
    protected final void selectImages(String... paths) {
        if (paths == null || paths.length == 0) return;
        for (String path : paths) {
            imageList.add(imageList.size() - 1, path);
            selectImageList.add(path);
        }
        // Until setData has created the adapter only the lists are updated; after that the grid is
        // refreshed.
        if (mPhotoAdapter != null) {
            mPhotoAdapter.setList(imageList);
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

}
