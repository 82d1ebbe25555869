/*
 * Checks that a LessonModel survives a Parcel write and read with its nested content. It also
 * checks how LessonDirChapterModel turns preview and content children into one video list carrying
 * chapter data.
 */
package com.lorbera.micro.lesson.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** LessonModel 的 Parcel 往返；LessonDirChapterModel 拼出可播放的视频列表 */
@RunWith(RobolectricTestRunner.class)
public class LessonModelRulesTest {

    /**
     * The data position is rewound to 0 before reading; otherwise createFromParcel would start at
     * the end of what was just written.
     */
    private static LessonModel roundTrip(LessonModel lesson) {
        Parcel parcel = Parcel.obtain();
        lesson.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return LessonModel.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void lessonKeepsItsFieldsAndNestedContentThroughAParcel() {
        // ifOnline arrives as a string at the top level but as a number inside
        // microlectureContent, and ifSell is numeric.
        LessonModel lesson = new Gson().fromJson("{\"id\":\"m1\",\"name\":\"勾股定理\",\"ifOnline\":\"1\",\"ifSell\":2,\"type\":\"1\",\"version\":\"v3\","
                + "\"microlectureContent\":{\"id\":\"c1\",\"ifOnline\":1,\"chapterId\":7}}", LessonModel.class);
        LessonModel back = roundTrip(lesson);
        assertEquals("1", back.getIfOnline());
        assertEquals(2, back.getIfSell());
        // JSON 的 ifOnline（数字）落在 ifOnlineX；为 null 的列表读回来是空列表
        assertEquals(1, back.getMicrolectureContent().getIfOnlineX());
        assertEquals(7, back.getMicrolectureContent().getChapterId());
        assertTrue(back.getMicrolectureContent().getFileList().isEmpty());
        // Null nested content must come back as null, not as an empty object.
        lesson.setMicrolectureContent(null);
        assertNull(roundTrip(lesson).getMicrolectureContent());
    }

    @Test
    public void chapterVideosListPreviewsFirstStampedWithTheChapter() {
        LessonDirChapterModel chapter = new Gson().fromJson("{\"id\":\"ch1\",\"name\":\"直角\","
                + "\"microlecturePreviewContentVO\":{\"microlectureContentPreviewChildList\":[{\"id\":\"p1\"}]},"
                + "\"microlectureContent\":{\"contentKnowledgeVOList\":[{\"content\":\"A\"},{\"content\":\"B\"}],"
                + "\"microlectureContentChildList\":[{\"id\":\"v1\"},{\"id\":\"v2\"}]}}", LessonDirChapterModel.class);
        // parseVideoList is called twice on purpose. The list still has 3 entries (1 preview plus
        // 2 videos), so repeated calls must not append duplicates.
        chapter.parseVideoList();
        chapter.parseVideoList();
        List<LessonDirVideoModel> videos = chapter.getVideoList();
        assertEquals(3, videos.size());
        // The preview child comes first and is the only entry flagged as a prepare-lesson video.
        assertTrue(videos.get(0).isPrepareLesson());
        assertFalse(videos.get(1).isPrepareLesson());
        assertEquals("v2", videos.get(2).getId());
        assertEquals("ch1", videos.get(2).getChapterId());
        assertEquals("直角", videos.get(2).getChaperName());
        // Knowledge contents are joined with a comma, so A and B become "A,B" even on the preview
        // entry.
        assertEquals("A,B", videos.get(0).getKnowledgeContent());
        // A model with no content and no preview yields an empty list rather than failing.
        assertTrue(new LessonDirChapterModel().getVideoListByLessonDirContent().isEmpty());
        chapter.setMicrolectureContent(null);
        // With content removed, the preview entry still comes back, and its knowledge content is
        // "" rather than null.
        assertEquals("", chapter.getVideoListByLessonDirContent().get(0).getKnowledgeContent());
    }
}
