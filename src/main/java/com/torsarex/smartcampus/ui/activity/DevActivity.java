/*
 * Serves as a developer options screen where each row launches one test or demo: switching and
 * opening the H5 web address, opening or downloading documents, QR scanning, face capture,
 * calendar reminders, media picking, video editing, and raising a crash or a custom crash-report
 * event. initViewsAndEvents binds every row to the single onClickListener, which dispatches by
 * view id to the helper methods. Flows needing runtime permissions go through PermissionsManager,
 * which relies on onRequestPermissionsResult forwarding grant results back to it. Flows started
 * for a result return through onActivityResult, which branches on the request code.
 */
package com.torsarex.smartcampus.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.ui.MainMicroLessonActivity;
import com.lorbera.micro.manager.ui.VideoEditActivity;
import com.lorbera.micro.manager.ui.VideoEditForPerviewActivity;
import com.lorbera.micro.ui.RecordReadyActivity;
import com.lorbera.pdf.PDFViewActivity;
import com.lorbera.user.ui.activity.FaceDetectActivity;
import com.lorbera.user.utils.DownloadHelper;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.model.AttendanceRemindModel;
import com.torsarex.smartcampus.utils.CalendarHelper;
import com.torsarex.smartcampus.utils.WebStart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DevActivity extends BaseActivity {

    /**
     * Request code for the system PDF picker; onActivityResult matches it to open the chosen file
     * in PDFViewActivity.
     */
    private static final int REQUEST_SELECT_PDF_CODE = 42;
    /**
     * Kept as a field so setH5Server and setH5ServerDefault can refresh the displayed address
     * after saving.
     */
    TextView tvH5Server;

    /**
     * Static launcher; it starts the screen from any Context without extras, which matches the
     * empty getBundleExtras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, DevActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dev;
    }

    @Override
    protected void initViewsAndEvents() {
        // The log tag is set here before any flow runs, so later TLog calls such as the calendar
        // denial message use it.
        TAG_LOG = "DevActivity_";
        initTitleBar("开发者选项", true);

        tvH5Server = (TextView) $(R.id.tv_h5_server);
        // Shows the address the framework currently reports, which is not necessarily the raw
        // stored preference.
        tvH5Server.setText(FrameworkLibManager.getLibListener().getH5ServerAddr());
        ((TextView) $(R.id.tv_server_type)).setText("当前为prod版本");

        // Every clickable row shares one listener, so adding a row needs both a binding here and a
        // branch in onClickListener.
        $(R.id.ll_set_h5_server, onClickListener);
        $(R.id.ll_set_h5_server_default, onClickListener);
        $(R.id.ll_start_h5, onClickListener);

        $(R.id.ll_micro_lesson, onClickListener);
        $(R.id.ll_micro_lesson_record, onClickListener);
        $(R.id.ll_small_video, onClickListener);
        $(R.id.ll_show_pdf, onClickListener);
        $(R.id.ll_download_pdf, onClickListener);
        $(R.id.ll_download_word, onClickListener);
        $(R.id.ll_qrcode, onClickListener);
        $(R.id.ll_audio_record, onClickListener);
        $(R.id.ll_throw_exception, onClickListener);
        $(R.id.ll_bugly_custom_statistical, onClickListener);

        $(R.id.tv_face_entering, onClickListener);
        $(R.id.tv_face_detect, onClickListener);
        $(R.id.tv_set_clock_date, onClickListener);
        $(R.id.tv_cancel_clock_date, onClickListener);
        $(R.id.tv_open_video, onClickListener);
        $(R.id.tv_select_file, onClickListener);
        $(R.id.tv_video_edit, onClickListener);
        $(R.id.tv_video_edit_preview, onClickListener);
    }

    /**
     * Request codes 1 to 3 and 42 must stay distinct from each other and from 100, 101, 999, 1114
     * and 1115, because onActivityResult tells the flows apart only by this number.
     */
    private final int REQUEST_CODE_QRCODE = 1;
    private final int REQUEST_CODE_FACE_DETECT = 2;
    private final int REQUEST_CODE_FACE_ENTERING = 3;
    /**
     * Camera and storage permissions, reused by both the QR scan and the face flows.
     */
    String[] permissionsQrcode = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Read and write calendar permissions are both needed before CalendarHelper adds or removes
     * reminder entries.
     */
    String[] permissionsCalendar = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    /**
     * Compares the clicked view's id against each bound row in turn; an id with no branch does
     * nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_set_h5_server) {
                setH5Server();
            } else if (v.getId() == R.id.ll_set_h5_server_default) {
                setH5ServerDefault();
            } else if (v.getId() == R.id.ll_start_h5) {
                startH5Page();
            } else if (v.getId() == R.id.ll_micro_lesson) {
                startActivity(new Intent(mContext, MainMicroLessonActivity.class));
            } else if (v.getId() == R.id.ll_micro_lesson_record) {
                startActivity(new Intent(mContext, RecordReadyActivity.class));

            } else if (v.getId() == R.id.ll_small_video) {
                startActivity(new Intent(mContext, DevSmallVideoActivity.class));

            } else if (v.getId() == R.id.ll_show_pdf) {
                selectPdfFile();
            } else if (v.getId() == R.id.ll_download_pdf) {
                downloadPdf();
            } else if (v.getId() == R.id.ll_download_word) {
                downloadWord();
            } else if (v.getId() == R.id.ll_qrcode) {
                toCaptureActivity();
            } else if (v.getId() == R.id.ll_audio_record) {
                // Request code 100 has no branch in onActivityResult, so this activity does not
                // act on that screen's result.
                HomeWorkAudioRecordActivity.startActivity(DevActivity.this, 100);
            } else if (v.getId() == R.id.ll_throw_exception){
                // Calling trim on a null String throws a NullPointerException on the main thread,
                // so this row ends the app with an uncaught exception.
                String test = null;
                test.trim();
            }else if(v.getId() == R.id.ll_bugly_custom_statistical){
                // Sends a handled exception with a fixed message through CrashReportUtil without
                // crashing, then confirms with a toast.
                CrashReportUtil.postCatchedException("这是一个自定义事件");
                mToast.showMessage("已发送");
            }else if (v.getId() == R.id.tv_face_entering) {
                // Action type 0 selects face entering and any other value selects detection; see
                // toFaceDetectActivity for the request-code mapping.
                toFaceDetectActivity(0);
            } else if (v.getId() == R.id.tv_face_detect) {
                toFaceDetectActivity(1);
            } else if (v.getId() == R.id.tv_set_clock_date) {
                setClockDate();
            } else if (v.getId() == R.id.tv_open_video) {
                ImageSelectorUtil.getLocalVideo(DevActivity.this);
            } else if (v.getId() == R.id.tv_select_file) {
                ImageSelectorUtil.getLocalFile(DevActivity.this);
            } else if (v.getId() == R.id.tv_cancel_clock_date) {
                CalendarHelper.cancelClockDate(mContext);
                mToast.showMessage("设置成功");
            } else if (v.getId() == R.id.tv_video_edit) {
                // Request codes 100 and 101 from the two video-edit launches also have no branch
                // in onActivityResult.
                VideoEditActivity.actionStart(DevActivity.this, 2, "641", null, null, null, 0, 100);
            }else if(v.getId() == R.id.tv_video_edit_preview){
                VideoEditForPerviewActivity.actionStart(DevActivity.this, "641", null, null, null, 0, 101);
            }
        }
    };

    private void toCaptureActivity() {
        // The scanner starts only after every listed permission is granted; the result comes back
        // under REQUEST_CODE_QRCODE.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissionsQrcode, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                startActivityForResult(new Intent(mContext, CaptureActivity.class), REQUEST_CODE_QRCODE);
            }

            // Denial is ignored, so the tap simply has no visible effect.
            @Override
            public void onDenied(String permission) {

            }
        });
    }

    private void toFaceDetectActivity(final int actionType) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissionsQrcode, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // The request code records which mode was started, so onActivityResult can show
                // "entered" or "matched" without reading the returned data.
                int requestCode;
                // 0 = face entering, otherwise face detection
                if (actionType == 0) {
                    requestCode = REQUEST_CODE_FACE_ENTERING;
                } else {
                    requestCode = REQUEST_CODE_FACE_DETECT;
                }
                FaceDetectActivity.startActivityForResult(DevActivity.this, actionType, requestCode);
            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    private void setClockDate() {

        // Builds two fixed reminder models: the first has week 1, min 1 and times 8:59 and 14:59;
        // the second has week 5, min 1 and the single time 9:59.
        AttendanceRemindModel remindModel = new AttendanceRemindModel();
        remindModel.setWeek(1);
        remindModel.setMin(1);
        remindModel.setTimes(new String[]{"8:59", "14:59"});


        AttendanceRemindModel remindModel1 = new AttendanceRemindModel();
        remindModel1.setWeek(5);
        remindModel1.setMin(1);
        remindModel1.setTimes(new String[]{"9:59"});

        // Declared final so the anonymous permission callback can read it once access is granted.
        final List<AttendanceRemindModel> attendanceRemindList = new ArrayList<AttendanceRemindModel>();
        attendanceRemindList.add(remindModel);
        attendanceRemindList.add(remindModel1);

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissionsCalendar, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // CalendarHelper reports success as a boolean, which selects the success or
                // failure toast.
                if (CalendarHelper.setClockDate(mContext, attendanceRemindList)) {
                    mToast.showMessage("设置成功");
                } else {
                    mToast.showMessage("设置失败");
                }
            }

            @Override
            public void onDenied(String permission) {
                // On denial nothing is written and only a log line appears; no toast is shown.
                TLog.i(TAG_LOG, "setClockDate permission onDenied");
            }
        });

    }


    public void setH5Server() {
        // The edit box is prefilled with the current address, so confirming without edits writes
        // that same address back.
        final EditText editText = new EditText(this);
        editText.setText(FrameworkLibManager.getLibListener().getH5ServerAddr());
        new AlertDialog.Builder(this).setTitle("设置H5服务器地址")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppPreferences.setH5Server(editText.getText().toString());
                        // Reads the address back from the framework listener rather than the typed
                        // text, so the label shows what the app will actually use.
                        tvH5Server.setText(FrameworkLibManager.getLibListener().getH5ServerAddr());
                        mToast.showMessage("设置成功");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void setH5ServerDefault() {
        // Overwrites any custom address with a fixed default, then refreshes the label the same
        // way setH5Server does.
        AppPreferences.setH5Server("https://app-web.example/app-teacher/index.html");
        tvH5Server.setText(FrameworkLibManager.getLibListener().getH5ServerAddr());
        mToast.showMessage("设置成功");
    }

    public void startH5Page() {
        // Opens the web entry in the app's web container with the page key "dev-enter".
        WebStart.startAppWeb(mContext, "dev-enter");
    }

    /**
     * 打开pdf文档
     */
    public void selectPdfFile() {
        // ACTION_GET_CONTENT limited to the PDF MIME type lets any installed picker offer a
        // document.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");

        try {
            // When no app can handle the intent, the ActivityNotFoundException is caught and a
            // toast reports that no file picker exists.
            startActivityForResult(intent, REQUEST_SELECT_PDF_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "未有相关文件选择器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下载pdf文档
     */
    public void downloadPdf() {
        // The same path value goes to startDownload and, on success, to openFile together with the
        // URL, so both calls locate the file the same way.
        String path = "1";
        String url = "https://files.example/%E5%A4%A7%E4%BC%97%E7%BD%91%E7%BB%9C%E6%95%B4%E5%90%88%E6%9E%B6%E6%9E%84%E6%9E%84%E6%80%9D.pdf";
        DownloadHelper.startDownload(this, path, "测试PDF文档", url, new HttpComponent.DownloadCallback() {
            @Override
            public void onProgress(int progress, long totalSize, long countSize) {
                Log.d("download", "onProgress progress: " + progress);
            }

            @Override
            public void onFail(String msg) {
                Log.d("download", "onFail msg: " + msg);
            }

            @Override
            public void onSuccess(File file) {
                Log.d("download", "onSuccess file: " + file.getAbsolutePath());
                // Opens the document via path and URL rather than through the File handed to
                // onSuccess.
                DownloadHelper.openFile(mContext, path, url);
            }
        });
    }

    /**
     * 下载word文档
     */
    public void downloadWord() {
        // Follows the same download-then-open sequence as downloadPdf, with a Word document
        // instead.
        String path = "1";
        String url = "https://files.example/smartclass_%20manual_1.0.docx";
        DownloadHelper.startDownload(this, path, "测试Word文档", url, new HttpComponent.DownloadCallback() {
            @Override
            public void onProgress(int progress, long totalSize, long countSize) {
                Log.d("download", "onProgress progress: " + progress);
            }

            @Override
            public void onFail(String msg) {
                Log.d("download", "onFail msg: " + msg);
            }

            @Override
            public void onSuccess(File file) {
                Log.d("download", "onSuccess file: " + file.getAbsolutePath());
                DownloadHelper.openFile(mContext, path, url);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave early, so no branch below handles RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SELECT_PDF_CODE) {
            // The content Uri is resolved to a filesystem path, because PDFViewActivity receives
            // the file through the "filePath" extra.
            final Uri uri = data.getData();
            String path = FileUtils.getPath(mContext, uri);
            Intent intent = new Intent(mContext, PDFViewActivity.class);
            intent.putExtra("name", "test");
            intent.putExtra("filePath", path);
            mContext.startActivity(intent);
        } else if (requestCode == REQUEST_CODE_QRCODE) {
            if (data != null) {
                // The scanner returns its text in "rawResultText"; an empty or missing value shows
                // no dialog.
                String scanText = data.getStringExtra("rawResultText");
                if (!TextUtils.isEmpty(scanText)) {
                    mDialog.showMsgDialog(null, scanText);
                }
            }
        } else if (requestCode == REQUEST_CODE_FACE_ENTERING) {
            // Any RESULT_OK under this code is treated as success; the returned Intent is not
            // inspected.
            mDialog.showMsgDialog(null, "录入成功");
        } else if (requestCode == REQUEST_CODE_FACE_DETECT) {
            mDialog.showMsgDialog(null, "比对成功");
        } else if (requestCode == 1114 || requestCode == 1115) {
            // results of ImageSelectorUtil video / file selection
            if (data != null) {
                // Converts the picked content Uri to a real path, which is only logged here.
                String absoluteFilePath = ImageSelectorUtil.getRealPathFromUri(this, data.getData());
                TLog.i(TAG_LOG, "absoluteFilePath : " + absoluteFilePath);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the shared PermissionsManager so it can run the onGranted
        // or onDenied callbacks registered by the permission-gated flows above.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
