/*
 * Drives AddHomeworkActivity through its publish checks and the upload-then-send path.
 * TestData.oss points the upload authorization at the stub server, and replies are written per
 * path. publish taps the title bar's right text and returns the latest toast, so each failed check
 * is read as a message. Picked photos and recorded videos are injected through onActivityResult
 * instead of real pickers.
 */
package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.TestData;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.ClassSelectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Publish an excellent homework. */
@RunWith(RobolectricTestRunner.class)
public class AddHomeworkActivityTest extends LessonTestBase {

    /**
     * Returns the latest toast, which after a rejected tap is the validation message for the first
     * missing input.
     */
    private static String publish(Activity a) {
        TestData.titleRight(a).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the screen for chapter ch1 of lesson m1, opened from class 11, offering the given classes. */
    private AddHomeworkActivity open(String classesJson) {
        ArrayList<ClassSelectModel> classes = new Gson().fromJson(classesJson, new TypeToken<ArrayList<ClassSelectModel>>() { }.getType());
        return start(AddHomeworkActivity.class, new Intent().putExtra("chapterId", "ch1").putExtra("microId", "m1")
                .putExtra("classId", "11").putExtra("className", "一班").putExtra("classSelect", classes));
    }

    /** Class, student, two characters and a picture are asked for in that order; two pictures are uploaded and sent with the rest. */
    @Test
    public void publishHomework() throws Exception {
        // Uploads are then expected under baseUrl + /uploads/ with their file names.
        TestData.oss(rule);
        reply("/teacher/student/getStudentList", "[{\"id\":\"s1\",\"name\":\"小明\"},{\"id\":\"s2\",\"name\":\"小红\"}]");
        reply("/teacher/microGoodWork/addGoodWrok", "\"ok\"");
        final AddHomeworkActivity a = open("[{\"id\":\"11\",\"name\":\"一班\"},{\"id\":\"12\",\"name\":\"二班\"}]");
        final RecyclerView students = a.findViewById(R.id.recyclerView_student);
        rule.await(() -> students.getAdapter().getItemCount() == 2);
        // The student list is fetched for class 11, the class the screen was opened from.
        assertEquals("11", sent("/teacher/student/getStudentList", "clazzId"));

        assertEquals("请选择可看到的班级", publish(a));
        ((CheckBox) row((RecyclerView) a.findViewById(R.id.recyclerview_clazz), 1).findViewById(R.id.cb_item_clazz_name)).setChecked(true);
        assertEquals("请选择学生", publish(a));
        row(students, 1).performClick();
        assertEquals("小红", text(a.getWindow().getDecorView(), R.id.tv_student_name));
        // "好 " is still rejected as too short, so the trailing space does not count as a second
        // character.
        type(a, R.id.et_msg_content, "好 ");
        assertEquals("发布内容至少两个字", publish(a));
        type(a, R.id.et_msg_content, "写得工整");
        assertEquals("请至少上传一张图片", publish(a));

        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[]{"p1.png", "p2.png"}) {
            File image = new File(a.getCacheDir(), name);
            // Real 8x8 PNG files are written so the upload has actual bytes to send.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
            photos.add(image.getAbsolutePath());
        }
        a.onActivityResult(AddHomeworkActivity.REQUEST_CODE_PHOTO_XIANGCE, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photos));
        // The picked images are added asynchronously, so the test waits for both before
        // publishing.
        rule.await(() -> a.getSelectedImages().size() == 2);
        publish(a);

        String images = sent("/teacher/microGoodWork/addGoodWrok", "images");
        for (String path : a.getSelectedImages()) {
            // Each selected image must appear as baseUrl + /uploads/ + its file name in the images
            // parameter.
            assertTrue(images, images.contains(rule.baseUrl + "/uploads/" + new File(path).getName()));
        }
        assertEquals("s2", sent("/teacher/microGoodWork/addGoodWrok", "studentId"));
        assertEquals("12", sent("/teacher/microGoodWork/addGoodWrok", "clazzIds"));
        assertEquals("写得工整", sent("/teacher/microGoodWork/addGoodWrok", "text"));
        rule.await(a::isFinishing);
    }

    /** A video post whose first send fails goes up again, with its local files, when publish is tapped again. */
    @Test
    public void videoPostCanBeSentAgainAfterAFailure() throws Exception {
        TestData.oss(rule);
        reply("/teacher/student/getStudentList", "[{\"id\":\"s1\",\"name\":\"小明\"}]");
        // rule.reply writes the body unchanged, so this envelope with code 0 is what makes the
        // first send fail.
        rule.reply("/teacher/microGoodWork/addGoodWrok", "{\"code\":0,\"info\":\"发布失败\"}");
        final AddHomeworkActivity a = open("[{\"id\":\"11\",\"name\":\"一班\"}]");
        final RecyclerView students = a.findViewById(R.id.recyclerView_student);
        rule.await(() -> students.getAdapter().getItemCount() == 1);
        ((CheckBox) row((RecyclerView) a.findViewById(R.id.recyclerview_clazz), 0).findViewById(R.id.cb_item_clazz_name)).setChecked(true);
        row(students, 0).performClick();
        type(a, R.id.et_msg_content, "写得工整");
        File cover = new File(a.getCacheDir(), "cover.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(cover));
        File video = new File(a.getCacheDir(), "clip.mp4");
        new FileOutputStream(video).write(new byte[]{1, 2, 3});
        // A recorded video comes back with a cover image path and a video path, both real files.
        a.onActivityResult(AddHomeworkActivity.REQUEST_CODE_RECORD_VIDEO, Activity.RESULT_OK, new Intent()
                .putExtra("imagePath", cover.getAbsolutePath()).putExtra("videoPath", video.getAbsolutePath()));
        publish(a);
        rule.awaitRequest("/teacher/microGoodWork/addGoodWrok");
        // Clearing the recorded requests makes the checks below read only the second send.
        rule.server.clearRequests();

        reply("/teacher/microGoodWork/addGoodWrok", "\"ok\"");
        publish(a);
        // The retry must upload the local video again and send its URL in the file parameter.
        assertTrue(sent("/teacher/microGoodWork/addGoodWrok", "file").contains(rule.baseUrl + "/uploads/clip.mp4"));
        rule.await(a::isFinishing);
    }
}
