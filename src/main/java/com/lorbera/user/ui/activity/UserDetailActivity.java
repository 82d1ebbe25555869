/*
 * Shows the signed-in user's profile and lets the user edit the avatar, phone, introduction and
 * visibility. On start it makes two server calls: one loads profile details, the other loads a
 * visibility state. Phone and introduction edits run in child activities started for a result. An
 * avatar edit goes through several steps in order: the camera or gallery picker, an optional
 * rotation, a crop, an upload to Aliyun OSS, then a server update. These steps are chained through
 * onActivityResult and async callbacks. userDetail holds the latest profile model, and
 * userInfoChanged records any successful edit so that leaving the screen returns RESULT_OK to the
 * caller.
 */
package com.lorbera.user.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiFamilySchool;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserDetailModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserWhiteModel;
import com.lorbera.user.ui.widget.PictureSelectorPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户详细资料
 */
public class UserDetailActivity extends BaseActivity
{
    private         String          TAG         = "UserDetailActivity_";

    /**
     * These are bound in initViewsAndEvents, and every listener and callback below assumes that
     * binding has already run.
     */
    LinearLayout    ll_user_head;
    ImageView       iv_user_head;
    TextView        tv_user_name;
    LinearLayout    ll_user_phone;
    TextView        tv_user_phone;
    LinearLayout    ll_user_subject;
    TextView        tv_user_subject;
    LinearLayout    ll_user_visible;
    /**
     * Its tag holds the confirmed visibility state as an Integer, and changeStatus reads it back
     * with a cast.
     */
    ImageView       iv_user_visible;
    LinearLayout    ll_user_introduce;
    TextView        tv_user_introduce;
    /**
     * Divider that is hidden and shown together with the subject row in setData.
     */
    View            view_line_bottom;

    //用户详情
    private UserDetailModel userDetail;
    /**
     * Intent extra key used both to send userDetail to the introduction screen and to read the
     * edited model back from its result.
     */
    public static final String USER_DETAIL              = "user_detail";


    /**
     * The phone request code is matched by the literal case 100 in onActivityResult. The camera
     * and crop results use the literal codes 1112 and 1113.
     */
    public static final int REQUEST_CODE_INTRODUCE      = 101;
    public static final int REQUEST_CODE_PHONE_MODIFY   = 100;
    /**
     * Request code for a single image picked from the gallery, handled in onActivityResult.
     */
    private final int  REQUEST_CODE_GET_PICTRUE_FROM_PHOTO  = 2000;

    //用于记录拍照裁剪的图片绝对路径
    private String  imageAbsolutePath;
    //个人资料有变换（有修改操作）
    private boolean userInfoChanged;

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_user_detail;
    }

    /**
     * Nothing is read from the launching intent, because the profile is always fetched from the
     * server in loadData.
     */
    @Override
    protected void getBundleExtras(Bundle extras)
    {

    }

    /**
     * Sets up the title bar and binds the views. It then attaches listeners and starts two
     * independent server loads, each of which updates only its own views.
     */
    @Override
    protected void initViewsAndEvents()
    {
        initTitleBar(R.string.user_info_edit, true);
        // The title-bar back button behaves like onBackPressed: the caller receives RESULT_OK only
        // if an edit succeeded here.
        mTitleBarView.setOnBackListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (userInfoChanged)
                {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        // The introduction fields map to the ll_user_desc and tv_user_desc ids in the layout.
        ll_user_head        = $(R.id.ll_user_head);
        iv_user_head        = $(R.id.iv_user_head);
        tv_user_name        = $(R.id.tv_user_name);
        ll_user_phone       = $(R.id.ll_user_phone);
        tv_user_phone       = $(R.id.tv_user_phone);
        ll_user_subject     = $(R.id.ll_user_subject);
        tv_user_subject     = $(R.id.tv_user_subject);
        ll_user_introduce   = $(R.id.ll_user_desc);
        tv_user_introduce   = $(R.id.tv_user_desc);
        ll_user_visible     = $(R.id.ll_user_visible);
        iv_user_visible     = $(R.id.iv_user_visible);
        view_line_bottom    = $(R.id.view_line_bottom);

        // Listeners are attached before any data arrives, so every click handler must cope with
        // userDetail still being null.
        initEvent();
        loadData();

        //加载用户可见可不见
        loadStatus();
    }

    /**
     * The visibility row stays hidden until the server answers. If the request fails, the row
     * stays hidden, so changeStatus can only be clicked once a state tag exists.
     */
    private void loadStatus()
    {
        ll_user_visible.setVisibility(View.GONE);

        ApiFamilySchool.getUserWhite(mContext, new ApiBase.ResponseMoldel<UserWhiteModel>()
        {
            @Override
            public void onSuccess(UserWhiteModel response)
            {
                ll_user_visible.setVisibility(View.VISIBLE);
                // The state is stored as an Integer tag because changeStatus casts it back to
                // Integer to compute the toggle.
                iv_user_visible.setTag(response.getState());
                changeStatusImage(response.getState());
            }

            @Override
            public void onFailure(int flag, String msg)
            {
                //失败不做处理
            }
        });
    }

    /**
     * State 1 shows the "on" icon, and any other value, such as 0, shows the "off" icon.
     */
    private void changeStatusImage(int state)
    {
        if (state==1)
        {
            iv_user_visible.setImageResource(R.drawable.user_detail_visible_on);
        }
        else
        {
            iv_user_visible.setImageResource(R.drawable.user_detail_visible_off);
        }
    }

    /**
     * The loading dialog is closed on both outcomes. A failure shows the server message in a
     * dialog and leaves the views unfilled.
     */
    private void loadData()
    {
        mDialog.showLoadingDialog();
        ApiUser.getPersonalData(mContext, new ApiBase.ResponseMoldel<UserDetailModel>()
        {
            @Override
            public void onSuccess(UserDetailModel response)
            {
                mDialog.closeDialog();
                setData(response);
            }

            @Override
            public void onFailure(int flag, String msg)
            {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * A null model only shows a network-error toast, and the previous userDetail is kept. Null
     * name, phone or introduction values are shown as empty text.
     */
    private void setData(UserDetailModel model)
    {
        if (model==null)
        {
            mToast.showMessage(R.string.net_service_error);
            return;
        }

        // Later edits, such as a phone or avatar change, modify this same object, so it stays the
        // source passed to the introduction screen.
        userDetail = model;
        ImageLoaderHelper.displayImage(mContext, model.getImageUrl(), iv_user_head, R.drawable.default_user_head);
        tv_user_name.setText(model.getName()==null ? "" : model.getName());
        tv_user_phone.setText(model.getPhone()==null ? "" : model.getPhone());
        tv_user_introduce.setText(model.getIntroduce()==null ? "" : model.getIntroduce());

        String subject = model.getSubject();
        // An empty or null subject hides both the subject row and the bottom divider. A non-empty
        // subject shows both and sets the text.
        if (TextUtils.isEmpty(subject))
        {
            ll_user_subject.setVisibility(View.GONE);
            view_line_bottom.setVisibility(View.GONE);
        }
        else
        {
            ll_user_subject.setVisibility(View.VISIBLE);
            view_line_bottom.setVisibility(View.VISIBLE);
            tv_user_subject.setText(subject);
        }

    }

    private void initEvent()
    {
        //用户头像
        ll_user_head.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPopwindow();
            }
        });

        //用户手机号码
        ll_user_phone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The new phone number is not read from the result intent. Case 100 reads it back
                // from UserPreferences instead.
                Intent intent = new Intent(mContext, UserDetailPhoneModifyActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PHONE_MODIFY);
            }
        });

        //用户自我介绍
        ll_user_introduce.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, UserDetailIntroduceActivity.class);
                // userDetail is passed as a Serializable extra. The introduction screen returns
                // the updated model under the same key.
                intent.putExtra(USER_DETAIL, userDetail);
                startActivityForResult(intent, REQUEST_CODE_INTRODUCE);
            }
        });

        ll_user_visible.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                changeStatus();
            }
        });

    }

    /**
     * Toggles visibility optimistically. It blocks overlapping requests, flips the icon at once,
     * then sends the new state and either commits it or rolls it back. For example, with tag 1 the
     * target is 0 and the off icon shows immediately; if the call fails, the on icon returns and
     * the tag stays 1.
     */
    private void changeStatus()
    {
        // The "loading" tag on the row works as an in-flight lock, and both callbacks clear it.
        if (ll_user_visible.getTag() != null && ll_user_visible.getTag().equals("loading"))
        {
            mToast.showMessage("正在修改中，请稍后");
            return;
        }

        // The row only becomes visible after loadStatus has set this tag, so the cast has a value
        // to read.
        final int status = (Integer) iv_user_visible.getTag();
        // A state of 1 becomes 0, and any other value becomes 1.
        int toStatus = (status== 1) ? 0 : 1;

        ll_user_visible.setTag("loading");
        changeStatusImage(toStatus);
        // A final copy of the target state, so the success callback can commit it.
        final int targetStatus = toStatus;

        ApiFamilySchool.updateUserWhite(mContext, toStatus, new ApiBase.ResponseMoldel<Object>()
        {

            @Override
            public void onSuccess(Object response)
            {
                ll_user_visible.setTag(null);
                // The tag changes only after the server confirms, so the next toggle starts from
                // the confirmed state.
                iv_user_visible.setTag(targetStatus);
            }

            @Override
            public void onFailure(int flag, String msg)
            {
                // Restores the icon from the captured status, because the tag was never changed
                // before the failure.
                changeStatusImage(status);
                ll_user_visible.setTag(null);
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * Opens a popup anchored at ll_root with camera and gallery options. Each option checks its
     * permissions first. If a permission is missing, it shows an explanation dialog, and the
     * system request runs only after the user confirms. The result of each picker comes back to
     * onActivityResult.
     */
    private void showPopwindow()
    {
        PictureSelectorPopupWindow popupWindow = new PictureSelectorPopupWindow(mContext, $(R.id.ll_root));
        popupWindow.setOnCamaraClickListener(new PictureSelectorPopupWindow.OnCamaraClickListener()
        {
            @Override
            public void onClick()
            {
                // Taking a photo needs both the camera and external-storage write permissions.
                final String[] permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

                if (!PermissionsRequest.hasPermission(mContext, permissions))
                {
                    mDialog.showConfirmDialog("头像拍照说明", "当您使用拍照，" +
                            "需访问您的相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            // Asks for the camera permission plus the whole storage group through
                            // the PermissionsRequest builder.
                            PermissionsRequest.with(activity)
                                    .permission(Manifest.permission.CAMERA)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll)
                                        {
                                            // The camera-only selector starts, with code 1112,
                                            // only when every permission was granted. A partial
                                            // grant shows a toast and does nothing else.
                                            if (isAll) {
                                                ImageSelector.builder()
                                                        .onlyTakePhoto(true)
                                                        .start(activity, 1112);
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick)
                                        {
                                            // When the library reports quick as true, it offers to
                                            // open the permission settings page for the denied
                                            // list. Otherwise it shows only a failure toast.
                                            if (quick) {
                                                mDialog.showConfirmDialog("权限申请失败",
                                                        "在设置-应用-学优宝-权限中开启相机，储存空间权限，以正常使用学优宝功能", "去设置", "取消", new Runnable() {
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
                    // If the permissions are already held, it skips the explanation and opens the
                    // camera directly.
                    ImageSelector.builder()
                            .onlyTakePhoto(true)
                            .start(activity, 1112);
                }
            }
        });


        popupWindow.setOnPhotoClickListener(new PictureSelectorPopupWindow.OnPhotoClickListener()
        {
            @Override
            public void onClick()
            {
                // Picking from the gallery needs only the storage permission.
                final String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

                if (!PermissionsRequest.hasPermission(mContext, permissions))
                {
                    mDialog.showConfirmDialog("相册选择说明", "当您使用从相册选择，" +
                            "需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(activity)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            if (isAll) {
                                                // Preloads the selector, then opens a single-choice
                                                // gallery with the camera disabled and preview
                                                // allowed.
                                                ImageSelector.preload(mContext);

                                                ImageSelector.builder()
                                                        .useCamera(false)
                                                        .setSingle(true)
                                                        .canPreview(true)
                                                        .start(activity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            if (quick) {
                                                mDialog.showConfirmDialog("权限申请失败",
                                                        "在设置-应用-学优宝-权限中开启储存空间权限，以正常使用学优宝功能", "去设置", "取消", new Runnable() {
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
                }else {
                    // Same launch as the granted path above, used when storage access is already
                    // held.
                    ImageSelector.preload(mContext);
                    ImageSelector.builder()
                            .useCamera(false)
                            .setSingle(true)
                            .canPreview(true)
                            .start(activity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                }
            }
        });
    }

    /**
     * Path of the captured photo. After a rotation it is replaced by the path of the rotated file.
     */
    private String camaraImagePath;
    /**
     * 保存用户头像
     */
    private void uploadUserHeadToOss(String imagePath)
    {
        // An empty path stops here with a toast before any dialog is shown, so there is nothing to
        // close.
        if (TextUtils.isEmpty(imagePath))
        {
            mToast.showMessage("图片获取失败，请重试");
            return;
        }

        // This dialog stays open through authorization, upload and updateUserHead. Each failure
        // callback closes it, and updateUserHead closes it on both outcomes.
        mDialog.showLoadingDialog();

        // When this flag is true, a new OSS authorization is fetched and cached before uploading.
        // Otherwise the cached authorization model is used directly.
        if (UserPreferences.getTimeAuthOther()==true)
        {
            ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>()
            {
                @Override
                public void onSuccess(AliyunOssAuthModel model)
                {
                    //缓存授权
                    UserPreferences.setAuthModelOther(model);
                    // The fetch time is cached as a string of milliseconds alongside the
                    // authorization model.
                    UserPreferences.setTimeAuthOther(System.currentTimeMillis()+"");
                    //上传文件
                    ApiOther.uploadFile(model, new File(imagePath), new ApiBase.ResponseMoldel<String>()
                    {
                        // On upload success the chain continues with the returned OSS path, and
                        // the dialog is still showing.
                        @Override
                        public void onSuccess(final String ossPath)
                        {
                            //上传成功后，更新用户信息
                            updateUserHead(ossPath);
                        }

                        @Override
                        public void onFailure(int flag, String msg)
                        {
                            mDialog.closeDialog();
                            mToast.showMessage(msg);
                        }
                    });
                }

                @Override
                public void onFailure(int flag, String msg)
                {
                    mDialog.closeDialog();
                    mToast.showMessage(msg);
                }
            });
        }
        else
        {
            //直接上传文件
            ApiOther.uploadFile(UserPreferences.getAuthModelOther(), new File(imagePath), new ApiBase.ResponseMoldel<String>()
            {
                // Same continuation as the fresh-authorization branch, here using the cached
                // authorization.
                @Override
                public void onSuccess(final String ossPath)
                {
                    //上传成功后，更新用户信息
                    updateUserHead(ossPath);
                }

                @Override
                public void onFailure(int flag, String msg)
                {
                    mDialog.closeDialog();
                    mToast.showMessage(msg);
                }
            });
        }
    }

    /**
     * 更新用户头像
     * @param ossPath   上传后的图片地址
     */
    private void updateUserHead(final String ossPath)
    {
        // Saves the new avatar path on the server. On success it updates userDetail, the avatar
        // view and the stored UserModel, then sets the change flag.
        ApiUser.updateImage(mContext, ossPath, new ApiBase.ResponseMoldel<Object>()
        {
            @Override
            public void onSuccess(Object response)
            {
                mDialog.closeDialog();
                if (userDetail != null)
                {
                    userDetail.setImageUrl(ossPath);
                }
                // The avatar is reloaded from the OSS path, so the view now shows the uploaded
                // image rather than the local crop.
                ImageLoaderHelper.displayImage(mContext, ossPath, iv_user_head, 0);

                // The new image URL is written into the UserModel stored in UserPreferences, so
                // anything reading it there sees the new avatar.
                UserModel userModel = UserPreferences.getUserInfo();
                userModel.setImageUrl(ossPath);
                UserPreferences.setUserInfo(userModel);
                // Makes back navigation return RESULT_OK.
                userInfoChanged = true;

                mToast.showMessage("头像修改成功");
            }

            @Override
            public void onFailure(int flag, String msg)
            {
                // On failure it shows the message and reloads the previous avatar URL, or the
                // default head if userDetail is null. This is needed because case 1113 already
                // displayed the local crop.
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);

                //还原图片
                ImageLoaderHelper.displayImage(mContext, userDetail==null ? null : userDetail.getImageUrl(), iv_user_head, R.drawable.default_user_head);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // After the superclass teardown, deletes the BaseAppConstants temporary cache path.
        super.onDestroy();
        File file = new File(BaseAppConstants.getTempCachePath());
        FileUtils.delete(file);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the PermissionsManager singleton so that its registered
        // listeners are notified.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * A cancelled or failed result exits here for every request code, so none of the branches
     * below runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //检查结果
        if (resultCode != RESULT_OK) return;

        switch (requestCode)
        {
            case 100: //用户手机号修改
                // The phone screen is expected to have saved the new number in UserPreferences. It
                // is shown and copied into userDetail from there.
                UserModel userModel = UserPreferences.getUserInfo();
                tv_user_phone.setText(userModel.getAccountNo());
                if (userDetail != null)
                {
                    userDetail.setPhone(userModel.getAccountNo());
                }
                userInfoChanged = true;
                break;

            // The returned model replaces userDetail, and setData refreshes every field, including
            // the avatar and subject.
            case REQUEST_CODE_INTRODUCE: //用户自我介绍更换
                if (data != null)
                {
                    UserDetailModel detailModel = (UserDetailModel) data.getSerializableExtra(USER_DETAIL);
                    if (detailModel != null)
                    {
                        userDetail = detailModel;
                        setData(detailModel);
                    }
                }
                break;

            // Takes the first captured image. If it needs no rotation it goes straight to crop;
            // otherwise it is rotated on a background thread and the rotated file is cropped.
            case 1112: //拍照
                if (data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");

                    // Returning here has the same effect as break, because nothing follows the
                    // switch.
                    if (ArrayUtil.isEmpty(images)) return;

                    camaraImagePath = images.get(0);

                    // A degree of 0 means the file can be cropped as is. Any other value, such as
                    // 90, rotates the file first.
                    int degree = CompressImageUtil.getDegree(camaraImagePath);
                    if (degree==0)
                    {
                        Uri outputUri = Uri.fromFile(new File(camaraImagePath));
                        // The path returned by crop is kept in imageAbsolutePath so the case 1113
                        // branch can display and upload it.
                        imageAbsolutePath = ImageSelectorUtil.crop(this, outputUri);
                    }
                    else
                    {
                        mDialog.showLoadingDialog();

                        //待旋转的文件
                        final File rotateFile = new File(camaraImagePath);
                        CompressImageUtil.rotateBitmapInSubThread(rotateFile, degree, new CompressImageUtil.Callback()
                        {
                            @Override
                            public void onSuccess(Object data)
                            {
                                // The dialog opened before rotation is closed in both callbacks.
                                mDialog.closeDialog();

                                //保存路径
                                camaraImagePath = ((File) data).getAbsolutePath();
                                //裁剪
                                Uri outputUri = Uri.fromFile(new File(camaraImagePath));
                                imageAbsolutePath = ImageSelectorUtil.crop(UserDetailActivity.this, outputUri);
                            }

                            @Override
                            public void onFailure()
                            {
                                mDialog.closeDialog();
                                mToast.showMessage("图片处理失败，请稍后再试");
                            }
                        });
                    }
                }
                break;

            // Uses the same rotate-then-crop flow as the camera branch, but works on the picked
            // path directly and leaves camaraImagePath unchanged.
            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                if (data != null)
                {
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    if (ArrayUtil.isEmpty(images)) return;

                    int degree = CompressImageUtil.getDegree(images.get(0));
                    if (degree==0)
                    {
                        Uri outputUri = Uri.fromFile(new File(images.get(0)));
                        imageAbsolutePath = ImageSelectorUtil.crop(this, outputUri);
                    }
                    else
                    {
                        mDialog.showLoadingDialog();

                        //待旋转的文件
                        final File rotateFile = new File(images.get(0));
                        CompressImageUtil.rotateBitmapInSubThread(rotateFile, degree, new CompressImageUtil.Callback()
                        {
                            @Override
                            public void onSuccess(Object data)
                            {
                                mDialog.closeDialog();
                                //保存路径
                                String absPath = ((File) data).getAbsolutePath();
                                //裁剪
                                Uri outputUri = Uri.parse("file://" + absPath);
                                imageAbsolutePath = ImageSelectorUtil.crop(UserDetailActivity.this, outputUri);
                            }

                            @Override
                            public void onFailure()
                            {
                                mDialog.closeDialog();
                                mToast.showMessage("图片处理失败，请稍后再试");
                            }
                        });
                    }
                }
                break;

            // When the crop finishes, it shows the cropped file from imageAbsolutePath at once,
            // then starts the upload chain. The data intent is only checked for null.
            case 1113: //裁剪完成
                if (data != null)
                {
                    ImageLoaderHelper.displayLocalImage(mContext, imageAbsolutePath, iv_user_head);
                    //上传到oss
                    uploadUserHeadToOss(imageAbsolutePath);
                }
                break;

            default:
                break;
        }
    }

    /**
     * If any edit succeeded, it finishes with RESULT_OK so the caller can refresh. Otherwise it
     * uses the default back behaviour.
     */
    @Override
    public void onBackPressed()
    {
        if (userInfoChanged) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
