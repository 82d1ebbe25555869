/*
 * Lets a user whose account holds several roles choose which one is active, either straight after
 * login or from within the app. The screen reads the stored roles, sorts them into one leader role
 * and one teacher role, and marks whichever matches the stored current role. Tapping a row sends
 * the choice to the server. On success the activity clears the cached menu and class data, then
 * fetches the home buttons. After that it either opens the main page (login flow) or reloads the
 * class list and returns RESULT_OK to its caller.
 */
package com.lorbera.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.ClazzModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.UserRole;
import com.lorbera.user.utils.RoleUtil;

import java.util.List;

/**
 * 角色切换
 */
public class UserRoleSwichActivity extends BaseActivity {
    /**
     * Intent extra key for a boolean that tells whether the screen was opened from the login flow;
     * it decides both the title bar flag and where the screen goes after a switch.
     */
    public static final String FORM_LOGIN = "form_login";
    /**
     * Filled only by initViewsAndEvents; the click listeners capture these fields, so they must be
     * set before any row is tapped.
     */
    UserRole roleLeader, roleTeacher;

    boolean formLogin = false;

    @Override
    protected void getBundleExtras(Bundle extras) {

        // getBoolean returns false when the key is absent, so callers outside the login flow need
        // not pass it.
        formLogin = extras.getBoolean(FORM_LOGIN);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_role_swich;
    }

    @Override
    protected void initViewsAndEvents() {
        // The second title bar argument is the inverse of formLogin: false from login, true
        // otherwise.
        if (formLogin) {
            initTitleBar(R.string.user_role_swich_title, false);
        } else {
            initTitleBar(R.string.user_role_swich_title, true);
        }

        List<UserRole> listRole = UserPreferences.getUserInfo().getRoles();
        // 没有可切换的角色
        if (listRole == null || listRole.size() <= 1) {
            // With zero or one role the method returns before the names and click listeners are
            // set, so the rows do nothing.
            return;
        }

        // Each role that RoleUtil.isLeader rejects overwrites roleTeacher, so with several
        // non-leader roles the last one in the list wins; the same holds for several leader roles.
        for (UserRole role : listRole) {
            if (RoleUtil.isLeader(role.getRoleId())) {
                roleLeader = role;
            } else {
                roleTeacher = role;
            }
        }
        // Both slots must be filled to draw the screen; for example, two leader roles leave
        // roleTeacher null, which is reported and shown as a toast.
        if (roleLeader == null) {
            CrashReportUtil.postCatchedException("roleLeader为null");
            mToast.showMessage("角色异常，请联系管理员");
            return;
        }
        if (roleTeacher == null) {
            CrashReportUtil.postCatchedException("roleTeacher为null");
            mToast.showMessage("角色异常，请联系管理员");
            return;
        }
        TextView tvRoleLeader = $(R.id.tv_leader);
        TextView tvRoleTeacher = $(R.id.tv_teacher);

        ImageView ivRoleLeader = $(R.id.iv_leader_sel);
        ImageView ivRoleTeacher = $(R.id.iv_teacher_sel);

        UserRole roleCurrent = UserPreferences.getCurrentUserRole();
        // No stored current role leaves both rows unselected.
        if (roleCurrent == null) {
            roleLeader.setCurrent(false);
            roleTeacher.setCurrent(false);

        } else {
            // Only roleId "3" marks the teacher row as current; any other id, for example "1",
            // marks the leader row.
            switch (roleCurrent.getRoleId()) {
                case "3":
                    roleLeader.setCurrent(false);
                    roleTeacher.setCurrent(true);
                    break;

                default:
                    roleLeader.setCurrent(true);
                    roleTeacher.setCurrent(false);
                    break;
            }
        }


        tvRoleLeader.setText(roleLeader.getRoleName());
        tvRoleTeacher.setText(roleTeacher.getRoleName());

        if (roleLeader.isCurrent()) {
            ivRoleLeader.setImageResource(R.drawable.user_role_select);
        } else {
            ivRoleLeader.setImageResource(R.drawable.user_role_unselect);
        }

        if (roleTeacher.isCurrent()) {
            ivRoleTeacher.setImageResource(R.drawable.user_role_select);
        } else {
            ivRoleTeacher.setImageResource(R.drawable.user_role_unselect);
        }

        // A tap calls the server even when the tapped role is already current.
        $(R.id.rl_user_swich_to_leader).setOnClickListener((v) -> {
            swichRole(roleLeader);
        });
        $(R.id.rl_user_swich_to_teacher).setOnClickListener((v) -> {
            swichRole(roleTeacher);
        });
    }

    /**
     * 切换角色
     */
    private void swichRole(UserRole role) {
        mDialog.showLoadingDialog();
        ApiUser.choiceRole(mContext, role.getRoleId(), new ApiBase.ResponseMoldel<Object>() {

            @Override
            public void onSuccess(Object object) {
                // The new role is saved only after the server accepts it. The cached menu and
                // class lists are removed before the refetch so that data from the previous role
                // is not kept.
                UserPreferences.setCurrentUserRole(role);
                UserPreferences.removeHomeMenuList();
                UserPreferences.removeClassList();
                getHomeButtonAll();
            }

            @Override
            public void onFailure(int code, String errMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errMsg);
            }
        });
    }

    /**
     * 获取首页按钮列表
     */
    private void getHomeButtonAll() {

        ApiUser.getHomepageButtonAll(mContext, new ApiBase.ResponseMoldel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> arr) {
                // The home button list is stored before branching, so both the login path and the
                // in-app path see it.
                UserPreferences.setHomeMenuAllList(arr);
                if (formLogin) {
                    mDialog.closeDialog();
                    // 登录环信
                    loginHx(UserPreferences.getUserInfo().getUserId(), UserPreferences.getPassword());

                    // The main page class comes from the framework listener, and the "from_login"
                    // extra is set to true for it.
                    Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
                    intent.putExtra("from_login", true);
                    startActivity(intent);
                    finish();
                } else {
                    // 请求班级列表信息
                    ApiUser.listUserClazz(mContext, new ApiBase.ResponseMoldel<List<ClazzModel>>() {
                        @Override
                        public void onSuccess(List<ClazzModel> data) {
                            mDialog.closeDialog();
                            UserPreferences.setClassList(data);
                            // An empty class list is still stored, but the selected class is left
                            // unchanged.
                            if (data.size() > 0) {
                                UserPreferences.setSelectClass(data.get(0));
                            }
                            Intent intent = new Intent();
                            // The empty intent carries no data; callers rely only on RESULT_OK.
                            setResult(RESULT_OK, intent);
                            finish();

                        }

                        @Override
                        public void onFailure(int code, String errMsg) {
                            mDialog.closeDialog();
                            mToast.showMessage("加载班级信息失败," + errMsg);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // A failed home button request follows the same two paths as success; only the
                // menu list is left unsaved, since it was removed after the role change.
                if (formLogin) {
                    mDialog.closeDialog();
                    // 登录环信
                    loginHx(UserPreferences.getUserInfo().getUserId(), UserPreferences.getPassword());

                    Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
                    intent.putExtra("from_login", true);
                    startActivity(intent);
                    finish();
                } else {
                    // 请求班级列表信息
                    ApiUser.listUserClazz(mContext, new ApiBase.ResponseMoldel<List<ClazzModel>>() {
                        @Override
                        public void onSuccess(List<ClazzModel> data) {
                            mDialog.closeDialog();
                            UserPreferences.setClassList(data);
                            if (data.size() > 0) {
                                UserPreferences.setSelectClass(data.get(0));
                            }
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();

                        }

                        @Override
                        public void onFailure(int code, String errMsg) {
                            mDialog.closeDialog();
                            mToast.showMessage("加载班级信息失败," + errMsg);
                        }
                    });
                }
            }
        });
    }

    private void loginHx(String username, String password) {
        // Both callbacks are empty, so success or failure of the IM login has no effect on this
        // screen.
        UserLibManager.getLibListener().onImLogin(this, username, password, new ApiBase.ResponseMoldel<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onFailure(int code, String errMsg) {
            }
        });
    }
}
