/*
 * Edits the introduction of a UserDetailModel passed in under USER_DETAIL. The field is prefilled,
 * the text is saved through ApiUser.saveTeacherAbility, and only after success is it written into
 * the model and sent back. The caller must pass the model, because initViewsAndEvents reads it
 * straight away.
 */
package com.lorbera.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserDetailModel;

/**
 * 修改自我介绍：保存成功后把改过的资料以 USER_DETAIL 返回
 */
public class UserDetailIntroduceActivity extends BaseActivity {

    private UserDetailModel userDetail;
    private EditText et_introduce;

    @Override
    protected void getBundleExtras(Bundle extras) {
        userDetail = (UserDetailModel) extras.getSerializable(UserDetailActivity.USER_DETAIL);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_detail_introduce;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("自我介绍", true);
        et_introduce = $(R.id.et_introduce);
        et_introduce.setText(userDetail.getIntroduce());
        mTitleBarView.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The text is trimmed, and empty text is not blocked.
        final String introduce = et_introduce.getText().toString().trim();
        mDialog.showLoadingDialog();
        // Only the introduction is sent; the other two arguments are null.
        ApiUser.saveTeacherAbility(mContext, introduce, null, null, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                // The model is changed only after the server accepts, so a failed save leaves
                // userDetail unchanged.
                userDetail.setIntroduce(introduce);
                Intent intent = new Intent();
                intent.putExtra(UserDetailActivity.USER_DETAIL, userDetail);
                setResult(RESULT_OK, intent);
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
