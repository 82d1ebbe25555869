/*
 * Shows a paged, pull-to-refresh list of excellent homework entries for one chapter and class, and
 * lets the user open, like, collect, comment on, share, play media of and delete each entry.
 * initViewsAndEvents wires the adapter's item callbacks and hands paging to
 * PullRefreshAndLoadMoreHelper, whose loadListData callback calls loadData for each page. Server
 * callbacks then edit the adapter's list in place and call dataSetChange instead of reloading. The
 * chapter, class and micro ids read in getBundleExtras go both to the list request and to
 * AddHomeworkActivity. A RESULT_OK return from that screen, event 108, or a
 * create-activity-success action event resets the helper and reloads from page 1, while a
 * title-bar bottom sheet leads to publishing a dynamic, a class activity or a duty depending on
 * the user's role.
 */
package com.lorbera.micro.lesson.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.activity.SmallVideoPlayerActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiMicroGoodWork;
import com.lorbera.micro.lesson.model.ClassSelectModel;
import com.lorbera.schoollife.api.ApiClean;
import com.lorbera.schoollife.model.CircleDetailModel;
import com.lorbera.schoollife.model.CommentModal;
import com.lorbera.schoollife.model.CommentSecModal;
import com.lorbera.schoollife.model.FirstComment;
import com.lorbera.schoollife.model.SchoolCircleModel;
import com.lorbera.schoollife.ui.activity.ActiveDetailActivity;
import com.lorbera.schoollife.ui.activity.CircleDetailActivity;
import com.lorbera.schoollife.ui.activity.DutyListActivity;
import com.lorbera.schoollife.ui.activity.PublishActivity;
import com.lorbera.schoollife.ui.activity.PublishDutyActivity;
import com.lorbera.schoollife.ui.adapter.ExcellentHomeworkAdapter;
import com.lorbera.share.ShareLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.ClazzModel;
import com.lorbera.user.utils.RoleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * 优秀作业
 */
public class ExcellentHomeworkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the rows shown in the RecyclerView; every item callback indexes into getList() by the
     * clicked position, and each local edit of that list below is followed by dataSetChange.
     */
    private ExcellentHomeworkAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<ExcellentHomeworkAdapter> mPLHelper;
    /**
     * Given to the helper together with the server's total after each page; the list request
     * itself sends only the page number.
     */
    private int PAGE_SIZE = 10;
    private RelativeLayout rl_titlebar;
    private ImageView right_icon;
    /**
     * Set by showPublishDialog and cancelled from onClick and getIfPublish, which are only reached
     * from rows of that sheet.
     */
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Base share link built in initViewsAndEvents; onShareClick appends an entry id to it.
     */
    private String shareAddress;
    /**
     * Snapshot of the selected class taken at setup; loadData only checks it for null, while
     * isHead and getIfPublish read its head teacher id and class id.
     */
    private ClazzModel mCurrentClazz;
    /**
     * Bound to the main looper so runnables posted from event handling run on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private String chapterId;
    private String classId;
    private String microId;
    private String className;
    /**
     * The initial empty list is replaced in getBundleExtras by whatever the classSelect extra
     * holds.
     */
    private List<ClassSelectModel> classSelectModels=new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Ids scoping the list request and forwarded to AddHomeworkActivity; a missing key leaves
        // its field null.
        chapterId = extras.getString("chapterId");
        classId = extras.getString("classId");
        microId = extras.getString("microId");
        className = extras.getString("className");
        // Unchecked cast of the serialized extra; if the key is absent the field becomes null.
        classSelectModels = (List<ClassSelectModel>) extras.getSerializable("classSelect");

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_excellent_homework;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("优秀作业",true);
        // 发布入口：动态、班级活动、值日（showPublishDialog 原无调用者）
        mTitleBarView.setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishDialog();
            }
        });
        // The URL ends with an open "id=" so each entry's id can be appended when sharing.
        shareAddress = FrameworkLibManager.getLibListener()
                .getWxServerAddr() + "/classDynamicsShare/index.html?serverType=" + FrameworkLibManager.getLibListener().getServerType() + "&id=";
        rl_titlebar= (RelativeLayout) $(R.id.rl_titlebar);
        right_icon= (ImageView) $(R.id.right_icon);
        right_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched with request code 1, which onActivityResult matches to trigger a reload
                // after a successful add.
                Intent intent=new Intent(mContext,AddHomeworkActivity.class);
                intent.putExtra("chapterId",chapterId);
                intent.putExtra("microId",microId);
                intent.putExtra("classId",classId);
                intent.putExtra("className",className);
                if(!ArrayUtil.isEmpty(classSelectModels)){
                    // putExtra has no List overload, so the list is cast to Serializable; the cast
                    // needs the actual list object to implement it.
                    intent.putExtra("classSelect", (Serializable) classSelectModels);
                }
                startActivityForResult(intent,1);
            }
        });
        // Read once here; later changes to the stored selection are not picked up by this
        // activity.
        mCurrentClazz = UserPreferences.getSelectClass();
        MultiStateView msv = (MultiStateView) $(R.id.multiStateView);
        PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrame);
        RecyclerView recyclerView = (RecyclerView) $(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // 10dp converted to pixels, giving SpacesItemDecoration's gap below each row and above the
        // first.
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext,10)));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        ptrFrameLayout.addUseLazyPapingTouchSlopView(recyclerView);

        mAdapter = new ExcellentHomeworkAdapter(mContext);
        mAdapter.setOnItemClickListener(new ExcellentHomeworkAdapter.OnItemClickListener() {
            @Override
            public void onSeeDetailClick(int position) {
                // Entries of type "4" open CircleDetailActivity; every other type opens
                // ActiveDetailActivity, both with the entry id.
                if("4".equals(mAdapter.getList().get(position).getType())){
                    Intent intent=new Intent(activity, CircleDetailActivity.class);
                    intent.putExtra("id",mAdapter.getList().get(position).getId());
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(activity, ActiveDetailActivity.class);
                    intent.putExtra("id",mAdapter.getList().get(position).getId());
                    startActivity(intent);
                }

            }

            @Override
            public void onCollectClick(int position) {
                doCollect(position);
            }

            @Override
            public void onLikeClick(int position) {
                doLike(position);
            }

            @Override
            public void onPingLunClick(int position) {
                // Passes no comment list and an empty toId, the combination the dialog's send
                // button checks to choose a first-level comment on this entry.
                showFullScreenDialog(null,mAdapter.getList().get(position).getId(),"",position);
            }

            @Override
            public void onShareClick(int position) {
                String s;
                // Uses the entry's first image as the share thumbnail when it has any images;
                // otherwise a fixed image URL is used.
                if(mAdapter.getList().get(position).getImageList()!=null&&mAdapter.getList().get(position).getImageList().size()>0){
                    s=mAdapter.getList().get(position).getImageList().get(0);
                }else {
                    s="https://images.example/share/512.png";
                }
                String text=mAdapter.getList().get(position).getText();
                // Link is shareAddress plus the entry id, so an entry with id 42 is shared as the
                // base URL ending in "id=42".
                ShareLibManager.OneKeyShare(activity, text, "", s, shareAddress+mAdapter.getList().get(position).getId());

            }

            @Override
            public void onVideoClick(int position) {
                // The entry's file path and file name become the player's URL and title.
                String url=mAdapter.getList().get(position).getFile().getFile_path();
                String title=mAdapter.getList().get(position).getFile().getFile_name();
                SmallVideoPlayerActivity.startActivity(activity,url,title);
            }

            @Override
            public void onSeeBigPhotoClick(int position) {
                Intent intent1 = new Intent(activity, PhotoPagerActivity.class);
                // 默认选择的图片
                intent1.putExtra("current_item", 0);
                intent1.putStringArrayListExtra("photos", mAdapter.getList().get(position).getImageList());

                // 是否显示删除按钮
                intent1.putExtra("show_delete", false);
                startActivity(intent1);
            }

            @Override
            public void onAddSecCommentClick(List<CommentModal> commentFirstList, String dynamicId, String toId, int position) {
                // Forwards the existing first-level comments and the reply target so the dialog
                // posts a second-level reply.
                showFullScreenDialog(commentFirstList, dynamicId, toId, position);
            }

            @Override
            public void onDeleteClick(int position) {
                // Deletion runs only after the user confirms; the position captured here is used
                // later by deleteDynamic.
                mDialog.showConfirmDialog("确定要删除该条优秀作业吗？", null, new Runnable() {
                    @Override
                    public void run() {
                        deleteDynamic(position);
                    }
                });
            }

        });

        // The helper drives paging by calling loadListData with the page to fetch;
        // checkCanDoRefresh returning true permits pull-to-refresh at any scroll state.
        mPLHelper = new PullRefreshAndLoadMoreHelper<ExcellentHomeworkAdapter>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int nextPage) {
                loadData(nextPage);
                TLog.i(TAG_LOG, "initViewsAndEvents -- loadListData ...");
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrameLayout);
        // 设置无数据页
        msv.setViewForState(R.layout.empty_dyna_view, 2);
        // The helper uses msv for its first-load and failure states, alongside the empty layout
        // registered just above.
        mPLHelper.setFirstLoadingAndFailViewDefault(msv);
        mPLHelper.addLoadMoreView();
        // Kicks off the first fetch for page 1, which reaches loadData through loadListData.
        mPLHelper.loadingStart(1);
    }

    private void loadData(int page) {
        TLog.i(TAG_LOG, "loadData ... page :" + page);
        // The request uses the classId extra, not mCurrentClazz; the selected class only gates
        // whether a request is made at all, and without one the helper shows a failure message.
        if (mCurrentClazz != null) {
                ApiMicroGoodWork.appPageList(mContext, chapterId,classId, page + "", new ApiBase.ResponseMoldel<SchoolCircleModel>() {
                    @Override
                    public void onSuccess(SchoolCircleModel schoolCircleModel) {
                        List<CircleDetailModel> list=schoolCircleModel.getDatas();
                        // Hands this page's items, the server's total count and PAGE_SIZE to the
                        // helper to update the list and its load-more state.
                        mPLHelper.loadingSuccessByTotalCount(list,schoolCircleModel.getTotal(), PAGE_SIZE);
                    }

                    @Override
                    public void onFailure(int returnCode, String returnMsg) {
                        mPLHelper.loadingFail(returnMsg);
                    }
                });
        } else {
            mPLHelper.loadingFail("请先选择班级");
        }
    }

    /**
     * Deletes on the server first and removes the row locally only on success, so a failed delete
     * leaves the list unchanged and shows the server's message.
     */
    private void deleteDynamic(int position) {
        ApiMicroGoodWork.deleteGoodWrok(mContext, mAdapter.getList().get(position).getId(), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String s) {
                mToast.showMessage("删除成功");
                // Removes by the index captured at click time, then refreshes the adapter rather
                // than reloading.
                mAdapter.getList().remove(position);
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int returnCode, String returnMsg) {
                mToast.showMessage(returnMsg);
            }
        });
    }

    /**
     * Builds a new comment bottom sheet on each call. On send, an empty toId together with an
     * empty commentFirstList posts a first-level comment, and any other combination posts a reply;
     * position is passed unchanged to whichever add method runs.
     */
    public void showFullScreenDialog(final List<CommentModal> commentFirstList, String dynamicId, String toId, final int position) {
        final BottomSheetDialog dialog = new BottomSheetDialog(mContext, R.style.BottomSheetEdit);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_comment, null);
        dialog.setContentView(view);
        final EditText editContent = (EditText)view.findViewById(R.id.et_input);
        editContent.setHint("评论");
        final Button bt_send = (Button)view.findViewById(R.id.bt_send);
        // Send starts disabled and grey; the TextWatcher below enables it and switches its
        // background on the first text change.
        bt_send.setEnabled(false);
        bt_send.setBackground(getResources().getDrawable(R.drawable.corner_btn_normal_gray));
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is rejected with a toast and the dialog stays open.
                if(TextUtils.isEmpty(editContent.getText().toString().trim())){
                    Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
                     return;
                 }
                // The dialog closes before the request is sent; the text is then read from
                // editContent again, untrimmed.
                dialog.dismiss();
                if ((TextUtils.isEmpty(toId)) && ArrayUtil.isEmpty(commentFirstList)) {
                    addCommentFirst(dynamicId, editContent.getText().toString(), position);
                } else {
                    addCommentSecond(commentFirstList, toId, dynamicId, editContent.getText().toString(), position);
                }
            }
        });

        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enables send on any change, even one that empties the field; the trimmed-empty
                // check in the click handler covers that case.
                bt_send.setEnabled(true);
                bt_send.setBackground(getResources().getDrawable(R.drawable.corner_btn_normal));

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        dialog.show();

    }

    /**
     * After the server accepts the reply, builds a second-level comment locally from the returned
     * user name, the typed text and the first-level comment's name as target, appends it under
     * commentFirstList.get(position), and refreshes the adapter instead of reloading.
     */
    private void addCommentSecond(final List<CommentModal> commentFirstList, String toId, String dynamicId, final String inputText, final int position) {
        ApiMicroGoodWork.addCommentSecond(mContext, toId, dynamicId, inputText, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String userName) {
                CommentSecModal item = new CommentSecModal();
                item.setFromName(userName);
                item.setText(inputText);
                item.setToName(commentFirstList.get(position).getFirstName());
                // Creates the reply list on first use so the add below never runs on a null list.
                if (commentFirstList.get(position).getCommentSecondList() == null) {
                    List<CommentSecModal> tempList = new ArrayList<CommentSecModal>();
                    commentFirstList.get(position).setCommentSecondList(tempList);
                }
                commentFirstList.get(position).getCommentSecondList().add(item);
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int returnCode, String returnMsg) {
                mToast.showMessage(returnMsg);
            }
        });
    }


    /**
     * On success, builds a first-level comment from the server's returned user name, comment id
     * and user id plus the typed text, appends it to the comment list of the entry at postion, and
     * refreshes.
     */
    private void addCommentFirst(String dynamicId, final String inputText, final int postion) {
        ApiMicroGoodWork.addCommentFirst(mContext, dynamicId, inputText, new ApiBase.ResponseMoldel<FirstComment>() {
            @Override
            public void onSuccess(FirstComment firstComment) {
                CommentModal commentModal=new CommentModal();
                commentModal.setFirstName(firstComment.getUserName());
                commentModal.setText(inputText);
                commentModal.setId(firstComment.getCommentId());
                commentModal.setUserId(firstComment.getFirstUserId());
                mAdapter.getList().get(postion).getCommentFirstList().add(commentModal);
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int returnCode, String returnMsg) {
                mToast.showMessage(returnMsg);
            }
        });
    }


    /**
     * Toggles the like locally only after the server call succeeds, ignoring the returned string:
     * ifLike "0" becomes "1" with the count raised, any other value becomes "0" with it lowered,
     * so an entry liked with count 5 ends at "0" and 4.
     */
    private void doLike(final int position) {
        ApiMicroGoodWork.addGoodWrokLike(mContext, mAdapter.getList().get(position).getId(), new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onSuccess(String ifLike) {
                        int likeAccount = mAdapter.getList().get(position).getLikeCount();
                        if (mAdapter.getList().get(position).getIfLike().equals("0")) {
                            mAdapter.getList().get(position).setIfLike("1");
                            likeAccount++;
                        } else {
                            mAdapter.getList().get(position).setIfLike("0");
                            likeAccount--;
                        }
                        mAdapter.getList().get(position).setLikeCount(likeAccount);
                        mAdapter.dataSetChange();
                    }
                    @Override
                    public void onFailure(int returnCode, String returnMsg) {
                        mToast.showMessage(returnMsg);
                        }
                });
    }

    /**
     * Same local toggle as doLike, applied to collections with a toast for each direction; for
     * example ifCollected "0" with count 3 becomes "1" with count 4 and shows the collected
     * message.
     */
    private void doCollect(final int position) {
        ApiMicroGoodWork.addGoodWrokCollection(mContext, mAdapter.getList().get(position).getId(), new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onSuccess(String ifCollect) {
                        int collectedCount = mAdapter.getList().get(position).getCollectedCount();
                        if (mAdapter.getList().get(position).getIfCollected().equals("0")) {
                            mAdapter.getList().get(position).setIfCollected("1");
                            collectedCount++;
                            mToast.showMessage("收藏成功");
                        } else {
                            mAdapter.getList().get(position).setIfCollected("0");
                            collectedCount--;
                            mToast.showMessage("取消了收藏");
                        }
                        mAdapter.getList().get(position).setCollectedCount(collectedCount);
                        mAdapter.dataSetChange();
                    }

                    @Override
                    public void onFailure(int returnCode, String returnMsg) {
                        mToast.showMessage(returnMsg);
                    }
        });
    }

    /**
     * Each call inflates a new sheet and stores it in mBottomSheetDialog for later cancelling. The
     * dynamic row is made visible unconditionally, the activity row only for the class's head
     * teacher, and the duty row also needs a stage RoleUtil does not treat as nursery school; this
     * activity handles clicks on all rows and the cancel text.
     */
    public void showPublishDialog() {
        mBottomSheetDialog = new BottomSheetDialog(mContext, R.style.BottomSheetEdit);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_publish, null);
        LinearLayout layoutDynamic = (LinearLayout) view.findViewById(R.id.ll_publish_dynamic);
        LinearLayout layoutActivity = (LinearLayout) view.findViewById(R.id.ll_publish_activity);
        LinearLayout layoutDuty = (LinearLayout) view.findViewById(R.id.ll_publish_duty);
        layoutDynamic.setVisibility(View.VISIBLE);
        TextView dialogOne = (TextView) view.findViewById(R.id.tv_cancle);
        layoutDynamic.setOnClickListener(this);
        layoutActivity.setOnClickListener(this);
        layoutDuty.setOnClickListener(this);
        dialogOne.setOnClickListener(this);

        if (isHead() && !RoleUtil.isNurserySchool(UserPreferences.getCurrentUserRole().getStageState())) {
            layoutDuty.setVisibility(View.VISIBLE);
        }

        if (isHead()) {
            layoutActivity.setVisibility(View.VISIBLE);
        }
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
    }

    //bottom_dialog的点击事件
    @Override
    public void onClick(View v) {
        // Dispatches by view id; the dynamic and activity rows close the sheet at once, while the
        // duty row leaves it open until getIfPublish receives a non-null result.
        int id = v.getId();
        if (id == R.id.tv_cancle) {
            mBottomSheetDialog.cancel();
        } else if (id == R.id.ll_publish_dynamic) {
            startActivity(new Intent(activity, PublishActivity.class));
            mBottomSheetDialog.cancel();
        } else if (id == R.id.ll_publish_activity) {
            // Opens the framework's native web page for creating a class activity; its success
            // comes back as an action event handled in onEventComming.
            FrameworkLibManager.getLibListener().startNativeWeb(mContext, "class-activity-create", null);
            mBottomSheetDialog.cancel();
        } else if (id == R.id.ll_publish_duty) {
            getIfPublish();
        }
    }

    private void getIfPublish() {
        // Parses the selected class id to int for the request; a result of "1" opens the duty list
        // for that class, any other non-null result opens PublishDutyActivity.
        ApiClean.getIfPublish(mContext, Integer.parseInt(mCurrentClazz.getClazzId()), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String result) {
                if(result!=null){
                    if ("1".equals(result)) {
                        DutyListActivity.startActivity(mContext, mCurrentClazz.getClazzId());
                    } else {
                        PublishDutyActivity.startActivity(mContext, Integer.parseInt(mCurrentClazz.getClazzId()), -1);
                    }
                    // The sheet closes only on a non-null result; on failure it stays open and the
                    // error message is shown.
                    mBottomSheetDialog.cancel();
                }
            }
            @Override
            public void onFailure(int returnCode, String returnMsg) {
                mToast.showMessage(returnMsg);
            }
        });
    }

    @Override
    protected void onEventComming(final EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // Event -1000 carries a map whose actionName picks the action, and only
        // create-activity-success reloads, posted to the main thread; event 108 reloads directly.
        // Both reset the helper before loading page 1.
        switch (eventCenter.getEventCode()) {
            case -1000:
                Map<String, Object> data = (Map<String, Object>) eventCenter.getData();
                String actionName = (String) data.get("actionName");
                if (actionName.equals("create-activity-success")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPLHelper.resetView();
                            mPLHelper.loadingStart(1);
                        }
                    });
                }
                break;
            case 108:
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
                break;
        }
    }


    private boolean isHead() {
        // Returns false when no class is selected; a selected class needs a non-null head teacher
        // id.
        return mCurrentClazz != null && mCurrentClazz.getHeadTeacherId().equals(UserPreferences.getUserInfo().getRealUserId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request 1, the AddHomeworkActivity launch, resets the list
        // and reloads page 1; cancelled returns change nothing.
        if(requestCode==1&&resultCode== Activity.RESULT_OK){
            mPLHelper.resetView();
            mPLHelper.loadingStart(1);
        }
    }

    /**
     * Adds space pixels below every item and above only the item at layout position 0, so
     * consecutive rows are separated by one gap and the list has equal space at top and between
     * rows.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            // Top margin only for the first item
            if (parent.getChildLayoutPosition(view) == 0)
                outRect.top = space;
        }
    }
}
