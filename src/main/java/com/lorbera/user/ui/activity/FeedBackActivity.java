/*
 * Collects feedback text and an optional contact, then sends both with the saved user's id through
 * ApiUser.appAddFeedBack. The screen title comes from the caller's extras. On success the screen
 * shows a toast and finishes; on failure it stays open and shows the message.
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

/**
 * 反馈（举报中心）：标题由打开方传入，填写内容和联系方式后提交
 */
public class FeedBackActivity extends BaseActivity {

    private String title;
    private EditText et_content;
    private EditText et_contact;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("title");
    }

    @Override
    protected void initViewsAndEvents() {
        // Falls back to a default title when no title extra was passed.
        initTitleBar(title == null ? "意见反馈" : title);
        et_content = $(R.id.et_content);
        et_contact = $(R.id.et_contact);
        $(R.id.btn_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The text is trimmed, so input made only of spaces counts as empty and is rejected before
        // any request is made.
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            mToast.showMessage("请输入内容");
            return;
        }
        mDialog.showLoadingDialog();
        // The contact field is trimmed but not checked, so it may be sent empty; getUserInfo must
        // return a saved user at this point.
        ApiUser.appAddFeedBack(mContext, UserPreferences.getUserInfo().getUserId(), content, et_contact.getText().toString().trim(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                mToast.showMessage("提交成功");
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }
}
