/*
 * Shows the students of one class and lets the user switch class from a dropdown.
 * initViewsAndEvents first binds the views and then calls updateClass, which loads the user's
 * classes. It puts the preferred class first, selects it, builds the class popup and calls update
 * to load that class's students. Picking another class in the popup sets classId and the title,
 * then calls update again. Tapping a student opens jumpUrl with the class id, class name and
 * student id. studentRequestSeq lets only the newest student request change the screen.
 */
package com.lorbera.micro.lesson.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.zhouwei.library.CustomPopWindow;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.micro.api.ApiRecord;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.SpacesItemDecoration;
import com.lorbera.micro.lesson.ui.adapter.LearningAnalysisStudentAdapter;
import com.lorbera.micro.lesson.ui.adapter.LearningAnalysisStudentChoiceClassAdapter;
import com.lorbera.micro.lesson.util.WebStart;
import com.lorbera.micro.model.RecordClassModel;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.StudentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LearningAnalysisStudentActivity extends BaseActivity {

    private RecyclerView                     recyclerView;
    private TextView                         tv_title_bar;
    private MultiStateView                   multiStateView;
    /**
     * The student adapter holds this same list. update clears and refills it in place rather than
     * replacing it.
     */
    private List<StudentModel>               list                   = new ArrayList<>();
    /**
     * Id of the selected class. It is set by updateClass and by a popup pick, and update and the
     * student click both read it.
     */
    private String                           classId;
    /**
     * 班级选择布局
     */
    private View                             choiceClassView;
    /**
     * 班级展开
     */
    private ImageView                        arrow;
    /**
     * 班级切换 pop
     */
    private CustomPopWindow                  customPopWindow;
    /**
     * Always reset to 0 after loading, so the class moved to the front (the preferred one) is the
     * default.
     */
    private int                              classIndex             = 0;                                             // 班级下标
    /**
     * Filled once by updateClass and shared with the popup's adapter, so both index the same
     * order.
     */
    private List<RecordClassModel>           classSelectModels      = new ArrayList<>();                             // 班级选择model
    /**
     * 列表适配器
     */
    private LearningAnalysisStudentAdapter   adapter;
    /**
     * Page opened for a tapped student. The student's parameters are added in the item click
     * listener.
     */
    private String                           jumpUrl;
    /**
     * update increments this counter and each callback compares it with the value it captured.
     * Example: switching from class A (seq 1) to class B (seq 2) means a late reply for A sees 1
     * != 2 and is dropped.
     */
    private int                              studentRequestSeq      = 0;


    @Override
    protected void getBundleExtras(Bundle extras) {
        jumpUrl = extras.getString("jumpUrl");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_learning_analysis_student;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run first because the updateClass callback writes to tv_title_bar, arrow
        // and multiStateView.
        initView();
        updateClass();
    }

    /**
     * 初始化view
     */
    private void initView() {

        $(R.id.im_finish).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) { finish(); }
        });

        recyclerView = $(R.id.recyclerView);
        tv_title_bar = $(R.id.tv_title_bar);
        multiStateView = $(R.id.multiStateView);
        arrow = $(R.id.arrow);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The field adapter is assigned inside this call, and both update and the item listener
        // rely on it.
        recyclerView.setAdapter(adapter = new LearningAnalysisStudentAdapter(R.layout.adapter_learning_analysis_student, list));
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 1f)));

        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter,
                                    View view, int position) {
                HashMap<String,String> param = new HashMap<>();
                param.put("clazzId",classId);
                // The class name comes from the title text, which updateClass and the popup set to
                // the selected class's name.
                param.put("clazzName",tv_title_bar.getText().toString());
                // position indexes the shared list, the same list the adapter shows.
                param.put("studentId",list.get(position).getStudentId());
                WebStart.startAppWeb(mContext, jumpUrl, param);
            }
        });

        tv_title_bar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Until updateClass succeeds the class list is empty and choiceClassView is not
                // built yet, so taps do nothing.
                if (ArrayUtil.isEmpty(classSelectModels)) {
                    return;
                }
                // A new popup is built on each tap around the one reused choiceClassView, anchored
                // below rv_title. The field keeps the latest popup so the dismiss calls reach it.
                customPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                        .setView(choiceClassView)
                        .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                        .create()
                        .showAsDropDown($(R.id.rv_title));
            }
        });
    }

    private void initClassPop() {
        // Inflated once with no parent. Every later popup reuses this view.
        choiceClassView = LayoutInflater.from(getContext()).inflate(R.layout.choice_class_layout, null);
        RecyclerView recyclerView = choiceClassView.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        $(choiceClassView, R.id.view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) { customPopWindow.dissmiss();}
        });

        // This local adapter hides the field of the same name. Inside the listener, adapter means
        // the class adapter, while update() uses the student adapter field.
        LearningAnalysisStudentChoiceClassAdapter adapter = new LearningAnalysisStudentChoiceClassAdapter(R.layout.adapter_choice_class, classSelectModels);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter,
                                    View view, int position) {
                // Tapping the class that is already selected does nothing, and the popup stays
                // open.
                if(adapter.getSelect() != position) {
                    classIndex = position;
                    tv_title_bar.setText(classSelectModels.get(classIndex).getClazzName());
                    // classId must be set before update(), because update sends it with the
                    // student request.
                    classId = classSelectModels.get(classIndex).getClazzId();
                    update();
                    adapter.setSelect(classIndex);
                    customPopWindow.dissmiss();
                }
            }
        });
    }

    private void update() {
        // The old class's students are cleared before loading, so they never show under the new
        // title.
        list.clear();
        adapter.notifyDataSetChanged();
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        final int requestSeq = ++studentRequestSeq;

        ApiUser.listStudentInClazz(mContext, classId, new ApiBase.ResponseMoldel<List<StudentModel>>() {
            @Override
            public void onSuccess(List<StudentModel> models) {
                if (requestSeq != studentRequestSeq) {
                    return;
                }
                // A null or empty reply shows the empty state, and the list stays cleared.
                if(models == null || models.size() == 0) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    list.addAll(models);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (requestSeq != studentRequestSeq) {
                    return;
                }
                changeMultiStateError(error_msg);
            }
        });
    }

    /**
     * 更新班级列表
     */
    private void updateClass() {

        ApiRecord.listUserClazz(mContext, new ApiBase.ResponseMoldel<List<RecordClassModel>>() {

            @Override
            public void onFailure(int statusCode, String error_msg) {changeMultiStateError(error_msg);}

            @Override
            public void onSuccess(List<RecordClassModel> listData) {
                // An empty class list shows the error view with a fixed message, and no student
                // request is made.
                if (ArrayUtil.isEmpty(listData)) {
                    changeMultiStateError("没有相关的班级");
                    return;
                }

                // A class whose id matches the stored selected class id is inserted at index 0,
                // and the rest are appended in order. Example: [A, B, C] with B stored gives [B,
                // A, C].
                for (int i = 0; i < listData.size(); i++) {
                    if (UserPreferences.getSelectClassId().equals(listData.get(i).getClazzId())) {
                        classSelectModels.add(0, listData.get(i));
                    } else {
                        classSelectModels.add(listData.get(i));
                    }
                }

                classIndex = 0;
                // The expand arrow appears only when there is more than one class to switch
                // between.
                arrow.setVisibility(classSelectModels.size() > 1 ? View.VISIBLE : View.GONE);
                tv_title_bar.setText(classSelectModels.get(classIndex).getClazzName());
                classId = classSelectModels.get(classIndex).getClazzId();
                // The popup is built only after classSelectModels is filled, then the first
                // student load starts.
                initClassPop();
                update();
            }
        });
    }

    private void changeMultiStateError(String error_msg) {
        // Sets the error state first, then writes the message into the errorMsg TextView of the
        // error layout. That id comes from the record module's R.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);

        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR)
                .findViewById(com.lorbera.micro.record.R.id.errorMsg)).setText(error_msg);
    }
}
