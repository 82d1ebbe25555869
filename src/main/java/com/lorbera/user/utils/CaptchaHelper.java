/*
 * Runs an image-captcha check. captcha() fetches an image and a key, a dialog shows the decoded
 * image next to an input field, and confirming sends the key and the typed code to verify. The
 * outcome reaches the Callback passed to the constructor, which also gets every failure after an
 * error message has been shown. The DialogUtil is shared with the caller.
 */
package com.lorbera.user.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.CaptchaModel;

/**
 * 图形验证码：取图片，输入后校验，通过后回调
 */
public class CaptchaHelper {
    private final Context mContext;
    private final DialogUtil mDialog;
    private final Callback callback;

    public CaptchaHelper(Context context, DialogUtil dialog, Callback callback) {
        this.mContext = context;
        this.mDialog = dialog;
        this.callback = callback;
    }

    public void captcha() {
        ApiUser.captcha(mContext, new ApiBase.ResponseMoldel<CaptchaModel>() {
            @Override
            public void onSuccess(CaptchaModel captchaModel) {
                // Closes whatever dialog mDialog is showing before the captcha dialog appears.
                mDialog.closeDialog();
                showCaptchaDialog(captchaModel);
            }

            @Override
            public void onFailure(int errCode, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
                callback.onFailure(errCode, message);
            }
        });
    }

    private void showCaptchaDialog(final CaptchaModel captchaModel) {
        View view = View.inflate(mContext, R.layout.dialog_captcha, null);
        final EditText etCaptcha = view.findViewById(R.id.et_captcha);
        // The image arrives as Base64 text, and the decoded bytes become a bitmap for the
        // ImageView.
        byte[] image = Base64.decode(captchaModel.getImage(), Base64.DEFAULT);
        ((ImageView) view.findViewById(R.id.iv_captcha)).setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        new AlertDialog.Builder(mContext)
                .setTitle("请输入图形验证码")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> verify(captchaModel.getKey(), etCaptcha.getText().toString()))
                .show();
    }

    private void verify(String key, String code) {
        // The loading dialog is opened here, and only the failure branch below closes it; on
        // success it is not closed in this class.
        mDialog.showLoadingDialog();
        ApiUser.verify(mContext, key, code, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The result object is passed on unchanged.
                callback.onSuccess(o);
            }

            @Override
            public void onFailure(int errCode, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
                callback.onFailure(errCode, message);
            }
        });
    }
}
