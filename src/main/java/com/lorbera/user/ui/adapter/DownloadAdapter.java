/*
 * Lists downloaded files by file name. In edit state a tap toggles the item's url in selectUrls,
 * redraws the list and runs selectChanged. In browse state a tap checks the file on disk: if it is
 * gone, every saved record with that url is removed from this user's preferences and reload runs;
 * otherwise the file is opened. The owner switches state and redraws the list itself.
 */
package com.lorbera.user.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.DownloadPreferences;
import com.lorbera.user.R;
import com.lorbera.user.model.DownloadModel;
import com.lorbera.user.utils.DownloadHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的下载列表。state 0 浏览，1 编辑（可勾选，已选的以 url 为键记在 selectUrls）；
 * 浏览时点到本地文件已不在的条目，删掉这条记录并重新加载；文件还在则打开它
 */
public class DownloadAdapter extends BaseAdapter<DownloadModel, DownloadAdapter.ViewHolder> {
    /**
     * Read at bind time and at click time, so a change only shows on screen after a redraw.
     */
    public int state = 0;
    /**
     * Key and value are both the url; only the keys are checked.
     */
    public Map<String, String> selectUrls = new HashMap<>();
    private final String userId;
    private final Runnable reload;
    private final Runnable selectChanged;

    public DownloadAdapter(Activity activity, String userId, Runnable reload, Runnable selectChanged) {
        super(activity);
        this.userId = userId;
        this.reload = reload;
        this.selectChanged = selectChanged;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DownloadModel model = getList().get(position);
        // Shows only the last path segment, not the full path.
        holder.tv_name.setText(new File(model.getPath()).getName());
        holder.iv_select.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        // Selection is matched by url, so items that share a url show the same mark.
        holder.iv_select.setImageResource(selectUrls.containsKey(model.getUrl()) ? R.drawable.down_select_on : R.drawable.down_select_off);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 1) {
                    if (selectUrls.containsKey(model.getUrl())) {
                        selectUrls.remove(model.getUrl());
                    } else {
                        selectUrls.put(model.getUrl(), model.getUrl());
                    }
                    // A full redraw is used because the mark is derived from selectUrls at bind
                    // time.
                    notifyDataSetChanged();
                    selectChanged.run();
                } else if (!new File(model.getPath()).exists()) {
                    Toast.makeText(mContext, "文件已不存在", Toast.LENGTH_SHORT).show();
                    List<DownloadModel> list = DownloadPreferences.getList(userId);
                    // Walks backward so that removing an item does not skip the next one; every
                    // record with this url is removed, not just the first.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (model.getUrl().equals(list.get(i).getUrl())) {
                            list.remove(i);
                        }
                    }
                    // The filtered list is saved before reload runs, so the reload reads the
                    // updated preferences.
                    DownloadPreferences.setList(userId, list);
                    reload.run();
                } else {
                    DownloadHelper.openFileByPath(mContext, model.getPath());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_select;
        TextView tv_name;

        ViewHolder(View view) {
            super(view);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
