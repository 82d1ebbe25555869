/*
 * Changes the phone number that serves as the login account. A code is requested for the new
 * number, then the number and the code go to ApiUser.updateUserName. On success the saved
 * UserModel is read, its accountNo is replaced, and it is written back through UserPreferences
 * before RESULT_OK is set. On failure a message dialog keeps the form open.
 */
package com.lorbera.user.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;

/**
 * 修改手机号（即登录账号）：发验证码，提交后把新号码存进本地用户信息并返回 RESULT_OK
 */
public class UserDetailPhoneModifyActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_code;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_detail_phone_modify;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("修改手机号", true);
        et_phone = $(R.id.et_phone);
        et_code = $(R.id.et_code);
        $(R.id.tv_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                // This step refuses an empty number with a toast before any call is made.
                if (TextUtils.isEmpty(phone)) {
                    mToast.showMessage("请输入手机号");
                    return;
                }
                // Code type 1 is sent here, while the forgot-password screen sends 2.
                ApiUser.sendAuthCode(mContext, phone, 1, new ApiBase.ResponseMoldel<Object>() {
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
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            mToast.showMessage("请输入手机号和验证码");
            return;
        }
        mDialog.showLoadingDialog();
        ApiUser.updateUserName(mContext, phone, code, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                // The new number is stored with setUserInfo before the result is set, so it is
                // saved by the time the caller gets RESULT_OK.
                UserModel userModel = UserPreferences.getUserInfo();
                userModel.setAccountNo(phone);
                UserPreferences.setUserInfo(userModel);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * No extras are expected, so the override is left empty.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
    }
}
