package com.lorbera.user.ui.activity.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.FileModel;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从我的云文件中选择：type 为文件类型（1 图片、2 文件、3 视频），最多选 maxNum 个（单选时 1 个），
 * 确定后以 "fileList" 返回所选的 FileModel
 */
public class ChooseFileActivity extends BaseActivity {

    private String type;
    private int maxNum;
    private final List<FileModel> files = new ArrayList<>();
    private final ArrayList<FileModel> selected = new ArrayList<>();

    public static void startActivityForResult(Activity activity, String type, int requestCode) {
        startActivityForResult(activity, type, requestCode, Integer.MAX_VALUE);
    }

    public static void startActivityForResult(Activity activity, String type, int requestCode, boolean singleChoose) {
        startActivityForResult(activity, type, requestCode, singleChoose ? 1 : Integer.MAX_VALUE);
    }

    public static void startActivityForResult(Activity activity, String type, int requestCode, int maxNum) {
        Intent intent = new Intent(activity, ChooseFileActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("maxNum", maxNum);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        type = extras.getString("type");
        maxNum = extras.getBoolean("singleChoose") ? 1 : extras.getInt("maxNum", Integer.MAX_VALUE);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_choose_file;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我的文件", true);
        mTitleBarView.setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("fileList", selected));
                finish();
            }
        });
        RecyclerView recyclerView = $(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_msg_publish_clazz, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final FileModel file = files.get(position);
                final CheckBox checkBox = (CheckBox) holder.itemView;
                checkBox.setText(file.getName());
                checkBox.setChecked(selected.contains(file));
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selected.contains(file)) {
                            selected.remove(file);
                        } else if (selected.size() < maxNum) {
                            selected.add(file);
                        } else {
                            mToast.showMessage("最多选择" + maxNum + "个");
                        }
                        checkBox.setChecked(selected.contains(file));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        };
        recyclerView.setAdapter(adapter);
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        ApiBase2.post(mContext, BaseRequestConst.HOST_SERVER + "/teacher/file/listMyFile", RequestEntityBuilder2.build(params),
                new ApiBase.ResponseMoldel<List<FileModel>>() {
                    @Override
                    public void onSuccess(List<FileModel> list) {
                        if (list != null) {
                            files.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mToast.showMessage(msg);
                    }
                });
    }
}
