/*
 * Lets the user scan a QR code and bind the scanned text to their account on the server. The scan
 * button first checks camera and storage permissions. If any is missing, it explains why in a
 * confirm dialog and then requests them. The scanner (CaptureActivity) opens for a result only
 * when every requested permission is granted. onActivityResult filters the scanned text and passes
 * accepted text to bingQRCodeAndToken, whose success hides the first container and shows the
 * second.
 */
package com.lorbera.repository.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.zxing.client.android.CaptureActivity;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.repository.R;
import com.lorbera.user.api.ApiUser;

import java.util.List;

/**
 * 扫码登录
 */
public class RepositoryUploadActivity extends BaseActivity {

    /**
     * onActivityResult compares against this code so it only reacts to results coming back from
     * the scanner.
     */
    private final int REQUEST_CODE_QRCODE = 1;
    /**
     * Shown until the server accepts a scanned code, then hidden in favour of ll_container_2.
     */
    LinearLayout ll_container_1;
    LinearLayout ll_container_2;

    /**
     * Permissions checked before scanning; if any is missing the explanation dialog is shown
     * instead of opening the scanner directly.
     */
    String[] permissionsQrcode = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_repository_uploaded;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("扫码登录", true);

        ll_container_1 = (LinearLayout) $(R.id.ll_container_1);
        ll_container_2 = (LinearLayout) $(R.id.ll_container_2);
        $(R.id.btn_to_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionsRequest.hasPermission(mContext, permissionsQrcode)) {
                    mDialog.showConfirmDialog("扫一扫说明",
                            "当您使用扫一扫，需访问您的相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                            "确认", "取消", new Runnable() {
                                @Override
                                public void run() {
                                    // 申请权限
                                    PermissionsRequest.with(activity)
                                            .permission(Manifest.permission.CAMERA)
                                            .permission(Permission.Group.STORAGE)
                                            .request(new OnPermission() {

                                                @Override
                                                public void hasPermission(@NonNull List<String> granted, boolean all) {
                                                    // all is true only when every requested permission
                                                    // was granted; a partial grant shows a toast and the
                                                    // scanner is not opened.
                                                    if (all) {
                                                        // 打开扫码界面
                                                        startActivityForResult(new Intent(mContext, CaptureActivity.class), REQUEST_CODE_QRCODE);
                                                    } else {
                                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                                    }
                                                }

                                                @Override
                                                public void noPermission(@NonNull final List<String> denied, boolean never) {
                                                    // never means the system prompt will not appear
                                                    // again, so the dialog offers to open the app's
                                                    // permission settings for the denied list instead of
                                                    // re-requesting.
                                                    if (never) {
                                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-学优宝-权限中开启相机，储存空间权限，以正常使用学优宝功能", "去设置"
                                                                , "取消", new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        PermissionsRequest.startPermissionActivity(activity, denied);
                                                                    }
                                                                });
                                                    } else {
                                                        // A plain denial only shows a toast; pressing scan
                                                        // again restarts the explanation and request flow.
                                                        mToast.showMessage("获取权限失败");
                                                    }
                                                }
                                            });
                                }
                            });
                } else {
                    // 打开扫码界面
                    startActivityForResult(new Intent(mContext, CaptureActivity.class), REQUEST_CODE_QRCODE);
                }

            }
        });

        // Closes the screen without any further server call.
        $(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    /**
     * 将token和扫描二维码获得的code绑定
     */
    private void bingQRCodeAndToken(String code) {
        // The loading dialog stays up until one of the two callbacks closes it.
        mDialog.showLoadingDialog();
        ApiUser.bingQRCodeAndToken(mContext, code, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object model) {
                mDialog.closeDialog();
                // Swapping the containers is the only visible sign that the bind succeeded.
                ll_container_1.setVisibility(View.GONE);
                ll_container_2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the layout is left unchanged and the server's message is shown, so
                // the user can scan again.
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the raw results to PermissionsManager so framework listeners waiting on them
        // are notified.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 代理框架，感知权限回调，处理自己的逻辑
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans and results for other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_QRCODE) {
            if (null != data) {
                // The scanner returns its decoded text under the "rawResultText" extra; missing or
                // empty text is silently dropped.
                String content = data.getStringExtra("rawResultText");
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // Only text starting with "lorbera" is sent to the server for binding. Any other
                // code shows a hint naming the upload address page instead.
                if (content.startsWith("lorbera")) {
                    bingQRCodeAndToken(content);
                } else {
                    // The hint embeds the string resource naming the upload address page, so
                    // rejected codes tell the user which page to scan.
                    mDialog.showMsgDialog(null, "请扫描“"+this.getResources().getString(R.string.repository_upload_address)+"”相关网页的二维码");
                }
            }
        }
    }

    /**
     * This screen reads no extras.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
