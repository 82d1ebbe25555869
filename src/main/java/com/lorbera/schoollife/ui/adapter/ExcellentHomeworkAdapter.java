/*
 * Binds excellent-homework posts to RecyclerView rows and forwards every tap to one
 * OnItemClickListener. onBindViewHolder fills a row from a CircleDetailModel, rebuilds its comment
 * block from scratch, and attaches one shared click handler that picks the callback by the tapped
 * view's id. Positions are read when the tap happens, so callers index the list returned by
 * getList. Taps do nothing until setOnItemClickListener has been called.
 */
package com.lorbera.schoollife.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.schoollife.R;
import com.lorbera.schoollife.model.CircleDetailModel;
import com.lorbera.schoollife.model.CommentModal;
import com.lorbera.schoollife.model.CommentSecModal;

import java.util.List;

/**
 * 优秀作业列表：正文、首图或视频、点赞、收藏、评论与回复、分享、删除、详情
 */
public class ExcellentHomeworkAdapter extends BaseAdapter<CircleDetailModel, ExcellentHomeworkAdapter.Holder> {

    /**
     * Every callback except onAddSecCommentClick receives only the row's adapter position.
     */
    public interface OnItemClickListener {
        void onSeeDetailClick(int position);

        void onCollectClick(int position);

        void onLikeClick(int position);

        void onPingLunClick(int position);

        void onShareClick(int position);

        void onVideoClick(int position);

        void onSeeBigPhotoClick(int position);

        /**
         * 回复一级评论：position 是该评论在 commentFirstList 中的位置
         */
        void onAddSecCommentClick(List<CommentModal> commentFirstList, String dynamicId, String toId, int position);

        void onDeleteClick(int position);
    }

    /**
     * Stays null until setOnItemClickListener is called; each handler checks it, so earlier taps
     * are ignored.
     */
    private OnItemClickListener mListener;

    public ExcellentHomeworkAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_excellent_homework, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final CircleDetailModel model = getList().get(position);
        holder.tv_text.setText(model.getText());
        // Each label joins the state and the count; for example, ifLike "1" with likeCount 5 gives
        // "已赞 5" and any other value gives "点赞 5". The collect label works the same way.
        holder.tv_like.setText("1".equals(model.getIfLike()) ? "已赞 " + model.getLikeCount() : "点赞 " + model.getLikeCount());
        holder.tv_collect.setText("1".equals(model.getIfCollected()) ? "已收藏 " + model.getCollectedCount() : "收藏 " + model.getCollectedCount());
        // Only the first image is shown; with no images the view is set to GONE so it takes no
        // space.
        if (model.getImageList() != null && model.getImageList().size() > 0) {
            holder.iv_image.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(mContext, model.getImageList().get(0), holder.iv_image, R.drawable.ico_defpic);
        } else {
            holder.iv_image.setVisibility(View.GONE);
        }
        // A non-null file shows the video button; the file's fields are not read here.
        holder.tv_video.setVisibility(model.getFile() != null ? View.VISIBLE : View.GONE);

        // Rows are recycled, so the old comment views are cleared first; otherwise a reused row
        // would show the previous post's comments as well.
        holder.ll_comment.removeAllViews();
        final List<CommentModal> comments = model.getCommentFirstList();
        if (comments != null) {
            for (int i = 0; i < comments.size(); i++) {
                final CommentModal comment = comments.get(i);
                // index is copied into a final local so the click handler reports this comment's
                // own place in the list.
                final int index = i;
                TextView tv = new TextView(mContext);
                tv.setText(comment.getFirstName() + "：" + comment.getText());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback receives the whole list, the comment's id as dynamicId, its
                        // author's userId as toId and its index; for example, tapping the second
                        // comment passes index 1.
                        if (mListener != null) {
                            mListener.onAddSecCommentClick(comments, comment.getId(), comment.getUserId(), index);
                        }
                    }
                });
                holder.ll_comment.addView(tv);
                // Replies are added straight after their parent and get no click handler, so only
                // first-level comments can be replied to from here.
                if (comment.getCommentSecondList() != null) {
                    for (CommentSecModal sec : comment.getCommentSecondList()) {
                        TextView tvSec = new TextView(mContext);
                        tvSec.setText(sec.getFromName() + " 回复 " + sec.getToName() + "：" + sec.getText());
                        holder.ll_comment.addView(tvSec);
                    }
                }
            }
        }

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                // getAdapterPosition is read at tap time rather than using the bound position, so
                // it stays correct after rows above are inserted or removed. It can be
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                int pos = holder.getAdapterPosition();
                int id = v.getId();
                if (id == R.id.tv_like) {
                    mListener.onLikeClick(pos);
                } else if (id == R.id.tv_collect) {
                    mListener.onCollectClick(pos);
                } else if (id == R.id.tv_comment) {
                    mListener.onPingLunClick(pos);
                } else if (id == R.id.tv_share) {
                    mListener.onShareClick(pos);
                } else if (id == R.id.tv_video) {
                    mListener.onVideoClick(pos);
                } else if (id == R.id.iv_image) {
                    mListener.onSeeBigPhotoClick(pos);
                } else if (id == R.id.tv_delete) {
                    mListener.onDeleteClick(pos);
                } else {
                    // Only tv_text reaches this branch, so tapping the post text opens its detail.
                    mListener.onSeeDetailClick(pos);
                }
            }
        };
        holder.tv_like.setOnClickListener(click);
        holder.tv_collect.setOnClickListener(click);
        holder.tv_comment.setOnClickListener(click);
        holder.tv_share.setOnClickListener(click);
        holder.tv_video.setOnClickListener(click);
        holder.iv_image.setOnClickListener(click);
        holder.tv_delete.setOnClickListener(click);
        holder.tv_text.setOnClickListener(click);
    }

    /**
     * Looks up the row's views once per inflated layout so that each later bind reuses them.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_text, tv_video, tv_like, tv_collect, tv_comment, tv_share, tv_delete;
        ImageView iv_image;
        LinearLayout ll_comment;

        Holder(View v) {
            super(v);
            tv_text = v.findViewById(R.id.tv_text);
            tv_video = v.findViewById(R.id.tv_video);
            tv_like = v.findViewById(R.id.tv_like);
            tv_collect = v.findViewById(R.id.tv_collect);
            tv_comment = v.findViewById(R.id.tv_comment);
            tv_share = v.findViewById(R.id.tv_share);
            tv_delete = v.findViewById(R.id.tv_delete);
            iv_image = v.findViewById(R.id.iv_image);
            ll_comment = v.findViewById(R.id.ll_comment);
        }
    }
}
