/*
 * Shows classroom video entries as RecyclerView cells, each with a name and a cover image. setList
 * stores the list and uses its size to work out one width and height for every cover area.
 * onCreateViewHolder applies those sizes, plus a play icon at 14% of the width, when a holder is
 * created, so setList has to run before the RecyclerView creates holders. onBindViewHolder only
 * fills in the text and image, and taps report the holder's layout position to an optional
 * listener.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.model.LookmeVideoModel;

import java.util.List;

public class LookmeClazzAdapterInHome extends RecyclerView.Adapter<LookmeClazzAdapterInHome.MyViewHolder>{
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<LookmeVideoModel> listVideo;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Read once at construction, so later changes to the display width are not picked up.
     */
    private final int displayWidth;

    private int itemWidth;
    private int itemHeight;

    public LookmeClazzAdapterInHome(Context context){
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.displayWidth = DensityUtil.getDisplayWidth(mContext);
    }



    public void setmOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_home_video_classroom, parent, false);
        // 动态修改尺寸
        RelativeLayout rlVideo = (RelativeLayout) v.findViewById(R.id.rl_image);
        // Sizes are applied only when a holder is created, not on bind. Holders created before a
        // later setList therefore keep the earlier dimensions when they are recycled.
        ViewGroup.LayoutParams relParams = rlVideo.getLayoutParams();
        relParams.width = itemWidth;
        relParams.height = itemHeight;

        rlVideo.setLayoutParams(relParams);

        // play 图标 为画面宽度的14%
        int playSize = itemWidth * 14/100;

        // The integer math truncates. For example, a 930px-wide cover gives 930 * 14 / 100 =
        // 130px.
        ImageView ivPlay = (ImageView) v.findViewById(R.id.iv_item_video_play);
        ViewGroup.LayoutParams playParams = ivPlay.getLayoutParams();
        playParams.width = playSize;
        playParams.height = playSize;
        ivPlay.setLayoutParams(playParams);


        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LookmeVideoModel videoModel = listVideo.get(position);
        // A null name becomes an empty string, so a recycled cell does not keep the previous
        // cell's text.
        holder.tv_place_name.setText(videoModel.getName() == null ? "" : videoModel.getName());
        String imageUrl = videoModel.getLiveCover();
        // A null or empty cover URL shows the default background directly instead of going through
        // the image loader.
        if (TextUtils.isEmpty(imageUrl)){
            holder.iv_item_video_thumbnail.setImageResource(R.drawable.default_video_bg_small);
        } else {
            ImageLoaderHelper.displayImage(mContext, imageUrl,
                    holder.iv_item_video_thumbnail, R.drawable.default_video_bg_small);
        }


    }

    @Override
    public int getItemCount() {
        // Zero while no list is set.
        return null == listVideo ? 0 : listVideo.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_place_name;
        ImageView iv_item_video_thumbnail;


        public MyViewHolder(View itemView) {
            super(itemView);

            tv_place_name = (TextView) itemView.findViewById(R.id.tv_item_video_place_name);
            iv_item_video_thumbnail = (ImageView) itemView.findViewById(R.id.iv_item_video_thumbnail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int position = getLayoutPosition();
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public void setList(List<LookmeVideoModel> listVideo){
        this.listVideo = listVideo;
        // 根据视频个数计算画面宽高
        if(listVideo.size() == 1) {
            // Examples on a 1080px display at 3x density: one video gives 1080 - 150 = 930 wide by
            // 930 * 56 / 100 = 520 high. Two videos give (1080 - 180) / 2 = 450 by 288. Three or
            // more, and also an empty list, give (1080 - 240) / 2 = 420 by 277.
            itemWidth = displayWidth - DensityUtil.dip2px(mContext, 50);
            itemHeight = itemWidth * 56/100;
        } else if(listVideo.size() == 2) {
            itemWidth = (displayWidth - DensityUtil.dip2px(mContext, 60))/2;
            itemHeight = itemWidth * 64/100;
        } else {
            itemWidth = (displayWidth - DensityUtil.dip2px(mContext, 80))/2;
            itemHeight = itemWidth * 66/100;
        }

    }
    public List<LookmeVideoModel> getList() {
        return listVideo;
    }



    /**
     * Lets a click listener map the reported position back to a video entry.
     */
    public LookmeVideoModel getItem(int position){
        LookmeVideoModel videoModel = listVideo.get(position);
        return videoModel;
    }

    public interface OnItemClickListener{
        void onItemClick(int pos);
    }
}
