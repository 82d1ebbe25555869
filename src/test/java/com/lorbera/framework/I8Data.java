package com.lorbera.framework;

import com.google.gson.Gson;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;

/**
 * Shared test data for issue 8's screens: a logged-in teacher and an OSS authorisation whose host
 * is the server stand-in.
 */
public class I8Data {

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

    public static String ok(String result) {
        return "{\"code\":1000,\"info\":\"ok\",\"result\":" + result + "}";
    }
}
