/*
 * Shows one task's details in one of two modes: a view of the task across classes (from 0) or one
 * student's submission (from 1). getBundleExtras reads the mode and ids, and initViewsAndEvents
 * calls initData, which binds a few views and fetches a TaskDetailsMoudel through ApiLesson. On
 * success, initView binds the remaining views and fills them from that model: the text, per-class
 * completion lists, knowledge-point counts and attachment rows. The selected class index, the
 * current student list and the size counters are shared fields read by the class popup, the tabs
 * and the point grid, so a class switch recomputes them before redrawing. Attachment paths without
 * "http" are first resolved to a URL by a second request, then opened, downloaded or played.
 */
package com.lorbera.micro.lesson.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.zhouwei.library.CustomPopWindow;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.MediaPlayerHelper;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.MemeberMoudle;
import com.lorbera.micro.lesson.model.MicroUrlModel;
import com.lorbera.micro.lesson.model.TaskDetailsMoudel;
import com.lorbera.micro.lesson.model.TaskDetailsPointModel;
import com.lorbera.micro.lesson.ui.adapter.FinMemberAdapter;
import com.lorbera.micro.lesson.ui.adapter.MemberAdapter;
import com.lorbera.micro.lesson.ui.adapter.TaskDetailChoiceClassAdapter;
import com.lorbera.micro.lesson.ui.adapter.TaskDetailsPointAdapter;
import com.lorbera.micro.lesson.ui.adapter.TaskDetailsStudentPointAdapter;
import com.lorbera.micro.lesson.ui.widget.tablayout.TabLayout;
import com.lorbera.schoollife.ui.adapter.PublishPhotoAdapter;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.utils.DownloadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * Each launch takes its mode from the "from" extra; tapping a student in the completion grid
 * starts another instance of this same activity in student mode (from 1).
 */
public class TaskDetailsActivity extends BaseActivity {
    private LinearLayout ll_video, ll_voice, ll_file, ll_horizontal, switch_class, ll_student;
    private String taskId;
    private MultiStateView multi_state_view_student;
    private List<TaskDetailsMoudel.ClazzListBean> clazzList;
    private RecyclerView recyclerView_student,recyclerView_point;
    private TabLayout tab_isfinish;
    private ImageView  im_hint,im_show;
    private RecyclerView ry_complete_member;
    /**
     * Index into clazzList of the class now shown; it starts at the first class and changes only
     * through the class popup.
     */
    private int classIndex = 0;
    private CustomPopWindow customPopWindow;
    private View choiceClassView;
    /**
     * Raw list last loaded by changeStudents, holding either the finished or the unfinished
     * students of the current class; the click handlers cast its items to the type that matches
     * whichever adapter is attached.
     */
    private ArrayList students;
    private TextView tv_content, classname, tv_cut_time;
    private ImageView arrow;
    private MemberAdapter memberadapter;
    private RecyclerView ry_image;
    private PublishPhotoAdapter puadapter;
    private ArrayList<String> imageArrList;
    /**
     * Counts for the current class; sumSize is finished plus unfinished and is also copied into
     * every point cell as its total.
     */
    private int finishSize, noFinishSize, sumSize;
    private int from;
    private int studentId;
    private ArrayList<MemeberMoudle> memeberMoudles;
    private TaskDetailsPointAdapter pointAdapter;
    private List<TaskDetailsMoudel.PreviewTaskKnowledgeVOList> previewTaskKnowledgeVOLists;
    private RelativeLayout rv_showhint;
    /**
     * Read from the model; 1 allows opening a finished student's details, and 0 switches the tab
     * labels to the other pair of texts.
     */
    private int ifSubmit;
    private CardView cardView;
    private String studentName;
    private RelativeLayout rv_task_detail;
    private FinMemberAdapter finMemberAdapter;
    /**
     * Running total of the child heights of the task detail block, added to in the post callback
     * in initView.
     */
    private int sum=0;
    private boolean isFirst =  true;
    private  List<TaskDetailsPointModel> pointModels = new ArrayList<>();
    private MediaPlayerHelper mediaPlayerHelper;

    /**
     * The media helper is fetched once here and reused for every voice item played on this screen.
     */
    public TaskDetailsActivity() {
        mediaPlayerHelper = MediaPlayerHelper.getInstance();
    }

    /**
     * Puts only taskId and from into the intent, so it suits mode 0; student mode also needs
     * studentId and studentName, which the member click handlers add.
     */
    public static void actionStart(Activity activity, String taskId, int from) {
        Intent intent = new Intent(activity, TaskDetailsActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The casts unbox directly, so "from" must be present, and in any mode other than 0 an int
        // "studentId" must be present too, or the unboxing throws.
        from = (int) extras.get("from");
        if (from == 0) {
            taskId = (String) extras.get("taskId");
        } else {
            taskId =(String) extras.get("taskId");
            studentId= (int) extras.get("studentId");
            studentName= (String) extras.get("studentName");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_task_details;
    }

    @Override
    protected void initViewsAndEvents() {
        initData();
    }

    /**
     * Runs from the request callback, after initData has bound switch_class and recyclerView_point
     * and created imageArrList; all three are used here without being looked up again.
     */
    private void initView(TaskDetailsMoudel bean) {
        ifSubmit=bean.getIfSubmit();
        tv_content = $(R.id.tv_content);
        classname = $(R.id.classname);
        multi_state_view_student = $(R.id.multi_state_view_student);
        tv_cut_time = $(R.id.tv_cut_time);
        arrow = $(R.id.arrow);
        recyclerView_student = $(R.id.recyclerView_student);
        ll_video = $(R.id.ll_video);
        ll_voice = $(R.id.ll_voice);
        ll_file = $(R.id.ll_file);
        ll_horizontal = $(R.id.ll_horizontal);
        ll_student = $(R.id.ll_student);
        tab_isfinish = $(R.id.tab_isfinish);
        rv_showhint=$(R.id.rv_showhint);
        rv_task_detail=$(R.id.rv_task_detail);
        im_hint=$(R.id.im_hint);
        im_show=$(R.id.im_show);

        ry_complete_member = $(R.id.ry_complete_member);
        // Six members per row; nested scrolling is off here and for the point and image grids, so
        // the enclosing layout does the scrolling.
        ry_complete_member.setLayoutManager(new GridLayoutManager(mContext, 6));
        ry_complete_member.setNestedScrollingEnabled(false);
        recyclerView_point.setNestedScrollingEnabled(false);
        memeberMoudles = new ArrayList<>();
        memberadapter = new MemberAdapter(mContext);
        memberadapter.setMemberClick(new MemberAdapter.MemberClick() {
            @Override
            public void onMemberClick(int pos) {
                // This adapter opens details only from the unfinished tab (position 1); the cast
                // holds because changeStudents attaches this adapter together with the unfinished
                // list.
                if (tab_isfinish.getSelectedTabPosition() == 1) {
                    TaskDetailsMoudel.ClazzListBean.NofinishStudentsBean student = (TaskDetailsMoudel.ClazzListBean.NofinishStudentsBean) students.get(pos);
                    int studentId=student.getStudentId();
                    Intent intent = new Intent(TaskDetailsActivity.this, TaskDetailsActivity.class);
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("studentId", studentId);
                    intent.putExtra("studentName", student.getName());
                    intent.putExtra("title",bean.getTitle());
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            }
        });
        finMemberAdapter=new FinMemberAdapter(mContext);
        finMemberAdapter.setFinClick(new FinMemberAdapter.FinClick(){

            @Override
            public void onFinClick(int pos) {
                 // A finished student can be opened only when the task expects feedback (ifSubmit
                 // 1); otherwise a toast says there is no detail to show.
                 if (ifSubmit==1){
                     TaskDetailsMoudel.ClazzListBean.FinishStudentsBean bean= (TaskDetailsMoudel.ClazzListBean.FinishStudentsBean) students.get(pos);
                     int studentId=bean.getStudentId();
                     Intent intent = new Intent(TaskDetailsActivity.this, TaskDetailsActivity.class);
                     intent.putExtra("taskId", taskId);
                     intent.putExtra("studentId", studentId);
                     intent.putExtra("studentName", bean.getName());
                     intent.putExtra("from", 1);
                     startActivity(intent);
                 }else {
                     mToast.showMessage("该任务无需反馈，没有详情哦！");
                 }
            }
        });
        ry_image = $(R.id.ry_image);
        puadapter = new PublishPhotoAdapter(mContext, false, false);
        puadapter.setClickListener(new PublishPhotoAdapter.OnItemClickListener() {
            @Override
            public void onSeeBigPhotoClick(int pos) {
                Intent intent = new Intent(TaskDetailsActivity.this, PhotoPagerActivity.class);
                intent.putExtra("current_item", pos);
                intent.putStringArrayListExtra("photos", imageArrList);
                intent.putExtra("show_delete", false);
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(int pos) {

            }

            @Override
            public void onAddClick() {

            }
        });
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        ry_image.setLayoutManager(manager);
        ry_image.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 10)));
        ry_image.setNestedScrollingEnabled(false);
        ry_image.setAdapter(puadapter);
        rv_showhint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands the collapsed detail block: its height becomes WRAP_CONTENT so every
                // child shows, and the hint that offered the expansion is hidden.
                ViewGroup.LayoutParams lp = rv_task_detail.getLayoutParams();
                lp.height =ViewGroup.LayoutParams.WRAP_CONTENT;
                rv_task_detail.setLayoutParams(lp);
                rv_showhint.setVisibility(View.GONE);
            }
        });
        List<TaskDetailsMoudel.VideoListBean> videoList = bean.getVideoList();
        List<TaskDetailsMoudel.FileListBean> fileList = bean.getFileList();
        List<TaskDetailsMoudel.ImageListBean> imageList = bean.getImageList();
        List<TaskDetailsMoudel.VoiceListBean> voiceList = bean.getVoiceList();
        previewTaskKnowledgeVOLists=bean.getPreviewTaskKnowledgeVOList();
        clazzList = bean.getClazzList();
        // Mode 0 uses the task title and end date. Mode 1 uses the student name and submission
        // time, hides the class/student section and the expand hint, forces the detail block to
        // full height, and lists the student's own knowledge-point answers in
        // recyclerView_student.
        if (from == 0) {
            initTitleBar(bean.getTitle(), true);
            tv_cut_time.setText("完成任务截止时间：" + bean.getEndDate());
            pointModels=new ArrayList<>();
        } else if (from == 1) {
            initTitleBar(studentName+"任务完成详情", true);
            tv_cut_time.setText("反馈任务时间：" + bean.getSubmitTime());
            ll_student.setVisibility(View.GONE);
            rv_showhint.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = rv_task_detail.getLayoutParams();
            lp.height =ViewGroup.LayoutParams.WRAP_CONTENT;
            rv_task_detail.setLayoutParams(lp);
            recyclerView_student.setLayoutManager(new LinearLayoutManager(mContext));
            TaskDetailsStudentPointAdapter adapter = new TaskDetailsStudentPointAdapter(R.layout.adaptery_task_detail_student_point, bean.getPreviewTaskStudentKnowledgeVOList());
            recyclerView_student.setAdapter(adapter);
        }
        if (!StringUtils.isBlank(bean.getDescription())) {
            tv_content.setText(bean.getDescription());
            tv_content.setVisibility(View.VISIBLE);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        // With no classes, the class header, tabs and student grid are left as inflated.
        if (!ArrayUtil.isEmpty(clazzList)) {
            finishSize = clazzList.get(classIndex).getFinishStudents().size();
            noFinishSize = clazzList.get(classIndex).getNofinishStudents().size();
            sumSize = finishSize + noFinishSize;
            // Span example: class "ClassA" with 12 finished of 30 gives "ClassA(12/30)"; tSize is
            // "(12", length 3, so the span runs from 6+1=7 to 6+3=9 and styles just "12".
            String tSize="("+finishSize;
            SpannableString str = new SpannableString(clazzList.get(classIndex).getClazzName() + "("+finishSize+"/"+sumSize+")");
            str.setSpan(new TextAppearanceSpan(mContext, R.style.finTextStyle),clazzList.get(classIndex).getClazzName().length()+1, clazzList.get(classIndex).getClazzName().length()+tSize.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            classname.setText( str, TextView.BufferType.SPANNABLE);
            // The arrow and the popup are set up only when there is more than one class to switch
            // between.
            if (clazzList.size() > 1) {
                arrow.setVisibility(View.VISIBLE);
                initclassPop();
                switch_class.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A popup still showing is dismissed before a new window is built around
                        // the same choiceClassView, so the earlier window is closed before the
                        // view is reused.
                        if (customPopWindow != null && customPopWindow.getPopupWindow().isShowing()) {
                            customPopWindow.dissmiss();
                        }
                        customPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                                .setView(choiceClassView)
                                .setBgDarkAlpha(0.7f)
                                .enableBackgroundDark(true)
                                //是否PopupWindow 以外触摸dissmiss
                                .setOutsideTouchable(true)
                                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .create()
                                .showAsDropDown(switch_class);
                    }
                });
            }
            // initTab must add both tabs before changeTab, which reads tabs 0 and 1 by index;
            // changeStudents(0) fills the grid with finished students to match the tab that
            // changeTab selects.
            initTab();
            changeStudents(0);
            changeTab();
        }
        if (videoList != null) {
            for (TaskDetailsMoudel.VideoListBean videoListBean : videoList) {
                addVideoView(videoListBean);
            }
        }
        if (imageList != null) {
            for (TaskDetailsMoudel.ImageListBean imageListBean : imageList) {
                // imageArrList was created empty in initData; the grid is made visible only when
                // at least one path has been added.
                imageArrList.add(imageListBean.getFile_path());
            }
            if (imageArrList.size() > 0) {
                ry_image.setVisibility(View.VISIBLE);
            }
            puadapter.setList(imageArrList);
            puadapter.notifyDataSetChanged();
        }
        if (fileList != null) {
            for (TaskDetailsMoudel.FileListBean fileListBean : fileList) {
                addFileView(fileListBean);
            }
        }
        if (voiceList != null) {
            for (TaskDetailsMoudel.VoiceListBean voiceListBean : voiceList) {
                addVoiceView(voiceListBean);
            }
        }
        // Runs after sumSize is set above, because every point cell takes sumSize as its total.
        setPointList();
        // Posted so it runs after layout, when the children have measured heights; if they add up
        // to 185dp or more, the expand hint is shown.
        rv_task_detail.post(() -> {
            //获取其高度
            for (int i = 0; i < rv_task_detail.getChildCount(); i++) {
                View child = rv_task_detail.getChildAt(i);
                sum+=child.getMeasuredHeight();
            }
            Log.d(TAG_LOG, "initView: "+sum+"屏幕"+DensityUtil.dip2px(mContext,239));
           if (sum>=DensityUtil.dip2px(mContext,185)){
               rv_showhint.setVisibility(View.VISIBLE);
           }
        });
    }

    /**
     * Builds a flat list for the point grid, with one header per knowledge item followed by one
     * cell per type, then fills each cell's count from the current class. Nothing happens when the
     * model has no knowledge items.
     */
    private void setPointList() {
        if (!ArrayUtil.isEmpty(previewTaskKnowledgeVOLists)){
            // The column count is the number of types in the first knowledge item, so cells line
            // up in rows only when each item has that many types.
            recyclerView_point.setLayoutManager(new GridLayoutManager(mContext, previewTaskKnowledgeVOLists.get(0).getKnowledgeTypeVOList().size()));
            pointModels = new ArrayList<>();
            pointAdapter= new TaskDetailsPointAdapter(R.layout.adapter_task_detail_point_title,R.layout.adapter_task_detail_point, pointModels);
            recyclerView_point.setAdapter(pointAdapter);
            for (TaskDetailsMoudel.PreviewTaskKnowledgeVOList vo: previewTaskKnowledgeVOLists){
              pointModels.add(new TaskDetailsPointModel(vo.getContent()));
                for(TaskDetailsMoudel.PreviewTaskKnowledgeVOList.KnowledgeTypeVO typeVO:vo.getKnowledgeTypeVOList()){
                    // Each type cell carries its parent knowledge id as a string, which is what
                    // the class info's knowledge id is compared against below.
                    typeVO.setId(vo.getId()+"");
                    typeVO.setSum(sumSize);
                    pointModels.add(new TaskDetailsPointModel(typeVO));
                }
            }
            // For each class info entry, every type cell with the same knowledge id and the same
            // type gets its number set to the size of that entry's student list. Example:
            // knowledge "7" with types 1 and 2, and a class entry for "7" listing 4 students under
            // type 1, sets cell (7, 1) to 4 and leaves cell (7, 2) unchanged.
            for(int d=0;d<clazzList.get(classIndex).getTaskClazzInfoVOList().size();d++){

                for(int a=0;a<pointModels.size();a++){//位置
                    if (!pointModels.get(a).isHeader()){
                        if(clazzList.get(classIndex).getTaskClazzInfoVOList().get(d).getKnowledgeId().equals(pointModels.get(a).getTypeVO().getId())){
                            for (int b=0;b<clazzList.get(classIndex).getTaskClazzInfoVOList().get(d).getTaskClazzKnowledgeTypeVOList().size();b++){//类型
                                if (clazzList.get(classIndex).getTaskClazzInfoVOList().get(d).getTaskClazzKnowledgeTypeVOList().get(b).getType()==pointModels.get(a).getTypeVO().getType()){
                                    pointModels.get(a).getTypeVO().setNumber(clazzList.get(classIndex).getTaskClazzInfoVOList().get(d).getTaskClazzKnowledgeTypeVOList().get(b).getStudentVOList().size());
                                }
                            }
                        }
                    }
                }
            }
            // The adapter was created over this same pointModels list, so notifying it redraws the
            // filled counts.
            pointAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflated once here; the same view is handed to each new popup window that the switch_class
     * click handler builds.
     */
    private void initclassPop() {
        choiceClassView = LayoutInflater.from(mContext).inflate(R.layout.task_detail_choice_class_layout, null);
        RecyclerView recyclerView = choiceClassView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        TaskDetailChoiceClassAdapter adapter=new TaskDetailChoiceClassAdapter(R.layout.adapter_task_detail_choice_class,clazzList );
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // Choosing the class already selected only closes the popup; otherwise the
                // counters and header are recomputed first, because changeTab, setPointList and
                // changeStudents all read them.
                if (adapter.getSelect() != position) {
                    classIndex = position;
                    finishSize = clazzList.get(classIndex).getFinishStudents().size();
                    noFinishSize = clazzList.get(classIndex).getNofinishStudents().size();
                    sumSize = finishSize + noFinishSize;
                    String tSize="("+finishSize;
                    SpannableString str = new SpannableString(clazzList.get(classIndex).getClazzName() + "("+finishSize+"/"+sumSize+")");
                    str.setSpan(new TextAppearanceSpan(mContext, R.style.finTextStyle),clazzList.get(classIndex).getClazzName().length()+1, clazzList.get(classIndex).getClazzName().length()+tSize.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    classname.setText( str, TextView.BufferType.SPANNABLE);
                    // changeTab resets the selection to tab 0 and updates its counts;
                    // changeStudents(0) then reloads the finished list explicitly, so the grid
                    // follows the new class even if tab 0 was already selected.
                    changeTab();
                    setPointList();
                    changeStudents(0);
                    adapter.setSelect(classIndex);
                }
                // customPopWindow is set by the switch_class handler that opened this popup, so it
                // is non-null when an item here is tapped.
                customPopWindow.dissmiss();
            }
        });
    }

    private void initTab() {
        tab_isfinish.addTab(tab_isfinish.newTab().setText("已反馈"));
        tab_isfinish.addTab(tab_isfinish.newTab().setText("未反馈"));
        tab_isfinish.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeStudents(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Swaps the list and the adapter together, so the click handler that runs matches the item
     * type held in students. An empty finished list puts the state view in state 2 instead of
     * attaching the adapter; the unfinished branch uses state 0 even when its list is empty.
     */
    private void changeStudents(int pos) {
        if (pos == 0) {
            students = (ArrayList) clazzList.get(classIndex).getFinishStudents();
            if (students.size() > 0) {
                multi_state_view_student.setViewState(0);
                finMemberAdapter.setList(students);
                ry_complete_member.setAdapter(finMemberAdapter);
                finMemberAdapter.notifyDataSetChanged();
            } else {
                multi_state_view_student.setViewState(2);
            }
        } else {
            multi_state_view_student.setViewState(0);
            students = (ArrayList) clazzList.get(classIndex).getNofinishStudents();
            memberadapter.setList(students);
            ry_complete_member.setAdapter(memberadapter);
            memberadapter.notifyDataSetChanged();
        }
    }

    private void changeTab() {
        // Selecting tab 0 first keeps the tab in step with the finished list that callers load
        // next.
        tab_isfinish.getTabAt(0).select();
        // ifSubmit 0 uses one pair of labels and any other value uses the other; both append the
        // current class's counts, for example 12 and 18.
        if(ifSubmit==0){
            tab_isfinish.getTabAt(0).setText("已读" + clazzList.get(classIndex).getFinishStudents().size());
            tab_isfinish.getTabAt(1).setText("未读" + clazzList.get(classIndex).getNofinishStudents().size());
        }else {
            tab_isfinish.getTabAt(0).setText("已反馈" + clazzList.get(classIndex).getFinishStudents().size());
            tab_isfinish.getTabAt(1).setText("未反馈" + clazzList.get(classIndex).getNofinishStudents().size());
        }
    }

    private void addVoiceView(TaskDetailsMoudel.VoiceListBean voiceListBean) {
        ll_voice.setVisibility(View.VISIBLE);
        View inflate = View.inflate(this, R.layout.item_voice, null);
        TextView tv_voice_name = (TextView) inflate.findViewById(R.id.tv_voice_time);
        ImageView im_voice = (ImageView) inflate.findViewById(R.id.im_voice);
        tv_voice_name.setText(voiceListBean.getFile_name());
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A path containing "http" is played straight away; any other path is first
                // resolved by getRealUrl with code 2, which then plays the result the same way.
                if (voiceListBean.getFile_path().contains("http")) {
                    toVideo(voiceListBean.getFile_path(), im_voice);
                } else {
                    getRealUrl(voiceListBean.getFile_name(), voiceListBean.getFile_path(), 2, im_voice);
                }
            }
        });
        ll_voice.addView(inflate);
    }

    private void addFileView(TaskDetailsMoudel.FileListBean fileListBean) {
        ll_file.setVisibility(View.VISIBLE);
        View inflate = View.inflate(this, R.layout.item_filelist, null);
        TextView tv_file_name = (TextView) inflate.findViewById(R.id.tv_file_name);
        tv_file_name.setText(fileListBean.getFile_name());
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Direct URLs download at once; any other path is resolved with code 1 and then
                // downloaded under the same file name.
                if (fileListBean.getFile_path().contains("http")) {
                    toFile(fileListBean.getFile_name(), fileListBean.getFile_path());
                } else {
                    getRealUrl(fileListBean.getFile_name(), fileListBean.getFile_path(), 1, null);
                }
            }
        });
        ll_file.addView(inflate);
    }

    private void toFile(String file_name, String file_path) {
        // The current user's id is passed to the download together with the file name and URL.
        UserModel userInfo = UserPreferences.getUserInfo();
        // The file is downloaded and then opened on success. A failure shows its message, and
        // progress updates are ignored.
        DownloadHelper.startDownload(mContext, userInfo.getUserId(), file_name, file_path, new HttpComponent.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                DownloadHelper.openFileByPath(mContext, file.getAbsolutePath());
            }

            @Override
            public void onFail(String desc) {
                mToast.showMessage(desc);
            }

            @Override
            public void onProgress(int progress, long currentSize, long totalSize) {

            }
        });

    }

    /**
     * Binds the views initView needs before any response arrives and shows the loading dialog,
     * which both callbacks close. In mode 0 a failure shows the message in a dialog and finishes
     * the activity; in mode 1 it only shows a toast, and the screen stays open without content.
     */
    private void initData() {
        switch_class=$(R.id.switch_class);
        recyclerView_point=$(R.id.recyclerView_point);
        cardView=$(R.id.cardView);
        imageArrList = new ArrayList<>();
        mDialog.showLoadingDialog();
        if (from == 0) {
            // Mode 0 loads the whole task for all classes; mode 1 loads one student's submission,
            // showing the card and hiding the point grid and the class switch.
            switch_class.setVisibility(View.VISIBLE);
            ApiLesson.getTaskDetails(mContext, taskId, new ApiBase.ResponseMoldel<TaskDetailsMoudel>() {
                @Override
                public void onSuccess(TaskDetailsMoudel t) {
                    mDialog.closeDialog();
                    initView(t);
                }

                @Override
                public void onFailure(int code, String msg) {
                    mDialog.closeDialog();
                    mDialog.showMsgDialog(null, msg);
                    finish();
                }
            });
        } else if (from == 1) {
            cardView.setVisibility(View.VISIBLE);
            recyclerView_point.setVisibility(View.GONE);
            switch_class.setVisibility(View.GONE);
            ApiLesson.getStudentTask(mContext, taskId, studentId, new ApiBase.ResponseMoldel<TaskDetailsMoudel>() {
                @Override
                public void onSuccess(TaskDetailsMoudel t) {
                    mDialog.closeDialog();
                    initView(t);
                }
                @Override
                public void onFailure(int code, String msg) {
                    mDialog.closeDialog();
                    mToast.showMessage(msg);
                }
            });
        }
    }

    private void addVideoView(TaskDetailsMoudel.VideoListBean videoListBean) {
        ll_video.setVisibility(View.VISIBLE);
        View inflate = View.inflate(this, R.layout.item_video, null);
        TextView tv_camera_name = (TextView) inflate.findViewById(R.id.tv_video_name);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video paths without "http" are resolved with code 0 and then opened in an
                // external viewer.
                if (videoListBean.getFile_path().contains("http")) {
                    toVideo(videoListBean.getFile_path());
                } else {
                    getRealUrl(videoListBean.getFile_name(), videoListBean.getFile_path(), 0, null);
                }
            }
        });
        tv_camera_name.setText(videoListBean.getFile_name());
        ll_video.addView(inflate);
    }

    /**
     * The MIME type comes from the URL's extension; for an extension MimeTypeMap does not know,
     * the type is null and the intent carries only the URI.
     */
    private void toVideo(String file_path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file_path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(file_path), type);
        startActivity(intent);
    }

    /**
     * Swaps the icon for the animated drawable and ties it to playback: the animation starts when
     * the helper reports the start, and on end it is reset to its first frame and stopped, whether
     * or not playback completed.
     */
    private void toVideo(String file_path, ImageView im_voice) {
        im_voice.setImageResource(R.drawable.audio_play_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) im_voice.getDrawable();
         mediaPlayerHelper.playSound(file_path, new MediaPlayerHelper.MediaPlayerListener() {
            @Override
            public void onStart() {
                //播放
                animationDrawable.start();
            }

            @Override
            public void onEnd(boolean completed) {
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
            }
        });

    }

    /**
     * num chooses what to do with the resolved URL: 0 opens it as a video, 1 downloads it as a
     * file, and any other value plays it as audio on im_voice. All three read getVideoUrl from the
     * response, and a failure shows the message in a dialog.
     */
    private void getRealUrl(String file_name, String file_path, int num, ImageView im_voice) {
        ApiLesson.getMicroUrlByObjectName(mContext, file_path, new ApiBase.ResponseMoldel<MicroUrlModel>() {
            @Override
            public void onSuccess(MicroUrlModel microUrlModel) {
                if (num == 0) {
                    toVideo(microUrlModel.getVideoUrl());
                } else if (num == 1) {
                    toFile(file_name, microUrlModel.getVideoUrl());
                } else {
                    // Audio needs an icon to animate, so a null icon ends the handling here
                    // without playing.
                    if (im_voice == null) {
                        return;
                    }
                    toVideo(microUrlModel.getVideoUrl(), im_voice);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.showMsgDialog(null, msg);
            }
        });

    }

    /**
     * Spacing for the three-column image grid: every item gets space below it, and only items
     * outside the first column get space on their left.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Example: positions 0, 3 and 6 start a row and get no left offset, while positions 1,
            // 2, 4 and 5 are offset by space.
            if (parent.getChildLayoutPosition(view) % 3 != 0) {
                outRect.left = space;
            }
            outRect.bottom = space;
        }
    }
}
