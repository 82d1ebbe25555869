/*
 * Edits a chapter's knowledge points, which arrive as a Parcelable list under "list" with the
 * chapter id under "chapterId". Users can append blank entries, delete an entry after confirming,
 * and flip a sync toggle. On save, entries whose trimmed content is empty are dropped. With the
 * toggle off the filtered list goes straight back as the activity result. With it on, the contents
 * are first sent to the server for chapterId, and the result is returned only after that call
 * succeeds.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.ui.adapter.KnowledgeEditingAdapter;
import com.lorbera.micro.manager.model.ContentKnowledgeVOList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 知识点编辑
 */
public class KnowledgeEditingActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * The list is replaced by the one from the extras before the view is built, and the adapter is
     * bound to that same instance.
     */
    private ArrayList<ContentKnowledgeVOList> list = new ArrayList<>();
    KnowledgeEditingAdapter adapter;
    /**
     * State of the sync toggle: it chooses the save path and the toggle icon.
     */
    private boolean isSelect;
    private ImageView iv_synchronization;
    private String chapterId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        list = extras.getParcelableArrayList("list");
        chapterId = extras.getString("chapterId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_knowledge_editing;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
    }

    private void initView() {
        initTitleBar("知识点编辑", true);
        recyclerView = $(R.id.recyclerView);
        iv_synchronization = $(R.id.iv_synchronization);
        $(R.id.add_knowledge, this);
        $(R.id.synchronization, this);
        $(R.id.save, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new KnowledgeEditingAdapter(R.layout.adapter_knowledge_editing, list));
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter<?, ?> adapter, View view, final int position) {
                // Every child click in a row opens this delete prompt, and the entry is removed
                // only when the dialog is confirmed.
                mDialog.showConfirmDialog(null, "确定要删除本这个知识点吗？", new Runnable() {
                    @Override
                    public void run() {
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.add_knowledge) {
            // A new empty entry is added to the list, and it is dropped on save if it is left
            // blank.
            list.add(new ContentKnowledgeVOList());
            adapter.notifyDataSetChanged();
        } else if (viewId == R.id.save) {
            // Filters out blank entries, so contents "a", "  " and "b" leave two entries. It is
            // final because the server callback returns it.
            final ArrayList<ContentKnowledgeVOList> newList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).getContent().trim())) {
                    newList.add(list.get(i));
                }
            }
            // The keyboard is hidden before either path, so it is gone whether the activity
            // finishes or stays after a failed sync.
            KeyboardUtil.hideSoftKeyboard(mContext, v);
            if (isSelect) {
                // The request body is a JSON array of objects with one content field each, for
                // example [{"content":"a"},{"content":"b"}].
                JSONArray knowledgeList = new JSONArray();
                for (ContentKnowledgeVOList item : newList) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("content", item.getContent());
                        knowledgeList.put(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ApiLesson.synchronousKnowledget(mContext, chapterId, knowledgeList.toString(), new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The activity finishes only after the sync succeeds.
                        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("list", newList));
                        finish();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // On failure the activity stays open with the edits intact, so the user
                        // can save again.
                        mToast.showMessage(errMsg);
                    }
                });
            } else {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("list", newList));
                finish();
            }
        } else if (viewId == R.id.synchronization) {
            // The icon is chosen from the state before the flip, so turning the toggle on shows
            // the synchronization drawable and turning it off shows ic_nomral.
            iv_synchronization.setImageResource(!isSelect ? R.drawable.knowledge_editing_synchronization : R.drawable.ic_nomral);
            isSelect = !isSelect;
        }
    }
}
