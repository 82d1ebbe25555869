/*
 * Shows the pickup applications for one class and lets the user attach a photo to an entry. The
 * class id comes from the launching intent, or else from the last saved class selection; a
 * non-empty intent id marks the screen as opened from a message. Adding a photo is a chain of
 * steps, each started from the previous one's success callback: addPic, then camera or gallery
 * selection, then compression in onActivityResult, uploadImageToOss, updateImageUrlToServer and
 * updateDataList. The addPicPosition field carries the tapped row through this chain, so the
 * server update and the local update both hit that row.
 */
package com.torsarex.smartcampus.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.widget.PictureSelectorPopupWindow;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.api.ApiPickup;
import com.torsarex.smartcampus.model.PickupModel;
import com.torsarex.smartcampus.ui.adapter.PickupHomeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Inherits mContext, mDialog, mToast, mTitleBarView, the $ view lookup and the getBundleExtras,
 * getContentViewLayoutID and initViewsAndEvents hooks used below from BaseActivity.
 */
public class PickupHomeActivity extends BaseActivity {

    private RecyclerView mRecyclerview;
    private PickupHomeAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<PickupHomeAdapter> mPLHelper;

    /**
     * Class whose list is loaded; set from the intent in getBundleExtras and, if still empty, from
     * UserPreferences in initViewsAndEvents.
     */
    private String clazzId;
    // 是否来源消息跳转
    private boolean fromMsg;

    // 收到压缩后的图片路径时上传
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mDialog.closeDialog();
                absoluteImagePath = (String) msg.obj;
                uploadImageToOss(absoluteImagePath);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reports whether a class id arrived with the intent; fromMsg is set only in getBundleExtras.
     */
    public boolean isFromMsg() {
        return fromMsg;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getString gives null when the key is absent, and TextUtils.isEmpty treats null and an
        // empty string alike, so both leave fromMsg false.
        clazzId = extras.getString("clazzId");
        fromMsg = !TextUtils.isEmpty(clazzId);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pickup_home;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.pickup_title, true);

        // 未传递班级id时,使用最近一次保存的班级id
        if(TextUtils.isEmpty(clazzId))
            clazzId = UserPreferences.getSelectClassId();

         // The right side of the title bar opens the screen of completed pickup records.
         mTitleBarView.setRightText(mContext.getResources().getString(R.string.pickup_record), R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PickupRecordActivity.class));
            }
        });

        mRecyclerview = $(R.id.recyclerview);
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptr = $(R.id.ptrFrame);

        // 15dp is converted to pixels for the spacing applied by SpacesItemDecoration.
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 15f)));


        mAdapter = new PickupHomeAdapter(this);
        // The page argument is not passed on, because loadData fetches the whole list in one
        // request.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptr);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);

        // Starts the first load with page 1; the listener above turns it into a loadData call.
        mPLHelper.loadingStart(1);
    }

    // 加载列表
    private void loadData() {
        // Fetches every application for clazzId; success is always reported as page 1, which fits
        // the single unpaged request.
        ApiPickup.listApplyFor(mContext, clazzId, new ApiBase.ResponseMoldel<List<PickupModel>>() {
            @Override
            public void onSuccess(List<PickupModel> data) {
                mPLHelper.loadingSuccess(data, 1);

            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mPLHelper.loadingFail(errMsg);
            }
        });
    }

    /**
     * Uploads the local file to OSS and passes the returned string to updateImageUrlToServer. When
     * getTimeAuthOther() is true, a new authorization is fetched first and cached together with
     * the current time in milliseconds; otherwise the cached authorization model is reused. The
     * loading dialog stays open until the server update ends, or until a step fails, in which case
     * the error message is shown as a toast.
     */
    private void uploadImageToOss(final String localFilePath) {
        mDialog.showLoadingDialog();
        if (UserPreferences.getTimeAuthOther()) {
            ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                @Override
                public void onSuccess(final AliyunOssAuthModel data) {
                    // Caching the model and the timestamp lets later uploads take the else branch
                    // and reuse them.
                    UserPreferences.setAuthModelOther(data);
                    UserPreferences.setTimeAuthOther(String.valueOf(System.currentTimeMillis()));
                    ApiOther.uploadFile(data, new File(localFilePath), new ApiBase.ResponseMoldel<String>() {
                        @Override
                        public void onSuccess(String data) {
                            updateImageUrlToServer(data);
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            mDialog.closeDialog();
                            mToast.showMessage(errMsg);
                        }
                    });
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    mDialog.closeDialog();
                    mToast.showMessage(errMsg);
                }
            });
        } else {
            // Uploads straight away with the stored authorization model, without a new
            // authorization request.
            ApiOther.uploadFile(UserPreferences.getAuthModelOther(), new File(localFilePath), new ApiBase.ResponseMoldel<String>() {
                @Override
                public void onSuccess(String data) {
                    updateImageUrlToServer(data);
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    mDialog.closeDialog();
                    mToast.showMessage(errMsg);
                }
            });
        }
    }


    /**
     * 更新服务器接口
     */
    private void updateImageUrlToServer(final String imgUrl) {
        // The row id is read through addPicPosition only when the upload completes, so that index
        // must still point at the same row of the adapter's list.
        ApiPickup.updateAgentRelayListById(mContext, mAdapter.getList().get(addPicPosition).getId(), imgUrl, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                // The local row is changed only after the server has accepted the URL.
                updateDataList(imgUrl);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errMsg);
            }
        });
    }

    /**
     * Adds a gap below every item and above the first item only, so all gaps are equal; with 15dp,
     * item 0 gets 15dp above and below it, and each later item gets 15dp below.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            // Add top margin only for the first item
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    /**
     * First path returned by the camera picker, before compression.
     */
    private String camaraImagePath;
    /**
     * Absolute path of the compressed file that is uploaded.
     */
    private String absoluteImagePath;
    private static final int  REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;//相册

    /**
     * Adapter index of the row that is getting a photo; written by addPic and read by
     * updateImageUrlToServer and updateDataList.
     */
    private int addPicPosition;

    /***
     * 添加图片
     * @param position
     */
    public void addPic(int position) {
        // Stores the row index, then opens a popup anchored to the root layout. The camera option
        // needs CAMERA and WRITE_EXTERNAL_STORAGE and starts ImageSelector in photo-only mode with
        // request code 1112. The gallery option needs only WRITE_EXTERNAL_STORAGE and opens single
        // selection with REQUEST_CODE_GET_PICTRUE_FROM_PHOTO. A denied permission does nothing.
        addPicPosition = position;

        PictureSelectorPopupWindow pictureSelectorPopupWindow = new PictureSelectorPopupWindow(mContext, $(R.id.ll_root));
        pictureSelectorPopupWindow.setOnCamaraClickListener(new PictureSelectorPopupWindow.OnCamaraClickListener() {
            @Override
            public void onClick() {
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // The permission result comes back through onRequestPermissionsResult, which
                // forwards it so that onGranted or onDenied runs.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(PickupHomeActivity.this, permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        ImageSelector.builder()
                                .onlyTakePhoto(true)    // 仅拍照时，需要设置为true
                                .start(activity, 1112); // 拍照
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
            }
        });
        pictureSelectorPopupWindow.setOnPhotoClickListener(new PictureSelectorPopupWindow.OnPhotoClickListener() {
            @Override
            public void onClick() {
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(PickupHomeActivity.this, permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        ImageSelector.preload(mContext);
                        ImageSelector.builder()
                                .useCamera(false) // 设置是否使用拍照
                                .setSingle(true)  //设置是否单选
                                .canPreview(true) //是否点击放大图片查看
                                .start(activity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO); // 打开相册
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });
            }
        });
    }

    // 更新本地数据并刷新条目
    private void updateDataList(String url) {
        // Stores the URL on the row, sets apply state 2 and redraws only that row.
        PickupModel model = mAdapter.getList().get(addPicPosition);
        model.setRelayPicEd(url);
        model.setApplyState(2);
        mAdapter.dataSetChangeItemChanged(addPicPosition);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Without this forwarding, the PermissionsResultAction callbacks in addPic would never
        // run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发给权限管理器来处理，已被允许或者被拒绝
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, returns here before the
        // request code is checked.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            //相册获取图片
            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                if (data == null) return;
                // ImageSelector returns the chosen paths under select_result; only the first is
                // used, because selection is single.
                ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                if (ArrayUtil.isEmpty(pathList)) return;

                mDialog.showLoadingDialog("图片处理中，请稍后");
                // Compression runs asynchronously; the absolute path of the resulting File goes to
                // uploadImageToOss, and a failure shows a retry prompt.
                CompressImageUtil.compressImageAsync(this, pathList.get(0), new CompressImageUtil.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        mDialog.closeDialog();
                        absoluteImagePath = ((File) data).getAbsolutePath();
                        uploadImageToOss(absoluteImagePath);
                    }

                    @Override
                    public void onFailure() {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                    }
                });

                break;

            // 拍照 压缩后上传
            case 1112:

                // Request code 1112 matches the camera launch in addPic; the photo then takes the
                // same compress-then-upload path as in the gallery case.
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                    if (!ArrayUtil.isEmpty(paths)) {
                        camaraImagePath = paths.get(0);

                        mDialog.showLoadingDialog("图片处理中，请稍后");
                        CompressImageUtil.compressImageAsync(this, camaraImagePath, new CompressImageUtil.Callback() {
                            @Override
                            public void onSuccess(Object data) {
                                mDialog.closeDialog();
                                absoluteImagePath = ((File) data).getAbsolutePath();
                                uploadImageToOss(absoluteImagePath);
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
    }

    @Override
    protected void onDestroy() {
        // Runs after the base teardown and deletes the whole temp cache directory, not only the
        // files written by this screen.
        super.onDestroy();
        // 清除压缩图片
        FileUtils.delete(new File(BaseAppConstants.getTempCachePath()));
    }

}
