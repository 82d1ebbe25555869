/*
 * Lets the user pick a class and one of its subjects before starting a recording, or sends them
 * back to a recording already in progress. On start it asks the server for the recording status. A
 * status of 0 or 1 opens BaseRecordActivity with the stored session, and any other status loads
 * the user's classes into two wrapping lists: classes, then subjects of the chosen class. A class
 * is preselected from a classId extra, or the first one is used. Confirming validates the
 * selection, checks the status again, then resumes the running session or starts a new one with
 * mode 2. A multi-state view switches between loading, error with retry, and content.
 */
package com.lorbera.micro.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.CustomPickers;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.api.ApiRecord;
import com.lorbera.micro.model.RecordClassModel;
import com.lorbera.micro.model.RecordStatusModel;
import com.lorbera.micro.model.RecordSubjectModel;
import com.lorbera.micro.record.R;
import com.lorbera.micro.ui.adapter.RecordReadyClazzAdapter;
import com.lorbera.micro.ui.adapter.RecordReadySubjectAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecordReadyActivity extends BaseActivity {

    private String TAG = "RecordReadyActivity_";
    CustomPickers classPicker;
    CustomPickers subjectPicker;
    MultiStateView multiStateView;
    TextView tvClassName;
    TextView tvPointName;
    TextView tvSubjectName;
    /**
     * Passed to the class adapter at construction and filled by addAll once the class list loads.
     */
    List<RecordClassModel> classList =new ArrayList<>();
    /**
     * Null until a subject is tapped, and reset to null whenever the class changes; toConfirm
     * refuses to continue while it is null.
     */
    RecordSubjectModel selectSubject;
    RecordClassModel selectClass;
    /**
     * Replaced by the subject list of whichever class is selected, then handed to the subject
     * adapter.
     */
    List<RecordSubjectModel> recordSubjectModelList =new ArrayList<>();
    private RecyclerView recyclerView_clazz;
    private RecordReadyClazzAdapter readyClazzAdapter;
    private RecordReadySubjectAdapter readySubjectAdapter;
    private RecyclerView recyclerview_subject;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_record_ready;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {

        // The status bar is made transparent with the title bar padded below it, and the title bar
        // is then made see-through with white text and a back icon.
        ImmersionBar.with(this).transparentStatusBar().titleBar(findViewById(R.id.titlebar)).init();
        initTitleBar("录制课件", true);
        mTitleBarView.setBackgroundColor(0);
        mTitleBarView.mDivingLine.setBackgroundColor(0);
        mTitleBarView.getTxtTitle().setTextColor(Color.WHITE);
        mTitleBarView.setBackImageView(R.drawable.titlebar_left);

        classPicker = findViewById(R.id.classPicker);
        subjectPicker = findViewById(R.id.subjectPicker);
        multiStateView=findViewById(R.id.multiStateView);
        tvClassName= findViewById(R.id.tvClassName);
        tvSubjectName=findViewById(R.id.tvSubjectName);
        recyclerview_subject = findViewById(R.id.recyclerview_subject);
        recyclerView_clazz = findViewById(R.id.recyclerView_clazz);
        // Items flow in rows and wrap onto new lines, and vertical scrolling is turned off in the
        // layout manager, so the list grows to fit all items instead of scrolling.
        recyclerView_clazz.setLayoutManager(new FlexboxLayoutManager(mContext,FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerview_subject.setLayoutManager(new FlexboxLayoutManager(mContext,FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView_clazz.setAdapter(readyClazzAdapter=new RecordReadyClazzAdapter(R.layout.adapter_record_ready,classList));
        recyclerview_subject.setAdapter(readySubjectAdapter=new RecordReadySubjectAdapter(R.layout.adapter_record_ready));
        readyClazzAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Choosing a class loads its subjects and clears any subject choice. Passing -1,
                // which no item has, leaves no subject highlighted, so a subject from the previous
                // class cannot be confirmed.
                readyClazzAdapter.setSelect(position);
                selectClass = readyClazzAdapter.getItem(position);
                recordSubjectModelList =selectClass.getSubjectVOList();
                selectSubject=null;
                readySubjectAdapter.setList(recordSubjectModelList);
                readySubjectAdapter.setSelect(-1);
            }
        });
        readySubjectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                readySubjectAdapter.setSelect(position);
                selectSubject = readySubjectAdapter.getItem(position);
            }
        });
        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toConfirm();
            }
        });

        // 3: 加载中, 1: 错误
        multiStateView.setViewForState(R.layout.layout_view_loading, 3);
        // State numbers must match changeMultiStateLoading (3), changeMultiStateError (1) and
        // changeMultiStateContent (0).
        multiStateView.setViewForState(R.layout.layout_view_error, 1);
        multiStateView.getView(1).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry simply repeats the whole status check and class load.
                initData();
            }
        });
        initData();
    }


    /**
     * Loading stays on screen until one of the callbacks below switches to content or error.
     */
    private void initData() {
        changeMultiStateLoading();
        ApiRecord.checkMaterialStatus(mContext, new ApiBase.ResponseMoldel<RecordStatusModel>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                changeMultiStateError(msg);
            }

            @Override
            public void onSuccess(RecordStatusModel data) {
                // Status 0 or 1 sends the user back to the running session; any other value loads
                // classes for a new one.
                if (data.getStatus() == 1||data.getStatus()==0 ) {
                    // Resuming needs both a push flow status of 1 and a non-empty play URL;
                    // otherwise only a no-camera message is shown.
                    if (data.getPushflowStatus() == 1 && !TextUtils.isEmpty(data.getPlay_url())) {
                        BaseRecordActivity.startActivity(mContext, data.getStatus(), data.getKey(), data.getPlay_url(), data.getClazzId(), data.getClazzName(), data.getSubjectId(), data.getSerialNumber(), data.getTime(), data.getEndTime());
                        // Finishing removes this screen, so going back from the recording does not
                        // return to it.
                        finish();
                    } else {
                        mDialog.showMsgDialog(null, "无可用录制摄像头");
                    }
                } else {
                    ApiRecord.listUserClazz(mContext, new ApiBase.ResponseMoldel<List<RecordClassModel>>() {
                        @Override
                        public void onFailure(int errorCode, String msg) {
                            changeMultiStateError(msg);
                        }

                        @Override
                        public void onSuccess(List<RecordClassModel> data) {
                            classList.addAll(data);
                            // classList is created at field declaration, so in practice this
                            // catches an empty result, which shows the error state with a message.
                            if(classList==null||classList.size()==0){
                                changeMultiStateError("没有相关的班级");
                                return;
                            }
                            changeMultiStateContent();
                            if(!TextUtils.isEmpty(getIntent().getStringExtra("classId"))) {
                                for (int i = 0; i < classList.size(); i++) {
                                    // The extra is the receiver of equals, so a class with a null
                                    // id cannot throw. If several classes match, the last one ends
                                    // up selected, and if none match, no class is selected.
                                    if (getIntent().getStringExtra("classId").equals(classList.get(i).getClazzId())) {
                                        readyClazzAdapter.setSelect(i);
                                        selectClass = classList.get(i);
                                        recordSubjectModelList = selectClass.getSubjectVOList();
                                        readySubjectAdapter.setList(recordSubjectModelList);
                                        readySubjectAdapter.setSelect(-1);
                                    }
                                }
                            }else{
                                // Without a classId extra the first class becomes the selection
                                // and its subjects are listed, none highlighted.
                                selectClass = classList.get(0);
                                recordSubjectModelList = selectClass.getSubjectVOList();
                                readySubjectAdapter.setList(recordSubjectModelList);
                                readySubjectAdapter.setSelect(-1);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets the class and its name label, and also picks the class's first subject when it has any;
     * an empty or null subject list leaves the subject unchanged.
     */
    private void selectClass(RecordClassModel model) {
        selectClass = model;
        tvClassName.setText(selectClass.getClazzName());
        if (selectClass.getSubjectVOList() != null && selectClass.getSubjectVOList().size() > 0) {
            selectSubject(selectClass.getSubjectVOList().get(0));
        }
    }

    /**
     * Stores the subject and shows its name.
     */
    private void selectSubject(RecordSubjectModel model) {
        selectSubject = model;
        tvSubjectName.setText(selectSubject.getSubjectName());
    }


    private void changeMultiStateContent() {
        multiStateView.setViewState(0);
    }

    private void changeMultiStateLoading() {
        multiStateView.setViewState(3);
    }

    private void changeMultiStateError(String msg) {
        multiStateView.setViewState(1);
        // The message view is looked up inside the error layout on each call and shows the text
        // from the failing request.
        TextView errorMsg = multiStateView.getView(1).findViewById(R.id.errorMsg);
        errorMsg.setText(msg);
    }

    /**
     * 确定
     */
    protected void toConfirm() {
        // The loading dialog appears first. Each check below then shows a message dialog and
        // returns: no class, no subject, or a class whose push flow status is not 1.
        mDialog.showLoadingDialog();
        if (selectClass == null) {
            mDialog.showMsgDialog(null, "请选择班级");
            return;
        }
        if (selectSubject == null) {
            mDialog.showMsgDialog(null, "请选择科目");
            return;
        }
        if (selectClass.getPushflowStatus() != 1) {
            mDialog.showMsgDialog(null, "无可用录制摄像头");
            return;
        }
        // The status is fetched again just before starting, so a recording already running is
        // resumed instead of a second one being started.
        ApiRecord.checkMaterialStatus(mContext, new ApiBase.ResponseMoldel<RecordStatusModel>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(RecordStatusModel data) {
                if (data.getStatus() == 1||data.getStatus()==0 ) {
                    if (!TextUtils.isEmpty(data.getPlay_url())) {
                        // The user is told they will be taken to the earlier recording, and the
                        // jump runs from the dialog's callback.
                        mDialog.showMsgDialog(null, "已经在录制中，将跳到上次录制页面", new Runnable() {
                            @Override
                            public void run() {
                                BaseRecordActivity.startActivity(mContext, data.getStatus(), data.getKey(), data.getPlay_url(), data.getClazzId(), data.getClazzName(), data.getSubjectId(), data.getSerialNumber(), data.getTime(), data.getEndTime());
                                finish();
                            }
                        });
                    }
                } else {
                    mDialog.closeDialog();
                    // A new session passes mode 2, the key and end time from the status, and the
                    // play URL, class, serial number and subject from the current selection, with
                    // time 0.
                    BaseRecordActivity.startActivity(mContext, 2, data.getKey(), selectClass.getPlay_url(), selectClass.getClazzId(), selectClass.getClazzName(), selectSubject.getSubjectId(), selectClass.getSerialNumber(), 0,data.getEndTime());
                    finish();
                }
            }
        });
    }
    /**
     * Gives each item `space` pixels of room below it and leaves the other sides untouched.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.bottom = space;
        }
    }
}
