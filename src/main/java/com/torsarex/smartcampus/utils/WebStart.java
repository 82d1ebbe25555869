/*
 * Opens in-app web pages. It builds a URL from the H5 server address and a page name, gathers
 * default parameters about the app, user, selected class and role, lays the caller's parameters
 * over them, and passes both to NativeWebActivity. startAppWebByUrlParams first parses a
 * query-style string into a page and parameters. For the work-teacher page without phone-state
 * permission, the call is parked in the static holder fields and a permission request is made; the
 * host activity's result must reach onRequestPermissionsResult, which replays the parked call once
 * access is granted.
 */
package com.torsarex.smartcampus.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.activity.NativeWebActivity;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.ClazzModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserRole;
import com.lorbera.user.utils.RoleUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebStart {

    /**
     * Static state shared by startAppWeb and onRequestPermissionsResult. Only one pending page is
     * held, so a newer parked call replaces an older one.
     */
    public static Map<String, String> holderParams;
    public static String holderPage;

    public static void startAppWebByUrlParams(Context context, String urlParams) {
        if (urlParams == null || urlParams.length() == 0) {
            Toast.makeText(context,"参数为空",Toast.LENGTH_SHORT).show();
            return;
        }

        // For example, "page=score&id=7&x" gives page score and params {id=7}. Pieces without '='
        // are skipped, values are not URL-decoded, and "a=b=c" yields key a with value b=c.
        String[] urlParamsArray = urlParams.split("&");

        String pageValue = null;
        Map<String, String> params = new HashMap<>();

        for (String item : urlParamsArray) {
            int index = item.indexOf("=");

            if (index == -1) {
                continue;
            }

            String key = item.substring(0, index);
            String value = item.substring(index + 1);

            // The page key is not copied into params, and a later page= piece replaces an earlier
            // one.
            if (key.equals("page")) {
                pageValue = value;
            } else {
                params.put(key, value);
            }

        }

        if (pageValue != null) {
            startAppWeb(context, pageValue, params);
        } else {
            Toast.makeText(context,"未配置页面参数",Toast.LENGTH_SHORT).show();
        }

    }

    public static void startAppWeb(final Context context, String page) {
        startAppWeb(context, page, null);
    }

    /**
     * onRequestPermissionsResult uses this request code to recognize the phone-state request made
     * for work-teacher.
     */
    public static final int REQUEST_PERMISSIONS_WORK_TEACHER = 100001;
    public static void startAppWeb(final Context context, final String page, final Map<String, String> params) {
        // Only the work-teacher page is gated, and only on API 23 and later, where runtime
        // permissions exist. On this path context is cast to Activity, so it must be one. page
        // must be non-null because equals is called on it.
        if (page.equals("work-teacher") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            holderPage = page;
            holderParams = params;
            ((Activity)context).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},REQUEST_PERMISSIONS_WORK_TEACHER);
            return;
        }

        // The page name is appended to the URL without encoding.
        String webUrl = FrameworkLibManager.getLibListener().getH5ServerAddr() + "?page=" + page;

        // version and platform are always sent. The user, class, school and role entries are added
        // only when that data is stored.
        Map<String, String> param = new HashMap<>();
        param.put("version", AppUtil.getAppVersionName(context));
        param.put("platform", "android");

        UserModel userModel = UserPreferences.getUserInfo();
        ClazzModel selectedClassInfo = UserPreferences.getSelectClass();

        if (userModel != null) {
            param.put("userId",userModel.getRealUserId());
            param.put("token",userModel.getToken());

            // 当前班级信息
            if (selectedClassInfo != null) {
                // The selected-class entries and ifHead are omitted entirely when no class is
                // selected.
                param.put("clazzId", selectedClassInfo.getClazzId());
                param.put("clazzName", selectedClassInfo.getClazzName());
                param.put("gradeId", selectedClassInfo.getGradeId());
                if (selectedClassInfo.getHeadTeacherId() != null) {
                    // ifHead is 1 only when the stored head teacher id equals the user's real user
                    // id.
                    param.put("ifHead",selectedClassInfo.getHeadTeacherId().equals(userModel.getRealUserId()) ? "1":"0");
                } else {
                    param.put("ifHead","0");
                }
            }

            List<String> schoolIds = userModel.getSchoolIds();
            if (schoolIds != null && schoolIds.size() > 0) {
                // Only the first school id is sent, and only when it is non-empty.
                String schoolId = schoolIds.get(0);
                if (!TextUtils.isEmpty(schoolId)) {
                    param.put("schoolId",schoolId);
                }
            }

            param.put("ifPurchase", userModel.isIf_purchase() ? "1":"0");
            param.put("ifVacate", userModel.isIf_vacate() ? "1":"0");
        }

        UserRole roleModel = UserPreferences.getCurrentUserRole();
        if (roleModel != null) {
            // Concatenating with an empty string turns the role id into text.
            param.put("roleId","" + roleModel.getRoleId());
            param.put("nurserySchool",RoleUtil.isNurserySchool(roleModel.getStageState()) ? "1" : "0");
        }

        // Caller parameters are copied last, so they override any default with the same key.
        if (params != null) {
            for (String key : params.keySet()) {
                param.put(key, params.get(key));
            }
        }

        NativeWebActivity.actionStart(context, webUrl, param);
    }

    /**
     * Other request codes are ignored, so an activity can forward all of its results here.
     */
    public static void onRequestPermissionsResult(Context context,int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the first result is checked because the request asks for a single permission.
            case REQUEST_PERMISSIONS_WORK_TEACHER:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The replay uses the context passed to this method and the parked page and
                    // params.
                    if (holderPage != null) {
                        startAppWeb(context, holderPage, holderParams);
                    }

                } else {
                    Toast.makeText(context, "使用考勤功能，请先允许手机信息权限后继续。", Toast.LENGTH_SHORT).show();
                }
                return;

        }
    }
}
