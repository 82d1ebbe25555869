/*
 * Shows one teacher's micro-lessons for a single term, as a paged list with pull-to-refresh and
 * load-more. Startup reads the teacher id and name from the extras, then fetches the term list and
 * picks the flagged term, or else the first one. Only after a term is chosen is the list built and
 * page 1 requested, so the paging helper stays null until then. Picking another term in the dialog
 * posts an event carrying its id; event handling stores that id and reloads from page 1.
 */
package com.lorbera.micro.lesson.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.ClassSelectModel;
import com.lorbera.micro.lesson.model.LessonModel;
import com.lorbera.micro.lesson.model.LessonResultModel;
import com.lorbera.micro.lesson.model.TremListModel;
import com.lorbera.micro.lesson.ui.adapter.LessonAdapter;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * - 某位老师的微课列表（按学期）
 *
 */
public class MainMicroLeaderActivity extends BaseActivity {

    private static final String TAG = "MicroLessonListFragment";

    public static final int LESSON_SIZE_IN_HOME = 3;//首页展示3个微课

    /**
     * Sent as the page size of each list request and passed to the paging helper together with the
     * server total.
     */
    final int PAGE_SIZE = 15;
    private RecyclerView mRecyclerview;
    private LessonAdapter mAdapter;

    /**
     * Null until setRecyclerview runs after a term is chosen, so onEventComming checks it before
     * reloading.
     */
    private PullRefreshAndLoadMoreHelper<LessonAdapter> mPLHelper;
    /**
     * Kept as a field because each term row's click handler dismisses this dialog after posting
     * its choice.
     */
    private AlertDialog dialog;

    private final int REQUEST_CODE_ADD = 101;
    private String from;
    private String teacherId;
    private String teacheName;
    private TextView teache_name;
    private int isSeleted;
    private TextView tv_my_lesson;
    /**
     * Id of the term the list is filtered by, held as a string; it is set from the term list or
     * from event 300, and read by every page request.
     */
    private String termId = null;
    /**
     * Term list shared by the loader, the picker dialog and TremAdapter; it is replaced wholesale
     * by the server response.
     */
    private ArrayList<TremListModel> result;
    private ImageView iv_title_back;

    private MultiStateView multiStateView;
    private PtrFrameLayout ptrFrame;


    @Override
    protected void getBundleExtras(Bundle extras) {
        // Both keys are read without defaults; an absent name would show as "null" in the title
        // built below.
        teacherId = extras.getString("teacherId");
        teacheName = extras.getString("teacheName");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_leader_microlesson_list;
    }

    @Override
    protected void initViewsAndEvents() {
        result = new ArrayList<>();
        multiStateView = $(R.id.multiStateView);
        tv_my_lesson = $(R.id.tv_my_lesson);
        teache_name = $(R.id.teache_name);
        ptrFrame = $(R.id.ptrFrame);
        mRecyclerview = $(R.id.recyclerview);
        iv_title_back = $(R.id.iv_title_back);
        teache_name.setText(teacheName + "的课程");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the term request starts here; the lesson list waits for a term to be chosen in the
        // term callback.
        initLesson();
    }




    private void initLesson() {
        ApiLesson.getTremList(mContext, new ApiBase.ResponseMoldel<ArrayList<TremListModel>>() {
            @Override
            public void onSuccess(ArrayList<TremListModel> model) {
                // The server list replaces the empty list made in initViewsAndEvents, so
                // TremAdapter later indexes into this same object.
                result = model;
                if (result.size() > 0) {
                    // Stops at the first term whose flag is 1. For terms [A flag 0, B flag 1], A
                    // sets isSeleted to 0, then B sets it to 1, fills termId with B's id and
                    // builds the list.
                    for (TremListModel tremListModel : result) {
                        if (tremListModel.getIfSeleted() == 1) {
                            isSeleted = 1;
                            tv_my_lesson.setText(tremListModel.getName());
                            termId = "" + tremListModel.getId();
                            setRecyclerview();
                            break;
                        } else {
                            isSeleted = 0;
                        }
                    }
                    // Reached when no term is flagged, so the list is built exactly once per
                    // successful response, either here or inside the loop.
                    if (isSeleted != 1) {//如果没有选中的学期，默认取第一个
                        tv_my_lesson.setText(result.get(0).getName());
                        termId = "" + result.get(0).getId();
                        setRecyclerview();
                    }
                } else {
                    // With no terms the list is never built and no lesson request is sent.
                    tv_my_lesson.setText("暂无学期");
                }


            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    private void setRecyclerview() {
        // The term picker is wired here rather than at startup, so it only responds once a term
        // has loaded.
        $(R.id.ll_select_term).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result != null) {
                    showDownPop();
                } else {
                    mToast.showMessage("暂无学期可选择");
                }

            }
        });
        // The second argument is a flag for the adapter whose meaning lies in LessonAdapter.
        mAdapter = new LessonAdapter(mContext, true);
        mAdapter.setOnItemClickListener(new LessonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Positions come from the adapter, so they index the adapter's current list and
                // not the term list.
                final LessonModel lessonModel = mAdapter.getList().get(pos);
                List<ClassSelectModel> classSelect = new ArrayList<>();
                if (!TextUtils.isEmpty(lessonModel.getClassIds())) {
                    // Ids and names are paired by index; "3,5" with "A,B" gives (3,A) and (5,B),
                    // and an id without a matching name entry gets an empty name.
                    String[] split = lessonModel.getClassIds().split(",");
                    String[] split1 = lessonModel.getClassName().split(",");
                    for (int i1 = 0; i1 < split.length; i1++) {
                        // A lesson with empty class ids sends no class list; one with ids gets one
                        // entry per id.
                        classSelect.add(new ClassSelectModel(split[i1], i1 < split1.length ? split1[i1] : ""));
                    }
                }
                Intent intent = new Intent(mContext, LessonDetailsActivity.class);
                intent.putExtra("micro_id", lessonModel.getId());
                intent.putExtra("teacher_id", lessonModel.getTeacherId());
                // The extra is added only when there is at least one class, so the detail screen
                // may receive no "classSelect" key at all.
                if (!ArrayUtil.isEmpty(classSelect)) {
                    intent.putExtra("classSelect", (Serializable) classSelect);
                }
                startActivity(intent);
            }

            @Override
            public void onAddClick(int pos) {
                final LessonModel lessonModel = mAdapter.getList().get(pos);
                Intent intent = new Intent(mContext, LessonAddActivity.class);
                intent.putExtra("micro_id", lessonModel.getId());
                // The structure is parsed from its string form, so it must hold a decimal integer;
                // it is sent as an Integer extra.
                intent.putExtra("structure", Integer.valueOf(lessonModel.getStructure()));
                startActivity(intent);
            }

            @Override
            public void onCreateClick(View cardview_create) {
                // Opens a native web page by its key; no lesson data is passed to it.
                FrameworkLibManager.getLibListener().startNativeWeb(mContext, "micro-create", null);
            }

            @Override
            public void onMoreClick(int pos, View view) {

            }

            @Override
            public void onSellClick(int pos) {
            }
        });

        mPLHelper = new PullRefreshAndLoadMoreHelper<LessonAdapter>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageNum) {
                loadData(pageNum);
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Pull-to-refresh is always allowed, whatever the list's scroll state.
                return true;
            }
        });
        // Order matters: refresh and first-load views are attached before loadingStart(1) sends
        // the first request.
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        mPLHelper.loadingStart(1);
    }

    private void loadData(int pageNum) {
        // The two empty strings are fixed arguments; the teacher id and current termId select
        // which lessons come back.
        ApiLesson.leaderPageListMicro(mContext, "", "", teacherId, pageNum, PAGE_SIZE, termId, new ApiBase.ResponseMoldel<LessonResultModel>() {
            @Override
            public void onSuccess(LessonResultModel model) {
                // The helper receives the server total with PAGE_SIZE so it can tell whether more
                // pages follow.
                mPLHelper.loadingSuccessByTotalCount(model.getDatas(), model.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Failures with code -2 are skipped, leaving the helper's state and views
                // unchanged with no message.
                if (errorCode != -2) {
                    mPLHelper.loadingFail(errorMsg);
                }
            }
        });
    }

    @Override
    protected void onEventComming(EventCenter event) {
        super.onEventComming(event);
        int eventCode = event.getEventCode();
        switch (eventCode) {
            // Code 600 reloads from page 1 with the current term.
            case 600:
                if (mPLHelper != null) {
                    mPLHelper.resetView();
                    mPLHelper.loadingStart(1);
                }
                break;
            // Code 300 carries a term id as a String, as posted by TremHolder; the term is
            // switched before the reload.
            case 300:
                termId = (String) event.getData();
                if (mPLHelper != null) {
                    mPLHelper.resetView();
                    mPLHelper.loadingStart(1);
                }
                break;
        }
    }

    private void showDownPop() {
        // With zero or one term the picker does not open, since there is nothing else to choose.
        if (result.size() <= 1) {
            return;
        }
        if (result != null && result.size() > 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dia_trem, null);
            RecyclerView ry_trem = (RecyclerView) view.findViewById(R.id.ry_trem);
            ry_trem.setLayoutManager(new LinearLayoutManager(mContext));
            TremAdapter tremAdapter = new TremAdapter();
            ry_trem.setAdapter(tremAdapter);
            ry_trem.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    // Returning false lets touches reach the row views, where the click handlers
                    // live.
                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }
            });
            dialog = new AlertDialog.Builder(mContext)
                    .setView(view)
                    .create();
            dialog.show();
            // Clearing the window background after show leaves only the inflated layout's own
            // background visible.
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCanceledOnTouchOutside(true);
        }
    }



    /**
     * Changes a lesson's online state on the server, then updates that row in place instead of
     * reloading the list.
     */
    private void operationOnline(final int pos, final int onlineType) {
        final LessonModel lessonModel = mAdapter.getList().get(pos);
        mDialog.showLoadingDialog();
        ApiLesson.microlectureOnline(mContext, lessonModel.getId(), onlineType, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object model) {
                mDialog.closeDialog();
                lessonModel.setIfOnline(String.valueOf(onlineType));
                mAdapter.dataSetChangeItemChanged(pos);
                // Only the first three rows post event 200; for example position 2 posts and
                // position 3 does not.
                if (pos < LESSON_SIZE_IN_HOME) {
                    // 上下架改变后，影响到首页的微课，发通知给首页，需要刷新
                    EventBus.getDefault().post(new EventCenter<>(200));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    /**
     * Deletes on the server first and removes the row locally only after the request succeeds.
     */
    private void deleteLesson(final int pos) {
        LessonModel lessonModel = mAdapter.getList().get(pos);
        String microId = lessonModel.getId();
        mDialog.showLoadingDialog();
        ApiLesson.deletedMicrolecture(mContext, microId, new ApiBase.ResponseMoldel<Object>() {

            @Override
            public void onSuccess(Object model) {
                mDialog.closeDialog();
                mToast.showMessage("删除成功！");
                // Removal shifts later rows up, so positions captured earlier no longer match the
                // same lessons.
                mAdapter.dataSetChangeItemRemoved(pos);
                if (pos < LESSON_SIZE_IN_HOME) {
                    // 删除后，影响到首页的微课，发通知给首页，需要刷新
                    EventBus.getDefault().post(new EventCenter<>(200));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mDialog.closeDialog();

                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class TremAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View trem = LayoutInflater.from(mContext).inflate(R.layout.item_trem, parent, false);
            TremHolder tremHolder = new TremHolder(trem);
            return tremHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            TremHolder holder = (TremHolder) viewHolder;
            // Rows map one-to-one to the shared term list by index.
            holder.tv_trem.setText(result.get(i).getName());
        }

        @Override
        public int getItemCount() {
            return result.size();
        }

        class TremHolder extends RecyclerView.ViewHolder {

            TextView tv_trem;

            public TremHolder(View itemView) {
                super(itemView);
                tv_trem = itemView.findViewById(R.id.tv_trem);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout position indexes the same list the adapter binds from.
                        TremListModel tremListModel = result.get(getLayoutPosition());
                        tv_my_lesson.setText(tremListModel.getName());
                        // The title changes at once, while the list reloads only when event 300
                        // reaches onEventComming.
                        EventBus.getDefault().post(new EventCenter<>(300, String.valueOf(tremListModel.getId())));
                        dialog.dismiss();
                    }
                });
            }
        }
    }


}
