/*
 * Resets a password in two steps: a code is requested for the phone number, then the phone, the
 * code and the new password entered twice go together to ApiUser.updatePassword. Success returns
 * RESULT_OK with the phone under "phoneNum", so the opener receives the number; failure keeps the
 * form open behind a message dialog.
 */
package com.lorbera.user.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;

/**
 * 忘记密码（登录页的入口）：手机号收验证码，设新密码，成功后把手机号带回登录页
 */
public class LosePwdActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;
    private EditText et_pwd_confirm;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lose_pwd;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("忘记密码", true);
        et_phone = $(R.id.et_phone);
        et_code = $(R.id.et_code);
        et_pwd = $(R.id.et_pwd);
        et_pwd_confirm = $(R.id.et_pwd_confirm);
        // Sends whatever phone text is present, with no empty check at this step; an error from
        // the request shows as a toast.
        $(R.id.tv_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //2 修改密码
                ApiUser.sendAuthCode(mContext, et_phone.getText().toString().trim(), 2, new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        mToast.showMessage("验证码已发送");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mToast.showMessage(msg);
                    }
                });
            }
        });
        $(R.id.btn_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        // Passwords are not trimmed, so leading or trailing spaces stay part of the password.
        String password = et_pwd.getText().toString();
        String passwordConfirm = et_pwd_confirm.getText().toString();
        // All four fields must be non-empty; the two passwords are not compared here, and both go
        // to updatePassword.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordConfirm)) {
            mToast.showMessage("请填写手机号、验证码和新密码");
            return;
        }
        mDialog.showLoadingDialog();
        // The loading dialog opened just before this is closed in both callbacks.
        ApiUser.updatePassword(mContext, phone, code, password, passwordConfirm, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                mToast.showMessage("密码修改成功");
                // phone is final, so this callback can still read it after submit has returned.
                setResult(RESULT_OK, new Intent().putExtra("phoneNum", phone));
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
