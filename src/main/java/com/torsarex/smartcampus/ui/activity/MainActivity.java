/*
 * Hosts two fragments in one container, a role-dependent home page and the user page, and switches
 * between them by showing one and hiding the other. Startup checks the stored user, builds the
 * fragments and repeats the IM login when not arriving from login. It then posts handleExtras so
 * the launch extras are handled after layout. handleExtras, also run from onNewIntent, picks a
 * tab. For a push that needs another role, it switches the role on the server, refreshes the
 * stored menus, rebuilds the fragments and then runs the message action. Role changes from the
 * user page come back through onActivityResult and rebuild the fragments too.
 */
package com.torsarex.smartcampus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserRole;
import com.lorbera.user.ui.fragment.MainUserFragmentMiddleSchool;
import com.lorbera.user.utils.RoleUtil;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.ui.fragment.MainHomeFragmentDirectors;
import com.torsarex.smartcampus.ui.fragment.MainHomeFragmentLeader;
import com.torsarex.smartcampus.utils.MessageActionUtil;
import com.torsarex.smartcampus.utils.WebStart;

import java.util.List;
import java.util.Map;

/**
 * 主页面：首页（按角色）与“我的”两个标签；处理需要先切换角色的推送消息
 */
public class MainActivity extends BaseActivity {

    /** 打开了推送的评论页，回到主页面时刷新“我的”未读消息数 */
    public static boolean updateUnreadMessge;

    /**
     * Tab indexes, also the values expected in the tab_index extra; any other number there falls
     * back to home.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_MINE = 1;

    /**
     * True only when the launching intent sets from_login; it skips the IM login done at startup.
     */
    private boolean fromLogin;
    /**
     * Extras of the latest intent, kept for handleExtras; that method sets them to null once it
     * takes a role-switch push, so the push is not handled twice.
     */
    private Bundle extras;
    /**
     * Both fragments are replaced together by initFragments; the class of the home one depends on
     * the current role.
     */
    private Fragment homeFragment;
    private MainUserFragmentMiddleSchool mineFragment;
    private TextView tv_tab_home;
    private TextView tv_tab_mine;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Kept rather than handled here, because the fragments do not exist yet; handleExtras uses
        // them after the first layout.
        this.extras = extras;
        fromLogin = extras.getBoolean("from_login", false);
    }

    @Override
    protected void initViewsAndEvents() {
        // 登录已失效（tokenOut 清除了用户并打开了登录页）：不建页面，留在登录页
        if (UserPreferences.getUserInfo() == null) {
            finish();
            return;
        }
        // The two tab views must be bound before initFragments, because it ends with showTab,
        // which sets their selected state.
        tv_tab_home = $(R.id.tv_tab_home, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_HOME);
            }
        });
        tv_tab_mine = $(R.id.tv_tab_mine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_MINE);
            }
        });
        initFragments();
        // 从启动页进入（未经过登录页）时重新登录环信
        UserModel user = UserPreferences.getUserInfo();
        // Both callbacks are empty, so the IM login's success or failure has no effect on this
        // screen.
        if (!fromLogin && user != null) {
            UserLibManager.getLibListener().onImLogin(this, user.getUserId(), UserPreferences.getPassword(),
                    new ApiBase.ResponseMoldel<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    });
        }
        // 页面显示后再切换标签、处理推送（此时各页面的视图已创建）
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleExtras();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in line with the new intent; the new extras are handled at
        // once because the fragments already exist.
        setIntent(intent);
        extras = intent.getExtras();
        handleExtras();
    }

    /**
     * 首页按当前角色：领导用领导首页，教师和园长用选班级的首页
     */
    private void initFragments() {
        String roleId = UserPreferences.getCurrentUserRoleId();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On a rebuild the previous pair is removed by reference. On the first build, any
        // fragments already in the container, such as ones the fragment manager restored after
        // recreation, are removed instead, so only the new pair remains.
        if (homeFragment != null) {
            transaction.remove(homeFragment).remove(mineFragment);
        } else {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.getId() == R.id.fl_main_content) {
                    transaction.remove(fragment);
                }
            }
        }
        // Role "11" gets the class-select home even when RoleUtil.isLeader accepts it: roleId "11"
        // gives MainHomeFragmentDirectors, another leader id gives MainHomeFragmentLeader, and a
        // non-leader id gives MainHomeFragmentDirectors.
        homeFragment = RoleUtil.isLeader(roleId) && !"11".equals(roleId)
                ? new MainHomeFragmentLeader() : new MainHomeFragmentDirectors();
        mineFragment = new MainUserFragmentMiddleSchool();
        // commitNow applies the removals and both additions synchronously, so showTab can show and
        // hide the new instances right away; until then both overlap in the same container.
        transaction.add(R.id.fl_main_content, homeFragment)
                .add(R.id.fl_main_content, mineFragment)
                .commitNow();
        // Every build or rebuild ends on the home tab.
        showTab(TAB_HOME);
    }

    private void showTab(int tab) {
        // Any value other than TAB_HOME shows the user page; commitNow makes the switch take
        // effect before the tab views are updated.
        getSupportFragmentManager().beginTransaction()
                .show(tab == TAB_HOME ? homeFragment : mineFragment)
                .hide(tab == TAB_HOME ? mineFragment : homeFragment)
                .commitNow();
        tv_tab_home.setSelected(tab == TAB_HOME);
        tv_tab_mine.setSelected(tab == TAB_MINE);
    }

    /**
     * tab_index：要显示的标签；message_woher == 2：推送消息的角色与当前角色不同，先切换角色再处理消息
     */
    private void handleExtras() {
        // Null when the intent brought no extras, or after a role-switch push has already been
        // taken.
        if (extras == null) {
            return;
        }
        // Example: tab_index 1 opens the user page; 0, a missing key or any other number opens
        // home.
        int tabIndex = extras.getInt("tab_index", TAB_HOME);
        showTab(tabIndex == TAB_MINE ? TAB_MINE : TAB_HOME);
        // Only message_woher 2 needs a role switch; for any other value, picking the tab is all
        // that happens.
        if (extras.getInt("message_woher", 0) != 2) {
            return;
        }
        final String type = extras.getString("message_type_key");
        final String url = extras.getString("message_url");
        String paramsJson = extras.getString("message_params");
        // message_params is a JSON object of string values parsed with Gson; without it, params
        // stays null and is passed on as null.
        final Map<String, String> params = paramsJson == null ? null
                : new Gson().<Map<String, String>>fromJson(paramsJson, new TypeToken<Map<String, String>>() {}.getType());
        String roleId = extras.getString("message_role_id");
        // Cleared before the async calls, so a later handleExtras run does nothing and the push is
        // handled once, whatever the outcome.
        extras = null;
        // Only roles in the stored user's role list are accepted; an unknown id stops here with a
        // toast, before any server call.
        final UserRole role = findRole(roleId);
        if (role == null) {
            mToast.showMessage("当前账号没有该消息对应的角色");
            return;
        }
        // Order matters: the server switch must succeed before the local role is saved. The cached
        // menus and classes are dropped so nothing from the old role is reused, and the fragments
        // are rebuilt before the message action runs.
        ApiUser.choiceRole(mContext, roleId, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                UserPreferences.setCurrentUserRole(role);
                UserPreferences.removeHomeMenuList();
                UserPreferences.removeClassList();
                ApiUser.getHomepageButtonAll(mContext, new ApiBase.ResponseMoldel<List<HomeMenuModel>>() {
                    @Override
                    public void onSuccess(List<HomeMenuModel> menus) {
                        UserPreferences.setHomeMenuAllList(menus);
                        initFragments();
                        MessageActionUtil.handleMessgeAction(mContext, type, url, params, null, 0);
                    }

                    // A failed menu fetch only leaves the menu list unset; the fragments are still
                    // rebuilt and the message action still runs.
                    @Override
                    public void onFailure(int code, String msg) {
                        initFragments();
                        MessageActionUtil.handleMessgeAction(mContext, type, url, params, null, 0);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // If the server refuses the switch, only its message is shown; the role, caches
                // and pages stay as they were, and the push is dropped because extras is already
                // null.
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * Linear search of the stored user's roles by id; returns null when there is no user or no
     * role list. roleId must be non-null, because equals is called on it.
     */
    private UserRole findRole(String roleId) {
        UserModel user = UserPreferences.getUserInfo();
        if (user == null || user.getRoles() == null) {
            return null;
        }
        for (UserRole role : user.getRoles()) {
            if (roleId.equals(role.getRoleId())) {
                return role;
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (updateUnreadMessge) {
            // Cleared before the refresh, so each time the flag is set, the user page refreshes
            // once.
            updateUnreadMessge = false;
            mineFragment.updateUnreadMessge();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // “我的”页切换角色（请求码100）成功后按新角色重建页面
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            initFragments();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission result is also passed to WebStart together with this activity.
        WebStart.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
