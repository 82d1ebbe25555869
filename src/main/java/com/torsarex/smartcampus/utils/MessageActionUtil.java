/*
 * Routes a tapped push or in-app message to the screen it refers to. The seven-argument
 * handleMessgeAction first compares the message's role id with the current user role. If they
 * differ, it hands the message to MainActivity for a role switch; otherwise it calls the
 * six-argument overload, which switches on the message type string. Each type opens a web page
 * through WebStart, a native activity fed with an id from params, or MainActivity. When a required
 * id is missing, the user lands on MainActivity and a caught exception is reported.
 */
package com.torsarex.smartcampus.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.micro.lesson.ui.LessonDetailsActivity;
import com.lorbera.micro.lesson.ui.MyOrderActivity;
import com.lorbera.micro.lesson.ui.QuestionDetailActivity;
import com.lorbera.micro.lesson.ui.SubjectRepresentativeDetailActivity;
import com.lorbera.micro.lesson.ui.TaskDetailsActivity;
import com.lorbera.news.ui.NewsCommentActivcity;
import com.lorbera.news.ui.NewsDetailActivcity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.ClazzModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserRole;
import com.torsarex.smartcampus.ui.activity.MainActivity;
import com.torsarex.smartcampus.ui.activity.PickupHomeActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：对消息的某些行为处理工具类
 */
public class MessageActionUtil {

    /**
     * Keys looked up in the message params map to find the id that each target screen needs.
     */
    public static final String PARAM_KEY_NEWS_ID = "headlineId";
    public static final String PARAM_KEY_NEWS_COMMENT_ID = "commentId";
    public static final String PARAM_KEY_MICRO_ID = "microId";
    public static final String PARAM_KEY_TASK_ID = "previewTaskId";
    public static final String PARAM_KEY_PICKUP_CLAZZ_ID = "clazzId";
    public static final String PARAM_KEY_MICRO_LESSON_QUESTION_ID = "dynamicId";
    public static final String PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID = "pushRecordId";

    /**
     * Only this overload looks at roles. Calling the six-argument one directly skips the role
     * check.
     */
    public static void handleMessgeAction(Context context, String ecdpMessageType, String ecdpMessageOther,
                                          Map<String,String> params, String messageRoleId, String messageId, int messageType) {
        UserRole currentUserRole = UserPreferences.getCurrentUserRole();

        if (UserRole.isEmptyRoleId(messageRoleId) ||
                messageRoleId.equals(currentUserRole.getRoleId())) {
            // 推送消息对应的角色id为空则不需要切换角色处理，否则判断推送消息角色id与当前用户角色id，相同则不处理
            handleMessgeAction(context, ecdpMessageType, ecdpMessageOther, params,messageId,messageType);

        } else {
            // 1 切换角色为推送消息对应角色
            // 2.在main页面根据推送类型进行相关处理

            Intent intent = new Intent(context, MainActivity.class);
            // On the role-switch path the message type, URL, params and role id travel as extras
            // so the routing can run after the switch. messageId and messageType are not passed
            // along here.
            intent.putExtra("message_woher",2);
            intent.putExtra("message_type_key",ecdpMessageType);
            intent.putExtra("message_url",ecdpMessageOther);
            // The params map is sent as a Gson JSON string. A null or empty map adds no extra at
            // all.
            if (params != null && !params.isEmpty()) {
                intent.putExtra("message_params",new Gson().toJson(params));
            }
            intent.putExtra("message_role_id",messageRoleId);
            // NEW_TASK allows starting from a non-activity context such as a receiver. CLEAR_TOP
            // removes the activities stacked above an existing MainActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Every case that reads an id calls params.containsKey, so params must be non-null for those
     * types. page_usual and the fixed-page cases pass params on or ignore it. messageId and
     * messageType are used only by headline_to_comment.
     */
    public static void handleMessgeAction(Context context, String ecdpMessageType, String ecdpMessageOther,
                                          Map<String,String> params, String messageId, int messageType) {

        // A null or empty type opens the home tab instead of going through the switch.
        if (TextUtils.isEmpty(ecdpMessageType)) {
            // 跳转到首页
            toMain(context);
            return;
        }

        switch (ecdpMessageType) {
            // Here ecdpMessageOther is the web page name. The message params are merged by
            // startAppWeb over its default parameters and replace any default with the same key.
            case "page_usual":
                // 根据url打开页面
                WebStart.startAppWeb(context, ecdpMessageOther, params);
                break;
            case "headline_with_video":
            case "headline_no_video":
                // 新闻详情
                String newsId = null;
                // TextUtils.isEmpty below covers both an absent key and a key stored with an empty
                // value.
                if (params.containsKey(PARAM_KEY_NEWS_ID)) {
                    newsId = params.get(PARAM_KEY_NEWS_ID);
                }
                if (TextUtils.isEmpty(newsId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("newsId == null");
                    return;
                }

                NewsDetailActivcity.startActivity(context, newsId);
                break;
            case "headline_to_comment":
                // 到评论并定位到当前评论
                String paramsNewsId = null;
                String commentId = null;

                if (params.containsKey(PARAM_KEY_NEWS_ID)) {
                    paramsNewsId = params.get(PARAM_KEY_NEWS_ID);
                }

                if (params.containsKey(PARAM_KEY_NEWS_ID)) {
                    commentId = params.get(PARAM_KEY_NEWS_COMMENT_ID);
                }

                // Both the news id and the comment id are required; if either is empty, the user
                // goes home and the failure is reported.
                if (TextUtils.isEmpty(paramsNewsId) || TextUtils.isEmpty(commentId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("newsId == null");
                    return;
                }

                Intent intent = new Intent(context, NewsCommentActivcity.class);
                intent.putExtra("newsId", paramsNewsId);
                intent.putExtra("commentId", commentId);
                // The message id, the message type and the fromPush flag are passed only on this
                // path.
                intent.putExtra("messageId", messageId);
                intent.putExtra("fromPush", true);

                intent.putExtra("messageType", messageType);

                context.startActivity(intent);
                // Of all the cases, only the comment path sets this static flag on MainActivity.
                MainActivity.updateUnreadMessge = true;
                break;
            // The fixed-page cases from here on open a hard-coded web page that gets only
            // startAppWeb's default parameters.
            case "teacher_object":
                WebStart.startAppWeb(context, "work-teacher");
                break;
            case "teacher_receive_update":
                WebStart.startAppWeb(context, "work-teacher-reapply-update-list");
                break;
            case "teacher_receive_purchase":
                // The purchase list and clock-in list pages also get ifSelf set to 1. The map is
                // reused between the two cases by reassignment.
                Map<String,String> parMap = new HashMap<>();
                parMap.put("ifSelf","1");
                WebStart.startAppWeb(context, "work-teacher-apply-purchase-list",parMap);
                break;
            case "teacher_receive_cockin":
                parMap = new HashMap<>();
                parMap.put("ifSelf","1");
                WebStart.startAppWeb(context, "work-teacher-reapply-cocking-list",parMap);
                break;
            case "teacher_receive_vacate":
                WebStart.startAppWeb(context, "work-teacher-apply-leave-list");
                break;
            case "leader_apply_teacher_purchase":
                WebStart.startAppWeb(context, "work-leader-auditing-purchase");
                break;
            case "leader_apply_teacher_cockin":
                WebStart.startAppWeb(context, "work-leader-auditing-cockin");
                break;
            case "leader_apply_teacher_vacate":
                WebStart.startAppWeb(context, "work-leader-auditing-leave");
                break;
            case "teacher_apply_parent_vacate":
                // For a parent's leave request, the page opens for the class the current user
                // heads.
                ClazzModel clazzModel = getHeadTeacherClass();

                // Unlike the id checks, this returns without opening any screen and without
                // reporting.
                if (clazzModel == null) {
                    Log.d("push mssage click", "current user head class is null!!!!!!!!");
                    return;
                }

                // These class values override the selected-class defaults that startAppWeb adds
                // under the same keys, so the page shows the headed class even when another class
                // is selected.
                Map<String, String> headMap = new HashMap<>();
                if (clazzModel != null) {
                    headMap.put("clazzId",clazzModel.getClazzId());
                    headMap.put("clazzName",clazzModel.getClazzName());
                    headMap.put("gradeId",clazzModel.getGradeId());
                    headMap.put("ifHead","1");
                }
                WebStart.startAppWeb(context, "work-leader-auditing-leave",headMap);
                break;
            case "teacher_payment":
                WebStart.startAppWeb(context, "work-teacher-apply-payment-history");
                break;
            case "teacher_homework_home":
                WebStart.startAppWeb(context, "homework-history-work");

                break;
            case "teacher_score":
                WebStart.startAppWeb(context, "score-teacher");
                break;
            // Needs clazzId from params; a missing id goes home with a report, like the other id
            // cases.
            case "teacher_type_pickup":
                // 跳转接送页面
                String clazzId = null;
                if (params.containsKey(PARAM_KEY_PICKUP_CLAZZ_ID)) {
                    clazzId = params.get(PARAM_KEY_PICKUP_CLAZZ_ID);
                }
                if (TextUtils.isEmpty(clazzId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("clazzId == null");
                    return;
                }

                Intent pickupIntent = new Intent(context, PickupHomeActivity.class);
                pickupIntent.putExtra("clazzId", clazzId);

                context.startActivity(pickupIntent);
                break;
            case "micro_lecture_detail":
                // 跳转微课详情
                String microId = null;
                // The value is forwarded under a different extra name, micro_id.
                if (params.containsKey(PARAM_KEY_MICRO_ID)) {
                    microId = params.get(PARAM_KEY_MICRO_ID);
                }
                if (TextUtils.isEmpty(microId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("microId == null");
                    return;
                }

                Intent lessionIntent = new Intent(context, LessonDetailsActivity.class);
                lessionIntent.putExtra("micro_id", microId);

                context.startActivity(lessionIntent);
                break;
            case "micro_preview_detail":
                // The task id is forwarded along with a fixed from value.
                String taskId = null;
                if (params.containsKey(PARAM_KEY_TASK_ID)) {
                    taskId = params.get(PARAM_KEY_TASK_ID);
                }
                if (TextUtils.isEmpty(taskId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("taskId == null");
                    return;
                }

                Intent taskIntent = new Intent(context, TaskDetailsActivity.class);
                taskIntent.putExtra("taskId", taskId);
                taskIntent.putExtra("from", 0);

                context.startActivity(taskIntent);
                break;
            // Needs no params; the order list opens directly.
            case "micro_order_home":
                // 跳转课程订单列表
                context.startActivity(new Intent(context, MyOrderActivity.class));
                break;
            case "micro_dynamic_detail":
                // 跳转问题详情
                String questionId = null;
                // The question id comes from the dynamicId key and is forwarded under the same
                // name.
                if (params.containsKey(PARAM_KEY_MICRO_LESSON_QUESTION_ID)) {
                    questionId = params.get(PARAM_KEY_MICRO_LESSON_QUESTION_ID);
                }

                if (TextUtils.isEmpty(questionId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("questionId == null");
                    return;
                }

                Intent questionIntent = new Intent(context, QuestionDetailActivity.class);
                questionIntent.putExtra("dynamicId", questionId);
                context.startActivity(questionIntent);
                break;
            case "micro_student_push":
                // 跳转到推送记录详情
                String pushRecordId = null;
                // The record id is passed to the detail activity's own start helper.
                if (params.containsKey(PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID)) {
                    pushRecordId = params.get(PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID);
                }

                if (TextUtils.isEmpty(pushRecordId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("recordId == null");
                    return;
                }

                SubjectRepresentativeDetailActivity.startActivity(context, pushRecordId);
                break;
            // This is the only case that opens MainActivity on a specific tab index.
            case "resource_with_home":
                // 跳转到资源块
               toMain(context,3);
                break;
            // Unknown types open the home screen without reporting anything.
            default:
                // 跳转到首页
                toMain(context);
                break;
        }

    }

    private static void toMain(Context context) {
        toMain(context, 0);
    }
    /**
     * An index of 0 adds no tab_index extra, so passing 0 never selects a tab explicitly.
     */
    private static void toMain(Context context,int index) {

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        if (index != 0) {
            intent.putExtra("tab_index",index);
        }
        context.startActivity(intent);
    }

    /**
     * Returns the first stored class whose head teacher id equals the user's real user id. Returns
     * null when no user is stored, the class list is null or empty, or no class matches.
     */
    public static ClazzModel getHeadTeacherClass() {

        UserModel userModel = UserPreferences.getUserInfo();
        List<ClazzModel> clazzModelList = UserPreferences.getClassList();

        if (userModel == null || clazzModelList == null || clazzModelList.size() == 0) {
            return null;
        }

        ClazzModel headClassModel = null;
        for (ClazzModel item : clazzModelList) {
            if (item.getHeadTeacherId().equals(userModel.getRealUserId())) {
                headClassModel = item;
                break;
            }
        }

        return headClassModel;
    }

}
