package com.lorbera.framework;

import com.google.gson.Gson;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;

/**
 * Shared test data: a logged-in teacher and an OSS authorisation whose host
 * is the server stand-in.
 */
public class TestData {

    public static UserModel login() {
        UserModel user = new Gson().fromJson("{\"userId\":\"u1\",\"realUserId\":\"r1\",\"accountNo\":\"13800000000\","
                + "\"lookingBack\":1,\"schoolIds\":[\"s1\"]}", UserModel.class);
        UserPreferences.setUserInfo(user);
        return user;
    }

    /** Makes the next upload fetch a fresh authorisation that points at the stand-in. */
    public static void oss(ServerRule rule) {
        UserPreferences.setTimeAuthOther("");
        rule.reply("/teacher/Other/getAliyunOSSAuthorization", "{\"code\":1000,\"result\":{\"authorization\":{\"host\":\""
                + rule.baseUrl + "\",\"dir\":\"uploads/\",\"policy\":\"p\",\"accessid\":\"a\",\"signature\":\"s\"}}}");
        rule.reply("/", "{}");
    }

    /** The title bar's right text of a BaseActivity screen. */
    public static android.widget.TextView titleRight(android.app.Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        android.view.ViewGroup root = (android.view.ViewGroup) content.getChildAt(0);
        return ((com.lorbera.framework.ui.widgets.TitleBarView) root.getChildAt(0)).getRightTextView();
    }

    /** Lays the list out and returns the row view at position. */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String ok(String result) {
        return "{\"code\":1000,\"info\":\"ok\",\"result\":" + result + "}";
    }
}
