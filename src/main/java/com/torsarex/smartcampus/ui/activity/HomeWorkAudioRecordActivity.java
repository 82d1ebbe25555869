/*
 * Records a voice clip of up to 60 seconds while the user holds the record button, then lets them
 * play it back and upload it, returning the upload result to the caller. Touch events on the
 * record layout drive the recorder: pressing starts MediaRecorder and a one-second countdown on
 * mHandler, sliding above the layout and releasing cancels, and releasing elsewhere keeps the clip
 * if it lasted at least two seconds. The countdown auto-stops at the limit. Playback reuses the
 * same seconds label and handler, counting down audioDurationTemp while advancing the circular
 * progress view. The complete button uploads filePath through ApiOther, refreshing the OSS
 * authorization first when UserPreferences asks for it.
 */
package com.torsarex.smartcampus.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.UserPreferences;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.ui.widgets.CircleProgressView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HomeWorkAudioRecordActivity extends BaseActivity {

    private String TAG_LOG = "HomeWorkAudioRecordActivity_";
    private ImageView iv_play;
    private LinearLayout ll_record;
    private TextView tv_cancel;
    private TextView tv_complete;
    private TextView tv_hint_secend;
    private TextView tv_hint_txt;
    private RelativeLayout rl_record_play;
    private CircleProgressView circle_progress_view;
    private MediaPlayer mMediaPlayer;
    private MediaRecorder mMediaRecorder;

    /**
     * what codes for mHandler: one tick per second while recording, one tick per second while
     * playing back.
     */
    public final int MSG_RECORDING = 100;
    public final int MSG_PLAYING = 101;
    private String filePath;
    /**
     * Last raw screen Y of the finger; compared with locationInWindowY to decide whether releasing
     * cancels.
     */
    private float fingerY;
    /**
     * Top edge of the record layout, captured once from the first layout pass that yields a
     * non-zero value.
     */
    private int locationInWindowY = 0;
    private final int MAXIMUM_RECORDING_TIME = 60;//最大录制时间
    /**
     * Seconds left before the recording limit, counted down from 60 by MSG_RECORDING ticks, so
     * elapsed time is MAXIMUM_RECORDING_TIME minus this value.
     */
    private int recordingSecend = 60;//录制时间记录
    /**
     * Length of the kept recording in whole seconds, sent back as the "second" extra and used as
     * the playback countdown start.
     */
    private int audioDuration;
    /**
     * Seconds left during playback; reset to audioDuration when a recording is kept and when
     * playback completes, and left unchanged by a pause so a resumed countdown continues.
     */
    private int audioDurationTemp;
    /**
     * True only between onPrepared and completion or error; while false, playAudio re-prepares the
     * player from filePath instead of calling start().
     */
    private boolean isPrepared;

    /**
     * The caller receives the url, second and filePath extras in onActivityResult under the given
     * requestCode when the upload succeeds.
     */
    public static void startActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, HomeWorkAudioRecordActivity.class), requestCode);
    }

    /**
     * Checked again on every touch down, so recording cannot begin until all three are granted.
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_homework_audio_record;
    }

    @Override
    protected void initViewsAndEvents() {
        tv_complete = $(R.id.tv_complete);
        tv_cancel = $(R.id.tv_cancel);
        ll_record = $(R.id.ll_record);
        tv_hint_secend = $(R.id.tv_hint_secend);
        tv_hint_secend.setText("60s");
        tv_hint_txt = $(R.id.tv_hint_txt);
        rl_record_play = $(R.id.rl_record_play);
        iv_play = $(R.id.iv_play);
        circle_progress_view = $(R.id.circle_progress_view);
        initEvent();
        requestPermissions();
        // Deletes the audio record directory, so recordings from earlier visits are removed before
        // new ones are written there.
        clearAudioCache();
        //预先创建并释放一次录音器
        try {
            // Exceptions here are only printed, so a failure to create or configure this throwaway
            // recorder does not stop the screen from opening.
            MediaRecorder mediaRecorder =  new MediaRecorder();

            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.reset();
            mediaRecorder.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearAudioCache() {
        FileUtils.delete(new File(BaseAppConstants.getAudioRecordPath()));
    }

    private void initEvent() {
        //获取录音布局在 屏幕中的起始位置（y）
        ll_record.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TLog.i(TAG_LOG, "onGlobalLayout -- locationInWindowY : " + locationInWindowY);
                // Once a non-zero Y is stored, later layout passes skip the lookup; a value of 0
                // makes the next pass try again.
                if (locationInWindowY == 0) {
                    int[] iArr = new int[2];
                    ll_record.getLocationInWindow(iArr);
                    locationInWindowY = iArr[1];
                }
            }
        });

        ll_record.setOnTouchListener(recordViewTouchListener);
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filePath is null after a cancelled, too-short or failed recording, so this also
                // blocks those cases.
                if (TextUtils.isEmpty(filePath)) {
                    mToast.showMessage("您还没有录音");
                    return;
                }
                mDialog.showLoadingDialog();
                //上传录音
                if (UserPreferences.getTimeAuthOther()) {
                    // When getTimeAuthOther() is true, a new authorization is fetched and stored
                    // with the current time in milliseconds before uploading; otherwise the stored
                    // model is reused.
                    ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                        @Override
                        public void onSuccess(final AliyunOssAuthModel data) {
                            UserPreferences.setAuthModelOther(data);
                            UserPreferences.setTimeAuthOther(System.currentTimeMillis() + "");
                            ApiOther.uploadFile(data, new File(filePath), new ApiBase.ResponseMoldel() {
                                @Override
                                public void onSuccess(Object data) {
                                    // On success the dialog is not closed here, since finish()
                                    // ends the screen; on failure it is closed and the message
                                    // shown so the user can try again.
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("url", data.toString());
                                    resultIntent.putExtra("second", audioDuration);
                                    resultIntent.putExtra("filePath", filePath);
                                    setResult(RESULT_OK, resultIntent);
                                    finish();
                                }

                                @Override
                                public void onFailure(int status, String msg) {
                                    mDialog.closeDialog();
                                    mToast.showMessage(msg);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int status, String msg) {
                            mDialog.closeDialog();
                            mToast.showMessage(msg);
                        }
                    });
                } else {
                    ApiOther.uploadFile(UserPreferences.getAuthModelOther(), new File(filePath), new ApiBase.ResponseMoldel() {
                        @Override
                        public void onSuccess(Object data) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("url", data.toString());
                            resultIntent.putExtra("second", audioDuration);
                            resultIntent.putExtra("filePath", filePath);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }

                        @Override
                        public void onFailure(int status, String msg) {
                            mDialog.closeDialog();
                            mToast.showMessage(msg);
                        }
                    });
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPrepared is tested first, so mMediaPlayer is never dereferenced before
                // initMediaPlayer has created it.
                if (isPrepared && mMediaPlayer.isPlaying()) {
                    pauseAudio();
                } else {
                    playAudio();
                }
            }
        });

    }

    private void resetRecordViewAndData() {
        tv_hint_txt.setText("");
        // Setting fingerY to the boundary itself makes the next fingerY < locationInWindowY test
        // false until a new touch updates it.
        fingerY = locationInWindowY;
        recordingSecend = 60;
        tv_hint_secend.setText("60s");
        // Clearing the path makes the complete button report that nothing was recorded.
        filePath = null;
    }

    private void playAudio() {
        if (null == mMediaPlayer) {
            initMediaPlayer();
        }
        // A prepared player is resumed from its paused position and the countdown restarts from
        // the current audioDurationTemp.
        if (isPrepared) {
            mMediaPlayer.start();
            iv_play.setImageResource(R.drawable.homework_audio_pause);
            mHandler.sendEmptyMessageDelayed(MSG_PLAYING, 1000);
        } else {
            // Preparation is asynchronous: start(), the pause icon and the first tick happen later
            // in onPrepared.
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(filePath);
                mMediaPlayer.prepareAsync();
                int duration = mMediaPlayer.getDuration();
                TLog.i(TAG_LOG, "duration: " + duration);
            } catch (IOException e) {
                e.printStackTrace();
                TLog.i(TAG_LOG, "e:" + e.getMessage());
            }
        }
    }

    private void pauseAudio() {
        if (null == mMediaPlayer) {
            return;
        }
        // Pausing removes the pending tick so the countdown and progress freeze with the audio.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            iv_play.setImageResource(R.drawable.homework_audio_play);
            mHandler.removeMessages(MSG_PLAYING);
        }
    }

    private void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Marking the player prepared lets later clicks on iv_play pause and resume
                // instead of preparing again.
                isPrepared = true;
                mMediaPlayer.start();
                iv_play.setImageResource(R.drawable.homework_audio_pause);
                mHandler.sendEmptyMessageDelayed(MSG_PLAYING, 1000);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After completion the next play goes through reset and prepare again; the label
                // and progress return to the full length, e.g. 12s and 0.
                isPrepared = false;
                iv_play.setImageResource(R.drawable.homework_audio_play);
                audioDurationTemp = audioDuration;
                tv_hint_secend.setText(audioDuration + "s");
                circle_progress_view.setProgress(0);
                mHandler.removeMessages(MSG_PLAYING);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                TLog.i(TAG_LOG, "onError...");
                // Returning false lets MediaPlayer also invoke the completion listener, which
                // restores the play icon and countdown.
                isPrepared = false;
                mHandler.removeMessages(MSG_PLAYING);
                return false;
            }
        });
    }

    private View.OnTouchListener recordViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false on touch down means the rest of this gesture is not
                    // delivered to this listener, so no recording starts.
                    if (!PermissionsManager.getInstance().hasAllPermissions(mContext, permissions)) {
                        requestPermissions();
                        return false;
                    }
                    fingerY = event.getRawY();
                    tv_hint_txt.setText(R.string.up_to_cancel_recording);
                    ll_record.setBackgroundResource(R.drawable.bg_circle_homework_audio_record_on);
                    // Posted before startRecord, so the first tick lands one second after touch
                    // down.
                    mHandler.sendEmptyMessageDelayed(MSG_RECORDING, 1000);
                    startRecord();
                    TLog.i(TAG_LOG, "ACTION_DOWN --- fingerY : " + fingerY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    fingerY = event.getRawY();
                    // Moving above the top of the record layout switches the hint to
                    // release-to-cancel; moving back restores the normal hint.
                    if (fingerY < locationInWindowY)
                        tv_hint_txt.setText(R.string.loosen_the_fingers_to_cancel_recording);
                    else
                        tv_hint_txt.setText(R.string.up_to_cancel_recording);
                    TLog.i(TAG_LOG, "ACTION_MOVE --- moveInWindowY: " + fingerY);
                    break;
                case MotionEvent.ACTION_UP:
                    //手指抬起时停止录音，若手指已移到录音区域上方则取消录音，否则保留录音
                    TLog.i(TAG_LOG, "ACTION_UP...");
                    ll_record.setBackgroundResource(R.drawable.bg_circle_homework_audio_record_off);
                    // When the 60-second limit has already stopped the recorder and hidden this
                    // layout, the release only restores the background.
                    if (ll_record.getVisibility() != View.VISIBLE)
                        break;
                    mHandler.removeMessages(MSG_RECORDING);
                    stopRecord();
                    // Releasing above the layout discards the clip, even though the file written
                    // so far stays on disk.
                    if (fingerY < locationInWindowY) {
                        TLog.i(TAG_LOG, "取消录音,重置页面数据...");
                        resetRecordViewAndData();
                    } else {
                        // Example: releasing after five ticks leaves recordingSecend at 55, giving
                        // 60 - 55 = 5 seconds; releasing before the first or second tick gives 0
                        // or 1.
                        audioDurationTemp = MAXIMUM_RECORDING_TIME - recordingSecend;
                        // Clips under two seconds are dropped and the screen reset, so
                        // audioDuration is only ever set from clips of 2 seconds or more here.
                        if (audioDurationTemp < 2) {
                            audioDurationTemp = 0;
                            resetRecordViewAndData();
                            mToast.showMessage("录制时间太短");
                            break;
                        }
                        audioDuration = audioDurationTemp;
                        tv_hint_txt.setText("");
                        tv_hint_secend.setText(audioDuration + "s");
                        rl_record_play.setVisibility(View.VISIBLE);
                        ll_record.setVisibility(View.GONE);
                    }
                    break;
            }
            return true;
        }
    };


    public void startRecord() {
        try {
            // stopRecord nulls the recorder, so normally each recording gets a fresh instance with
            // the microphone source set.
            if (mMediaRecorder == null) {
                mMediaRecorder = new android.media.MediaRecorder();
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }

            // MediaRecorder needs source, output format, encoder and output file set in this order
            // before prepare() and start().
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            CharSequence currentDateTime = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA));
            String mRecPrex = currentDateTime + ".mp3";
            String saveDir = BaseAppConstants.getAudioRecordPath() + mRecPrex;
            // filePath is set before prepare(), so a failure must clear it again, which
            // onStartRecordFailed does through resetRecordViewAndData.
            filePath = saveDir;
            mMediaRecorder.setOutputFile(saveDir);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IllegalStateException e1) {
            TLog.i(TAG_LOG, "call startAmr(File mRecAudioFile) failed!" + e1.getMessage());
            onStartRecordFailed();
        } catch (Exception e1) {
            TLog.i(TAG_LOG, "call startAmr(File mRecAudioFile) failed!" + e1.getMessage());
            onStartRecordFailed();
        }
    }

    /**
     * Undoes a failed start: drops the tick posted on touch down, releases the recorder and
     * restores the 60s label and empty path.
     */
    private void onStartRecordFailed() {
        mHandler.removeMessages(MSG_RECORDING);
        stopRecord();
        resetRecordViewAndData();
    }

    public void stopRecord() {
        if (mMediaRecorder == null)
            return;
        try {
            // stop() can throw a RuntimeException, for example when the recorder never started;
            // the catch still resets and releases it so the next startRecord builds a new one.
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (RuntimeException e) {
            TLog.i(TAG_LOG, e.toString());
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void requestPermissions() {
        // The explanatory dialog appears only when some permission is missing; the system request
        // runs only after the user confirms it.
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            mDialog.showConfirmDialog("使用语音说明",
                    "当您使用选择视频，需访问您的录音，存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                    "确认",
                    "取消", new Runnable() {
                        @Override
                        public void run() {
                            // Asks for the microphone and the storage group; a partial grant only
                            // shows a toast, and recording stays blocked by the touch-down check.
                            PermissionsRequest.with(activity).permission(Manifest.permission.RECORD_AUDIO).permission(Permission.Group.STORAGE).request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (!isAll)
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    // quick is true when the denial is permanent, so the dialog
                                    // offers the settings page for the denied permissions instead
                                    // of asking again.
                                    if (quick)
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-学优宝-权限中开启录音，储存空间权限，以正常使用学优宝功能", "去设置", "取消", () -> PermissionsRequest.startPermissionActivity(activity, denied));
                                    else
                                        mToast.showMessage("获取权限失败");
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so PermissionsManager learns of permission changes made through the
        // system dialog.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so neither countdown updates views after destruction.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RECORDING);
            mHandler.removeMessages(MSG_PLAYING);
        }
        stopRecord();
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Created on the thread that builds the activity, so ticks run there and can touch the views
     * directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECORDING:
                    // Counts down while more than one second remains; the tick that would reach
                    // zero ends the recording instead, at exactly 60 seconds.
                    if (recordingSecend > 1) {
                        recordingSecend--;
                        tv_hint_secend.setText(recordingSecend + "s");
                        mHandler.sendEmptyMessageDelayed(MSG_RECORDING, 1000);
                    } else {
                        // Reaching the limit does the same as a kept release, showing the playback
                        // controls with a 60s length, and then stops the recorder.
                        audioDuration = audioDurationTemp = MAXIMUM_RECORDING_TIME;
                        tv_hint_txt.setText("");
                        tv_hint_secend.setText(audioDuration + "s");
                        rl_record_play.setVisibility(View.VISIBLE);
                        ll_record.setVisibility(View.GONE);
                        stopRecord();
                    }
                    break;
                case MSG_PLAYING:
                    // The countdown stops at 1s; completion then restores the full length.
                    if (audioDurationTemp > 1) {
                        audioDurationTemp--;
                        tv_hint_secend.setText(audioDurationTemp + "s");
                        // Progress is the elapsed share in percent: for a 10 s clip, after the
                        // first tick audioDurationTemp is 9 and progress is (10 - 9) * 100 / 10 =
                        // 10.
                        float f = (float) (audioDuration - audioDurationTemp) * 100 / audioDuration;
                        circle_progress_view.setProgress(f);
                        mHandler.sendEmptyMessageDelayed(MSG_PLAYING, 1000);
                    }
                    break;
            }
        }
    };
}
