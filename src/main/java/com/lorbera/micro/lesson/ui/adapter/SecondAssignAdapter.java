/*
 * Binds each knowledge point's content into the given row layout and registers the edit view for
 * child clicks.
 */
package com.lorbera.micro.lesson.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.manager.model.ContentKnowledgeVOList;

import java.util.List;

/**
 * 布置任务第二步的知识点列表：点"编辑"去编辑知识点
 */
public class SecondAssignAdapter extends BaseQuickAdapter<ContentKnowledgeVOList, BaseViewHolder> {

    public SecondAssignAdapter(int layoutResId, List<ContentKnowledgeVOList> data) {
        super(layoutResId, data);
        // Registering the id sends taps on that view to the adapter's item-child click listener
        // instead of the row click.
        addChildClickViewIds(R.id.tv_knowledge_edit);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentKnowledgeVOList item) {
        helper.setText(R.id.tv_knowledge_content, item.getContent());
    }
}
