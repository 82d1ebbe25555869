/*
 * Fills a GridView with home menu entries, each showing a name and a remotely loaded icon. The
 * constructor sizes each item as a quarter of the screen width minus 20dp, with a 48dp icon, and
 * setItemWidth replaces both values so a caller can match its own column count. getView reuses a
 * recycled view when one is supplied and applies the current sizes to the container and icon on
 * every call. It also wires a tap that reports the position to an optional listener.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.util.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.model.HomeMenuModel;
import com.torsarex.smartcampus.R;

import java.util.List;

public class HomeMenuAdapter extends BaseAdapter {
    String TAG = "HomeMenuAdapter";
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<HomeMenuModel> listHomeMenu;
    private int spanCount;

    private OnItemClickListener mOnItemClickListener = null;

    private int itemWidth;
    private int imageWidth;

    public HomeMenuAdapter(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        imageWidth = DensityUtil.dip2px(mContext,48);
        // Example: a 1080px-wide display at 3x density gives (1080 - 60) / 4 = 255px per item.
        itemWidth =  (com.lorbera.framework.utils.DensityUtil.getDisplayWidth(context)
                - DensityUtil.dip2px(context,20))/4;
    }

    public void setList(List<HomeMenuModel> listHomeMenu) {
        this.listHomeMenu = listHomeMenu;
    }

    /**
     * Takes effect for views bound after the call, because the sizes are applied inside getView
     * rather than fixed in the layout.
     */
    public void setItemWidth(int width, int imageWidth) {
        this.itemWidth = width;
        this.imageWidth = imageWidth;
    }
    public List<HomeMenuModel> getList() {
        return listHomeMenu;
    }

    @Override
    public int getCount() {
        int count = listHomeMenu == null ? 0 : listHomeMenu.size();
        return count;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public HomeMenuModel getItem(int i) {
        HomeMenuModel homeMenuModel = listHomeMenu.get(i);
        return homeMenuModel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled view is supplied. All binding below runs either way, so a
        // reused view gets the current entry's values.
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.item_home_menu, parent, false);
        }
        final HomeMenuModel homeMenuModel = listHomeMenu.get(position);
        LinearLayout llContainer = (LinearLayout) convertView.findViewById(R.id.ll_item_container);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_home_menu_name);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_home_menu_icon);

        ViewGroup.LayoutParams linearParams = (ViewGroup.LayoutParams) llContainer.getLayoutParams(); //取容器当前的布局参数
        linearParams.width = itemWidth;// 容器宽度设为条目宽度
        llContainer.setLayoutParams(linearParams);

        ViewGroup.LayoutParams iconParams = (ViewGroup.LayoutParams) ivIcon.getLayoutParams(); //取图标当前的布局参数
        iconParams.width = imageWidth;// 图标宽高设为图标尺寸
        iconParams.height = imageWidth;
        ivIcon.setLayoutParams(iconParams);

        tvName.setText(homeMenuModel.getName());
        // The default square drawable is passed to the image loader as the image to use when this
        // icon has nothing else to show.
        ImageLoaderHelper.displayImage(mContext,homeMenuModel.getImgeUrl(),ivIcon,R.drawable.default_square_image);
        // A new listener is set on every bind, so the captured position always matches the entry
        // currently shown in a reused view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
