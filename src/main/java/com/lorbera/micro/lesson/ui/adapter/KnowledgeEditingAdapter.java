/*
 * Binds editable knowledge entries to rows whose EditText copies every edit straight back into
 * that row's own ContentKnowledgeVOList item, so the data list always holds the typed text. Each
 * row's watcher is stored in the EditText tag, so the next bind can find it and swap it out.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.manager.model.ContentKnowledgeVOList;

import java.util.List;

public class KnowledgeEditingAdapter extends BaseQuickAdapter<ContentKnowledgeVOList, BaseViewHolder> {


    public KnowledgeEditingAdapter(int layoutResId, List<ContentKnowledgeVOList> data) {
        super(layoutResId, data);
        // Taps on the del view go to the adapter's child-click listener rather than the row click.
        addChildClickViewIds(R.id.del);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContentKnowledgeVOList contentKnowledgeVOList) {
        EditText content=holder.getView(R.id.content);
        // Drop the watcher left on a recycled view before binding a new item
        if(content.getTag() instanceof TextWatcher){
            content.removeTextChangedListener((TextWatcher) content.getTag());
        }
        // The watcher captures this row's item, so a new one is built on each bind to point edits
        // at the item now shown.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                contentKnowledgeVOList.setContent(content.getText().toString());
            }
        };
        // The watcher is attached before setText, so binding itself fires afterTextChanged once
        // and writes the displayed text back into the item.
        content.addTextChangedListener(textWatcher);
        content.setTag(textWatcher);
        holder.setText(R.id.content,contentKnowledgeVOList.getContent());
    }
}
