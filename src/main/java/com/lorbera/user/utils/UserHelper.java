/*
 * Drives one-tap login. The number-auth SDK yields a token, the server exchanges it for a
 * UserModel, the user is stored, and the flow moves on according to the number of roles. Any token
 * or login failure falls back to the password login page. Each exit path finishes the calling
 * activity. updateUserinfo is public so other login paths can store a user the same way.
 */
package com.lorbera.user.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserRole;
import com.lorbera.user.ui.activity.LoginActivity;
import com.lorbera.user.ui.activity.UserRoleSwichActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import java.util.List;

/**
 * 用户登录相关：一键登录、更新用户信息
 */
public class UserHelper {
    /** 一键登录页，密码登录成功后由登录页关闭 */
    public static PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    /**
     * 一键登录：取本机号码的令牌换取用户；取不到时打开密码登录页
     */
    public static void doOneKeyLogin(final Activity activity, String userProtocolUrl, String privacyUrl) {
        // getInstance receives the result listener; the token request itself starts only after the
        // privacy URLs are set below.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String token) {
                ApiUser.loginOneKey(activity, token, new ApiBase.ResponseMoldel<UserModel>() {
                    @Override
                    public void onSuccess(UserModel userModel) {
                        // Closes the SDK login page first, then stores the user before moving on,
                        // so later screens read the new user info.
                        mPhoneNumberAuthHelper.quitLoginPage();
                        updateUserinfo(activity, userModel);
                        toNext(activity, userModel.getRoles());
                    }

                    @Override
                    public void onFailure(int errCode, String message) {
                        // If the server rejects the token, the flow also ends in password login.
                        toLogin(activity);
                    }
                });
            }

            @Override
            public void onTokenFailed(String message) {
                toLogin(activity);
            }
        });
        mPhoneNumberAuthHelper.setPrivacyUrls(userProtocolUrl, privacyUrl);
        // Starts the token request; the outcome arrives on the listener above.
        mPhoneNumberAuthHelper.getLoginToken(activity, 5000);
    }

    private static void toLogin(Activity activity) {
        LoginActivity.actionStart(activity);
        activity.finish();
    }

    /**
     * 一个角色直接进入主页，多个角色先选角色
     */
    private static void toNext(final Activity activity, List<UserRole> roles) {
        // With exactly one role, that role is stored as current and the menu is loaded. A null or
        // empty role list, or several roles, go to role selection instead.
        if (roles != null && roles.size() == 1) {
            UserPreferences.setCurrentUserRole(roles.get(0));
            ApiUser.getHomepageButtonAll(activity, new ApiBase.ResponseMoldel<List<HomeMenuModel>>() {
                @Override
                public void onSuccess(List<HomeMenuModel> homeMenuModels) {
                    UserPreferences.setHomeMenuAllList(homeMenuModels);
                    toMain(activity);
                }

                @Override
                public void onFailure(int errCode, String message) {
                    // If the menu request fails, the main page still opens, and the stored menu
                    // list is not updated.
                    toMain(activity);
                }
            });
        } else {
            Intent intent = new Intent(activity, UserRoleSwichActivity.class);
            // The flag tells the role page it was reached from login.
            intent.putExtra(UserRoleSwichActivity.FORM_LOGIN, true);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    private static void toMain(Activity activity) {
        // The main page class comes from the framework listener.
        Intent intent = new Intent(activity, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("from_login", true);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 保存服务器返回的用户信息，更新请求令牌和推送别名、标签
     */
    public static void updateUserinfo(Context context, UserModel userModel) {
        // The user is saved first; the common request params and the push alias and tags are
        // refreshed after it.
        UserPreferences.setUserInfo(userModel);
        UserLibManager.updateUserCommonParams();
        JpushUtil.setJpushTagsAndAlias(userModel);
    }
}
