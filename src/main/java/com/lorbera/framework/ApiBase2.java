/*
 * Sends signed POST requests to a backend whose replies put a numeric code, an info message and
 * result at the top level, with 1000 meaning success. Each POST first adds a sign entry computed
 * by SignUtil from the parameters, then goes through HttpComponent. postSuccess reduces each reply
 * to the same status/data or code/message map as ApiBase, and that map is delivered to an
 * ApiBase.ResponseMoldel or returned synchronously. The context-taking post also runs
 * checkCommonErrorCode, which reports an expired token to the host app through
 * FrameworkLibManager's listener at most once per three-second window. init must run before any
 * request.
 */
package com.lorbera.framework;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.net.HttpResponseHandler;
import com.lorbera.framework.utils.SignUtil;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: ApiBase2
 * @Description: 网络请求接口基础类
 */
public class ApiBase2 {


    /**
     * Separate field from ApiBase.userAgent, so changing one leaves the other as it was.
     */
    public static String userAgent = "lorbera-android";
    public static Gson gson = new Gson();


    public static Context mContext;
    public static String strNetErrorMsg;

    public static void init(Context context) {
        mContext = context;
        strNetErrorMsg = context.getString(R.string.net_error);
    }


    /**
     * 请求网络
     *
     * @param url
     * @param params
     * @param response
     */
    public static void post(Context context, String url, Map params, final ApiBase.ResponseMoldel response) {
        // The signature is computed from params as they stand and stored into the same
        // caller-owned map, so the map must be mutable and the caller sees the added sign entry.
        params.put("sign", SignUtil.getSign(params));

        HttpComponent.post(context, url, params, userAgent, new HttpResponseHandler() {
            @Override
            public void onSuccess(String json) {
                Map<String, Object> data = postSuccess(json, response, null);
                boolean status = (Boolean) data.get("status");
                if (status) {
                    Object obj = data.get("data");
                    response.onSuccess(obj);
                } else {
                    int code = (Integer) data.get("code");
                    String message = (String) data.get("message");
                    // Runs before the caller's onFailure; for code 1107 it also notifies the host
                    // app of token expiry.
                    checkCommonErrorCode(context, code);//通用错误状态码处理
                    response.onFailure(code, message);
                }
            }

            @Override
            public void onFailure(int code) {
                System.out.print(url);
                response.onFailure(code, strNetErrorMsg);
            }
        });
    }

    /**
     * Same flow as the context-taking post but uses HttpComponent's context-free overload and
     * skips checkCommonErrorCode, so a 1107 code reaches only the callback.
     */
    public static void post(String url, Map params, final ApiBase.ResponseMoldel response) {
        params.put("sign", SignUtil.getSign(params));

        HttpComponent.post(url, params, userAgent, new HttpResponseHandler() {
            @Override
            public void onSuccess(String json) {
                Map<String, Object> data = postSuccess(json, response, null);
                boolean status = (Boolean) data.get("status");
                if (status) {
                    Object obj = data.get("data");
                    response.onSuccess(obj);
                } else {
                    int code = (Integer) data.get("code");
                    String message = (String) data.get("message");
                    response.onFailure(code, message);
                }
            }

            @Override
            public void onFailure(int code) {
                response.onFailure(code, strNetErrorMsg);
            }
        });
    }

    /**
     * 同步网络请求,返回Model
     */
    public static <T extends Object> T postSynchronous(String url, Map<String, Object> params, Type type) {
        // Takes a full Type rather than a Class, so parameterized targets such as a list of models
        // can be parsed.
        params.put("sign", SignUtil.getSign(params));
        HttpComponent.SynchronousData result = HttpComponent.postSynchronous(url, params, userAgent);
        if (result.isSuccessful()) {
            // The cast to T below is unchecked; null is returned on any transport or server
            // failure, which is only logged.
            Map<String, Object> data = postSuccess(result.getResultData(), null, type);
            boolean status = (Boolean) data.get("status");
            if (status) {
                Object obj = data.get("data");
                return (T) obj;
            } else {
                int code = (Integer) data.get("code");
                String message = (String) data.get("message");
                Log.d("net", "code:" + code + "  message:" + message);
                return null;
            }
        } else {
            Log.d("net", "code:-1  message:网络请求失败");
            return null;
        }
    }

    /**
     * Sends the file without a sign entry or userAgent and hands the raw body to onSuccess without
     * envelope parsing, so the callback receives a String whatever its type argument.
     */
    public static void uploadFile(String url, Map<String, Object> params, File file, final ApiBase.ResponseMoldel response) {
        HttpComponent.upload(url, params, file, new HttpResponseHandler() {
            @Override
            public void onSuccess(String json) {
                response.onSuccess(json);
            }

            @Override
            public void onFailure(int code) {
                response.onFailure(code, strNetErrorMsg);
            }
        });
    }


    /**
     * 返回数据处理
     *
     * @param json
     * @return
     */
    private static Map<String, Object> postSuccess(String json, ApiBase.ResponseMoldel response, Type type) {
        Map<String, Object> data = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Success is a top-level code of 1000; any other code reads its message from info,
            // e.g. {"code":1107,"info":"x"} gives status=false, code 1107, message x.
            int status = jsonObject.getInt("code");
            if (status == 1000) {

                Object resultData = null;

                // result is read only on success, so error replies need no result key.
                Object resultObject = jsonObject.get("result");

                // A string result is passed through without Gson, so a callback typed other than
                // String receives a String here.
                if (resultObject instanceof String) {
                    resultData = resultObject;
                } else {
                    Type actualGenericType = null;//用来保存数据的Type类型
                    if (response != null) {
                        // Same rule as ApiBase: the callback must be a class implementing
                        // ResponseMoldel with a concrete type argument, otherwise the cast throws
                        // and the reply becomes code -1.
                        Type[] genericInterfaces = response.getClass().getGenericInterfaces();//获得泛型参数列表
                        Type[] actualTypeArgument = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();

                        if (actualTypeArgument.length > 0) {
                            actualGenericType = actualTypeArgument[0];
                        }
                        resultData = gson.fromJson(resultObject.toString(), actualGenericType);
                    } else if (type != null) {
                        resultData = gson.fromJson(resultObject.toString(), type);
                    }
                }

                data.put("status", true);
                data.put("data", resultData);
            } else {
                String message = jsonObject.getString("info");
                data.put("status", false);
                data.put("code", status);
                data.put("message", message);
            }
        } catch (Exception e) {
            // JSON, cast and Gson errors all become code -1 with a fixed message.
            e.printStackTrace();
            data.put("status", false);
            data.put("code", -1);
            data.put("message", "数据转换异常");
        }
        return data;
    }

    //通用错误码处理
    private static boolean tokenOutWaiting = false;

    /**
     * Only code 1107 is acted on; the first occurrence calls tokenOut and sets tokenOutWaiting, so
     * e.g. three 1107 failures within one second produce a single notice until the flag is cleared
     * 3000 ms later.
     */
    private static void checkCommonErrorCode(Context context, int errorCode) {
        if (errorCode == 1107) {//用户token异常
            if (tokenOutWaiting) {//避免弹出多次提示框
                return;
            }
            tokenOutWaiting = true;
            FrameworkLibManager.getLibListener().tokenOut(context, "登录状态已过期，请重新登录");
            // new Handler() binds to the Looper of the current thread, which is where the flag
            // reset will run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tokenOutWaiting = false;
                }
            }, 3000);
        }
    }
}
