/*
 * Lists recorded courseware files in a RecyclerView and lets the user play, re-transcribe, clip or
 * add them to a lesson; the list reloads on pull-to-refresh or on an event with code 201. Row 0 of
 * recordList is always a header model, and its load status drives the adapter's loading, failure
 * and empty states. initData trims the list back to that header, then appends date-header rows and
 * file rows from the server. The adapter's isOriginal flag chooses which endpoint loads the list
 * and which popup options appear. initView must run before initData, because loading reads
 * mAdapter and recordList; a JzvdStd overlay plays a file and is hidden by its back icon or the
 * back key.
 */
package com.lorbera.micro.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.example.zhouwei.library.CustomPopWindow;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.micro.api.ApiLesson;
import com.lorbera.micro.api.ApiRecord;
import com.lorbera.micro.api.ApiVideoClip;
import com.lorbera.micro.model.ClipText;
import com.lorbera.micro.model.RecordClipOrigenFileModel;
import com.lorbera.micro.model.RecordModel;
import com.lorbera.micro.model.VideoClipModel;
import com.lorbera.micro.record.R;
import com.lorbera.micro.ui.adapter.FileSelectAdapter;
import com.lorbera.micro.ui.fragment.ClipOriginFileFragmentDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileSelectActivity extends BaseActivity {

    /**
     * 课件列表
     */
    private RecyclerView mRecyclerView;

    /**
     * 暂停次数
     */
    private int number;
    private FileSelectAdapter mAdapter;
    /**
     * Shared backing list of the adapter: index 0 holds the header row built by
     * getRecordModelHeader, and every reload keeps that same object while dropping everything
     * after it.
     */
    private List<RecordModel> recordList;
    private JzvdStd jzvdStd;
    private RelativeLayout video_layout;
    private ImageView iv_back;
    /**
     * Whole minutes of the selected file, computed in addToLesson as duration / 60.
     */
    private long min;

    /**
     * 文案
     */
    private ClipText clipText;
    private SmartRefreshLayout refreshLayout;
    /**
     * Parses a full creation timestamp; simpleDateFormat2 then reformats the parsed date to day
     * precision so rows can be grouped by day.
     */
    private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_file_select;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initData();
    }

    /**
     * Marks the header as loading, requests the list for the current mode and date range, and
     * rebuilds recordList on success; also called after a retry, on refresh and on event 201.
     */
    public void initData() {
        //设置加载中状态
        updateListStatus(3);
        getFileListByOriginal(mAdapter.isOriginal(), new ApiBase.ResponseMoldel<List<RecordModel>>() {

            @Override
            public void onFailure(int i, String s) {
                refreshLayout.finishRefresh();
                //设置加载失败状态
                updateListStatus(1);
            }

            @Override
            public void onSuccess(List<RecordModel> recordModels) {
                refreshLayout.finishRefresh();
                // A null or empty list sets status 2 and leaves only the header row.
                if (recordModels == null || recordModels.size() == 0) {
                    //设置无数据状态
                    updateListStatus(2);
                    return;
                }
                // Copywriting for the duration prompts is fetched again on each non-empty load;
                // until it arrives clipText may be null, and addToLesson then passes null text to
                // showFinPop.
                getClipText();
                // Reuses the header at index 0, sets its status to 0, then trims the list to that
                // one row before appending fresh rows.
                RecordModel recordModel = recordList.get(0);
                recordModel.setLoadStatus(0);
                if (recordList.size() > 1) {
                    recordList.clear();
                    recordList.add(recordModel);
                }
                String createdTimeYMD = null;
                // Inserts a view type 2 date row whenever an item's day differs from the previous
                // item's day, so items on days A, A, B become date A, item, item, date B, item.
                // Each date row copies the week name of the first item of its day.
                for (RecordModel item : recordModels) {
                    String itemCreatedTimeYMD = getCreatedTimeYMD(item.getCreatedTime());
                    // An unparsable time gives null, so that item is left out of the list and does
                    // not affect grouping.
                    if (TextUtils.isEmpty(itemCreatedTimeYMD)) {
                        continue;
                    }
                    if (createdTimeYMD == null || !createdTimeYMD.equals(itemCreatedTimeYMD)) {
                        createdTimeYMD = itemCreatedTimeYMD;
                        RecordModel recordModel1 = new RecordModel();
                        recordModel1.setViewType(2);
                        recordModel1.setCreatedTimeYMD(createdTimeYMD);
                        recordModel1.setWeekName(item.getWeekName());
                        recordList.add(recordModel1);
                    }
                    recordList.add(item);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stores the copywriting asynchronously; failures are ignored, so clipText keeps its previous
     * value.
     */
    private void getClipText() {
        ApiVideoClip.getVideoClipCopywriting(mContext, new ApiBase.ResponseMoldel<ClipText>() {
            @Override
            public void onSuccess(ClipText clipText) {
                FileSelectActivity.this.clipText = clipText;
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    //通过时间返回年月日
    private String getCreatedTimeYMD(String createdTime) {
        // Returns null when parsing fails, which initData treats as empty; a value in yyyy-MM-dd
        // HH:mm:ss form is reduced to its yyyy-MM-dd part.
        String createdTimeYMD = null;
        try {
            Date date = simpleDateFormat1.parse(createdTime);
            createdTimeYMD = simpleDateFormat2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return createdTimeYMD;
    }


    /**
     * 根据 原课件列表和新课件列表获取列表数据
     */
    private void getFileListByOriginal(boolean isOriginal, ApiBase.ResponseMoldel<List<RecordModel>> responseMoldel) {
        // Original mode loads recorded material, otherwise clipped videos; both use the adapter's
        // start and end time and report to the same callback.
        if (isOriginal) {
            ApiRecord.getListMaterial(mContext, mAdapter.getStartTime(), mAdapter.getEndTime(), responseMoldel);
        } else {
            ApiVideoClip.getVideoClip(mContext, mAdapter.getStartTime(), mAdapter.getEndTime(), responseMoldel);
        }

    }

    /**
     * 更新列表状态
     */
    private void updateListStatus(int status) {
        // The adapter shows the header row's load status, and dropping every other row keeps stale
        // items from staying under a loading, failure or empty state.
        RecordModel recordModel = recordList.get(0);
        recordModel.setLoadStatus(status);
        if (recordList.size() > 1) {
            recordList.clear();
            recordList.add(recordModel);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        initTitleBar("课件列表", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);
        mRecyclerView = $(R.id.recyclerview);
        video_layout = $(R.id.video_layout);
        refreshLayout = $(R.id.refreshLayout);
        iv_back = $(R.id.iv_back);
        initPlayer();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The header must be in recordList before the adapter is created, and the adapter must
        // exist before initListener registers its item callbacks.
        recordList = new ArrayList<>();
        recordList.add(getRecordModelHeader());
        mAdapter = new FileSelectAdapter(this, recordList);
        mRecyclerView.setAdapter(mAdapter);
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jzvd.releaseAllVideos();
                video_layout.setVisibility(View.GONE);
            }
        });
        mAdapter.setmOnItemClickListener(new FileSelectAdapter.OnItemClickListener() {
            @Override
            public void onClickOption(View view, int position) {
                // In original mode a status 3 item triggers a re-transcribe request instead of the
                // menu; on success the whole list reloads.
                if (mAdapter.isOriginal() && recordList.get(position).getStatus() == 3) {
                    mDialog.showLoadingDialog();
                    ApiRecord.againTranscribeMicrolecture(mContext, recordList.get(position).getId(), new ApiBase.ResponseMoldel<String>() {
                        @Override
                        public void onSuccess(String s) {
                            mDialog.closeDialog();
                            initData();
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            mDialog.closeDialog();
                            mToast.showMessage(s);
                        }
                    });
                } else {
                    ShowMorePop(view, position);
                }
            }

            @Override
            public void onClickPlayVideo(View view, int position) {
                // Only rows with status 2 respond to play taps.
                if (recordList.get(position).getStatus() != 2) {
                    return;
                }
                String fileUrl = recordList.get(position).getFileUrl();
                // A URL starting with http plays directly; any other value is treated as an object
                // name and first resolved to a playable URL through getMicroUrlByObjectName.
                if (fileUrl.startsWith("http")) {
                    videoPlay(fileUrl);
                } else {
                    ApiLesson.getMicroUrlByObjectName(mContext, fileUrl, new ApiBase.ResponseMoldel<VideoClipModel>() {
                        @Override
                        public void onSuccess(VideoClipModel videoclipModel) {
                            videoPlay(videoclipModel.getVideoUrl());
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            mToast.showMessage(s);
                        }
                    });
                }
            }
        });
        refreshLayout.setEnableLoadMore(false);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
    }

    private void videoPlay(String fileUrl) {
        video_layout.setVisibility(View.VISIBLE);
        // Shows the overlay, loads the URL into the JzvdStd with an empty title, and starts
        // playback at once.
        jzvdStd.setUp(fileUrl, "",
                0);
        jzvdStd.startVideo();
    }

    private void initPlayer() {
        jzvdStd = $(R.id.videoplayer);
        // With the fullscreen button hidden, playback stays inside video_layout.
        jzvdStd.fullscreenButton.setVisibility(View.GONE);
    }

    /**
     * 添加到课程中
     */
    private void addToLesson(int position) {
        // Clipped files go straight to lesson selection; only original files get the length check
        // below.
        if (!mAdapter.isOriginal()) {
            toLessonSelestActivity(position);
            return;
        }
        long duration = recordList.get(position).getDuration();
        number = recordList.get(position).getSuspendTime();

        // Integer division drops the remainder: 1500 gives 25, 1860 gives 31, 1199 gives 19.
        min = duration / 60;

        // From 20 to 30 inclusive, the content-two prompt shows only when the pause count is zero
        // or less; above 30 the content-one prompt always shows; below 20 the file goes straight
        // to lesson selection. Example: 25 minutes with pause count 0 prompts, while 25 minutes
        // with pause count 2 does not.
        if (min <= 30) {
            if (min >= 20) {
                if (number <= 0) {
                    showFinPop(mContext, position, clipText == null ? null : clipText.getContentTwo());
                } else {
                    toLessonSelestActivity(position);
                }
            } else {
                toLessonSelestActivity(position);
            }
        } else {
            showFinPop(mContext, position, clipText == null ? null : clipText.getContentOne());
        }
    }

    /**
     * Builds the options popup for a row, places it under the row's more icon, toggles options by
     * mode and use count, and wires each option to its action; each option dismisses the popup
     * first.
     */
    private void ShowMorePop(View view, int position) {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.layout_record_file_origin, null);
        CustomPopWindow popupWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(popView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        float mDisplayHeight = DensityUtil.getDisplayHeight(mContext);
        // Measuring with unspecified specs yields the popup's height before it is shown, which the
        // overflow check below needs.
        popView.measure(0, 0);
        //测量pop的高度和宽度
        float mPopHeight = popView.getMeasuredHeight();
        //获取控件坐标
        int[] location = new int[2];
        //获取控件在屏幕的位置，返回的是左上角的坐标
        view.getLocationOnScreen(location);
        //判断当前 pop是否超出屏幕
        float diffHeight = location[1] + mPopHeight > mDisplayHeight ? mDisplayHeight - location[1] - mPopHeight - 10 : -10;
        // The offset is -10 normally; if the anchor's top plus the popup height passes the display
        // height, the popup is pulled up instead. Example: display 2000, anchor top 1800 and popup
        // 300 give 2000 - 1800 - 300 - 10 = -110.
        popupWindow.showAsDropDown($(view, R.id.iv_more), 0, (int) diffHeight);
        // Original mode offers clipping and hides the view-source option, and clip mode does the
        // reverse. The use-count badge shows only above zero, and the joined-lesson text is greyed
        // out when the count is zero or less.
        $(popView, R.id.tv_record_orgin).setVisibility(mAdapter.isOriginal() ? View.GONE : View.VISIBLE);
        $(popView, R.id.tv_record_clip).setVisibility(mAdapter.isOriginal() ? View.VISIBLE : View.GONE);
        $(popView, R.id.tv_use_number).setVisibility(recordList.get(position).getUseNumber() <= 0 ? View.GONE : View.VISIBLE);
        ((TextView) $(popView, R.id.tv_use_number)).setText("" + recordList.get(position).getUseNumber());
        ((TextView) $(popView, R.id.tv_record_have)).setTextColor(Color.parseColor(recordList.get(position).getUseNumber() > 0 ? "#333333" : "#999999"));
        $(popView, R.id.tv_record_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
                //添加到课程中
                addToLesson(position);
            }
        });
        $(popView, R.id.tv_record_clip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
                //跳转到创意裁剪页
                toVideoClipActivity(position);

            }
        });
        $(popView, R.id.tv_record_have).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
                // A count of zero or less only dismisses the popup, matching the grey text colour.
                if (!(recordList.get(position).getUseNumber() > 0)) {
                    return;
                }
                //跳转到我的课程中
                startActivity(new Intent(mContext, FrameworkLibManager.getLibListener().getHaveJoinedLessonActivity())
                        .putExtra("isClip", !mAdapter.isOriginal())
                        .putExtra("id", recordList.get(position).getId()));
            }
        });

        $(popView, R.id.tv_record_orgin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
                // A source material id of 0 is reported as deleted without a request; a null
                // response is reported the same way.
                if (Integer.valueOf(recordList.get(position).getRecordedMaterialId()) == 0) {
                    mToast.showMessage("源课件已删除");
                    return;
                }
                mDialog.showLoadingDialog();
                //打开弹窗-查看源课件
                ApiRecord.getMaterialById(mContext, recordList.get(position).getRecordedMaterialId(), new ApiBase.ResponseMoldel<RecordClipOrigenFileModel>() {
                    @Override
                    public void onSuccess(RecordClipOrigenFileModel recordClipOrigenFileModel) {
                        mDialog.closeDialog();
                        if (recordClipOrigenFileModel == null) {
                            mToast.showMessage("源课件已删除");
                            return;
                        }
                        new ClipOriginFileFragmentDialog().setData(recordClipOrigenFileModel).show(getSupportFragmentManager(), "clipOrigin");
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        mToast.showMessage(s);
                        mDialog.closeDialog();
                    }
                });
            }
        });
    }

    /**
     * Shows a prompt with the given text: finish goes to lesson selection and continue opens
     * VideoClipActivity, each then cancelling the dialog. The text may be null when copywriting
     * has not loaded.
     */
    public void showFinPop(Context context, int position, String text) {
        View inflate = View.inflate(context, R.layout.pop_cut_layout, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context).setView(inflate).create();
        alertDialog.show();
        // Outside taps do not dismiss it; the window background is cleared after show, so only the
        // inflated layout's own background is seen.
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(null);

        TextView tv_message = (TextView) inflate.findViewById(R.id.tv_message);
        TextView tv_finish = (TextView) inflate.findViewById(R.id.tv_finish);
        TextView tv_continue = (TextView) inflate.findViewById(R.id.tv_continue);

        tv_message.setText(text);

        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLessonSelestActivity(position);
                alertDialog.cancel();
            }
        });

        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toVideoClipActivity(position);
                alertDialog.cancel();
            }
        });
    }

    /**
     * Passes the file name, URL and duration to the lesson-select activity supplied by the
     * framework's lib listener.
     */
    private void toLessonSelestActivity(int position) {
        startActivity(new Intent(mContext, FrameworkLibManager.getLibListener().getLessonSelectActivity())
                .putExtra("file_name", recordList.get(position).getName())
                .putExtra("file_url", recordList.get(position).getFileUrl())
                .putExtra("file_time", recordList.get(position).getDuration()));
    }

    /**
     * Passes id, name, URL and class id so VideoClipActivity can clip this file.
     */
    private void toVideoClipActivity(int position) {
        startActivity(new Intent(mContext, VideoClipActivity.class)
                .putExtra("file_id", recordList.get(position).getId())
                .putExtra("file_name", recordList.get(position).getName())
                .putExtra("file_url", recordList.get(position).getFileUrl())
                .putExtra("class_id", recordList.get(position).getClazzId()));
    }

    /**
     * Header row with view type 1 in loading status 3; it is created once in initView and kept at
     * index 0 for the activity's lifetime.
     */
    private RecordModel getRecordModelHeader() {
        RecordModel recordModel = new RecordModel();
        recordModel.setViewType(1);
        recordModel.setLoadStatus(3);
        return recordModel;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // Event code 201 reloads the list.
        if (eventCenter.getEventCode() == 201) {
            initData();
        }
    }

    @Override
    public void onBackPressed() {
        // While the overlay is visible, back stops all Jzvd playback and hides the overlay instead
        // of leaving the activity.
        if (video_layout.getVisibility() == View.VISIBLE) {
            Jzvd.releaseAllVideos();
            video_layout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
}
