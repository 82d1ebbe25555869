/*
 * Shows a teacher's paged list of micro lessons for the selected term, where each row can be
 * opened, extended, put online or offline, deleted, re-cataloged or offered for sale. A
 * PullRefreshAndLoadMoreHelper drives paging: it calls loadData with a page number, and loadData
 * hands the ApiLesson result back to it. Pull-to-refresh, event code 300 (new termId) and event
 * code 600 (reload on next visibility) restart it at page 1. The row "more" button opens a popup
 * whose options depend on the row's online and sell state and lead to operationOnline,
 * deleteLesson or the sell flow, which fetches and caches balance and sell settings once before
 * choosing a dialog.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.ClassSelectModel;
import com.lorbera.micro.lesson.model.LessonModel;
import com.lorbera.micro.lesson.model.LessonResultModel;
import com.lorbera.micro.lesson.ui.ApplySellFlowActivity;
import com.lorbera.micro.lesson.ui.ExcellentCourseAgreementActivity;
import com.lorbera.micro.lesson.ui.LessonAddActivity;
import com.lorbera.micro.lesson.ui.LessonDetailsActivity;
import com.lorbera.micro.lesson.ui.MainMicroLessonActivity;
import com.lorbera.micro.lesson.ui.adapter.LessonAdapter;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AllBalanceModel;
import com.lorbera.user.model.MicrolectureSellConfigModel;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MicroLessonListFragment extends BaseLazyFragment {

    private static final String TAG = "MicroLessonListFragment";
    /**
     * Rows at positions below this count (0, 1 and 2) post event 200 after going online, going
     * offline or being deleted; position 3 and later post nothing.
     */
    public static final int LESSON_SIZE_IN_HOME = 3;

    private MultiStateView multiStateView;
    private PtrFrameLayout ptrFrame;

    /**
     * Owns paging state for the list; created in setRecyclerview and used unguarded in
     * onFirstUserVisible, so that setup must already have run.
     */
    private PullRefreshAndLoadMoreHelper<LessonAdapter> mPLHelper;

    private RecyclerView mRecyclerview;
    private LessonAdapter mAdapter;

    /**
     * Number of lessons requested per page; it is also passed to the helper with the server total
     * when a page arrives.
     */
    final int PAGE_SIZE = 15;
    /**
     * Set by event 600 and consumed by onUserVisible, so a reload waits until the fragment is
     * shown again instead of running while hidden.
     */
    private boolean refresh;
    private final int REQUEST_CODE_ADD = 101;

    /**
     * Term filter sent with every page request; null until onFirstUserVisible reads it from the
     * host, then replaced by event 300 data.
     */
    private String termId = null;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_microlesson_list;
    }

    @Override
    protected void initViewsAndEvents() {
        multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
        mRecyclerview = $(R.id.recyclerview);

        setRecyclerview();
    }

    @Override
    protected void onFirstUserVisible() {
        // 首次显示时加载宿主已选的学期（学期可能在本页建出之前就已选好）；之后换学期由事件 300 重新加载
        termId = ((MainMicroLessonActivity) getActivity()).getTermId();
        // Starts from page 1; later pages are requested by the helper through loadListData.
        mPLHelper.loadingStart(1);
    }

    @Override
    protected void onUserVisible() {
        // Reloads only when a 600 event arrived while hidden; the flag is cleared after starting
        // so the next visibility change does not reload again.
        if (mPLHelper != null && refresh) {
            mPLHelper.resetView();
            mPLHelper.loadingStart(1);
            refresh = false;
        }
    }

    @Override
    protected void onUserInvisible() {

    }

    private void setRecyclerview() {
        // 12dp is converted to pixels for this device's density and used as the gap below every
        // row.
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 12)));

        mAdapter = new LessonAdapter(mContext);
        mAdapter.setOnItemClickListener(new LessonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The position comes from the adapter, so it indexes the adapter's current list.
                LessonModel lessonModel = mAdapter.getList().get(position);
                List<ClassSelectModel> classSelect = new ArrayList<>();
                // Ids and names are paired by index after splitting on commas; an id without a
                // matching name entry gets an empty name. Nothing is attached when there are no
                // class ids.
                if(!TextUtils.isEmpty(lessonModel.getClassIds())){
                    String[] classIds = lessonModel.getClassIds().split(",");
                    String[] classNames = lessonModel.getClassName().split(",");
                    for (int i = 0; i < classIds.length; i++){
                        classSelect.add(new ClassSelectModel(classIds[i],i < classNames.length ? classNames[i] : ""));
                    }
                }
                Intent intent = new Intent(mContext, LessonDetailsActivity.class);
                intent.putExtra("micro_id", lessonModel.getId());
                // The extra is omitted when no class ids were parsed, so LessonDetailsActivity
                // must cope with its absence.
                if (!ArrayUtil.isEmpty(classSelect)){
                    intent.putExtra("classSelect", (Serializable) classSelect);
                }
                startActivity(intent);
            }

            @Override
            public void onAddClick(int position) {
                LessonModel lessonModel = mAdapter.getList().get(position);
                Intent intent = new Intent(mContext, LessonAddActivity.class);
                intent.putExtra("micro_id", lessonModel.getId());
                // The structure value is boxed as an Integer extra, so the receiver reads it as a
                // number rather than text.
                intent.putExtra("structure", Integer.valueOf(lessonModel.getStructure()));
                startActivity(intent);
            }

            @Override
            public void onSellClick(int position) {
                Intent intent = new Intent(mContext, ApplySellFlowActivity.class);
                startActivity(intent);
            }

            @Override
            public void onMoreClick(int position, View view) {
                showPopwindowMore(position, view);
            }

            @Override
            public void onCreateClick(View v) {
                FrameworkLibManager.getLibListener().startNativeWeb(mContext, "micro-create", null);
            }
        });

        // The helper calls loadListData with the page it wants; refresh is always allowed because
        // checkCanDoRefresh returns true.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int currentPage) {
                loadData(currentPage);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
    }

    private void loadData(int currentPage) {
        // Each request carries the current termId and the requested page; the fixed 0, 0 and null
        // arguments are passed unchanged on every call.
        ApiLesson.pageListMicro(mContext, 0, 0, null, termId, currentPage, PAGE_SIZE, new ApiBase.ResponseMoldel<LessonResultModel>() {
            @Override
            public void onSuccess(LessonResultModel response) {
                // The helper receives this page's items plus the server total and PAGE_SIZE, so it
                // can judge from those values whether more pages exist.
                mPLHelper.loadingSuccessByTotalCount(response.getDatas(), response.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failure with code -2 leaves the helper as it is, so no fail view or message
                // replaces the current list for that code.
                if (errCode != -2) {
                    mPLHelper.loadingFail(errMsg);
                }
            }
        });
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()) {
            case 600:
                refresh = true;
                break;
            case 300:
                // The event data must be a String or null, or this cast throws ClassCastException;
                // the list then resets and reloads page 1 for the new term even if the fragment is
                // hidden.
                termId = (String) eventCenter.getData();
                if (mPLHelper != null) {
                    mPLHelper.resetView();
                    mPLHelper.loadingStart(1);
                }
                break;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Only an exact 1 removes the dim flag; any other value, such as the 0.9 used by the
        // popup, keeps the window behind dimmed.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    public void showPopwindowMore(int position, View view) {
        // The dim is undone by the dismiss listener below, which restores alpha 1 whenever the
        // popup closes, including outside touches.
        setBackgroundAlpha(getActivity(), 0.9f);
        View inflate = View.inflate(mContext, R.layout.popup_lesson_more, null);
        final PopupWindow popupWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(getActivity(), 1f);
                    }
                });

        float screenHeight = DensityUtil.getDisplayHeight(mContext);
        // Measuring with unspecified specs gives the popup's natural height before it is shown,
        // which the placement math below needs.
        inflate.measure(0,0);
        float popupHeight = inflate.getMeasuredHeight();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float y = location[1];
        float yoff;
        // Example: screen height 1920, anchor top at 1800, popup height 300 gives 2100 > 1920, so
        // yoff = 1920 - 1800 - 300 - 10 = -190 and the popup moves up; with the anchor at 1000,
        // yoff is just -10.
        if (y + popupHeight > screenHeight){
            yoff = screenHeight - y - popupHeight - 10;
        }else {
            yoff = -10;
        }
        popupWindow.showAsDropDown(view, 0,(int) yoff);
        TextView tvOn = (TextView) inflate.findViewById(R.id.tv_on);
        TextView tvSell = (TextView) inflate.findViewById(R.id.tv_sell);
        TextView tvOff = (TextView) inflate.findViewById(R.id.tv_off);
        TextView tvDelete = (TextView) inflate.findViewById(R.id.tv_delete);
        TextView tvStopSell = (TextView) inflate.findViewById(R.id.stop_sell);
        TextView tvChageDir = (TextView) inflate.findViewById(R.id.tv_change_dir);
        TextView tvChangeLesson = (TextView) inflate.findViewById(R.id.tv_change_lesson);

        LessonModel lessonModel = mAdapter.getList().get(position);
        // Example: "1" hides on, delete, directory and change-lesson, and also sell when ifSell is
        // 1 or 2; "0" hides only off; any other number hides on, off, sell and change-lesson.
        Integer ifOnline = Integer.valueOf(lessonModel.getIfOnline());
        if (ifOnline != null && ifOnline == 1) {
            tvOn.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvChageDir.setVisibility(View.GONE);
            tvChangeLesson.setVisibility(View.GONE);
            if (lessonModel.getIfSell() == 1){
                tvSell.setVisibility(View.GONE);
            }
            if (lessonModel.getIfSell() == 2){
                tvSell.setVisibility(View.GONE);
            }
        } else if (ifOnline != null && ifOnline == 0) {
            tvOff.setVisibility(View.GONE);
        } else {
            tvOn.setVisibility(View.GONE);
            tvOff.setVisibility(View.GONE);
            tvSell.setVisibility(View.GONE);
            tvChangeLesson.setVisibility(View.GONE);
        }


        // ifOnline is captured when the popup opens, so the choice below uses the state the menu
        // was built for.
        tvSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Online rows go straight to the price flow; otherwise confirming the dialog only
                // puts the lesson online, and the sell flow must be started again afterwards.
                if (ifOnline != null && ifOnline == 1) {
                    dialogFragmentShow(position);
                    return;
                }
                mDialog.showConfirmDialog(null, "课程需要先上架才能申请优秀课程\n是否上架课程", "上架", "暂不", new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                        operationOnline(position, 1);

                    }
                });
            }
        });
        tvOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                operationOnline(position, 1);
            }
        });
        tvOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Going offline asks for confirmation first; going online through tvOn does not.
                mDialog.showConfirmDialog(null, "您确定要下架本课程吗？", "确定", "取消", new Runnable() {
                    @Override
                    public void run() {

                        operationOnline(position, 0);
                    }
                });
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Deletion runs only after confirmation; the position captured when the popup
                // opened is the row that gets removed.
                mDialog.showConfirmDialog(null, "课程删除后，将不可恢复，是否继续删除操作？", "删除", "取消", new Runnable() {
                    @Override
                    public void run() {
                        deleteLesson(position);
                    }
                });
            }
        });

        tvChageDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                LessonModel lessonModel = mAdapter.getList().get(position);
                // Each value is copied from the row's model under the key the native web page
                // "micro-directory-manager" receives.
                Map<String,String> params = new HashMap<>();
                params.put("microId", lessonModel.getId());
                params.put("gradeId", lessonModel.getGradeId());
                params.put("subjectId", lessonModel.getSubjectId());
                params.put("vId", lessonModel.getVersion());
                params.put("bookType", lessonModel.getBookType());
                params.put("hightBookType", lessonModel.getHightBookType());
                params.put("bookTypeNumber", lessonModel.getBookTypeNumber());
                params.put("if_self_build", lessonModel.getIf_self_build());
                params.put("haveCatalogue", lessonModel.getIf_have_catalogue());
                FrameworkLibManager.getLibListener().startNativeWeb(mContext, "micro-directory-manager", params);
            }
        });

        tvChangeLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Map<String, String> params = new HashMap<>();
                LessonModel lessonModel = mAdapter.getList().get(position);
                params.put("microId", lessonModel.getId());
                // Reuses the "micro-create" page used for new lessons, but passes this lesson's id
                // so that page gets an existing microId.
                FrameworkLibManager.getLibListener().startNativeWeb(mContext, "micro-create", params);
            }
        });
    }

    /**
     * -1 means not loaded yet; dialogFragmentShow fetches both values only while either one is
     * still -1, and then reuses them.
     */
    private long score = -1;
    private int yiBi = -1;
    private String noReachText;
    private String reachText;
    private String agreementText;
    private String scoreIntroduce;

    private void dialogFragmentShow(int position) {
        // The two requests run in sequence, balance first; if the config request fails, yiBi stays
        // set but score stays -1, so the next tap fetches both again.
        if (score == -1 || yiBi == -1) {
            mDialog.showLoadingDialog();
            ApiUser.getTeacherPrice(mContext, new ApiBase.ResponseMoldel<AllBalanceModel>() {
                @Override
                public void onFailure(int errCode, String errMsg) {
                    mDialog.closeDialog();
                }

                @Override
                public void onSuccess(AllBalanceModel response) {
                    // Besides reading yiBi, the balance response's money value is saved into
                    // UserPreferences as text.
                    UserPreferences.setUserBalance(String.valueOf(response.getMoney()));
                    yiBi = response.getYiBi();
                    ApiLesson.getMicrolectureSellConfig(mContext, new ApiBase.ResponseMoldel<MicrolectureSellConfigModel>() {
                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            mDialog.closeDialog();
                        }

                        @Override
                        public void onSuccess(MicrolectureSellConfigModel response) {
                            mDialog.closeDialog();
                            score = response.getScore();
                            noReachText = response.getNoReachText();
                            reachText = response.getReachText();
                            agreementText = response.getAgreementText();
                            scoreIntroduce = response.getScoreIntroduce();
                            // The dialog opens only after both requests succeed; on either failure
                            // the loading dialog closes and nothing else is shown.
                            showDialog(position);
                        }
                    });
                }
            });
        } else {
            showDialog(position);
        }
    }

    /**
     * Kept as a field so the apply request's success callback can dismiss the dialog it came from.
     */
    private SetPriceDialogFragment fragment;

    private void showDialog(int position) {
        // The comparison is strict: with yiBi 100 and score 100 the prompt dialog is shown, not
        // the price dialog.
        if (yiBi > score) {
            fragment = new SetPriceDialogFragment().setContent(reachText)
                    .setClickListener(new SetPriceDialogFragment.onClickListener() {
                        @Override
                        public void onclick(String price) {
                            // The row id is read when the price is submitted, so it follows
                            // whatever the adapter holds at that position at that moment.
                            ApiLesson.microlectureSellApply(mContext, mAdapter.getList().get(position).getId(), price, new ApiBase.ResponseMoldel<String>() {
                                @Override
                                public void onFailure(int errCode, String errMsg) {
                                    mToast.showMessage(errMsg);
                                }

                                @Override
                                public void onSuccess(String response) {
                                    // The price dialog stays open on failure, where only the error
                                    // message is shown, so the price can be sent again.
                                    fragment.dismiss();
                                    mToast.showMessage("您的申请已提交审核，预计3-5个工作日反馈");
                                    if (mPLHelper != null) {
                                        // A successful application reloads from page 1 so the
                                        // row's new sell state comes from the server.
                                        mPLHelper.resetView();
                                        mPLHelper.loadingStart(1);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onclickAgreement() {
                            startActivity(new Intent(mContext, ExcellentCourseAgreementActivity.class)
                                    .putExtra("titleName", "优秀课程售卖协议")
                                    .putExtra("content", agreementText));
                        }
                    });
            fragment.show(getChildFragmentManager(), "setPrice");
        } else {
            new ApplyExcellentCoursePromptDialogFragment().setContent(noReachText)
                    .setClickListener(new ApplyExcellentCoursePromptDialogFragment.onClickListener() {
                        @Override
                        public void onclick() {
                            startActivity(new Intent(mContext, ExcellentCourseAgreementActivity.class)
                                    .putExtra("titleName", "积分勋章说明")
                                    .putExtra("content", scoreIntroduce));
                        }
                    })
                    .show(getChildFragmentManager(), "promptDialog");
        }
    }

    private void operationOnline(final int position, final int onlineType) {
        // The model is read once up front; the success callback updates this same object even if
        // the list changed while the request was pending.
        final LessonModel lessonModel = mAdapter.getList().get(position);

        mDialog.showLoadingDialog();
        ApiLesson.microlectureOnline(mContext, lessonModel.getId(), onlineType, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object response) {
                mDialog.closeDialog();

                // The new state is written into the model and only that row is redrawn, so the
                // list is not reloaded from the server.
                lessonModel.setIfOnline(String.valueOf(onlineType));
                mAdapter.dataSetChangeItemChanged(position);

                // See LESSON_SIZE_IN_HOME: only the first three positions post event 200.
                if (position < LESSON_SIZE_IN_HOME) {
                    EventBus.getDefault().post(new EventCenter(200));
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errMsg);
            }
        });
    }

    private void deleteLesson(final int position) {
        // Only the id is captured here; removal on success still uses the position given at call
        // time.
        String microLessonId = mAdapter.getList().get(position).getId();

        mDialog.showLoadingDialog();
        ApiLesson.deletedMicrolecture(mContext, microLessonId, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object response) {
                mDialog.closeDialog();

                mToast.showMessage("删除成功！");
                // The row is removed locally by position instead of reloading the page.
                mAdapter.dataSetChangeItemRemoved(position);

                if (position < LESSON_SIZE_IN_HOME) {
                    EventBus.getDefault().post(new EventCenter(200));
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errMsg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置纵向间距
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int diffVertical) {
            this.space = diffVertical;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so each row, the last included, gets the gap beneath
            // it and none above.
            outRect.bottom = space;
        }
    }

}
