/*
 * Wraps HttpComponent POST calls for a backend whose JSON replies carry a status object (code,
 * message) and a top-level result field. post sends asynchronously and, when the transport
 * succeeds, passes the body to postSuccess, which reduces it to a small map of status plus data,
 * or code plus message; the caller then routes that map to a ResponseMoldel callback.
 * postSynchronous does the same on the calling thread and returns the model or null. init must run
 * first so strNetErrorMsg holds the text reported for transport failures.
 */
package com.lorbera.framework;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.net.HttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: ApiBase
 * @Description: 网络请求接口基础类
 */
public class ApiBase {


    /**
     * 请求回调
     *
     * @param <T>
     */
    public interface ResponseMoldel<T> {
        /**
         * Receives the result already converted by Gson into the callback's own declared type
         * argument.
         */
        void onSuccess(T t);

        /**
         * code is the HTTP-layer code from HttpComponent, the server's status code, or -1 when the
         * reply could not be parsed.
         */
        void onFailure(int code, String message);
    }

    /**
     * Sent with every request made through this class.
     */
    public static String userAgent = "lorbera-android";
    public static Gson gson = new Gson();


    public static Context mContext;
    /**
     * Stays null until init runs, so a transport failure before that reports a null message.
     */
    public static String strNetErrorMsg;

    public static void init(Context context) {
        mContext = context;
        strNetErrorMsg = context.getString(R.string.net_error);;
    }

    /**
     * Prints the type argument of an anonymous ResponseMoldel<String>, here class
     * java.lang.String, the same reflection postSuccess uses to pick its Gson target.
     */
    public static void main(String[] args){
        ResponseMoldel<String> stringCallBack = new ResponseMoldel<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(int code, String message) {

            }
        };

        Type[] type = stringCallBack.getClass().getGenericInterfaces();

        Type[] types = ((ParameterizedType) type[0]).getActualTypeArguments();
        for (Type type1 : types){
            System.out.println(type1);
        }
    }

    /**
     * 请求网络
     *
     * @param url
     * @param params
     * @param response
     */
    public static void post(Context context, String url, Map<String, Object> params, final ResponseMoldel response) {
        HttpComponent.post(context, url, params, userAgent, new HttpResponseHandler() {
            @Override
            public void onSuccess(String json) {
                // The casts below hold because postSuccess always puts a Boolean status and, when
                // it is false, an Integer code and a String message.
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
    public static <T extends Object> T postSynchronous(String url, Map<String, Object> params, Class clazz) {
        // Transport failure and server-side failure are both only logged and yield null, so the
        // return value cannot tell them apart.
        HttpComponent.SynchronousData result = HttpComponent.postSynchronous(url, params, userAgent);
        if (result.isSuccessful()) {
            // With no callback the Gson target comes from clazz; the cast to T is unchecked, so a
            // mismatch shows up only where the caller uses the result.
            Map<String, Object> data = postSuccess(result.getResultData(), null, clazz);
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
     * 返回数据处理
     *
     * @param json
     * @return
     */
    private static Map<String, Object> postSuccess(String json, ResponseMoldel response, Class clazz) {
        // Success requires status.code == 200, e.g. {"status":{"code":200},"result":{...}} gives
        // status=true with the parsed result, while
        // {"status":{"code":401,"message":"m"},"result":null} gives status=false, code 401,
        // message m.
        Map<String, Object> data = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject statusObject = jsonObject.getJSONObject("status");
            // result is read before the code is checked, so a reply without that key throws and
            // ends in the catch with code -1 even when the status object reports an error.
            Object resultObject = jsonObject.get("result");
            int status = statusObject.getInt("code");
            if (status == 200) {

                Object resultData = null;

                Type actualGenericType = null;//用来保存数据的Type类型
                if (response != null) {
                    // Takes the first interface of the callback's class, so new
                    // ResponseMoldel<User>(){...} yields User; a raw implementation makes the
                    // ParameterizedType cast throw and the reply is reported as code -1.
                    Type[] genericInterfaces = response.getClass().getGenericInterfaces();//获得泛型参数列表
                    Type[] actualTypeArgument = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();

                    if (actualTypeArgument.length > 0) {
                        actualGenericType = actualTypeArgument[0];
                    }
                    resultData = gson.fromJson(resultObject.toString(), actualGenericType);
                } else if (clazz != null) {
                    // Path taken by postSynchronous; when both response and clazz are null the
                    // reply still counts as success with null data.
                    resultData = gson.fromJson(resultObject.toString(), clazz);
                }

                data.put("status", true);
                data.put("data", resultData);
            } else {
                String message = statusObject.getString("message");
                data.put("status", false);
                data.put("code", status);
                data.put("message", message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            data.put("status", false);
            data.put("code", -1);
            data.put("message", "数据转换异常");
        }
        return data;
    }

    public static void cancel(Object lable) {
        HttpComponent.cancel(lable);
    }

}
