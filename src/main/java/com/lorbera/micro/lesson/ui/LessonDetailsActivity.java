/*
 * Shows a micro-lesson's detail screen: a header, the lesson intro and a flattened catalogue of
 * units, chapters and videos in one RecyclerView, filtered by the class picked from a drop-down.
 * Loading runs as a chain: loadInfo fetches the intro, getSubjectRepresentative adds deputy info
 * and then calls loadData, which fetches the catalogue, flattens it in bindViews and then merges
 * per-chapter statistics in getCatalogueStatistics. The click handlers share lessonList, videoList
 * and lessonIntro and index into them by adapter position to open question, catalogue, video,
 * courseware and homework screens. Changing class reruns the whole chain, while returning from the
 * video editor or event code 900 reruns only the catalogue step.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.zhouwei.library.CustomPopWindow;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.ClassSelectModel;
import com.lorbera.micro.lesson.model.EmptyMoudel;
import com.lorbera.micro.lesson.model.FirstMoudel;
import com.lorbera.micro.lesson.model.LessonCoursewareModel;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonDirItemType;
import com.lorbera.micro.lesson.model.LessonDirUnitModel;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;
import com.lorbera.micro.lesson.model.LessonIntroModel;
import com.lorbera.micro.lesson.model.MicroInfoStatisticsModel;
import com.lorbera.micro.lesson.model.MicroStudentVO;
import com.lorbera.micro.lesson.ui.adapter.ChoiceClassAdapter;
import com.lorbera.micro.lesson.ui.adapter.LessonsParticularsAdapter;
import com.lorbera.micro.lesson.util.WebStart;
import com.lorbera.micro.manager.ui.VideoEditActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.utils.RoleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 微课详情
 */
public class LessonDetailsActivity extends BaseActivity {
    private String microId;
    private String teacherId;
    private TextView tv_dir;
    private ImageView im_finish;
    /**
     * Flat row list fed to the adapter, rebuilt by bindViews; positions from adapter callbacks
     * index into it.
     */
    private ArrayList<LessonDirItemType> lessonList = new ArrayList<>();
    private RecyclerView ry_dir_detail;
    private RelativeLayout rl_answer;
    private RelativeLayout rl_answer_small;
    private LessonsParticularsAdapter lessonsParticularsAdapter;

    private String classId;
    private View choiceClassView;
    private CustomPopWindow customPopWindow;
    private LinearLayout class_layout;
    private TextView tv_title_bar;
    private ImageView arrow;
    private List<ClassSelectModel> classSelectModels = new ArrayList<>();

    /**
     * Index into classSelectModels of the class shown in the title; starts at 0, so the first
     * class is selected on entry.
     */
    private int classIndex = 0;
    private MultiStateView multiStateView;
    /**
     * Intro returned by loadInfo; bindViews puts it as the second row and the chapter actions read
     * its subject id, so every catalogue load assumes it is already set.
     */
    private LessonIntroModel lessonIntro;



    @Override
    protected void getBundleExtras(Bundle extras) {
        // classSelect may be absent from the extras, so the code below checks classSelectModels
        // with ArrayUtil.isEmpty before indexing it.
        microId = (String) extras.get("micro_id");
        teacherId = extras.getString("teacher_id");
        classSelectModels=(List<ClassSelectModel>)extras.getSerializable("classSelect");
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lesson_details;
    }

    @Override
    protected void initViewsAndEvents() {
        tv_dir = $(R.id.tv_dir);
        im_finish = $(R.id.im_finish);
        arrow = $(R.id.arrow);
        // The drop-down arrow only appears when there is more than one class to switch between.
        arrow.setVisibility(!ArrayUtil.isEmpty(classSelectModels)&&classSelectModels.size()>1?View.VISIBLE:View.GONE);
        tv_title_bar = $(R.id.tv_title_bar);
        class_layout = $(R.id.class_layout);
        rl_answer = $(R.id.rl_answer);
        rl_answer_small = $(R.id.rl_answer_small);
        multiStateView=$(R.id.multiStateView);

        // Both answer buttons are raised above the list so they stay clickable while it scrolls
        // underneath.
        rl_answer.bringToFront();
        rl_answer_small.bringToFront();

        // Without a class list, classId stays null, and the catalogue and statistics requests go
        // out without a class.
        if(!ArrayUtil.isEmpty(classSelectModels)){
            tv_title_bar.setText(classSelectModels.get(classIndex).getName());
            classId=classSelectModels.get(classIndex).getId();
        }

        rl_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LessonDetailsActivity.this, LessonQuestionActivity.class);
                intent.putExtra("microId", microId);
                startActivity(intent);
            }
        });
        rl_answer_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LessonDetailsActivity.this, LessonQuestionActivity.class);
                intent.putExtra("microId", microId);
                startActivity(intent);
            }
        });
        tv_dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LessonDetailsActivity.this, LessonDirActivity.class);
                intent.putExtra("microId", microId);
                startActivityForResult(intent, 0x01);
            }
        });
        im_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonDetailsActivity.this.finish();
            }
        });

        ry_dir_detail = $(R.id.ry_dir_detail);
        ry_dir_detail.setLayoutManager(new LinearLayoutManager(mContext));
        // Non-leader roles swap between the large and small answer button as the list scrolls;
        // leader roles never see either button.
        if (!RoleUtil.isLeader(UserPreferences.getCurrentUserRoleId())) {
            ry_dir_detail.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int currentPosition = ((LinearLayoutManager) ry_dir_detail.getLayoutManager()).findFirstVisibleItemPosition();
                    // Scrolling up back to the header (first visible item 0) restores the large
                    // button; scrolling down until row 1 is first visible switches to the small
                    // one. dy of 0 takes the downward branch.
                    if (dy < 0) {
                        if (currentPosition == 0) {
                            rl_answer.setVisibility(View.VISIBLE);
                            rl_answer_small.setVisibility(View.GONE);
                        }
                    } else {
                        if (currentPosition == 1) {
                            rl_answer.setVisibility(View.GONE);
                            rl_answer_small.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            rl_answer.setVisibility(View.GONE);
            rl_answer_small.setVisibility(View.GONE);
        }

        tv_title_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ArrayUtil.isEmpty(classSelectModels)){return;}
                // A new popup is built on every tap but reuses the one choiceClassView inflated in
                // initclassPop; size(-1,-2) is match-parent width and wrap-content height, dropped
                // below the title bar.
                customPopWindow=new CustomPopWindow.PopupWindowBuilder(getContext())
                        .setView(choiceClassView)
                        .size(-1,-2)
                        .create()
                        .showAsDropDown($(R.id.rv_title));
            }
        });
        // The popup content must exist before the title bar can be tapped, and loadInfo starts the
        // load chain for the initial class.
        initclassPop();
        loadInfo();
    }

    private void initclassPop() {
        // Inflated once; its adapter holds the same classSelectModels list, so the popup reflects
        // the selection across openings.
        choiceClassView=LayoutInflater.from(getContext()).inflate(R.layout.choice_class_layout,null);
        RecyclerView rv = choiceClassView.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // Tapping the area outside the list dismisses the popup.
        $(choiceClassView, R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customPopWindow.dissmiss();
            }
        });
        ChoiceClassAdapter adapter=new ChoiceClassAdapter(R.layout.adapter_choice_class,classSelectModels);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Picking the class already selected does nothing, so no reload happens.
                if(adapter.getSelect()==position){return;}
                classIndex=position;
                tv_title_bar.setText(classSelectModels.get(classIndex).getName());
                classId=classSelectModels.get(classIndex).getId();
                // Switching class reloads from the intro onward, so the catalogue and statistics
                // are fetched again with the new classId.
                loadInfo();
                adapter.setSelect(classIndex);
                customPopWindow.dissmiss();
            }
        });
    }

    private void initData(){}


    private void loadInfo(){
        // The loading dialog is closed in both callbacks; on failure the message dialog appears
        // and the state view is left as it was.
        mDialog.showLoadingDialog();
        ApiLesson.getMicroInfo(mContext, microId, new ApiBase.ResponseMoldel<LessonIntroModel>() {
            @Override
            public void onSuccess(LessonIntroModel data) {
                mDialog.closeDialog();
                // A null intro shows the empty state and stops the chain, so no catalogue is
                // requested.
                if (data==null){
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }else{
                    lessonIntro = data;
                    getSubjectRepresentative();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null,msg);
            }
        });
    }


    private void loadData() {
        // Shows the loading state of the multi-state view, not the dialog used by loadInfo.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiLesson.getCatalogue(mContext, microId,classId, new ApiBase.ResponseMoldel<List<LessonDirUnitModel>>() {
            @Override
            public void onSuccess(List<LessonDirUnitModel> data) {
                // Rows are rebuilt before the content state is shown; statistics are requested
                // only after that, since they are merged into the chapter objects bindViews just
                // placed in lessonList.
                bindViews(data);
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
              getCatalogueStatistics();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Any catalogue failure switches to the error page, whose retry button reruns only
                // this method.
                showErrorPage();
            }
        });
    }

    private void getCatalogueStatistics() {
        ApiLesson.getCatalogueStatistics(mContext, microId,classId, new ApiBase.ResponseMoldel<List<LessonDirUnitModel>>() {
            @Override
            public void onSuccess(List<LessonDirUnitModel> data) {
                // Chapters from all units of the statistics response are flattened into one list
                // so they can be matched by id alone.
                List<LessonDirChapterModel> lessonld = new ArrayList<>();
                for (int i=0;i<data.size();i++){
                    lessonld.addAll(data.get(i).getList());
                }

                // Each chapter row in lessonList takes the statistics list of the response chapter
                // with the same id; chapters without a match keep whatever they had. For 10
                // chapter rows and 10 response chapters this compares 100 pairs.
                for (int i=0;i<lessonList.size();i++){
                    if (lessonList.get(i) instanceof LessonDirChapterModel){
                        for (int j=0;j<lessonld.size();j++){
                           if(((LessonDirChapterModel)lessonList.get(i)).getId().equals(lessonld.get(j).getId())){
                               ((LessonDirChapterModel)lessonList.get(i)).setMicroInfoStatisticsVOList(lessonld.get(j).getMicroInfoStatisticsVOList());
                           }
                        }

                    }
                }
                lessonsParticularsAdapter.notifyDataSetChanged();
            }

            // A statistics failure is ignored, leaving the catalogue shown without refreshed
            // statistics.
            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }

    private void getSubjectRepresentative(){
        ApiLesson.getSubjectRepresentative(mContext, microId, new ApiBase.ResponseMoldel<MicroStudentVO>() {
            @Override
            public void onSuccess(MicroStudentVO data) {
                // The catalogue load is started whatever the deputy response holds, and the
                // failure branch does the same, so a missing representative never blocks the
                // catalogue.
                loadData();
                // Deputy fields are copied only for a real student; a null id or the id "0" leaves
                // the intro's deputy fields unchanged.
                if(data!=null&&data.getStudentId()!=null&&!data.getStudentId().equals("0")) {
                    lessonIntro.setDeputyName(data.getName());
                    lessonIntro.setDeputyImageUrl(data.getImageUrl());
                    lessonIntro.setDeputyRankLevel(data.getRankLevel());
                    lessonIntro.setDeputyRankName(data.getRankName());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d(TAG_LOG,msg+","+code);
                loadData();
            }
        });
    }

    private void showErrorPage(){
        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        // The retry listener is attached each time the error page is shown.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }


    /**
     * Every video in catalogue order across all chapters; each video's videoListId is its index
     * here, and the whole list is handed to the video screen.
     */
    private List<LessonDirVideoModel> videoList = new ArrayList<>();
    private void bindViews(List<LessonDirUnitModel> data) {
        // Both lists are cleared so a reload, for example after a class change, does not append to
        // the previous rows.
        lessonList.clear();
        videoList.clear();

        // Row order is header, intro, then either one empty row or, for each unit, the unit
        // followed by each chapter and that chapter's videos. One unit with chapters of 2 and 1
        // videos gives header, intro, unit, ch1, v1, v2, ch2, v3: 8 rows.
        FirstMoudel moudel =new FirstMoudel();
        moudel.setTitleName(lessonIntro.getName());
        lessonList.add(moudel);
        lessonList.add(lessonIntro);
        if(data.size()==0){
            EmptyMoudel emptyMoudel = new EmptyMoudel();
            lessonList.add(emptyMoudel);
        }
        else{
            for (int i=0;i<data.size();i++){
                LessonDirUnitModel unitModel = data.get(i);
                lessonList.add(unitModel);

                for (int j=0;j<unitModel.getList().size();j++){
                    LessonDirChapterModel chaptrModel = unitModel.getList().get(j);

                    lessonList.add(chaptrModel);
                    // The chapter's video list has to be parsed before getVideoList is read below.
                    chaptrModel.parseVideoList();
                    List<LessonDirVideoModel> videoModels = chaptrModel.getVideoList();
                    for (int k=0;k<chaptrModel.getVideoList().size();k++){
                        lessonList.add(videoModels.get(k));
                        // Order is 1-based within the chapter and videoNumber is that chapter's
                        // video count: in the example above ch1's videos get "1"/"2" of "2" and
                        // ch2's video gets "1" of "1".
                        videoModels.get(k).setOrder(String.valueOf(k+1));
                        videoModels.get(k).setVideoNumber(videoModels.size()+"");
                    }

                    for(int ii =0;ii<chaptrModel.getVideoList().size();ii++){
                        videoList.add(chaptrModel.getVideoList().get(ii));
                    }
                }
            }
            // Ids run across all chapters, so in the example v1, v2 and v3 get 0, 1 and 2.
            for (int i=0;i<videoList.size();i++){
                videoList.get(i).setVideoListId(i);
            }



        }
        Log.d(TAG_LOG, "bindViews: "+lessonList.size());

        // The adapter, its listener and the spacing decoration are set up only on the first bind,
        // so decorations do not pile up on reloads; setHaveClassId is therefore read only from the
        // classId at that first bind.
        if (lessonsParticularsAdapter == null) {
            lessonsParticularsAdapter = new LessonsParticularsAdapter(mContext);
            lessonsParticularsAdapter.setHaveClassId(!TextUtils.isEmpty(classId));
            lessonsParticularsAdapter.setOnItemClickListener(new LessonsParticularsAdapter.onItemClickListener() {
                @Override
                public void videoItemClick(int position) {
                    handleItemClick(position);
                }

                @Override
                public void onCoursewareClick(int which) {
                    toCoursewareActivity(which);
                }

                @Override
                public void onLeaderQuestion(int which) {
                    Intent intent = new Intent(mContext, BossQuestionActivity.class);
                    // which is a lessonList position and is expected to be a chapter row.
                    LessonDirChapterModel chaptrModel= (LessonDirChapterModel)lessonList.get(which);
                    intent.putExtra("microId", microId);
                    intent.putExtra("chapterId", chaptrModel.getId());
                    intent.putExtra("teacherId", teacherId);
                    startActivity(intent);
                }

                @Override
                public void onChapterOperation(LessonDirChapterModel chaptrModel, MicroInfoStatisticsModel statisticsModel) {
                    chapterOperation(chaptrModel,statisticsModel);
                }

                @Override
                public void onChapterShowData(LessonDirChapterModel chaptrModel, MicroInfoStatisticsModel statisticsModel) {
                    chapterShowData(chaptrModel,statisticsModel);
                }
            });
            ry_dir_detail.setAdapter(lessonsParticularsAdapter);
            ry_dir_detail.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext,20f)));
        }
        // Every bind, first or later, pushes the rebuilt rows into the adapter.
        lessonsParticularsAdapter.replaceData(lessonList);
    }


    private void chapterOperation(LessonDirChapterModel chapterModel,MicroInfoStatisticsModel statisticsModel){
        // The action depends on the statistic's type; values outside 1 to 5 do nothing.
        switch (statisticsModel.getType()){
            case 1:
                //作业
                if(statisticsModel.getIfPublish()==1){
                    Intent intent =new Intent(mContext,SecondAssignActivity.class);
                    intent.putExtra("id", statisticsModel.getCommonId()+"");
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, AssignTaskActivity.class);
                    intent.putExtra("subjectId", lessonIntro.getSubjectId());
                    intent.putExtra("detailClassId", classId);
                    intent.putExtra("bean", chapterModel);
                    intent.putExtra("microId", microId);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case 2:
                //视频
                Intent intent = new Intent(mContext, VideoEditActivity.class);
                intent.putExtra("id",chapterModel.getId());
                intent.putExtra("lesson_name",chapterModel.getName());
                intent.putExtra("type",2);

                // Started for a result so that an OK return reloads the catalogue in
                // onActivityResult.
                startActivityForResult(intent,0x02);
                break;
            case 3:
                //课后巩固
                HashMap<String,String> mapAssign =new HashMap<>();
                mapAssign.put("microId",microId);
                mapAssign.put("chapterId",chapterModel.getId());
                mapAssign.put("chapterName",chapterModel.getName());
                mapAssign.put("catalogueId",chapterModel.getCatalogueId());
                mapAssign.put("subjectId",lessonIntro.getSubjectId()+"");

                // Opens the web page "homework-publish" through WebStart with the lesson, chapter
                // and subject as parameters.
                WebStart.startAppWeb(mContext,"homework-publish",mapAssign);

                break;
            case 4:
                //精品作业
                Intent intentExcellentHomework =new Intent(mContext,ExcellentHomeworkActivity.class);
                intentExcellentHomework.putExtra("chapterId",chapterModel.getId());
                intentExcellentHomework.putExtra("classId",classId);
                intentExcellentHomework.putExtra("microId",microId);
                // The class name is taken from the title bar, which always shows the currently
                // selected class.
                intentExcellentHomework.putExtra("className",tv_title_bar.getText().toString());
                if(!ArrayUtil.isEmpty(classSelectModels)){
                    intentExcellentHomework.putExtra("classSelect",(Serializable)classSelectModels);
                }
                startActivity(intentExcellentHomework);
                break;
            case 5:
                //老板提问
                Intent intentQuestion =new Intent(mContext,LessonQuestionActivity.class);
                intentQuestion.putExtra("microId",microId);
                intentQuestion.putExtra("chapterId",chapterModel.getId());

                startActivity(intentQuestion);
                break;
        }
    }

    private void chapterShowData(LessonDirChapterModel chapterModel,MicroInfoStatisticsModel statisticsModel){
        // Unlike chapterOperation, type 2 has no case here, and types 1 and 3 act only when the
        // item is published.
        switch (statisticsModel.getType()){
            case 1:
                //作业

                if(statisticsModel.getIfPublish()==1){
                    Intent intent =new Intent(mContext,TaskDetailsActivity.class);
                    // Here commonId is sent as taskId in its own type, not as a string as in
                    // chapterOperation.
                    intent.putExtra("taskId",statisticsModel.getCommonId());
                    intent.putExtra("from",0);

                    startActivity(intent);
                }
                break;
            case 3:
                //课后巩固

                if(statisticsModel.getIfPublish()==1){
                    HashMap<String,String> mapAssign =new HashMap<>();
                    mapAssign.put("microId",microId);
                    mapAssign.put("chapterId",chapterModel.getId());
                    mapAssign.put("chapterName",chapterModel.getName());
                    mapAssign.put("catalogueId",chapterModel.getCatalogueId());
                    mapAssign.put("subjectId",lessonIntro.getSubjectId()+"");
                    // Compared with the publish page, the correcting page also gets the current
                    // class id and name.
                    mapAssign.put("clazzId",classId);
                    mapAssign.put("clazzName",tv_title_bar.getText().toString());

                    WebStart.startAppWeb(mContext,"homework-correcting-choose-class",mapAssign);
                }

                break;
            case 4:
                //精品作业
                Intent intent =new Intent(mContext,ExcellentHomeworkActivity.class);
                intent.putExtra("chapterId",chapterModel.getId());
                intent.putExtra("classId",classId);
                intent.putExtra("microId",microId);
                intent.putExtra("className",tv_title_bar.getText().toString());
                if(!ArrayUtil.isEmpty(classSelectModels)){
                    intent.putExtra("classSelect",(Serializable)classSelectModels);
                }
                startActivity(intent);
                break;
            case 5:
                //老板提问
                Intent intentQuestion =new Intent(mContext,LessonQuestionActivity.class);
                intentQuestion.putExtra("microId",microId);
                intentQuestion.putExtra("chapterId",chapterModel.getId());

                startActivity(intentQuestion);
                break;
        }
    }


    private void handleItemClick(int position) {
        // position indexes the adapter's list and is expected to be a video row; its videoListId
        // is the global index bindViews assigned.
        LessonDirVideoModel model= (LessonDirVideoModel) lessonsParticularsAdapter.getList().get(position);
        Integer videoListId = model.getVideoListId();
        Intent intent = new Intent(mContext, VideoDetailActivity.class);
        intent.putExtra("microId", microId);
        intent.putExtra("videoListId", videoListId);
        // When the intro has no latest chapter text, a fixed placeholder text is sent instead.
        intent.putExtra("nowUpdate",  TextUtils.isEmpty(lessonIntro.getChapterNew()) ? "暂无更新" : lessonIntro.getChapterNew());
        Log.d(TAG_LOG, "handleItemClick: "+model.getChapterId());
        intent.putExtra("chapterId",model.getChapterId());
        intent.putParcelableArrayListExtra("videoList", (ArrayList<? extends Parcelable>) videoList);
        startActivity(intent);
    }


    private void toCoursewareActivity(int position) {
      // position is a lessonList index of a chapter row; the courseware screen opens only when
      // that chapter has at least one file.
      LessonDirChapterModel  chaptrModel1= (LessonDirChapterModel)lessonList.get(position);
        LessonCoursewareModel.FileSetModel fileSetModel = chaptrModel1.getMicrolectureContent();
        List<LessonCoursewareModel> fileList = fileSetModel.getFileList();
        if (fileList != null && fileList.size() > 0) {
            Intent intent = new Intent(mContext, lessonCoursewareActivity.class);
            intent.putParcelableArrayListExtra("fileList", (ArrayList<? extends Parcelable>) fileList);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from the catalogue screen carries the row position to jump to, default 0, and
        // scrolls that row to the top with no offset.
        if (requestCode ==0x01&&resultCode==RESULT_OK) {
            int type = data.getIntExtra("position", 0);

            ((LinearLayoutManager)ry_dir_detail.getLayoutManager()).scrollToPositionWithOffset(type,0);
        }
        // An OK result from the video editor reloads the catalogue and statistics, not the intro.
        if(requestCode==0x02&&resultCode==RESULT_OK){
            loadData();
        }
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // Event code 900 triggers the same catalogue reload.
        if(eventCenter.getEventCode()==900){
            loadData();
        }
    }

    /**
     * Adds bottom spacing between rows; set with 20dp converted to pixels in bindViews.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // Layout position 0, the header row, gets no bottom gap; every other row gets
                // space pixels below it.
                if(parent.getChildLayoutPosition(view)==0){
                    outRect.bottom = 0;
                }else{
                    outRect.bottom = space;
                }

        }
    }
}
