/*
 * Client calls for the teacher user endpoints: boot page and home menus, login and verification,
 * profile and password changes, wallet records, classes and students, face images, feedback and
 * update checks. Most methods build a map of fields, pass it through RequestEntityBuilder2.build
 * and post it with ApiBase2.post to getUserUrl plus an endpoint. A few post to full paths under
 * the host instead. Nothing is stored between calls, and every reply goes to a callback typed to
 * its model. Only getHomepageMenus inspects an argument before sending it.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.AllBalanceModel;
import com.lorbera.user.model.BalanceResultMoudel;
import com.lorbera.user.model.BootPageModel;
import com.lorbera.user.model.CaptchaModel;
import com.lorbera.user.model.ClazzModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.TeacherModel;
import com.lorbera.user.model.UserDetailModel;
import com.lorbera.user.model.UserMenuModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserVerifyModel;
import com.lorbera.user.model.grade.KmoneyResultMoudel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiUser {

    /**
     * Base for most paths here: the host from BaseRequestConst followed by /teacher/user.
     * loginOneKey, leaderGetTeacherList and getHomepageButtonAll write this prefix out literally
     * instead of calling this method, so they would not follow a change made here.
     */
    public static String getUserUrl() {
        return BaseRequestConst.HOST_SERVER + "/teacher/user";
    }

    /**
     * 获取启动页
     **/
    public static void getBootPage(ApiBase.ResponseMoldel<BootPageModel> responseMoldel) {
        // Takes no Context and uses the post overload without one, with an empty field map passed
        // through build.
        Map params = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(getUserUrl()+ "/getBootPage", params, responseMoldel);
    }

    /**
     * 获取顶部图表列表
     * @param stageState 学部：0幼小、1中学、2大学，传1 返回中、高、初中、高中
     */
    public static void getHomepageMenus(Context context, int stageState, ApiBase.ResponseMoldel<List<HomeMenuModel>> responseMoldel){
        Map<String, Object> params = new HashMap<>();
        // -1 means no stage filter, and the stageState field is then left out of the request
        // entirely. Any other value is sent as is; for example, 1 goes out as stageState=1.
        if (stageState != -1) {
            params.put("stageState", stageState);
        }
        Map requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getHomepageButton", requestParams, responseMoldel);
    }

    /**
     * 展示某些免费微课
     */
    public static void checkHaveMicro(Context context, ApiBase.ResponseMoldel<String> responseMoldel){
        // The reply arrives as a plain String rather than a model.
        Map requestParams = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getUserUrl() + "/checkHaveMicro", requestParams, responseMoldel);
    }

    /**
     * 登录
     */
    public static void login(Context context, String username, String password, ApiBase.ResponseMoldel<UserModel> responseMoldel){
        // username and password are placed in the map as given and go through build like any other
        // field. The reply is parsed into UserModel.
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/login", requestParams, responseMoldel);
    }

    /**
     * 获取手机号是否注册
     */
    public static void checkLogin(Context context, String phone, ApiBase.ResponseMoldel<Object> responseMoldel){
        // Sends only phone, and the reply type is Object, so the callback receives no specific
        // model.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/checkLogin", requestParams, responseMoldel);
    }

    /**
     * 获取验证码图片
     */
    public static void captcha(Context context, ApiBase.ResponseMoldel<CaptchaModel> responseMoldel){
        // Sends no fields beyond whatever build adds, and the reply is parsed into CaptchaModel.
        Map params = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getUserUrl() + "/captcha", params, responseMoldel);
    }

    /**
     * 图形验证码校验
     */
    public static void verify(Context context, String key, String code, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // key and code are sent together to /verify, and the result is reported only through the
        // Object-typed callback.
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("code", code);
        Map requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/verify", requestParams, responseMoldel);
    }

    /**
     * 同步用户信息
     */
    public static void synchronousUserInfo(Context context, ApiBase.ResponseMoldel<UserModel> responseMoldel){
        // Re-fetches the user as a UserModel, the same model login returns, posting an empty field
        // map to /synchronous.
        Map<String, Object> params = new HashMap<>();
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/synchronous", requestParams, responseMoldel);
    }

    /**
     * 我的钱袋
     */
    public static void getTeacherPrice(Context context, ApiBase.ResponseMoldel<AllBalanceModel> responseMoldel){
        Map params = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getUserUrl() + "/getTeacherPrice", params, responseMoldel);
    }

    /**
     * 钱包收租记录 : 只能分页获取未收租的账单
     * @param productType 0-全部 1-小课 2-微课
     */
    public static void pageTeacherWalletFlowing(Context context, int page, int count, int productType, ApiBase.ResponseMoldel<BalanceResultMoudel> responseMoldel) {
        // page, count and productType are all sent as given, with no range check here.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("count", count);
        params.put("productType", productType);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/pageTeacherWalletFlowing", requestParams, responseMoldel);
    }

    /**
     * K钱记录
     * @param productType 0-全部 1-小课 2-微课
     */
    public static void pageTeacherKMoneyFlowing(Context context, int page, int count, int productType, ApiBase.ResponseMoldel<KmoneyResultMoudel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("count", count);
        params.put("productType", productType);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/pageTeacherWalletFlowing", requestParams, responseMoldel);
    }

    /**
     * 获取选择的身份
     */
    public static void choiceRole(Context context, String roleId, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", roleId);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/choiceRole", requestParams, responseMoldel);
    }

    /**
     * 获取用户班级数据
     */
    public static void listUserClazz(Context context, ApiBase.ResponseMoldel<List<ClazzModel>> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/listUserClazz", requestParams, responseMoldel);
    }

    /**
     * 获取班级中学生列表
     */
    public static void listStudentInClazz(Context context, String clazzId, ApiBase.ResponseMoldel<List<StudentModel>> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // clazzId selects the class whose students come back as a list of StudentModel.
        params.put("clazzId", clazzId);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/listStudentInClazz", requestParams, responseMoldel);
    }

    /**
     * 获取个人信息
     */
    public static void getPersonalData(Context context, ApiBase.ResponseMoldel<UserDetailModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getPersonalData", requestParams, responseMoldel);
    }

    /**
     * 发送验证码
     * @param type 1 修改用户名 2 修改密码
     */
    public static void sendAuthCode(Context context, String phone, int type, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // Posts to /getCode rather than to a path named after the method. type is forwarded
        // unchecked, so values other than 1 and 2 reach the server unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getCode", requestParams, responseMoldel);
    }

    /**
     * 修改密码
     */
    public static void updatePassword(Context context, String username, String code, String password, String passwordConfirm, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // Identifies the account by username and proves it with code. Both password and
        // passwordConfirm are sent without being compared here. Contrast updateUserPwd, which
        // proves identity with the old password instead.
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("code", code);
        params.put("password", password);
        params.put("passwordConfirm", passwordConfirm);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/updatePassword", requestParams, responseMoldel);
    }

    /**
     * 修改用户名
     */
    public static void updateUserName(Context context, String userName, String code, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // The key here is userName with a capital N, unlike the username key used by login and
        // updatePassword.
        params.put("userName", userName);
        params.put("code", code);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/updateUserName", requestParams, responseMoldel);
    }

    /**
     * 修改用户头像信息
     */
    public static void updateImage(Context context, String newImgUrl, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // Sends the picture only as a URL string under newImgUrl, not as file data.
        params.put("newImgUrl", newImgUrl);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/updateImage", requestParams, responseMoldel);
    }

    /**
     * 修改密码
     */
    public static void updateUserPwd(Context context, String oldPassword, String newPassword, String confirmPassword, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // Sends the old password together with the new one and its confirmation, and the two new
        // values are not compared before sending.
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        params.put("confirmPassword", confirmPassword);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/updateUserPwd", requestParams, responseMoldel);
    }

    /**
     * 修改简介
     *
     * @param introduce 履历
     * @param type 教学理念
     * @param achievement 教学成果
     */
    public static void saveTeacherAbility(Context context, String introduce, String type, String achievement, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // Despite its name, type is a free-text String here, sent as given alongside introduce and
        // achievement.
        params.put("introduce", introduce);
        params.put("type", type);
        params.put("achievement", achievement);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/saveTeacherAbility", requestParams, responseMoldel);
    }

    /**
     * 热敏纸打印的二维码绑定微信端
     *
     * @param QRCode 二维码
     */
    public static void bingQRCodeAndToken(Context context, String QRCode, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // The key is spelled QRCode exactly as written, and the scanned value is forwarded as
        // given.
        params.put("QRCode", QRCode);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/bingQRCodeAndToken", requestParams, responseMoldel);
    }

    /**
     * 人脸录入
     * @param imageUrl 照片链接
     */
    public static void faceEntering(Context context, String imageUrl, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // Method name and path differ: face entry posts to /faceDetection, while faceDetect below
        // posts to /faceComparison.
        params.put("imageUrl", imageUrl);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/faceDetection", requestParams, responseMoldel);
    }

    /**
     * 人脸检测
     */
    public static void faceDetect(Context context, String imageUrl, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // Sends the same single imageUrl field as faceEntering, and only the path differs.
        params.put("imageUrl", imageUrl);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/faceComparison", requestParams, responseMoldel);
    }

    /**
     * 意见反馈
     */
    public static void appAddFeedBack(Context context, String userId, String content, String contact, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // Fields are renamed on the way out: content is sent as fundBackDesc and contact as
        // userPhone. The path sits under /teacher/feedBack instead of getUserUrl.
        params.put("userId", userId);
        params.put("fundBackDesc", content);
        params.put("userPhone", contact);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/teacher/feedBack/appAddFeedBack", requestParams, responseMoldel);
    }

    /**
     * 我的菜单
     */
    public static void getUserMenus(Context context, ApiBase.ResponseMoldel<UserMenuModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // Posts to /getBabyButton, and the reply is parsed into UserMenuModel.
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getBabyButton", requestParams, responseMoldel);
    }

    /**
     * 判断更新
     */
    public static void getUserEVerify(Context context, ApiBase.ResponseMoldel<UserVerifyModel> responseMoldel) {

        Map params = new HashMap();
        //苹果1、安卓2
        params.put("appPlatform", "1");
        //测试1、生产2
        params.put("appType", "1");
        Map<String, String> map = RequestEntityBuilder2.build(params);

        // Copies the value that build left under version, if any, into appVersion. For a standard
        // Map with no such entry that value is null. This step needs the map returned by build to
        // accept put.
        map.put("appVersion",map.get("version"));
        // Sent to a full path under /teacher/Other rather than under getUserUrl, with the reply
        // parsed into UserVerifyModel.
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/teacher/Other/appGetPage", map, responseMoldel);
    }

    public static void loginOneKey(Context context, String accessToken, ApiBase.ResponseMoldel<UserModel> responseMoldel) {
        Map params = new HashMap();
        // Logs in with a single accessToken instead of a username and password. The reply is the
        // same UserModel that login returns.
        params.put("accessToken", accessToken);
        Map<String, String> map = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/teacher/user/loginEasy", map, responseMoldel);
    }

    /**
     * 获取任课教师列表
     */
    public static void leaderGetTeacherList(Context context, ApiBase.ResponseMoldel<List<TeacherModel>> responseMoldel) {
        Map params = new HashMap();
        Map<String, String> map = RequestEntityBuilder2.build(params);
        // Sends an empty field map, and the teachers come back as a list of TeacherModel.
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/teacher/user/leaderGetTeacherList", map, responseMoldel);
    }

    /**
     * 获取所有首页列表
     */
    public static void getHomepageButtonAll(Context context, ApiBase.ResponseMoldel<List<HomeMenuModel>> responseMoldel) {
        // Unlike getHomepageMenus, this never sends a stageState filter, and it uses the same
        // List<HomeMenuModel> reply type.
        Map params = new HashMap();
        Map<String, String> map = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/teacher/user/getHomepageButtonAll", map, responseMoldel);
    }
}
