/*
 * Shows the attachments passed in the launch bundle under "fileList", with a gap under each row
 * and an empty state when there are none. Tapping a row with a file path downloads the file for
 * the current user and opens it once the download succeeds. initViewsAndEvents reads fileList, so
 * it needs getBundleExtras to have filled it first.
 */
package com.lorbera.micro.lesson.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonCoursewareModel;
import com.lorbera.micro.lesson.ui.adapter.LessonCoursewareAdapter;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.utils.DownloadHelper;

import java.io.File;
import java.util.List;

public class lessonCoursewareActivity extends BaseActivity {
    private MultiStateView multiStateView;
    private RecyclerView mRecyclerview;
    private List<LessonCoursewareModel> fileList;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // fileList is null when the key is absent. The check in initViewsAndEvents treats null and
        // empty lists the same way.
        fileList = bundle.getParcelableArrayList("fileList");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.lesson_courseware_layout;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("附件", true);
        multiStateView = (MultiStateView) $(R.id.multiStateView);

        mRecyclerview = (RecyclerView) $(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom offset is set, so every row, the last one included, gets 16dp
                // converted to pixels for the screen density.
                outRect.bottom = DensityUtil.dip2px(mContext, 16);
            }
        });
        // View state 0 is used when there is at least one file and state 2 when the list is null
        // or empty. The adapter is attached only in the first case.
        if (fileList != null && fileList.size() != 0) {
            setFileAdapter(fileList);
            multiStateView.setViewState(0);
        } else {
            multiStateView.setViewState(2);
        }
    }

    private void setFileAdapter(List<LessonCoursewareModel> files) {
        LessonCoursewareAdapter adapter = new LessonCoursewareAdapter(mContext, files);
        adapter.setmOnItemClickListener(new LessonCoursewareAdapter.OnItemClickListener() {
            @Override
            public void onOpenFileClick(int position) {
                // The position indexes the same list that was given to the adapter, so taps and
                // rows line up. An empty or null path shows a "file address not found" toast
                // instead of starting a download.
                LessonCoursewareModel file = files.get(position);
                if (TextUtils.isEmpty(file.getFile_path())) {
                    mToast.showMessage("找不到文件地址");
                } else {
                    downloadAndOpenFile(file);
                }
            }
        });
        mRecyclerview.setAdapter(adapter);
    }

    private void downloadAndOpenFile(LessonCoursewareModel noticeFileModel) {
        // The download is keyed by the current user's id, the file name and the path. A failure
        // shows the callback's message as a toast, and progress updates are ignored.
        DownloadHelper.startDownload(mContext, UserPreferences.getUserInfo().getUserId(),
                noticeFileModel.getFile_name(),
                noticeFileModel.getFile_path(),
                new HttpComponent.DownloadCallback() {
                    @Override
                    public void onFail(String msg) {
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onProgress(int progress, long currentSize, long totalSize) {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The File passed to onSuccess is not used. The file is opened again by
                        // user id and path, the same values used to start the download.
                        DownloadHelper.openFile(mContext, UserPreferences.getUserInfo().getUserId(),
                                noticeFileModel.getFile_path());
                    }
                });
    }
}
