/*
 * Lists scoring questions, each row showing a title with its full score and an EditText whose
 * typed score is written into that row's QuestionCommentModel. Every bind detaches the holder's
 * previous TextWatcher, sets the text from the model, then attaches a new watcher tied to that
 * position, so only user edits write back. A typed score is capped at the question's full score
 * and each accepted change calls onEditScore. isCommit, set by setCommit, makes all rows read-only
 * from the next bind.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.QuestionCommentModel;

public class BossQuestionAdapter extends BaseAdapter<QuestionCommentModel, BossQuestionAdapter.CheckHolder> {

    private LayoutInflater inflater;
    /**
     * When true, every row shows its stored score, including 0, and typed edits are ignored.
     */
    private boolean isCommit;

    public void setCommit(boolean commit) {
        isCommit = commit;
    }

    public interface onItemClick {
        void onInfoClick(int position);

        void onEditScore();
    }

    private BossQuestionAdapter.onItemClick onItemClick;

    public BossQuestionAdapter(Context mContext, BossQuestionAdapter.onItemClick onItemClick) {
        super(mContext);
        this.inflater = LayoutInflater.from(mContext);
        this.onItemClick = onItemClick;
    }

    @Override
    public CheckHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = this.inflater.inflate(R.layout.item_boss_question, parent, false);
        return new CheckHolder(v);
    }

    @Override
    public void onBindViewHolder(final CheckHolder holder, final int position) {
        QuestionCommentModel model = getList().get(position);
        // For sort 3, question text Q and full score 10 the title reads 3.Q(10分).
        holder.tv_title.setText(model.getSort() + "." + model.getQuestion() + "(" + model.getScore() + "分)");
        // Removing the old watcher first keeps the setText below from firing it and writing a
        // recycled row's text into another position.
        if (holder.watcher != null) {
            holder.et_score.removeTextChangedListener(holder.watcher);
        }
        if (isCommit) {
            holder.et_score.setText(model.getCommentScore() + "");
        } else {
            // Before commit, a stored 0 shows as an empty field instead of 0.
            holder.et_score.setText(model.getCommentScore() != 0 ? model.getCommentScore() + "" : "");
        }
        // 1 表示已点评

        if (model.getIfComment() == 1 || isCommit) {
            //已点评状态
            holder.et_score.setFocusable(false);
            //设置是否可以获取焦点
            holder.et_score.setFocusableInTouchMode(false);
        } else {
            holder.et_score.setFocusable(true);
            holder.et_score.setFocusableInTouchMode(true);
        }
        holder.iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onInfoClick(position);
            }
        });
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isCommit) {

                    String score = holder.et_score.getText().toString();
                    int realScore = 0;
                    // An empty field counts as 0, so clearing the box resets the stored score.
                    if (TextUtils.isEmpty(score)) {
                        realScore = 0;
                    } else {
                        realScore = Integer.valueOf(score);
                    }
                    if (getList().get(position).getScore() >= 0) {
                        // Over the limit the field is reset to the last accepted score with the
                        // cursor at its end, and that score is kept: full score 10, stored 8,
                        // typed 12 gives a toast and 8. The reset setText runs this watcher again
                        // with the old text.
                        if (realScore > getList().get(position).getScore()) {
                            new CustomToast(mContext).showMessage("打分超出范围！");
                            holder.et_score.setText(getList().get(position).getCommentScore() + "");
                            holder.et_score.setSelection(holder.et_score.getText().toString().length());
                            realScore = getList().get(position).getCommentScore();
                        }
                    } else {
                        // A negative full score detaches this watcher and empties the field; the
                        // parsed value is still stored below.
                        holder.et_score.removeTextChangedListener(this);
                        holder.et_score.setText("");
                    }
                    // Each accepted change reaches the model before onEditScore is called.
                    getList().get(position).setCommentScore(realScore);
                    onItemClick.onEditScore();
                }

            }
        };
        holder.et_score.addTextChangedListener(holder.watcher);

    }

    class CheckHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView iv_info;
        EditText et_score;
        TextWatcher watcher;

        public CheckHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_info = itemView.findViewById(R.id.iv_info);
            et_score = itemView.findViewById(R.id.et_score);
        }
    }


    // 判断是否包含小数
    public static boolean judgeIsDecimal(String number) {
        // "4.5" gives true and "45" false; only the presence of a dot is checked.
        return number.contains(".");
    }

}
