/*
 * Plays one video chosen from a list passed in the intent. The extras carry the target id, an
 * update note and the whole video list. initViewsAndEvents searches the list for the id, then sets
 * the title, the note and the player.
 */
package com.lorbera.micro.lesson.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;

import java.util.List;

/**
 * 章节视频播放：在章节的视频列表里找到点的那一个（videoListId）并播放
 */
public class VideoDetailActivity extends BaseActivity {

    private Integer videoListId;
    private String nowUpdate;
    private List<LessonDirVideoModel> videoList;

    @Override
    protected void getBundleExtras(Bundle extras) {
        videoListId = (Integer) extras.get("videoListId");
        nowUpdate = extras.getString("nowUpdate");
        videoList = extras.getParcelableArrayList("videoList");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        LessonDirVideoModel video = null;
        if (videoList != null) {
            // Scans the whole list without stopping, so when several entries share the id the last
            // one wins. Entries with a null id never match, and Integer.equals compares values,
            // not boxes.
            for (LessonDirVideoModel model : videoList) {
                if (model.getVideoListId() != null && model.getVideoListId().equals(videoListId)) {
                    video = model;
                }
            }
        }
        initTitleBar(video == null ? "" : video.getName());
        ((TextView) $(R.id.tv_update)).setText(nowUpdate);
        // Without a match, or with a match that has no URL, the player never gets a source; a
        // missing match also leaves the title empty.
        if (video != null && video.getVideoUrl() != null) {
            VideoView videoView = $(R.id.video_view);
            videoView.setVideoURI(Uri.parse(video.getVideoUrl()));
            videoView.start();
        }
    }
}
