/*
 * Bridges a web page shown in a NativeWebView to native Android features. Each
 * @JavascriptInterface method takes a JSON string from JavaScript, reads its fields, and then
 * opens a screen, asks for permissions, loads data or posts an event. Replies go back through
 * webView.executeJs with the caller's actionId, a code of 0 for success or 1 for failure, and a
 * payload. Flows that finish in another activity first store their actionId in actionIds under a
 * fixed key, and onActivityResult later reads that key by request code to reply. The host activity
 * must forward its activity results and permission results to onActivityResult and
 * onRequestPermissionsResult, because this plain class receives neither on its own.
 */
package com.torsarex.smartcampus.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.model.FileModel;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.activity.SmallVideoPlayerActivity;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.ui.widgets.NativeWebView;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.framework.utils.Utils;
import com.lorbera.micro.lesson.ui.LessonAddActivity;
import com.lorbera.recordvideo.utils.ToastUtils;
import com.lorbera.repository.ui.RepositoryDetailActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.FaceDetectActivity;
import com.lorbera.user.ui.activity.file.ChooseFileActivity;
import com.lorbera.user.utils.DownloadHelper;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.model.AttendanceRemindModel;
import com.torsarex.smartcampus.ui.activity.HomeWorkAudioRecordActivity;
import com.torsarex.smartcampus.ui.activity.ViewScoreActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.app.Activity.RESULT_OK;

public class WebNativeUtil {

    //--------------------------------------客户端上传相关--------------------------------------
    public static final int REQUEST_CODE_PHOTO              = 1000;     //照片
    /**
     * Request code for the system video-capture intent that recordVideo starts. Its result is
     * answered to the actionId stored under recordVideo. onActivityResult dispatches on request
     * codes alone, so these constants and the literal 1114 it also checks must stay distinct.
     */
    public static final int REQUEST_CODE_RECORD_VIDEO       = 1001;     //录视频
    /**
     * Request code for HomeWorkAudioRecordActivity. Its result carries url and second extras,
     * which are answered to the actionId stored under recordAudio.
     */
    public static final int REQUEST_CODE_RECORD_AUDIO       = 1002;     //录音
    /**
     * Request code for FaceDetectActivity, which validateIdentity starts. Its result is answered
     * to the actionId stored under faceDetect.
     */
    public static final int REQUEST_CODE_FACE_DETECT        = 1003;     //人脸检测
    /**
     * Request code for ChooseFileActivity when the bottom sheet's my-file option opens it. This
     * flow shares the recordVideo key with the capture flow.
     */
    public static final int REQUEST_CODE_CHOOSE_VIDEO       = 1004;     //选择视频
    /**
     * Request code for the multi-file ChooseFileActivity launch in getCloudFile. Its result is
     * answered to the actionId stored under chooseCloudFile.
     */
    public static final int REQUEST_CODE_CHOOSE_CLODE_FILE  = 1005;     //选择云文件

    /**
     * Tag used by the TLog lines in the clock-reminder methods.
     */
    String TAG = "WebNativeUtil";
    /**
     * Provides the Context, the host activity through getListener().getActivity(), and the
     * executeJs reply channel that every result goes through.
     */
    NativeWebView webView;
    /**
     * Shows the partial-grant and failure messages in the dialog-first permission flows.
     */
    CustomToast mToast;
    /**
     * Shows the explanation dialogs that come before permission requests, and the loading dialog
     * used while photos are processed.
     */
    DialogUtil dialog;
    /**
     * Maps a flow key to the JavaScript actionId that is waiting for that flow's activity result.
     * The keys are faceDetect, recordAudio, recordVideo, photo and chooseCloudFile. Each key holds
     * one entry, so starting the same flow again before the first one returns overwrites the
     * earlier id, and only the latest caller gets a reply. recordVideo, getVideo and the
     * bottom-sheet options all share the recordVideo key.
     */
    Map<String,String> actionIds = new HashMap<>();

    /**
     * Both helpers are built once from the web view's context and are reused by every bridge call
     * on this instance.
     */
    public WebNativeUtil(NativeWebView webView) {
        this.webView = webView;
        dialog = new DialogUtil(webView.getContext());
        mToast = new CustomToast(webView.getContext());
    }
    /**
     * Re-posts a generic page action on the default EventBus so that subscribers elsewhere can
     * handle it. The action is a map holding actionName and actionParams as strings. Both keys are
     * required: if one is missing, getString throws, the exception is printed and nothing is
     * posted. No reply is sent to JavaScript.
     */
    @JavascriptInterface
    public void sendAction(String model){
        try{
            JSONObject obj = new JSONObject(model);
            String actionName = obj.getString("actionName");     //方法名
            String actionParams = obj.getString("actionParams");   //参数
            Map<String,String> params = new HashMap<>();
            params.put("actionName",actionName);
            params.put("actionParams",actionParams);
            // -1000 is the event code that lets subscribers pick out this forwarded action.
            EventBus.getDefault().post(new EventCenter<Map<String,String>>(-1000,params));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /*
    打开课程添加内容页面
    */
    @JavascriptInterface
    public void openMicroAddContent(String info) {
        // Expects {microId}. Launches LessonAddActivity with that id as micro_id and structure 2,
        // then finishes the host activity, so the web page closes once the new screen starts.
        try {
            JSONObject obj = new JSONObject(info);
            String microId = obj.getString("microId");

            // The intent is built against the host activity from the web view's listener, not
            // against the view's own context.
            Intent intent = new Intent(webView.getListener().getActivity(), LessonAddActivity.class);
            intent.putExtra("micro_id",microId);
            intent.putExtra("structure",2);
            webView.getListener().getActivity().startActivity(intent);
            webView.getListener().getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // openOfficeFile
    @JavascriptInterface
    public void openOfficeFile(String info) {
        // Expects {name,url}. Downloads the file for the current user through DownloadHelper and
        // opens it when the download succeeds. Progress is ignored, and a failure shows the error
        // text as a long toast. No reply goes to JavaScript.
        try {
            JSONObject obj = new JSONObject(info);
            String name = obj.getString("name");     //fileName
            String url = obj.getString("url");   //url

            // The current user's id scopes both the download and the later openFile call.
            UserModel userModel = UserPreferences.getUserInfo();
            DownloadHelper.startDownload(webView.getContext(), false, userModel.getUserId(), name, url, new HttpComponent.DownloadCallback() {
                @Override
                public void onSuccess(File file) {
                    // The File passed to onSuccess is not used here; the file is located again
                    // from the user id and the url.
                    DownloadHelper.openFile(webView.getContext(),userModel.getUserId(),url);
                }

                @Override
                public void onProgress(int progress, long downloadedBytes, long totalBytes) {
                }

                @Override
                public void onFail(String error) {
                    Toast.makeText(webView.getContext(),error,Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //验证身份
    @JavascriptInterface
    public void validateIdentity(String info) {
        // Expects {type,actionId} and starts face detection. The outcome arrives in
        // onActivityResult under REQUEST_CODE_FACE_DETECT and is answered to the actionId saved
        // under faceDetect.
        try {
            JSONObject obj = new JSONObject(info);
            String type = obj.getString("type");
            String actionId = obj.getString("actionId");

            // The id is stored before type is checked. An empty type therefore still replaces any
            // earlier faceDetect id, while no reply is sent for this call.
            actionIds.put("faceDetect",actionId);

            // An empty type shows a generic error toast and reports a caught exception instead of
            // starting detection.
            if(TextUtils.isEmpty(type)) {
                Toast.makeText(webView.getContext(), "程序异常，请稍后再试", Toast.LENGTH_SHORT).show();
                CrashReportUtil.postCatchedException("type为空");
                return;
            }

            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };

            final Activity activity = webView.getListener().getActivity();
            // If any of the two storage permissions or the camera permission is missing, an
            // explanation dialog appears first, and the request only starts after the user
            // confirms. If all three are held, detection starts at once in the else branch.
            if (!PermissionsRequest.hasPermission(activity, permissions)) {
                dialog.showConfirmDialog("拍照说明","当您使用拍照，需访问您的录音、相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。","确认","取消",new Runnable() {
                    @Override
                    public void run() {
                        // The request asks for audio recording, camera and the storage group
                        // together. Only a full grant (isAll) starts detection; a partial grant
                        // just shows a toast.
                        PermissionsRequest.with(activity).permission(Manifest.permission.RECORD_AUDIO).permission(Manifest.permission.CAMERA).permission(Permission.Group.STORAGE).request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (!isAll) {
                                    mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                } else {
                                    // type "1" maps to idType 0, and every other value maps to
                                    // idType 1. The else branch repeats the same mapping.
                                    int idType = 1;
                                    if(type.equals("1")) {
                                        idType = 0;
                                    }
                                    FaceDetectActivity.startActivityForResult(webView.getListener().getActivity(),idType, REQUEST_CODE_FACE_DETECT);
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                // When quick is true, the user is offered the system permission
                                // page for the denied permissions; otherwise only a failure toast
                                // is shown. None of the permission outcomes sends the page a
                                // reply.
                                if (quick) {
                                    dialog.showConfirmDialog("权限申请失败","在设置-应用-学优宝-权限中开启录音，相机，储存空间权限，以正常使用学优宝功能","去设置","取消",new Runnable() {
                                        @Override
                                        public void run() {
                                            PermissionsRequest.startPermissionActivity(activity, denied);
                                        }
                                    });

                                } else {
                                    mToast.showMessage("获取权限失败");
                                }
                            }
                        });
                    }
                });
            } else {
                int idType = 1;
                if(type.equals("1")) {
                    idType = 0;
                }
                // Permissions are already held here, so detection starts immediately.
                FaceDetectActivity.startActivityForResult(webView.getListener().getActivity(),idType, REQUEST_CODE_FACE_DETECT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //设置考勤打卡提醒
    @JavascriptInterface
    public void setClockDate(String info) {
        // Expects {dateList,actionId}. dateList is a JSON string of reminder entries that Gson
        // parses into AttendanceRemindModel objects. A null or empty list returns without any
        // reply.
        TLog.i(TAG,"setClockDate params: " + info);
        try {
            JSONObject obj = new JSONObject(info);
            String dateList = obj.getString("dateList");            //日期集合
            String actionId = obj.getString("actionId");

            List<AttendanceRemindModel> attendanceReminds = new Gson().fromJson(dateList,new TypeToken<List<AttendanceRemindModel>>(){}.getType());
            if(attendanceReminds == null || attendanceReminds.size() == 0) {
                return;
            }
            String[] permissions = new String[]{
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR
            };
            final Activity activity = webView.getListener().getActivity();
            // Calendar read and write permissions are requested through PermissionsManager; see
            // onRequestPermissionsResult below.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    // The calendar writes run on a new thread, off the calling thread. On success
                    // the page gets code 0; on failure it gets code 1.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(CalendarHelper.setClockDate(activity,attendanceReminds)){
                                webView.executeJs(actionId,0,"");
                                TLog.i(TAG,"setClockDate 设置成功");
                                // Only a successful calendar write updates the stored reminder
                                // list, so a failed write leaves the previously saved list in
                                // place.
                                AppPreferences.setAttendanceClockRemind(attendanceReminds);

                            } else {
                                webView.executeJs(actionId,1,"");
                                TLog.i(TAG,"setClockDate 设置失败");
                            }
                        }
                    }).start();
                }

                @Override
                public void onDenied(String permission) {
                    // A denial replies code 1 after the toast.
                    Toast.makeText(webView.getContext(), "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
                    webView.executeJs(actionId,1,"");
                }
            });
        } catch (Exception e) {
            // Parse errors, such as a missing key or a malformed dateList, are logged and shown as
            // a toast with the exception message. No reply is sent to the page.
            e.printStackTrace();
            TLog.i(TAG, "setClockDate 设置失败: " + e.getMessage());
            Toast.makeText(webView.getContext(), "数据异常: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    //设置考勤打卡提醒开关
    //state 0:关闭
    @JavascriptInterface
    public void setClockState(String info) {
        // Expects {state,actionId}. Only state 0 has an effect: it cancels the calendar reminders
        // and clears the stored list on a background thread. Any other value replies code 1 and
        // changes nothing.
        TLog.i(TAG, "setClockState params: " + info);
        try {
            JSONObject obj = new JSONObject(info);

            // state is read with getInt, so a missing or non-numeric value throws and lands in the
            // catch without a reply.
            Integer state = obj.getInt("state");      //开关  0:关

            String actionId = obj.getString("actionId");
            if (state != null && state == 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CalendarHelper.cancelClockDate(webView.getContext());
                        AppPreferences.setAttendanceClockRemind(null);
                    }
                }).start();

                // The success reply is sent right after the thread starts; it does not wait for
                // the cancellation to finish.
                webView.executeJs(actionId,0,"");
            } else {
                webView.executeJs(actionId,1,"");
            }
        } catch (Exception e) {
            e.printStackTrace();
            TLog.i(TAG, "setClockDate 设置失败: " + e.getMessage());
            Toast.makeText(webView.getContext(), "数据异常: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    //tokenOut
    //token过期，请重新登录
    @JavascriptInterface
    public void tokenOut(String info) {
        try {
            // Ignores info. Passes the web view's context and a fixed expired-login message to
            // tokenOut on the framework library listener.
            FrameworkLibManager.getLibListener().tokenOut(webView.getContext(),"登录状态已过期，请重新登录");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // getImageData
    @JavascriptInterface
    public void getImageData(String info) {
        // Expects {imageUrl,actionId}. Glide loads the url as a Bitmap. When it is ready,
        // CommonUtils.imgToBase64 encodes it and the result is sent with code 0. A load failure or
        // an encoding exception replies code 1 with a message.
        try {
            JSONObject obj = new JSONObject(info);
            String imageUrl = obj.getString("imageUrl");     //图片Url
            String actionId = obj.getString("actionId");

            // No size override is set on the request, so the SimpleTarget receives the bitmap at
            // the size Glide loads it.
            Glide.with(webView.getContext()).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // On a load failure the page gets a fixed save-failure text, not the Glide
                    // error.
                    webView.executeJs(actionId,1, "保存失败");
                }

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    try {
                        String base64 = CommonUtils.imgToBase64(bitmap);
                        webView.executeJs(actionId,0, base64);
                    }catch (Exception e){
                        e.printStackTrace();
                        webView.executeJs(actionId,1, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // openResults
    @JavascriptInterface
    public void openResults(String info) {
        try {
            // The JSON is parsed only as a format check. Malformed info throws and nothing opens;
            // well-formed info always opens ViewScoreActivity, whatever it contains.
            JSONObject obj = new JSONObject(info);

            ViewScoreActivity.startActivity(webView.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //打开资源详情
    @JavascriptInterface
    public void openResouceDetail(String info) {
        try {
            JSONObject obj = new JSONObject(info);
            // Expects {id,type}. type must be numeric, or getInt throws. Both values go to
            // RepositoryDetailActivity, started from the web view's context.
            String resId = obj.getString("id");//资源id
            int resourceType = obj.getInt("type");//资源类型

            Intent intent = new Intent(webView.getContext(), RepositoryDetailActivity.class);
            intent.putExtra("resourceId", resId);
            // resourceType is put as an int extra, so the receiving activity has to read it as an
            // int.
            intent.putExtra("resourceType", resourceType);
            webView.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //保存图片到本地
    @JavascriptInterface
    public void saveImage(final String info) {
        // Runtime permissions only exist from API 23, so older devices go straight to
        // saveImageUrl. From API 23 on, a missing storage permission leads to an explanation
        // dialog and then a storage-group request, and only a full grant saves the image.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            final Activity activity = webView.getListener().getActivity();
            if (!PermissionsRequest.hasPermission(activity, permissions)) {
                dialog.showConfirmDialog("图片说明","当您使用保存图片，需访问您存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。","确认","取消",new Runnable() {
                    @Override
                    public void run() {
                        PermissionsRequest.with(activity)
                                .permission(Permission.Group.STORAGE).request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (!isAll) {
                                    mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                } else {
                                    saveImageUrl(info);
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                if (quick) {
                                    // Uses the same settings-page fallback as validateIdentity,
                                    // but names only the storage permission.
                                    dialog.showConfirmDialog("权限申请失败","在设置-应用-学优宝-权限中开启储存空间权限，以正常使用学优宝功能","去设置","取消",new Runnable() {
                                        @Override
                                        public void run() {
                                            PermissionsRequest.startPermissionActivity(activity, denied);
                                        }
                                    });

                                } else {
                                    mToast.showMessage("获取权限失败");
                                }
                            }
                        });
                    }
                });
            } else {
                saveImageUrl(info);
            }

        }else{
            saveImageUrl(info);
        }
    }

    /**
     * Expects {imageUrl}. Shows a progress dialog, then calls FileUtils.downloadBitmap on the UI
     * thread. Both of its callbacks dismiss the dialog and show the outcome as a toast. No reply
     * goes back to JavaScript.
     */
    private void saveImageUrl(String info){
        try {
            JSONObject obj = new JSONObject(info);
            final String imageUrl = obj.getString("imageUrl");     //图片URL

            final Activity activity = webView.getListener().getActivity();
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("下载图片中");
            // setCancelable(true) lets the user dismiss the dialog with back; the download
            // callbacks still call dismiss afterwards.
            progressDialog.setCancelable(true);
            progressDialog.show();
            // runOnUiThread moves the download call onto the UI thread. WebView calls JavaScript
            // bridge methods on its own background thread, not on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileUtils.downloadBitmap(activity, imageUrl , new me.iwf.photopicker.utils.FileUtils.Callback() {
                        @Override
                        public void onSuccess(String s) {
                            progressDialog.dismiss();
                            Toast.makeText(activity, "保存到相册成功" , Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(String s) {
                            progressDialog.dismiss();
                            Toast.makeText(activity, s , Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //--------------------------------------------------------------------------------------------------------------

    /*
    录制音频
    info {actionId}
    */
    @JavascriptInterface
    public void recordAudio(String info) {
        // Expects {actionId}, which is saved under recordAudio. Opens HomeWorkAudioRecordActivity
        // with REQUEST_CODE_RECORD_AUDIO. If storage or audio permission is missing, the
        // explanation-and-request flow runs first. The recording comes back through
        // onActivityResult.
        try {
            JSONObject obj = new JSONObject(info);
            final String actionId = obj.getString("actionId");
            actionIds.put("recordAudio",actionId);

            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            };
            final Activity activity = webView.getListener().getActivity();
            if (!PermissionsRequest.hasPermission(activity, permissions)) {
                dialog.showConfirmDialog("语音说明","当您使用语音，需访问您的相机、麦克风、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。","确认","取消",new Runnable() {
                    @Override
                    public void run() {
                        PermissionsRequest.with(activity).permission(Manifest.permission.RECORD_AUDIO).permission(Permission.Group.STORAGE).request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (!isAll) {
                                    mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                } else {
                                    // Only a full grant opens the recorder; the reply waits for
                                    // REQUEST_CODE_RECORD_AUDIO in onActivityResult.
                                    HomeWorkAudioRecordActivity.startActivity(webView.getListener().getActivity(), REQUEST_CODE_RECORD_AUDIO);
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                if (quick) {
                                    dialog.showConfirmDialog("权限申请失败","在设置-应用-学优宝-权限中开启录音，储存空间权限，以正常使用学优宝功能","去设置","取消",new Runnable() {
                                        @Override
                                        public void run() {
                                            PermissionsRequest.startPermissionActivity(activity, denied);
                                        }
                                    });

                                } else {
                                    mToast.showMessage("获取权限失败");
                                }
                            }
                        });
                    }
                });
            } else {
                HomeWorkAudioRecordActivity.startActivity(webView.getListener().getActivity(), REQUEST_CODE_RECORD_AUDIO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
    录制视频
    info {second,actionId}
    */
    @JavascriptInterface
    public void recordVideo(String info) {
        // Expects {second,actionId}. The actionId is stored under recordVideo before permissions
        // are asked, so the shared key already points at this caller even if permission is later
        // denied.
        try {
            JSONObject obj = new JSONObject(info);
            final String actionId = obj.getString("actionId");
            actionIds.put("recordVideo",actionId);

            int second = obj.getInt("second");
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            };
            final Activity activity = webView.getListener().getActivity();
            // Needs storage, camera and audio permissions. On grant, the host activity starts the
            // system video-capture intent with REQUEST_CODE_RECORD_VIDEO. A denial only shows a
            // toast, and no reply reaches the page.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // MediaStore.EXTRA_DURATION_LIMIT is measured in seconds, which matches the
                    // second field taken from the page.
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, second);
                    activity.startActivityForResult(intent, REQUEST_CODE_RECORD_VIDEO);
                }

                @Override
                public void onDenied(String permission) {
                    Toast.makeText(webView.getContext(), "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /*
    上传视频
    info {filePath,actionId}
    */
    @JavascriptInterface
    public void uploadVideo(String info) {
        // Expects {filePath,actionId} and uploads the file. It replies code 0 with the upload
        // result string, or code 1 with the failure message.
        try {
            JSONObject obj = new JSONObject(info);
            final String actionId = obj.getString("actionId");
            String filePath = obj.getString("filePath");
            // 应用私有目录里的文件不上传，选择时复制到临时目录的除外
            String canonical = new File(filePath).getCanonicalPath() + "/";
            // Canonical paths resolve symlinks and .. segments before the prefix test. Appending /
            // to both sides makes the test compare whole directory names. With a data dir D, a
            // file at D/x matches but a sibling D2/x does not, and a path equal to D itself also
            // matches. A refusal replies code 1 and skips the upload.
            if (canonical.startsWith(new File(webView.getContext().getApplicationInfo().dataDir).getCanonicalPath() + "/")
                    && !canonical.startsWith(new File(BaseAppConstants.getTempCachePath()).getCanonicalPath() + "/")) {
                webView.executeJs(actionId, 1, "该文件不能上传");
                return;
            }
            uploadFile(webView.getListener().getActivity(), filePath, new ApiBase.ResponseMoldel<String>() {
                @Override
                public void onFailure(int code,String msg) {
                    webView.executeJs(actionId,1,msg);
                }

                @Override
                public void onSuccess(String data) {
                    webView.executeJs(actionId,0,data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Uploads one file using a stored upload authorization. When
     * UserPreferences.getTimeAuthOther() returns true, a fresh authorization is fetched first. It
     * is saved along with the current time in milliseconds as text, and then used for the upload.
     * Otherwise the saved authorization is reused directly. Failures from the authorization fetch
     * and from the upload both reach responseModel.onFailure with their code and message.
     */
    public void uploadFile(Context context, String absoluteFilePath, ApiBase.ResponseMoldel<String> responseModel){
        if(UserPreferences.getTimeAuthOther()){
            ApiOther.getAliyunOSSAuthorization(context, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                @Override
                public void onSuccess(AliyunOssAuthModel data) {
                    UserPreferences.setAuthModelOther(data);
                    UserPreferences.setTimeAuthOther(System.currentTimeMillis() + "");
                    ApiOther.uploadFile(data, new File(absoluteFilePath), new ApiBase.ResponseMoldel<String>() {
                        @Override
                        public void onSuccess(String data) {
                            responseModel.onSuccess(data);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            responseModel.onFailure(code,msg);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                    responseModel.onFailure(code,msg);
                }
            });
        } else {
            ApiOther.uploadFile(UserPreferences.getAuthModelOther(), new File(absoluteFilePath), new ApiBase.ResponseMoldel<String>() {
                @Override
                public void onSuccess(String data) {
                    responseModel.onSuccess(data);
                }

                @Override
                public void onFailure(int code, String msg) {
                    responseModel.onFailure(code,msg);
                }
            });
        }
    }
    /*
    播放视频
    info {filePath,imagePath,actionId}
    */
    @JavascriptInterface
    public void playVideo(String info) {
        // Expects {filePath,imagePath,actionId}. All three keys must be present, or getString
        // throws. Only the two paths are passed to SmallVideoPlayerActivity, and no reply is sent.
        try {
            JSONObject obj = new JSONObject(info);
            final String actionId = obj.getString("actionId");
            String filePath = obj.getString("filePath");
            String imagePath = obj.getString("imagePath");

            SmallVideoPlayerActivity.startActivity(webView.getListener().getActivity(),filePath,imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
   pickVideo
   info {actionId}
   */
    @JavascriptInterface
    public void getVideo(String info) {
        // Expects {actionId}, which is stored under recordVideo, then shows the bottom sheet of
        // video sources. Captured videos and videos chosen through the file screen both answer in
        // onActivityResult with this same recordVideo id.
        try {
            JSONObject obj = new JSONObject(info);
            final String actionId = obj.getString("actionId");
            actionIds.put("recordVideo",actionId);

            // The whole info string goes to the sheet so that the record option can pass it on to
            // recordVideo.
            showDialog(webView.getListener().getActivity(),info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Holds the most recent sheet so that its click handlers can dismiss it. Each showDialog call
     * replaces it.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private void showDialog(final Activity activity,final String info){
        mBottomSheetDialog = new BottomSheetDialog(activity,R.style.BottomSheetEdit);
        // The dialog_bottom_choose layout has to provide the three option views looked up below.
        // Each option dismisses the sheet after starting its flow.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_choose, null);
        TextView tvRecordVideo = view.findViewById(R.id.tv_record_video);
        TextView tvNativeVideo = view.findViewById(R.id.tv_native_video);
        TextView tvMyFile = view.findViewById(R.id.tv_my_file);
        tvRecordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the original info, so info must also carry second. Without it, getInt in
                // recordVideo throws, the exception is printed and no capture starts.
                recordVideo(info);
                mBottomSheetDialog.dismiss();
            }
        });
        tvNativeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                final Activity currentActivity = webView.getListener().getActivity();
                // Picking a local video needs storage read and write permissions. On grant,
                // ImageSelectorUtil.getLocalVideo opens the picker from the current host activity.
                // The sheet is dismissed straight away, before the permission outcome is known.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(currentActivity, permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        ImageSelectorUtil.getLocalVideo(currentActivity);
                    }

                    @Override
                    public void onDenied(String permission) {
                        Toast.makeText(webView.getContext(), "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
                    }
                });

                mBottomSheetDialog.dismiss();
            }
        });
        // The my-file option opens ChooseFileActivity with file type "3" and
        // REQUEST_CODE_CHOOSE_VIDEO. The CHOOSE_VIDEO branch of onActivityResult answers the
        // result and applies a 100 MiB size limit.
        tvMyFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择文件
                ChooseFileActivity.startActivityForResult(activity,"3",REQUEST_CODE_CHOOSE_VIDEO,true);
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
    }
    // getVersionName
    @JavascriptInterface
    public void getVersionName(String info) {
        // Replies code 0 with the versionName that PackageManager reports for this app's own
        // package. A lookup failure is only printed.
        try {
            JSONObject obj = new JSONObject(info);
            final String actionId = obj.getString("actionId");

            String version = webView.getContext().getPackageManager().getPackageInfo(webView.getContext().getPackageName(),0).versionName;
            webView.executeJs(actionId,0, version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // selectDateTime
    @JavascriptInterface
    public void selectDateTime(String info) {
        // Opens a date picker preset to today. Once a date is set, it opens a 24-hour time picker
        // preset to the current hour and minute. The page gets code 0 with yyyy-MM-dd HH:mm text
        // only after both are set; cancelling either dialog sends nothing.
        try {
            JSONObject obj = new JSONObject(info);
            final String actionId = obj.getString("actionId");

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            final int mHour = calendar.get(Calendar.HOUR_OF_DAY);
            final int mMin = calendar.get(Calendar.MINUTE);
            // This local DatePickerDialog shadows the dialog field, so the DialogUtil helper is
            // not involved here.
            DatePickerDialog dialog = new DatePickerDialog(webView.getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                    // DatePicker months are zero-based, so 1 is added before padding. Month index
                    // 2 and day 5 become "03" and "05"; values of 10 and above are appended
                    // without padding.
                    final String dateStr = selectedYear + "-" + ((selectedMonth + 1) < 10 ? ("0" + (selectedMonth + 1)) : (selectedMonth + 1)) + "-" + (selectedDay < 10 ? "0" + selectedDay : selectedDay);
                    new TimePickerDialog(webView.getContext(), new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            // Hour 9 and minute 7 give "09:07"; hour 14 and minute 30 give
                            // "14:30".
                            String time = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);
                            String dateTime = dateStr + " " + time;
                            webView.executeJs(actionId,0, dateTime);
                        }
                    }, mHour, mMin, true).show();
                }
            }, year, month, day);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // selectMonth
    @JavascriptInterface
    public void selectMonth(String info) {
        // Uses the same picker as selectDate, but the reply keeps only the year and the month, so
        // the chosen day is dropped. Month index 10 yields the year followed by "-11".
        try {
            JSONObject obj = new JSONObject(info);
            final String actionId = obj.getString("actionId");

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            DatePickerDialog dialog = new DatePickerDialog(webView.getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                    String date = selectedYear + "-" + ((selectedMonth + 1) < 10 ? ("0" + (selectedMonth + 1)) : (selectedMonth + 1));
                    webView.executeJs(actionId,0, date);
                }
            }, year, month, day);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // selectDate
    @JavascriptInterface
    public void selectDate(String info) {
        // Replies code 0 with a yyyy-MM-dd string, using the same zero-based month correction and
        // zero padding as selectDateTime. Cancelling sends nothing.
        try {
            JSONObject obj = new JSONObject(info);
            final String actionId = obj.getString("actionId");

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            DatePickerDialog dialog = new DatePickerDialog(webView.getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                    String date = selectedYear + "-" + ((selectedMonth + 1) < 10 ? ("0" + (selectedMonth + 1)) : (selectedMonth + 1)) + "-" + (selectedDay < 10 ? "0" + selectedDay : selectedDay);
                    webView.executeJs(actionId,0, date);
                }
            }, year, month, day);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // pop 关闭当前页
    @JavascriptInterface
    public void pop(String info) {
        // Finishes the page only when the web view's context is itself an Activity. In any other
        // context the call does nothing and sends no reply.
        if(webView.getContext() instanceof Activity){
            ((Activity)webView.getContext()).finish();
        }
    }
    // 拍照
    @JavascriptInterface
    public void photo(String info) {
        // Expects {actionId,num}; num caps how many images the selector allows. The id is saved
        // under photo, and the selection comes back to onActivityResult as REQUEST_CODE_PHOTO.
        try {
            JSONObject obj = new JSONObject(info);
            String actionId = obj.getString("actionId");
            int num = obj.getInt("num");
            actionIds.put("photo",actionId);

            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            final Activity activity = webView.getListener().getActivity();
            // Checks the camera and write-storage permissions. If either is missing, the
            // explanation dialog comes before a request for camera plus the storage group, and
            // only a full grant opens the selector.
            if (!PermissionsRequest.hasPermission(activity, permissions)) {
                dialog.showConfirmDialog("选择图片说明","当您使用选择图片，需访问您的相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。","确认","取消",new Runnable() {
                    @Override
                    public void run() {
                        PermissionsRequest.with(activity).permission(Manifest.permission.CAMERA).permission(Permission.Group.STORAGE).request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (!isAll) {
                                    mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                } else {
                                    // preload is called on the activity before the builder starts.
                                    // The selector is configured with the camera entry on,
                                    // multi-select, at most num images, and preview enabled.
                                    ImageSelector.preload(activity);
                                    ImageSelector.builder()
                                            .useCamera(true) // 设置是否使用拍照
                                            .setSingle(false)  //设置是否单选
                                            .setMaxSelectCount(num) // 图片的最大选择数量
                                            .canPreview(true) //是否可以预览图片
                                            .start(activity, REQUEST_CODE_PHOTO); // 打开相册
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                if (quick) {
                                    dialog.showConfirmDialog("权限申请失败","在设置-应用-学优宝-权限中开启相机，储存空间权限，以正常使用学优宝功能","去设置","取消",new Runnable() {
                                        @Override
                                        public void run() {
                                            PermissionsRequest.startPermissionActivity(activity, denied);
                                        }
                                    });

                                } else {
                                    mToast.showMessage("获取权限失败");
                                }
                            }
                        });
                    }
                });
            } else {
                // Permissions are already held here, so the selector opens directly with the same
                // settings.
                ImageSelector.preload(activity);
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(false)  //设置是否单选
                        .setMaxSelectCount(num) // 图片的最大选择数量
                        .canPreview(true) //是否可以预览图片
                        .start(activity, REQUEST_CODE_PHOTO); // 打开相册
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // share 调用分享
    @JavascriptInterface
    public void share(String info) {
        // Expects {actionId,title,content,imgUrl,url}, and every key is required. Once
        // write-storage permission is granted, the framework listener's toShare receives the host
        // activity and the four content fields. A denial only shows a toast, and neither outcome
        // sends a reply.
        try {
            JSONObject obj = new JSONObject(info);
            String actionId = obj.getString("actionId");
            String title = obj.getString("title");
            String content = obj.getString("content");
            String imgUrl = obj.getString("imgUrl");
            String url = obj.getString("url");

            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            final Activity activity = webView.getListener().getActivity();
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    FrameworkLibManager.getLibListener().toShare(activity,title,content,imgUrl,url);
                }

                @Override
                public void onDenied(String permission) {
                    Toast.makeText(activity, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //getLocation
    @JavascriptInterface
    public void getLocation(String info) {
        // Expects {actionId}. Builds a one-shot location client, recording privacy display and
        // agreement before constructing it. Locating starts only after the location permissions
        // are granted.
        try {
            JSONObject obj = new JSONObject(info);
            final String actionId = obj.getString("actionId");

            AMapLocationClient.updatePrivacyShow(webView.getContext(),true,true);
            AMapLocationClient.updatePrivacyAgree(webView.getContext(),true);
            // The client is built on the application context rather than on the web view's
            // context.
            final AMapLocationClient mLocationClient = new AMapLocationClient(webView.getContext().getApplicationContext());
            mLocationClient.setLocationListener(new AMapLocationListener(){
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // A null location gets no reply, though the client is still destroyed below.
                    // Error code 0 replies code 0 with a JSON array; any other code is logged and
                    // replies code 1 with the error info.
                    if (location != null) {
                        if (location.getErrorCode() == 0) {
                            JSONArray data = new JSONArray();
                            try{
                                // Longitude is put before latitude, so the page reads index 0 as
                                // longitude, index 1 as latitude and index 2 as the address.
                                data.put(location.getLongitude());//经度
                                data.put(location.getLatitude());//纬度
                                data.put(location.getAddress());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            webView.executeJs(actionId,0, data.toString());
                        } else {
                            //定位失败
                            Log.e("AmapError", "location Error, ErrCode:"
                                    + location.getErrorCode() + ", errInfo:"
                                    + location.getErrorInfo());
                            webView.executeJs(actionId,1, location.getErrorInfo());
                        }
                    }
                    // The client is destroyed after its first callback, so each call builds and
                    // frees its own client.
                    mLocationClient.onDestroy();
                }
            });
            //声明AMapLocationClientOption对象
            AMapLocationClientOption option = new AMapLocationClientOption();
            //只定位一次
            option.setOnceLocation(true);
            // The HTTP timeout is in milliseconds: 20000 is 20 seconds.
            option.setHttpTimeOut(20000);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(option);
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
            };
            final Activity activity = webView.getListener().getActivity();
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    //启动定位
                    mLocationClient.startLocation();
                }

                @Override
                public void onDenied(String permission) {
                    Toast.makeText(activity, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
                    // On denial the client is destroyed without ever starting, and the page gets
                    // no reply.
                    mLocationClient.onDestroy();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // pageStartAnalyse
    @JavascriptInterface
    public void pageStartAnalyse(String info) {
        try {
            JSONObject obj = new JSONObject(info);
            final String actionId = obj.getString("actionId");
            String pageName = obj.getString("pageName"); //页面名称

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // pageEndAnalyse
    @JavascriptInterface
    public void pageEndAnalyse(String info) {
        try {
            JSONObject obj = new JSONObject(info);
            final String actionId = obj.getString("actionId");
            String pageName = obj.getString("pageName");    //页面名称

            // When pageName equals the fixed page-name string, posts EventCenter code 600 on the
            // default EventBus. Other page names post nothing.
            if("创建课程".equals(pageName)){
                EventBus.getDefault().post(new EventCenter(600));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // eventAnalyse
    @JavascriptInterface
    public void eventAnalyse(String info) {
        try {
            JSONObject obj = new JSONObject(info);
            final String actionId = obj.getString("actionId");
            String eventId = obj.getString("eventId");   //事件id
            String label = obj.getString("label");  //标签
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // getCloudFile
    @JavascriptInterface
    public void getCloudFile(String info) {
        try {
            // Expects {actionId,type,num}. type and num go to ChooseFileActivity as the file type
            // and the selection count. The chosen files return to onActivityResult under
            // REQUEST_CODE_CHOOSE_CLODE_FILE, and the id is saved under chooseCloudFile.
            JSONObject obj = new JSONObject(info);
            final String actionId = obj.getString("actionId");
            actionIds.put("chooseCloudFile",actionId);

            String type = obj.getString("type");//fileType
            int num = obj.getInt("num");         //选择数量

            ChooseFileActivity.startActivityForResult(webView.getListener().getActivity(),type,REQUEST_CODE_CHOOSE_CLODE_FILE,num);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on requestCode, reads the matching actionId from actionIds and replies to the
     * page; any other request code is ignored. In every branch, a result other than RESULT_OK
     * replies code 1 with a cancel message. The host activity has to call this from its own
     * onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data){
        if (requestCode == REQUEST_CODE_PHOTO) {
            final String actionId = actionIds.get("photo");
            if (resultCode == RESULT_OK) {
                // Compression and Base64 encoding run on a new thread while a loading dialog is
                // shown. The dialog is closed and the reply is sent back on the UI thread, which
                // needs the web view's context to be an Activity.
                dialog.showLoadingDialog("图片处理中，请稍后");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            ArrayList<String> filePaths = data.getStringArrayListExtra("select_result");
                            JSONArray arr = new JSONArray();
                            List<File> compressFileList = null;
                            boolean failed = false;
                            try {
                                compressFileList = CompressImageUtil.compressImageList(webView.getContext(), filePaths);
                                // The result is marked failed when compression returns fewer files
                                // than were selected, when any image encodes to null, or on any
                                // exception. For example, 3 selected and 2 compressed sends code 1
                                // with a failure message instead of the array.
                                failed = compressFileList.size() < filePaths.size();
                                Bitmap bm;
                                for (File f : compressFileList) {
                                    bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                                    String base64 = CommonUtils.imgToBase64(bm);
                                    if (base64 == null) {
                                        failed = true;
                                    }
                                    // A null Base64 value is still put into the array, but failed
                                    // is already set, so the array is not sent.
                                    arr.put(base64);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                failed = true;
                            }
                            final String result = failed ? "图片处理失败" : arr.toString();
                            final int code = failed ? 1 : 0;
                            ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.closeDialog();
                                    // On success the payload is a JSON array of Base64 strings, in
                                    // the order CompressImageUtil returned the files.
                                    webView.executeJs(actionId, code, result);
                                }
                            });
                        }
                    }
                }).start();
            } else {
                webView.executeJs(actionId, 1, "取消选择");
            }
        } else if (requestCode == REQUEST_CODE_RECORD_VIDEO) {
            //录制视频
            final String actionId = actionIds.get("recordVideo");
            if (resultCode == RESULT_OK) {
                //1.选择的视频文件
                final Uri dataUri = data != null ? data.getData() : null;
                if (null == dataUri) {
                    return;
                }
                // ImageSelectorUtil.getRealPathFromUri turns the content Uri into a file path
                // before the size and thumbnail are read.
                String filePath = ImageSelectorUtil.getRealPathFromUri(webView.getContext(), dataUri);
                if (TextUtils.isEmpty(filePath)) {
                    dialog.showMsgDialog(null, "获取文件地址失败");
                    return;
                }

                File file = new File(filePath);


                // The reply object carries the video path, its size in bytes, a Base64 thumbnail,
                // an empty imagePath, and a width and height of 0. If building the thumbnail
                // throws before any put, an empty object is still sent with code 0.
                JSONObject obj = new JSONObject();
                try {
                    String base64 = CommonUtils.imgToBase64(Utils.getVideoThumb2(file.getAbsolutePath()));
                    obj.put("videoPath",file.getAbsolutePath());
                    obj.put("videoSize",file.length());
                    obj.put("imagePath","");
                    obj.put("image",base64);
                    obj.put("width",0);
                    obj.put("height",0);
                }catch (Exception e){
                    e.printStackTrace();
                }
                webView.executeJs(actionId,0,obj.toString());

            } else {
                webView.executeJs(actionId,1, "取消");
            }
        } else if (requestCode == REQUEST_CODE_RECORD_AUDIO) {
            //录制音频
            final String actionId = actionIds.get("recordAudio");
            if (resultCode == RESULT_OK) {
                // The recorder returns the file as url and its length as second, and a missing
                // second defaults to 0. The page receives these as fileUrl and second.
                String path = data.getStringExtra("url");
                int second = data.getIntExtra("second", 0);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("fileUrl",path);
                    obj.put("second",second);
                }catch (Exception e){
                    e.printStackTrace();
                }
                webView.executeJs(actionId,0,obj.toString());
            } else {
                webView.executeJs(actionId,1, "取消");
            }
        } else if (requestCode == REQUEST_CODE_FACE_DETECT) {
            //人脸检测
            final String actionId = actionIds.get("faceDetect");
            if (resultCode == RESULT_OK) {
                // A successful face detection carries no data, only code 0.
                webView.executeJs(actionId,0, "");
            } else {
                webView.executeJs(actionId,1, "取消");
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_VIDEO) {
            //选择云视频作业
            final String actionId = actionIds.get("recordVideo");
            if (resultCode == RESULT_OK) {
                // The chosen file arrives as a FileModel parcelable under fileModel. Its size
                // comes from getSize_b, not from the file on disk.
                FileModel fileModel = data.getParcelableExtra("fileModel");

                // 100*1024*1024 is 104857600 bytes (100 MiB). A larger file only shows a toast,
                // and the page gets no reply.
                if(fileModel.getSize_b() > 100*1024*1024){
                    Toast.makeText(webView.getContext(),"请选择小于100M的视频文件", Toast.LENGTH_SHORT).show();
                    return;
                }
                String filePath = fileModel.getFilePath();
                long size = fileModel.getSize_b();

                JSONObject obj = new JSONObject();
                try {
                    // The thumbnail here is built from the file path at 200 by 200.
                    String base64 = CommonUtils.imgToBase64(Utils.createVideoThumbnail(filePath, 200, 200));
                    obj.put("videoPath",filePath);
                    obj.put("videoSize",size);
                    obj.put("imagePath","");
                    obj.put("image",base64);
                    obj.put("width",0);
                    obj.put("height",0);
                }catch (Exception e){
                    e.printStackTrace();
                }
                webView.executeJs(actionId,0,obj.toString());
            } else {
                webView.executeJs(actionId,1, "取消");
            }
        }else if(requestCode == REQUEST_CODE_CHOOSE_CLODE_FILE) {
            //选择云文件
            final String actionId = actionIds.get("chooseCloudFile");
            if (resultCode == RESULT_OK) {
                // Each chosen FileModel becomes {filePath,fileSize,fileName}. The whole array is
                // sent with code 0, and an empty selection sends "[]".
                List<FileModel> fileList = data.getParcelableArrayListExtra("fileList");

                JSONArray array = new JSONArray();
                for(FileModel model : fileList) {

                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("filePath",model.getFilePath());
                        obj.put("fileSize",model.getSize_b());
                        obj.put("fileName",model.getName());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    array.put(obj);

                }
                webView.executeJs(actionId,0,array.toString());
            } else {
                webView.executeJs(actionId,1, "取消");
            }

        }else if(requestCode == 1114) {
            //选择本地视频
            final String actionId = actionIds.get("recordVideo");
            // The literal 1114 branch replies with the recordVideo id. ImageSelectorUtil.getPath
            // resolves the Uri here, unlike the capture branch, which uses getRealPathFromUri. An
            // empty path shows a toast, a missing file stops silently, and a file over 104857600
            // bytes shows a toast; none of these cases replies.
            if(resultCode == RESULT_OK){
                Intent intent = data;
                if(intent != null){
                    Uri uri = intent.getData();
                    String path = ImageSelectorUtil.getPath(webView.getContext(), uri);
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils.s(webView.getContext(), "获取文件地址失败，请更换其他选择方式");
                        return;
                    }

                    File file = new File(path);
                    if (!file.exists()) {
                        return;
                    }

                    if(file.length() > 100*1024*1024){
                        Toast.makeText(webView.getContext(),"请选择小于100M的视频文件", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Builds the same reply shape as the capture branch, using the file's own
                    // length as videoSize.
                    JSONObject obj = new JSONObject();
                    try {
                        String base64 = CommonUtils.imgToBase64(Utils.getVideoThumb2(file.getAbsolutePath()));
                        obj.put("videoPath",file.getAbsolutePath());
                        obj.put("videoSize",file.length());
                        obj.put("imagePath","");
                        obj.put("image",base64);
                        obj.put("width",0);
                        obj.put("height",0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    webView.executeJs(actionId,0,obj.toString());
                }
            }else{
                webView.executeJs(actionId,1, "取消");
            }
        }
    }
    /**
     * Passes raw permission results to the shared PermissionsManager. This is the same singleton
     * that the requestPermissionsIfNecessaryForResult calls in setClockDate, recordVideo, share,
     * getLocation and the local-video option go through. The host activity has to forward its
     * permission results here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

}
