/*
 * A lesson detail screen with a video player on top and the directory fragment below. It reads
 * micro_id, adds or reuses the fragment, then requests the lesson intro. Only when that request
 * succeeds does it store the intro, put the lesson name in the title and tell the fragment to
 * load. getMicroId, getLessonIntro and playVideo are public for other code to use, and
 * getLessonIntro stays null until the request succeeds.
 */
package com.lorbera.micro.lesson.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;
import com.lorbera.micro.lesson.model.LessonIntroModel;
import com.lorbera.micro.lesson.ui.fragment.LessonDetailDirFragment;

/**
 * 课程详情：上方播放视频，下方是目录页（LessonDetailDirFragment），目录在课程简介到达后加载
 */
public class LessonDetailActivity extends BaseActivity {
    public static final String TAG_FRAGMENT = "LessonDetailActivity_";

    private String microId;
    private LessonIntroModel lessonIntro;
    private LessonDetailDirFragment dirFragment;
    private VideoView videoView;
    private TextView tv_video_title;

    @Override
    protected void getBundleExtras(Bundle extras) {
        microId = extras.getString("micro_id");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lesson_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("课程详情", true);
        videoView = $(R.id.video_view);
        tv_video_title = $(R.id.tv_video_title);
        // After a configuration change the fragment manager restores the fragment in fl_dir.
        // Looking it up first, and adding it only when absent, avoids a second copy.
        dirFragment = (LessonDetailDirFragment) getSupportFragmentManager().findFragmentById(R.id.fl_dir);
        if (dirFragment == null) {
            dirFragment = new LessonDetailDirFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_dir, dirFragment).commit();
        }

        // The directory loads only after this succeeds, so lessonIntro is already set when
        // tryLoadData runs. On failure only a toast shows and the directory is never told to load.
        ApiLesson.getMicroInfo(mContext, microId, new ApiBase.ResponseMoldel<LessonIntroModel>() {
            @Override
            public void onSuccess(LessonIntroModel model) {
                lessonIntro = model;
                initTitleBar(model.getName(), true);
                dirFragment.tryLoadData();
            }

            @Override
            public void onFailure(int code, String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    public String getMicroId() {
        return microId;
    }

    public LessonIntroModel getLessonIntro() {
        return lessonIntro;
    }

    /**
     * 播放章节里选中的视频
     */
    public void playVideo(LessonDirChapterModel chapterModel) {
        // The chapter decides which video is current. Its name goes into the title text, and its
        // URL is parsed, set on the VideoView and started.
        LessonDirVideoModel video = chapterModel.getCurrentVideo();
        tv_video_title.setText(video.getName());
        videoView.setVideoURI(Uri.parse(video.getVideoUrl()));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground.
        videoView.pause();
    }
}
