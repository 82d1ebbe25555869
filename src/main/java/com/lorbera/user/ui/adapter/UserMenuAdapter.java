/*
 * Lists menu entries as rows of a name and an icon, reading each HomeMenuModel from a list the
 * caller supplies. A tap is reported as a layout position through OnItemClickListener, and the
 * caller can map it back to its model with getItem.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.HomeMenuModel;

import java.util.List;

/**
 * “我的”页服务器配置的菜单列表
 */
public class UserMenuAdapter extends RecyclerView.Adapter<UserMenuAdapter.MenuHolder> {

    private final Context mContext;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<HomeMenuModel> list;
    private OnItemClickListener mOnItemClickListener;

    public UserMenuAdapter(Context context, List<HomeMenuModel> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setList(List<HomeMenuModel> list) {
        // Only swaps the reference and makes no notify call, so rows already on screen stay as
        // they were until the adapter is notified.
        this.list = list;
    }

    public HomeMenuModel getItem(int position) {
        return list.get(position);
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        HomeMenuModel menu = list.get(position);
        holder.tvName.setText(menu.getName());
        // The icon is loaded from the menu's image URL, with default_square_image passed along to
        // the loader.
        ImageLoaderHelper.displayImage(mContext, menu.getImgeUrl(), holder.ivIcon, R.drawable.default_square_image);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class MenuHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivIcon;

        MenuHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_item_user_menu_name);
            ivIcon = itemView.findViewById(R.id.iv_item_user_menu_icon);
            // Registered once per holder, and it reads mOnItemClickListener at tap time, so the
            // listener may be set after rows exist. With no listener set, the tap is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getLayoutPosition gives the row's current position, so a holder reused
                        // for another row reports that row.
                        mOnItemClickListener.onClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
