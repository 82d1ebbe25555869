/*
 * Shows a titled list of student feedback: the title comes from the `title` intent extra, and the
 * list holds two empty placeholder strings rendered by `StudentFeedbackAdapter`. Everything
 * happens once, in `initView`, when the screen is set up.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.ui.adapter.StudentFeedbackAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudentFeedbackActivity extends BaseActivity {

    RecyclerView recyclerView;
    StudentFeedbackAdapter adapter;
    private List<String> list = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_student_feedback;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // A missing `title` extra gives null, which is passed straight to the title bar.
        String title = intent.getStringExtra("title");
        initTitleBar(title, true);
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The two empty entries only fix the row count at two; they carry no data.
        list.add("");
        list.add("");
        adapter = new StudentFeedbackAdapter(R.layout.adapter_student_feedback, list);
        recyclerView.setAdapter(adapter);
    }
}
