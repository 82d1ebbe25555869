/*
 * Re-fetches the stored user's info from the server when the stored copy lacks the push tags or
 * the push alias, then saves the reply through UserHelper. Nothing happens when no user is stored
 * or when both fields are present. A failed sync is only logged, so the check runs again on the
 * next call.
 */
package com.torsarex.smartcampus.utils;

import android.content.Context;
import android.util.Log;

import com.lorbera.framework.ApiBase;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.utils.UserHelper;

/**
 * 描述：历史版本兼容处理
 */
public class HistoryVersionUtil {

    public static final String TAG = "HistoryVersionUtil";

    // 用户信息缺少jpush的tag或alias时，同步用户信息
    public static void execute(final Context context) {
        UserModel userInfo = UserPreferences.getUserInfo();
        if (userInfo != null) {
            // A null in either field is enough to trigger a full user-info sync.
            if (userInfo.getJpushTags() == null || userInfo.getJpushAlias() == null) {


                ApiUser.synchronousUserInfo(context, new ApiBase.ResponseMoldel<UserModel>() {
                    @Override
                    public void onFailure(int failureCode, String errorMsg) {
                        Log.d(TAG, "synchronousUserInfo fail,"+errorMsg + "," + failureCode);
                    }

                    @Override
                    public void onSuccess(UserModel response) {
                        // The whole stored user record is replaced by the server's version.
                        UserHelper.updateUserinfo(context, response);
                    }
                });

            }
        }
    }
}
