/*
 * Holds the user library's app-level state. init stores the Application and a host-supplied
 * listener, initializes download preferences, then copies the stored user's token into the common
 * parameters of both request builders. updateUserCommonParams must be called again whenever the
 * stored user changes, because UserPreferences.setUserInfo and removeUserInfo do not touch request
 * parameters.
 */
package com.lorbera.user;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.net.RequestEntityBuilder;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.UserModel;

/**
 * 用户库管理类 负责用户库初始化、等等
 */
public class UserLibManager {

    private static Application application;
    private static UserLibListener libListener;

    public static void init(Application app, UserLibListener listener) {
        application = app;
        libListener = listener;
        DownloadPreferences.init(application);
        // Runs last so the token matches whatever user was saved in an earlier session.
        updateUserCommonParams();
    }

    public static void updateUserCommonParams() {
        UserModel userModel = UserPreferences.getUserInfo();
        // A stored user adds its token to both builders; with no stored user the token key is
        // removed from both, so later requests carry no token.
        if (userModel != null) {
            RequestEntityBuilder.addCommonParams("token", userModel.getToken());
            RequestEntityBuilder2.addCommonParams("token", userModel.getToken());
        } else {
            RequestEntityBuilder.removeCommonParams("token");
            RequestEntityBuilder2.removeCommonParams("token");
        }
    }

    public static UserLibListener getLibListener() {
        return libListener;
    }

    public interface UserLibListener {
        void satrtRepositoryUploadActivity(Context mContext);

        Class getAudioRecordPage();

        Class getDevPage();

        /**
         * IM 登录
         */
        void onImLogin(Activity activity, String openId, String accessToken, ApiBase.ResponseMoldel<Boolean> responseMoldel);

        /**
         * IM退出
         */
        void onImLogOut(ApiBase.ResponseMoldel<Boolean> responseMoldel);
    }
}
