/*
 * Lazy fragment that lists either original recordings or clips, depending on the adapter's
 * isOriginal flag, grouped under day headers. recordList is shared with FileSelectFragmentAdapter,
 * and its first entry is a permanent header row whose loadStatus tracks the request. initData
 * resets that row to 3, then sets 1 on failure, 2 on an empty result, or 0 before adding rows.
 * Tapping a row's option either opens lesson selection directly or, for long originals, first
 * shows a popup built from copywriting fetched by getClipText.
 */
package com.lorbera.micro.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.micro.api.ApiRecord;
import com.lorbera.micro.api.ApiVideoClip;
import com.lorbera.micro.model.ClipText;
import com.lorbera.micro.model.RecordModel;
import com.lorbera.micro.record.R;
import com.lorbera.micro.ui.VideoClipActivity;
import com.lorbera.micro.ui.adapter.FileSelectFragmentAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CoursewareListFragment extends BaseLazyFragment {
    private FileSelectFragmentAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Index 0 always holds the header from getRecordModelHeader; after it come day headers
     * (viewType 2) and records, in display order.
     */
    private List<RecordModel> recordList;

    private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
    private ClipText clipText;
    private int number;
    private long min;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_courseware_list;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run first, since initData reads mAdapter and recordList, which initView
        // creates.
        initView();
        initData();
    }

    /**
     * Public so the list can be reloaded; each call trims the list back to the header row before
     * requesting.
     */
    public void initData() {
        updateListStatus(3);
        getFileListByOriginal(mAdapter.isOriginal(), new ApiBase.ResponseMoldel<List<RecordModel>>() {
            @Override
            public void onFailure(int errorCode, String message) {
                updateListStatus(1);
            }

            @Override
            public void onSuccess(List<RecordModel> recordModels) {
                if (recordModels == null || recordModels.size() == 0) {
                    updateListStatus(2);
                } else {
                    // The copywriting loads asynchronously and only when the list is non-empty.
                    // clipText stays null until it succeeds, and addToLesson then shows an empty
                    // message for long originals.
                    getClipText();
                    // Same trimming as updateListStatus, but it does not notify yet, so the
                    // adapter is refreshed once after all rows are added.
                    RecordModel mRecordModel = recordList.get(0);
                    mRecordModel.setLoadStatus(0);
                    if (recordList.size() > 1) {
                        recordList.clear();
                        recordList.add(mRecordModel);
                    }

                    String cretateTimePrev = null;
                    String cretateTime = null;

                    // insert a date header whenever the day changes
                    for (RecordModel mRecordModel1 : recordModels) {
                        // A record whose createdTime fails to parse yields null here and is
                        // dropped from the list entirely, not only left without a header.
                        cretateTime = getCreatedTimeYMD(mRecordModel1.getCreatedTime());
                        if (TextUtils.isEmpty(cretateTime))
                            continue;

                        // Only the previous day is compared, so days D1, D1, D2 give header D1,
                        // r1, r2, header D2, r3. An unsorted order such as D1, D2, D1 produces a
                        // second D1 header.
                        if (cretateTimePrev == null || !cretateTimePrev.equals(cretateTime)) {
                            cretateTimePrev = cretateTime;
                            RecordModel mTimeHeader = new RecordModel();
                            mTimeHeader.setViewType(2);
                            mTimeHeader.setCreatedTimeYMD(cretateTime);
                            recordList.add(mTimeHeader);
                        }
                        recordList.add(mRecordModel1);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void getClipText() {
        ApiVideoClip.getVideoClipCopywriting(this.mContext, new ApiBase.ResponseMoldel<ClipText>() {
            @Override
            public void onSuccess(ClipText response) {
                clipText = response;
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Reformats the full timestamp down to its date part and returns null on a ParseException.
     */
    private String getCreatedTimeYMD(String createdTime) {
        String mTime = null;
        try {
            Date date = simpleDateFormat1.parse(createdTime);
            mTime = simpleDateFormat2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mTime;
    }

    /**
     * Both endpoints get the same start and end times from the adapter and report back through the
     * same callback.
     */
    private void getFileListByOriginal(boolean isOriginal, ApiBase.ResponseMoldel<List<RecordModel>> mRecordModel) {
        if (isOriginal) {
            ApiRecord.getListMaterial(mContext, mAdapter.getStartTime(), mAdapter.getEndTime(), mRecordModel);
        } else {
            ApiVideoClip.getVideoClip(mContext, mAdapter.getStartTime(), mAdapter.getEndTime(), mRecordModel);
        }
    }

    /**
     * Keeps only the header row, stores the new status on it and redraws the list.
     */
    private void updateListStatus(int status) {
        RecordModel mRecordModel = recordList.get(0);
        mRecordModel.setLoadStatus(status);
        if (recordList.size() > 1) {
            recordList.clear();
            recordList.add(mRecordModel);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mRecyclerView = $(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recordList = new ArrayList<>();
        recordList.add(getRecordModelHeader());
        mAdapter = new FileSelectFragmentAdapter(this, mContext, recordList);
        mRecyclerView.setAdapter(mAdapter);
        // The position is used directly as an index into recordList, which includes the header
        // rows.
        mAdapter.setmOnItemClickListener(new FileSelectFragmentAdapter.OnItemClickListener() {
            @Override
            public void onClickOption(View view, int position) {
                addToLesson(position);
            }
        });
    }

    private void addToLesson(int position) {
        // Clips skip the duration check and go straight to lesson selection.
        if (!mAdapter.isOriginal()) {
            toLessonSelestActivity(position);
            return;
        } else {
            long duration = recordList.get(position).getDuration();
            int suspendTime = recordList.get(position).getSuspendTime();
            number = suspendTime;
            // Integer division truncates, so a duration of 1859 gives 30, which is not over 30 and
            // falls into the 20-to-30 branch.
            min = duration / 60;
            if (min > 30) {//三十分钟之上
                // More than 30 always prompts, with the first copywriting text, or null if the
                // copywriting has not loaded.
                showFinPop(mContext, position, clipText == null ? null : clipText.getContentOne());
            } else if (min >= 20) {//二十 - 三十分
                //暂停次数
                if (suspendTime > 0) {
                    // In the 20-to-30 range the prompt appears only when suspendTime is 0 or less;
                    // otherwise the record goes straight through.
                    toLessonSelestActivity(position);
                } else {
                    showFinPop(mContext, position, clipText == null ? null : clipText.getContentTwo());
                }
            } else {
                toLessonSelestActivity(position);
            }
        }
    }

    /**
     * Offers two exits: finish opens lesson selection as is, and continue opens the clip editor.
     * Both cancel the dialog afterwards.
     */
    public void showFinPop(Context context, final int position, String msgTwo) {
        View contentView = View.inflate(context, R.layout.pop_cut_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(contentView).create();
        dialog.show();
        // A touch outside does not dismiss it, so the user leaves through one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);

        // Clears the window's default background so that only the inflated layout's own drawing is
        // visible.
        dialog.getWindow().setBackgroundDrawable(null);
        TextView tvMessage = contentView.findViewById(R.id.tv_message);
        final TextView finish = contentView.findViewById(R.id.tv_finish);
        final TextView continueTv = contentView.findViewById(R.id.tv_continue);


        tvMessage.setText(msgTwo);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLessonSelestActivity(position);
                dialog.cancel();
            }
        });
        continueTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toVideoClipActivity(position);
                dialog.cancel();
            }
        });
    }

    private void toLessonSelestActivity(int position) {
        // The target activity class comes from the framework's lib listener, not from this module.
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getLessonSelectActivity());
        intent.putExtra("file_name", recordList.get(position).getName());
        intent.putExtra("file_url", recordList.get(position).getFileUrl());
        intent.putExtra("file_time", recordList.get(position).getDuration());
        startActivity(intent);
    }


    private void toVideoClipActivity(int position) {
        Intent intent = new Intent(mContext, VideoClipActivity.class);
        // The clip editor also receives the record id and class id, which lesson selection does
        // not get.
        intent.putExtra("file_id", recordList.get(position).getId());
        intent.putExtra("file_name", recordList.get(position).getName());
        intent.putExtra("file_url", recordList.get(position).getFileUrl());
        intent.putExtra("class_id", recordList.get(position).getClazzId());
        startActivity(intent);
    }


    /**
     * The header row starts with loadStatus 3, the same value initData sets before each request.
     */
    private RecordModel getRecordModelHeader() {
        RecordModel mRecordModel = new RecordModel();
        mRecordModel.setViewType(1);
        mRecordModel.setLoadStatus(3);
        return mRecordModel;
    }
}
