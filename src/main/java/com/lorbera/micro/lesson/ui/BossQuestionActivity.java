/*
 * Shows a scoring form for one chapter: it fetches the scorable items from the server, lists them
 * in a RecyclerView where the adapter edits scores, shows their running total, and submits all
 * scores as one JSON array. The list loaded in getCommentList is shared by addComment,
 * resetTotalScore and the adapter's info callback. If any loaded item has ifComment equal to 1,
 * the form is treated as already submitted: the submit button is hidden and the adapter is put
 * into commit mode. Closing the screen reports result -1 to the caller.
 */
package com.lorbera.micro.lesson.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiQuestion;
import com.lorbera.micro.lesson.model.QuestionCommentModel;
import com.lorbera.micro.lesson.ui.adapter.BossQuestionAdapter;
import com.lorbera.recordvideo.utils.ToastUtils;

import java.util.List;

public class BossQuestionActivity extends BaseActivity {
    /**
     * Ids come from the launching extras; only chapterId is used for loading, while all three are
     * sent on submit.
     */
    private String microId,teacherId,chapterId;
    /**
     * 每页数量
     */
    private int PAGE_SIZE = 10;
    private boolean isShouldChange = true;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing key leaves the matching id null.
        microId = extras.getString("microId");
        chapterId = extras.getString("chapterId");
        teacherId = extras.getString("teacherId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_boss_question;
    }

    private TextView tv_submit,tv_total_score;
    private ImageView im_finish;
    private RecyclerView ry_question;
    private MultiStateView multiStateView;

    /**
     * Set once any loaded item is marked as commented, and never reset in this class.
     */
    private boolean isCommit;

    @Override
    protected void initViewsAndEvents() {
        // Order matters: views are bound before the click listener is attached, and the adapter
        // exists before the fetch whose callback fills it.
        initView();
        initEvent();
        initRecy();
    }

    private void initEvent() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });
    }

    private void addComment() {
        // Returns without doing anything until the list has loaded.
        if (questionCommentModelList == null) return;
        JsonArray array=new JsonArray();
        // Produces one object per item in list order, e.g. two items give
        // [{"id":…,"score":…},{"id":…,"score":…}].
        for (int i = 0; i <questionCommentModelList.size() ; i++) {
            JsonObject object=new JsonObject();
            object.addProperty("id",questionCommentModelList.get(i).getId());
            object.addProperty("score",questionCommentModelList.get(i).getCommentScore());
            array.add(object);
        }
        ApiQuestion.addComment(mContext, microId, chapterId, teacherId, array.toString(), new ApiBase.ResponseMoldel<List<QuestionCommentModel>>() {
            @Override
            public void onFailure(int code, String errorString) {
                ToastUtils.s(mContext,errorString);
            }

            @Override
            public void onSuccess(List<QuestionCommentModel> response) {
                ToastUtils.s(mContext,"提交成功");
                // finish() also sets result -1.
                finish();
            }
        });
    }

    private void initView() {
        tv_submit=$(R.id.tv_submit);
        tv_total_score=$(R.id.tv_total_score);
        im_finish=$(R.id.im_finish);
        initTitleBar("课程评分", true);
    }
    private BossQuestionAdapter mAdapter;

    /**
     * 问题适配
     */
    private void initRecy() {
        ry_question=$(R.id.ry_question);
        multiStateView=$(R.id.multiStateView);
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        ry_question.setLayoutManager(manager);
        mAdapter=new BossQuestionAdapter(mContext, new BossQuestionAdapter.onItemClick() {
            @Override
            public void onInfoClick(int pos) {
                // pos indexes the same list given to the adapter; the HTML description is
                // converted to plain text for the dialog.
                mDialog.showMsgDialog("评分说明", Html.fromHtml(questionCommentModelList.get(pos).getIntroduce()).toString());
            }

            @Override
            public void onEditScore() {
                // Recomputes the total from the list objects that were handed to the adapter.
                resetTotalScore();
            }
        });
        ry_question.setAdapter(mAdapter);

        getCommentList(chapterId);
    }

    private void resetTotalScore() {
        int score=0;
        // Scores 3, 4 and 5 give 12.
        for (QuestionCommentModel model:questionCommentModelList){
            score+=model.getCommentScore();
        }
        // Concatenating with "" passes text; setText with a bare int would treat it as a resource
        // id.
        tv_total_score.setText(score+"");
    }

    private List<QuestionCommentModel> questionCommentModelList;
    private int totalScore;

    /**
     * 获取评论列表
     * @param chapterId
     */
    private void getCommentList(String chapterId) {
        // Both callbacks close this dialog before doing anything else.
        mDialog.showLoadingDialog();
        ApiQuestion.list(mContext, chapterId, new ApiBase.ResponseMoldel<List<QuestionCommentModel>>() {
            @Override
            public void onFailure(int code, String errorString) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null,errorString);
            }

            @Override
            public void onSuccess(List<QuestionCommentModel> response) {
                mDialog.closeDialog();
                // Stored even when empty, so a later submit sends an empty array.
                questionCommentModelList=response;
                if (response.size()>0){
                    for (int i = 0; i <response.size() ; i++) {
                        // The scan stops at the first item already commented.
                        if(response.get(i).getIfComment()==1){
                            isCommit=true;
                            break;
                        }
                    }
                    if(isCommit){
                        tv_submit.setVisibility(View.GONE);
                    }
                    mAdapter.setList(response);
                    // Commit mode is set before the redraw so rows render in the right state.
                    mAdapter.setCommit(isCommit);
                    mAdapter.notifyDataSetChanged();
                    // Shows the total of the scores loaded from the server.
                    resetTotalScore();
                }else ToastUtils.s(mContext,"未获取到评分数据，请联系管理员");

            }
        });
    }

    @Override
    public void finish() {
        // -1 is Activity.RESULT_OK.
        setResult(-1);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigation reports the same result as finish().
        setResult(-1);
        super.onBackPressed();
    }
}
