package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ServerRule;
import com.lorbera.micro.lesson.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** E10: the directory tab (LessonDetailDirFragment) inside its host. */
@RunWith(RobolectricTestRunner.class)
public class LessonDetailActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** After the intro arrives the directory loads; a chosen video plays in the host and is highlighted. */
    @Test
    public void directoryTabPlaysChosenVideo() {
        rule.reply("/micro/teacher/getMicroInfo", "{\"code\":1000,\"info\":\"ok\",\"result\":{\"id\":\"m1\",\"name\":\"分数的加减\"}}");
        rule.reply("/micro/teacher/getCatalogue", LessonDirActivityTest.CATALOGUE);
        LessonDetailActivity a = Robolectric.buildActivity(LessonDetailActivity.class, new Intent().putExtra("micro_id", "m1")).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recyclerview);
        rule.await(() -> rv.getAdapter() != null);
        assertEquals("m1", rule.server.last("/micro/teacher/getCatalogue").params.get("microId"));
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("第一单元", ((TextView) Views.row(rv, 0).findViewById(R.id.tv_name)).getText().toString());

        ViewGroup videos = Views.row(rv, 1).findViewById(R.id.ll_videos);
        assertEquals(2, videos.getChildCount());
        videos.getChildAt(1).performClick();
        assertEquals("视频二", ((TextView) a.findViewById(R.id.tv_video_title)).getText().toString());
        VideoView videoView = a.findViewById(R.id.video_view);
        assertEquals("http://v/2.mp4", Shadows.shadowOf(videoView).getVideoURIString());
        videos = Views.row(rv, 1).findViewById(R.id.ll_videos);
        assertEquals(a.getResources().getColor(R.color.lesson_dir_video_playing), ((TextView) videos.getChildAt(1)).getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.lesson_dir_video_normal), ((TextView) videos.getChildAt(0)).getCurrentTextColor());
    }
}
