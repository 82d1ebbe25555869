package com.lorbera.schoollife.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ServerRule;
import com.lorbera.schoollife.R;
import com.lorbera.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private static void publish(PublishActivity a) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "发布", android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View v : found) {
            if ("发布".contentEquals(((android.widget.TextView) v).getText())) {
                v.performClick();
            }
        }
    }

    /** G3: a text post needs two characters and a class; it is sent with the checked class ids */
    @Test
    public void publishTextPost() {
        rule.reply("/teacher/user/listUserClazz", "{\"code\":1000,\"info\":\"ok\",\"result\":["
                + "{\"clazzId\":\"11\",\"clazzName\":\"一年级1班\"},{\"clazzId\":\"12\",\"clazzName\":\"一年级2班\"}]}");
        rule.reply("/teacher/circle/addDynamic", "{\"code\":1000,\"info\":\"ok\",\"result\":null}");
        rule.reply("/micro/teacherPoint/actionReward", "{\"code\":1000,\"info\":\"ok\",\"result\":{\"number\":0}}");
        final PublishActivity a = Robolectric.buildActivity(PublishActivity.class).setup().get();
        final RecyclerView clazz = a.findViewById(R.id.recyclerview_clazz);
        rule.await(new Callable<Boolean>() {
            public Boolean call() {
                clazz.measure(0, 0);
                clazz.layout(0, 0, 1000, 1000);
                return clazz.getChildCount() == 2;
            }
        });
        ((EditText) a.findViewById(R.id.et_msg_content)).setText("好");
        publish(a);
        assertEquals("发布内容至少两个字", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_msg_content)).setText("今天的班会");
        publish(a);
        assertEquals("请选择可看到的班级", ShadowToast.getTextOfLatestToast());

        clazz.getChildAt(1).findViewById(R.id.cb_clazz).performClick();
        publish(a);
        StubServer.Req req = rule.awaitRequest("/teacher/circle/addDynamic");
        assertEquals("今天的班会", req.params.get("text"));
        assertEquals("12", req.params.get("clazzIds"));
        rule.awaitRequest("/micro/teacherPoint/actionReward");
    }
}
