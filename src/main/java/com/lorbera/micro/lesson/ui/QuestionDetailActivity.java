/*
 * A question detail screen. It loads the question by the dynamicId extra and shows the title,
 * text, an optional teacher remark and the replies. Every action opens another screen with the
 * same request code and the same dynamicId, and a RESULT_OK from any of them fetches the whole
 * detail again instead of editing the list in place. detail stays null until the first load
 * succeeds, and button actions wait for it.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.DynamicRemarkOnVO;
import com.lorbera.micro.lesson.model.QuestionDetailModel;
import com.lorbera.micro.lesson.model.QuestionFirstModal;

import java.util.ArrayList;

/**
 * 问答详情：问题、教师点评和回复。可回复问题、回复某条回复、邀请回答、点评（已点评时改为修改点评）；
 * 从这些页面成功返回后重新加载
 */
public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One request code serves every child screen, because onActivityResult only needs to know that
     * something changed, not which screen changed it.
     */
    private static final int REQUEST_CODE_CHANGED = 1;

    private String mDynamicId;
    /**
     * The last loaded detail. onClick reads it to pick the remark screen and the reply target.
     */
    private QuestionDetailModel detail;
    private TextView tv_title, tv_content, tv_remark, tv_dianping;
    private BaseQuickAdapter<QuestionFirstModal, BaseViewHolder> mAdapter;

    @Override
    protected void getBundleExtras(Bundle extras) {
        mDynamicId = extras.getString("dynamicId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("问答详情", true);
        tv_title = $(R.id.tv_title);
        tv_content = $(R.id.tv_content);
        tv_remark = $(R.id.tv_remark);
        tv_dianping = $(R.id.tv_dianping, this);
        $(R.id.tv_reply, this);
        $(R.id.tv_invite, this);
        RecyclerView ry_comment = $(R.id.ry_comment);
        ry_comment.setLayoutManager(new LinearLayoutManager(mContext));
        ry_comment.setAdapter(mAdapter = new BaseQuickAdapter<QuestionFirstModal, BaseViewHolder>(R.layout.item_question_comment) {
            @Override
            protected void convert(BaseViewHolder holder, QuestionFirstModal item) {
                holder.setText(R.id.tv_name, item.getUserName());
                holder.setText(R.id.tv_content, item.getText());
            }
        });
        // 点一条回复即回复这个人
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Replying to a reply passes the second-level type, with the reply's id as
                // commentId and its author's id and name as toId and toName.
                QuestionFirstModal comment = mAdapter.getItem(position);
                Intent intent = new Intent(mContext, PublishQuestionActivity.class);
                intent.putExtra("type", PublishQuestionActivity.COMMENT_TYPE_SEC);
                intent.putExtra("dynamicId", mDynamicId);
                intent.putExtra("commentId", comment.getId());
                intent.putExtra("toId", comment.getUserId());
                intent.putExtra("toName", comment.getUserName());
                startActivityForResult(intent, REQUEST_CODE_CHANGED);
            }
        });
        loadData();
    }

    private void loadData() {
        // Both callbacks close this dialog before doing anything else.
        mDialog.showLoadingDialog();
        ApiLesson.getDynamicMicroInfo(mContext, mDynamicId, new ApiBase.ResponseMoldel<QuestionDetailModel>() {
            @Override
            public void onSuccess(QuestionDetailModel model) {
                mDialog.closeDialog();
                detail = model;
                tv_title.setText(model.getTitle());
                tv_content.setText(model.getText());
                DynamicRemarkOnVO remark = model.getDynamicRemarkOnVO();
                // Without a remark, the remark line is hidden and the button reads 点评. With one,
                // the line shows the remark after the 教师点评 prefix and the button reads 修改点评,
                // matching the branch onClick takes.
                tv_remark.setVisibility(remark == null ? View.GONE : View.VISIBLE);
                tv_remark.setText(remark == null ? "" : "教师点评：" + remark.getRemarkOn());
                tv_dianping.setText(remark == null ? "点评" : "修改点评");
                // setList replaces all rows with the new comment list, so reloading after a return
                // does not duplicate replies.
                mAdapter.setList(model.getCommentList());
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 详情到达前不能操作
        if (detail == null) {
            return;
        }
        Intent intent;
        // tv_reply and tv_invite are tested by id; any other clicked view, such as tv_dianping,
        // falls through to the remark branches.
        if (v.getId() == R.id.tv_reply) {
            intent = new Intent(mContext, PublishQuestionActivity.class);
            intent.putExtra("type", PublishQuestionActivity.COMMENT_TYPE_FIRST);
            // A first-level reply goes to the question's asker, so toName is the student name from
            // the detail.
            intent.putExtra("toName", detail.getStudentName());
        } else if (v.getId() == R.id.tv_invite) {
            intent = new Intent(mContext, InviteActicty.class);
        } else if (detail.getDynamicRemarkOnVO() == null) {
            intent = new Intent(mContext, PublishQuestionActivity.class);
            intent.putExtra("type", PublishQuestionActivity.COMMENT_TYPE_ZONGJIE);
        } else {
            // A remark exists, so its text, images, voice and voice time go to the edit screen,
            // which opens prefilled.
            DynamicRemarkOnVO remark = detail.getDynamicRemarkOnVO();
            intent = new Intent(mContext, EditDianPingActivity.class);
            intent.putExtra("remarkOn", remark.getRemarkOn());
            intent.putExtra("images", remark.getImages());
            intent.putExtra("voice", remark.getVoice());
            intent.putExtra("voiceTime", remark.getVoiceTime());
            if (remark.getRankStudent() != null) {
                // Wrapping the ranked students in an ArrayList gives putExtra a Serializable list.
                // The extra is skipped when the remark has no ranked students.
                intent.putExtra("students", new ArrayList<>(remark.getRankStudent()));
            }
        }
        // Every branch adds the dynamicId, so each child screen acts on this question.
        intent.putExtra("dynamicId", mDynamicId);
        startActivityForResult(intent, REQUEST_CODE_CHANGED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled screen leaves the current view as it is.
        if (requestCode == REQUEST_CODE_CHANGED && resultCode == RESULT_OK) {
            loadData();
        }
    }
}
