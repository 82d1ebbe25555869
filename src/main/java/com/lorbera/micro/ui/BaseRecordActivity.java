/*
 * Drives a screen that controls a server-side lecture recording and lists the video files it
 * produced. A static starter picks one of two concrete subclasses by platform level and passes the
 * session data as extras. After getBundleExtras reads them, initViewsAndEvents binds the views,
 * lets the subclass build the player, wires the listeners, renders the status and loads the file
 * list. Server replies in toRecord, toPause, toStop and checkStatus move recordStatus among 0
 * (recording), 1 (paused) and 2 (stopped), while a one-second Handler timer counts timeRecord up
 * to totalTime. A player preview runs for at most 30 seconds per start, and item popups send files
 * to rename, delete, clipping or lesson selection.
 */
package com.lorbera.micro.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.jarvislau.destureviewbinder.GestureHelper;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ClickUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.api.ApiRecord;
import com.lorbera.micro.api.ApiVideoClip;
import com.lorbera.micro.model.ClipText;
import com.lorbera.micro.model.RecordModel;
import com.lorbera.micro.model.RecordStatusModel;
import com.lorbera.micro.record.R;
import com.lorbera.micro.ui.adapter.RecordFileAdapter;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Abstract base for the recording screen; subclasses implement initPlayerView, and the listener
 * fields further down are protected so player setup can attach them to mPlayer, which stays null
 * until something assigns it.
 */
public abstract class BaseRecordActivity extends BaseActivity {


    /**
     * Log tag for onResume and checkStatus; the player listeners and orientation code log under
     * TAG_LOG instead.
     */
    String TAG = "BaseRecordActivity_";
    /**
     * Message code handled by mHandler; changeScreenOrientation sends it three seconds after
     * forcing an orientation so that rotation goes back to following the sensor.
     */
    public static final int SCREEN_ORIENTATION_FOLLOW_SENSOR = 100;
    /**
     * playerHeightPortrait is a 16:9 height for the screen width, set in initViewsAndEvents; the
     * landscape layout reuses displayWidth and displayHeight swapped.
     */
    int displayWidth, displayHeight, playerHeightPortrait;
    /**
     * Read from the launch extras; key can later be replaced by the saved instance state or by a
     * server status reply in checkStatus.
     */
    String key, playUrl, className, classId, subjectId, serialNumber;
    /**
     * Set true only after a successful stop and cleared on each accepted play or pause tap;
     * updatStatus shows the stopped label only when status is 2 and this flag is set.
     */
    boolean isRecordStatusStop;
    Button btn_file_cancel, btn_file_ok;
    View btn_line;
    EditText et_file_name;
    /**
     * Options popup for the last item tapped; each option listener dismisses it before acting.
     */
    PopupWindow videoManagerPop;
    RelativeLayout rl_set_file_name;
    TextView tv_rename_title;
    TextView tv_rename_desc;
    /**
     * Surface that GestureHelper scales inside mSurfaceContainer.
     */
    protected View targetView;

    private FrameLayout mSurfaceContainer;
    protected AliPlayer mPlayer;
    private ImageView iv_voice;
    private TextView tv_status;
    private TextView tv_class_name;
    private TextView tv_play_or_pause;
    private TextView tv_stop;
    private LinearLayout ll_preview;
    private TextView tv_preview_hint;
    private TextView tv_time;
    private TextView tv_total_time;
    private SeekBar mSeekbar;
    private RecyclerView mRecyclerView;
    private RecordFileAdapter mAdapter;
    /**
     * Index 0 is kept as the header row, which carries the load status; date title rows (viewType
     * 2) and file rows follow, and adapter positions index straight into this list.
     */
    private List<RecordModel> recordList;

    /**
     * Seconds a single preview may play before it is paused.
     */
    private final int TIME_PREVIEW_MAX = 30;
    /**
     * Id of the file the naming panel is about; set by the rename option or by the stop reply,
     * cleared after a successful rename, and toRename refuses to send while it is null.
     */
    String editVideoId = null;
    /**
     * Only 0, 1 and 2 have branches in updatStatus; any other value, such as this initial 3,
     * leaves the record controls as laid out.
     */
    protected int recordStatus = 3;
    /**
     * Last state reported by the player's state listener; checkStatus restarts playback only when
     * it equals AliPlayer.paused.
     */
    public int playerState;
    /**
     * Both are in seconds: timeRecord is shown as mm:ss and as seek bar progress, and totalTime is
     * the recording limit and the seek bar maximum.
     */
    private int timeRecord, totalTime;
    /**
     * Starts true, so the first tap on the voice icon sets the volume to 1.
     */
    private boolean voiceSilence = true;
    private int timePreview = TIME_PREVIEW_MAX;
    /**
     * Lets the first onResume skip checkStatus, so the status from the extras is used as given;
     * every later resume asks the server again.
     */
    private boolean firstEnter = true;
    private GestureHelper mGestureHelper;


    /**
     * API level 24 and up gets RecordGeaterNActivity, lower levels get RecordLessNActivity.
     */
    private static Class getaClass() {

        if (android.os.Build.VERSION.SDK_INT >= 24) {
            return RecordGeaterNActivity.class;
        } else {
            return RecordLessNActivity.class;
        }
    }

    /**
     * The keys written here are the ones getBundleExtras reads back; note that timeRecord travels
     * under the key "time".
     */
    public static void startActivity(Context context, int status, String key, String playUrl,
                                     String classId, String className, String subjectId, String serialNumber
            , int timeRecord, int totalTime) {
        Intent intent = new Intent(context, getaClass());
        intent.putExtra("status", status);
        intent.putExtra("key", key);
        intent.putExtra("playUrl", playUrl);
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("serialNumber", serialNumber);
        intent.putExtra("time", timeRecord);
        intent.putExtra("totalTime", totalTime);

        context.startActivity(intent);
    }

    /**
     * Kept so that getBundleExtras can prefer a saved key over the launch extra.
     */
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is already set for any hook, such as
        // getBundleExtras, that the base class calls from its own onCreate.
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    private int number;
    private long min;
    /**
     * Prompt texts for long videos; null until the first successful fetch, so showFinPop callers
     * fall back to an empty string.
     */
    private ClipText clipText;
    /**
     * Fire-and-forget fetch, run each time a non-empty file list arrives; a failure only prints
     * the message and keeps any earlier clipText.
     */
    private void getClipText() {
        ApiVideoClip.getVideoClipCopywriting(mContext, new ApiBase.ResponseMoldel<ClipText>() {
            @Override
            public void onFailure(int code, String msg) {
                System.out.println(msg);
            }

            @Override
            public void onSuccess(ClipText data) {
                clipText = data;
            }
        });
    }


    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt returns 0 for a missing key, so an absent status reads as recording and an
        // absent time as zero seconds.
        recordStatus = extras.getInt("status");
        key = extras.getString("key");
        playUrl = extras.getString("playUrl");
        classId = extras.getString("classId");
        className = extras.getString("className");
        subjectId = extras.getString("subjectId");
        serialNumber = extras.getString("serialNumber");
        timeRecord = extras.getInt("time");
        totalTime = extras.getInt("totalTime");
        // onSaveInstanceState stores the current key, which checkStatus may have replaced, so a
        // recreated screen keeps that newer key instead of the launch extra.
        if (savedInstanceState != null && savedInstanceState.containsKey("key")) {
            key = savedInstanceState.getString("key");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key", key);
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("录制课件", true);
        displayHeight = DensityUtil.getDisplayHeight(mContext);
        displayWidth = DensityUtil.getDisplayWidth(mContext);
        // 9/16 of the width, truncated; a width of 1080 gives 607.
        playerHeightPortrait = (int) (displayWidth * 0.5625);

        ll_progress = $(R.id.ll_progress);
        targetView = findViewById(R.id.surfaceView);
        mSurfaceContainer = (FrameLayout) findViewById(R.id.surfaceViewContainer);
        setSurfaceContainerLayoutParam(displayWidth, playerHeightPortrait);

        iv_voice = $(R.id.iv_voice);
        tv_status = $(R.id.tv_status);
        tv_class_name = $(R.id.tv_class_name);
        tv_class_name.setText(className);
        tv_play_or_pause = $(R.id.tv_play_or_pause);
        tv_stop = $(R.id.tv_stop);
        ll_preview = $(R.id.ll_preview);
        tv_preview_hint = $(R.id.tv_preview_hint);
        tv_preview_hint.setVisibility(View.GONE);
        tv_time = $(R.id.tv_time);
        tv_total_time = $(R.id.tv_total_time);
        // Integer minutes, so a limit of 1800 seconds reads 30 and 1799 reads 29.
        tv_total_time.setText("（最大录制时长" + totalTime / 60 + "分钟）");

        mSeekbar = $(R.id.seekbar);
        // Maximum is in seconds so that updateTimeStr can use timeRecord directly as progress.
        mSeekbar.setMax(totalTime);


        mRecyclerView = (RecyclerView) $(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recordList = new ArrayList<>();
        // The header must exist before the adapter sees the list, since updateListStatus and
        // loadFileList both read index 0.
        recordList.add(getRecordModelHeader());

        mAdapter = new RecordFileAdapter(this, recordList);
        mRecyclerView.setAdapter(mAdapter);

        rl_set_file_name = (RelativeLayout) $(R.id.rl_set_file_name);
        tv_rename_title = $(R.id.tv_rename_title);
        tv_rename_desc = $(R.id.tv_rename_desc);
        et_file_name = (EditText) $(R.id.et_file_name);
        btn_line = $(R.id.btn_line);
        btn_file_ok = $(R.id.btn_file_ok);
        btn_file_cancel = $(R.id.btn_file_cancel);

        // The subclass builds the player before initEvent binds listeners; updatStatus then
        // renders the status from the extras, starting the timer if it is 0, and loadFileList
        // fetches the files.
        initPlayerView();
        initEvent();
        updatStatus();
        loadFileList();
    }

    /**
     * The target screen class comes from the framework's lib listener; name, URL and duration come
     * from the row at position in recordList.
     */
    private void toLessonSelestActivity(int position) {
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getLessonSelectActivity());
        intent.putExtra("file_name", recordList.get(position).getName());
        intent.putExtra("file_url", recordList.get(position).getFileUrl());
        intent.putExtra("file_time", recordList.get(position).getDuration());
        startActivity(intent);
    }

    /**
     * Opened with request code 1, so onActivityResult reloads the list when the clip screen
     * returns RESULT_OK.
     */
    private void toVideoClipActivity(int position) {
        Intent intent = new Intent(mContext, VideoClipActivity.class);
        intent.putExtra("file_id", recordList.get(position).getId());
        intent.putExtra("file_name", recordList.get(position).getName());
        intent.putExtra("file_url", recordList.get(position).getFileUrl());
        intent.putExtra("class_id", recordList.get(position).getClazzId());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other code or a cancelled result leaves the list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadFileList();
        }
    }

    /**
     * Header row: viewType 1 with load status 3, the same status loadFileList sets before each
     * request; failures set 1, empty results 2 and loaded data 0.
     */
    private RecordModel getRecordModelHeader() {
        RecordModel model = new RecordModel();
        model.setViewType(1);
        model.setLoadStatus(3);
        return model;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TLog.i(TAG, "onResume()");
        if (firstEnter) {
            firstEnter = false;
        } else {
            // Every resume after the first re-syncs the recording status with the server and may
            // restart a preview paused by onStop.
            checkStatus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the player and cancels the preview countdown; checkStatus on the next resume
        // restarts both if the player reports paused.
        savePlayerState();
        stopPreview();
    }


    /**
     * Edits the container's existing layout params and sets them back, so the new size is applied
     * on the next layout.
     */
    private void setSurfaceContainerLayoutParam(int width, int height) {
        ViewGroup.LayoutParams mSurfaceContainerLayoutParams = mSurfaceContainer.getLayoutParams();
        mSurfaceContainerLayoutParams.width = width;
        mSurfaceContainerLayoutParams.height = height;
        mSurfaceContainer.setLayoutParams(mSurfaceContainerLayoutParams);
    }

    private void initEvent() {
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back arrow follows the same path as the hardware back key.
                toBackPage(null);
            }
        });
        mAdapter.setmOnItemClickListener(new RecordFileAdapter.OnItemClickListener() {
            @Override
            public void onClickOption(View view, int position) {
                View popupView = View.inflate(mContext, R.layout.popup_record_option, null);
                TextView tv_option_add = popupView.findViewById(R.id.tv_option_add);
                TextView tv_option_edit = popupView.findViewById(R.id.tv_option_edit);
                TextView tv_option_rename = popupView.findViewById(R.id.tv_option_rename);
                TextView tv_option_del = popupView.findViewById(R.id.tv_option_del);

                // Captured final so the option listeners created below act on this row even after
                // the list is rebuilt.
                final RecordModel data = recordList.get(position);
                // Status 3 shows only delete. For originals the tap instead requests a new
                // transcoding, then reloads the list, and no popup appears. The popup itself is
                // only created and shown for status 2 and 3; any other status returns at once.
                if (data.getStatus() == 3) {
                    tv_option_add.setVisibility(View.GONE);
                    tv_option_edit.setVisibility(View.GONE);
                    tv_option_rename.setVisibility(View.GONE);
                    tv_option_del.setTextColor(Color.parseColor("#0A84FE"));
                    if (mAdapter.isOriginal() && recordList.get(position).getStatus() == 3) {
                        mDialog.showLoadingDialog();
                        ApiRecord.againTranscribeMicrolecture(mContext, recordList.get(position).getId(), new ApiBase.ResponseMoldel<String>() {
                            @Override
                            public void onFailure(int code, String msg) {
                                mDialog.closeDialog();
                                mToast.showMessage(msg);
                            }

                            @Override
                            public void onSuccess(String data) {
                                mDialog.closeDialog();
                                loadFileList();
                            }
                        });
                        return;
                    }
                }
                if (data.getStatus() == 2 || data.getStatus() == 3) {
                    tv_option_rename.setTextColor(Color.parseColor("#333333"));
                    videoManagerPop = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    //弹窗背景色设置为透明
                    ColorDrawable dw = new ColorDrawable(0);
                    videoManagerPop.setBackgroundDrawable(dw);
                    videoManagerPop.setOutsideTouchable(true);
                    //获取屏幕高度和popup高度
                    float scrollHeight = DensityUtil.getDisplayHeight(mContext);
                    // A spec of 0 is MeasureSpec.UNSPECIFIED for both axes, so the measured height
                    // is the popup's natural height before it is shown.
                    popupView.measure(0, 0);
                    float popupHeight = popupView.getMeasuredHeight();
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    //获取点击item的Y坐标
                    float bottomY = location[1];
                    //屏幕可用高度小于Y坐标+popup高度，则Y坐标为屏幕高度减去可用高度再减去弹窗高度
                    float Y = 0;
                    // Example: screen 2000, item top 1800, popup 300; 2100 exceeds 2000, so Y is
                    // 2000 − 1800 − 300 − 10 = −110 and the popup is lifted 110 pixels; when it
                    // fits, Y is −10.
                    if (bottomY + popupHeight > scrollHeight) {
                        Y = scrollHeight - bottomY - popupHeight - 10;
                    } else {
                        Y = (float) -10;
                    }
                    videoManagerPop.showAsDropDown(view, 0, (int) Y);
                } else {
                    return;
                }
                // Clipping is offered only in original mode; for status 3 in clip mode every
                // option but delete is already hidden above.
                if (!mAdapter.isOriginal())
                    tv_option_edit.setVisibility(View.GONE);


                tv_option_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoManagerPop.dismiss();
                        toVideoClipActivity(position);//跳转到剪辑界面
                    }
                });

                tv_option_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoManagerPop.dismiss();
                        addToLesson(position);
                    }
                });
                tv_option_rename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoManagerPop.dismiss();
                        // Remembers this row's id for toRename; unlike the panel shown after a
                        // stop, this one keeps its cancel button.
                        editVideoId = data.getId();
                        rl_set_file_name.setVisibility(View.VISIBLE);
                        tv_rename_title.setText("请对课件重新命名");
                        tv_rename_desc.setText("重命名后，所有涉及该视频课件的展示都会进行更新，请尽可能命名清晰。");
                        et_file_name.setText(data.getName());
                        btn_file_cancel.setVisibility(View.VISIBLE);
                        btn_line.setVisibility(View.VISIBLE);
                    }
                });
                tv_option_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoManagerPop.dismiss();
                        // Delete sends 1 for original files and 2 for clips, matching the
                        // adapter's current mode.
                        int ifSource = mAdapter.isOriginal() ? 1 : 2;
                        toDelete(ifSource, data.getId());
                    }
                });
            }
        });


        iv_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips mute; volume is 0 while silent and 1 otherwise, and the icon is swapped to
                // match.
                voiceSilence = !voiceSilence;
                mPlayer.setVolume(voiceSilence ? 0 : 1);
                int voiceResId = voiceSilence ? R.drawable.lesson_record_voice_off : R.drawable.lesson_record_voice_on;
                iv_voice.setImageResource(voiceResId);
            }
        });

        // Pinch and drag on the container scale targetView; both layout changes call resetScale so
        // a new size starts unscaled.
        mGestureHelper = new GestureHelper(this, mSurfaceContainer, targetView);
        mGestureHelper.initGestureViewBinder();

        $(R.id.tv_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A prepared player is resumed and a fresh 30-second countdown starts; otherwise
                // prepareAndPlay runs, and the countdown waits for preparedListener's first
                // rendered frame.
                if (isPlayerPrepared) {
                    startPlay();
                    startPreview();
                } else {
                    prepareAndPlay();
                }
            }
        });

        tv_play_or_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastClick())
                    return;
                // Status 0 (recording) sends a pause request; every other status, including paused
                // and stopped, sends a record request.
                isRecordStatusStop = false;
                if (recordStatus == 0) {
                    toPause();
                } else {
                    toRecord();
                }
            }
        });
        tv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastClick())
                    return;
                toStop();
            }
        });
        // Consumes every touch so the bar cannot be dragged; it only shows timeRecord.
        mSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        btn_file_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRename();
            }
        });
        btn_file_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel hides the panel and clears the text but leaves editVideoId as it was.
                rl_set_file_name.setVisibility(View.GONE);
                et_file_name.setText("");
                KeyboardUtil.hideSoftKeyboard(BaseRecordActivity.this);
            }
        });
    }

    /**
     * Clips go straight to lesson selection. Originals are checked by whole minutes: 1500 seconds
     * is 25 minutes and shows the second prompt only when suspend time is 0 or less, otherwise the
     * call does nothing; 2000 seconds is 33 minutes and always shows the first prompt; 1199
     * seconds is 19 minutes and goes straight through.
     */
    private void addToLesson(int position) {
        if (!mAdapter.isOriginal()) {
            toLessonSelestActivity(position);
            return;
        }
        long duration = recordList.get(position).getDuration();
        number = recordList.get(position).getSuspendTime();
        min = duration / 60;
        // min is integer division, so 1800 seconds counts as 30 and falls into the 20 to 30
        // branch, while 1860 seconds counts as 31.
        if (min > 30) {
            showFinPop(mContext, position, clipText != null ? clipText.getContentOne() : "");
        } else if (min >= 20) {
            if (number <= 0) {
                showFinPop(mContext, position, clipText != null ? clipText.getContentTwo() : "");
            }
        } else {
            toLessonSelestActivity(position);
        }
    }



    /**
     * 视频超出20分钟提示需要剪辑的弹窗
     */
    public void showFinPop(Context context, final int position, String content) {
        // Both buttons launch a screen and then cancel the dialog: finish still goes to lesson
        // selection, continue opens the clip screen.
        View view = View.inflate(context, R.layout.pop_cut_layout, null);
        TextView tv_message;
        TextView tv_finish;
        TextView tv_continue;

        final AlertDialog builder = new AlertDialog.Builder(context).setView(view).create();
        builder.show();
        // Outside taps do not close the dialog, so one of the two buttons is the expected way out.
        builder.setCanceledOnTouchOutside(false);
        // Set after show(), once the dialog window exists; the transparent background lets the
        // inflated layout supply the visible shape.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_finish = (TextView) view.findViewById(R.id.tv_finish);
        tv_continue = (TextView) view.findViewById(R.id.tv_continue);

        tv_message.setText(content);

        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLessonSelestActivity(position);
                builder.cancel();
            }
        });
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toVideoClipActivity(position);
                builder.cancel();
            }
        });
    }

    /**
     * First resumes the local preview if the player was paused, then asks the server for the live
     * recording status and applies it.
     */
    protected void checkStatus() {
        TLog.i(TAG, "checkStatus()");
        if (mPlayer != null && playerState == AliPlayer.paused) {
            mPlayer.start();
            startPreview();
        }
        mDialog.showLoadingDialog();
        ApiRecord.checkMaterialStatus(mContext, new ApiBase.ResponseMoldel<RecordStatusModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("更新状态失败", "从服务器获取状态信息失败，请稍后点击重试", new Runnable() {
                    @Override
                    public void run() {
                        // Confirming the failure dialog posts an EventCenter with code -2 on the
                        // default EventBus, the same event posted when the key has changed.
                        EventBus.getDefault().post(new EventCenter<>(-2));
                    }
                });
            }

            @Override
            public void onSuccess(RecordStatusModel model) {
                mDialog.closeDialog();
                recordStatus = model.getStatus();
                // The server's end time replaces the recording limit used by timerRun.
                totalTime = model.getEndTime();
                // While recording or paused the server session must match key: a mismatch shows a
                // dialog and skips updatStatus, and a match adopts the server's elapsed seconds.
                // Any other status resets the time to 0 and takes the server's key for the next
                // record request.
                if (model.getStatus() == 0 || model.getStatus() == 1) {
                    if (!model.getKey().equals(key)) {
                        mDialog.showMsgDialog("提示", "当前录制的视频已经发生变化，请重新进入", new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new EventCenter<>(-2));
                            }
                        });
                        return;
                    }
                    timeRecord = model.getTime();
                } else {
                    timeRecord = 0;
                    key = model.getKey();
                }
                updatStatus();

            }
        });
    }

    protected void updatStatus() {
        // Clearing the timer first means that status 0 below never leaves two ticks pending.
        stopTimer();
        updateTimeStr();
        if (recordStatus == 2) {
            tv_play_or_pause.setText(R.string.lesson_record_start);
            tv_play_or_pause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_record_play, 0, 0);
            tv_status.setVisibility(View.INVISIBLE);
            // The stopped label appears only after a stop in this session, not when status 2 comes
            // from the extras or the server.
            if (isRecordStatusStop) {
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText(R.string.lesson_record_status_stop);
                tv_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lesson_record_status_stop, 0, 0, 0);
            }
        } else if (recordStatus == 0) {
            tv_play_or_pause.setText(R.string.lesson_record_pause);
            tv_play_or_pause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_record_pause, 0, 0);
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText(R.string.lesson_record_status_recording);
            tv_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lesson_record_status_recording, 0, 0, 0);
            startTimer();
        } else if (recordStatus == 1) {
            tv_play_or_pause.setText(R.string.lesson_record_continue);
            tv_play_or_pause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_record_play, 0, 0);
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText(R.string.lesson_record_status_pause);
            tv_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lesson_record_status_pause, 0, 0, 0);
        }
    }

    /**
     * Before the request the list is cut back to the header with status 3; data rebuilds the rows,
     * a null or empty list sets status 2 and a failure sets status 1. The mode and date range come
     * from the adapter.
     */
    public void loadFileList() {
        updateListStatus(3);
        getFileListByOriginal(mAdapter.isOriginal(), new ApiBase.ResponseMoldel<List<RecordModel>>() {
            @Override
            public void onFailure(int code, String msg) {
                updateListStatus(1);
            }

            @Override
            public void onSuccess(List<RecordModel> list) {
                if (list != null && list.size() != 0) {
                    getClipText();

                    // The header object is reused so its viewType stays, and it is marked 0 for
                    // loaded data.
                    RecordModel headerModel = recordList.get(0);
                    headerModel.setLoadStatus(0);
                    if (recordList.size() > 1) {//都清空，只保留头部
                        recordList.clear();
                        recordList.add(headerModel);
                    }

                    // A title row is added whenever the date differs from the previous item, so
                    // dates A, A, B, A give titles A, B, A; rows whose created time does not parse
                    // are skipped entirely, and each title takes the week name of its first item.
                    String lastDate = null;
                    for (RecordModel item : list) {
                        String currentDate = getCreatedTimeYMD(item.getCreatedTime());
                        if (TextUtils.isEmpty(currentDate))
                            continue;
                        if (lastDate == null || !lastDate.equals(currentDate)) {
                            RecordModel title = new RecordModel();
                            title.setViewType(2);
                            title.setCreatedTimeYMD(currentDate);
                            title.setWeekName(item.getWeekName());
                            recordList.add(title);
                            lastDate = currentDate;
                        }
                        recordList.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                updateListStatus(2);
            }
        });
    }

    /**
     * Original mode lists recorded materials and clip mode lists clips; both answer through the
     * same callback type.
     */
    private void getFileListByOriginal(boolean isOriginal, ApiBase.ResponseMoldel<List<RecordModel>> responseMoldel) {
        if (isOriginal) {
            ApiRecord.getListMaterial(mContext, mAdapter.getStartTime(), mAdapter.getEndTime(), responseMoldel);
        } else {
            ApiVideoClip.getVideoClip(mContext, mAdapter.getStartTime(), mAdapter.getEndTime(), responseMoldel);
        }
    }

    /**
     * Both formatters use the default locale and time zone, so reformatting keeps only the date
     * part of a full date-time string.
     */
    private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returns null when the string does not match the full date-time pattern, and loadFileList
     * then skips that row.
     */
    private String getCreatedTimeYMD(String createdTime) {
        String CreatedTimeYMD = null;
        Date date = null;
        try {
            date = simpleDateFormat1.parse(createdTime);
            CreatedTimeYMD = simpleDateFormat2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return CreatedTimeYMD;
    }

    /**
     * Drops every row but the header, sets the header's load status and refreshes the adapter.
     */
    private void updateListStatus(int loadStatus) {
        RecordModel headerModel = recordList.get(0);
        headerModel.setLoadStatus(loadStatus);
        if (recordList.size() > 1) {//都清空，只保留头部
            recordList.clear();
            recordList.add(headerModel);
        }
        mAdapter.notifyDataSetChanged();
    }

    protected void updateTimeStr() {
        tv_time.setText(parseTimeStr(timeRecord));
        mSeekbar.setProgress(timeRecord);
    }

    Handler handler = new Handler();
    /**
     * Ticks once a second while recording; when timeRecord reaches totalTime it stops rescheduling
     * and shows a limit dialog whose button calls toStop. With a limit of 1800 the dialog fires on
     * the tick that reaches 1800 and names 30 minutes.
     */
    public Runnable timerRun = new Runnable() {
        @Override
        public void run() {
            timeRecord++;
            updateTimeStr();
            if (timeRecord >= totalTime) {
                int minute = totalTime / 60;
                mDialog.showConfirmDialog("视频已达到最长时间限制", "限制" + minute + "分钟为最长时长，到最长时长停止录制。", "知道了", new Runnable() {
                    @Override
                    public void run() {
                        toStop();
                    }
                });
            } else {
                handler.postDelayed(this, 1000);
            }

        }
    };

    /**
     * Counts down from 30, one step per second; on reaching 0 it pauses the player and restores
     * the preview entry.
     */
    public Runnable timerPreviewRun = new Runnable() {
        @Override
        public void run() {
            timePreview--;
            tv_preview_hint.setText("预览" + timePreview + "秒");
            if (timePreview > 0) {
                handler.postDelayed(this, 1000);
            } else {
                pause();
                stopPreview();
            }
        }
    };

    /**
     * Removes any pending countdown before posting, so repeated starts restart from 30 instead of
     * running two countdowns; the preview entry is hidden while the hint shows.
     */
    private void startPreview() {
        timePreview = TIME_PREVIEW_MAX;
        ll_preview.setVisibility(View.GONE);
        tv_preview_hint.setText("预览" + timePreview + "秒");
        tv_preview_hint.setVisibility(View.VISIBLE);
        handler.removeCallbacks(timerPreviewRun);
        handler.postDelayed(timerPreviewRun, 1000);
    }

    private void stopPreview() {
        handler.removeCallbacks(timerPreviewRun);
        tv_preview_hint.setVisibility(View.GONE);
        ll_preview.setVisibility(View.VISIBLE);
    }

    /**
     * Same remove-then-post rule as the preview, so only one tick is ever pending.
     */
    private void startTimer() {
        handler.removeCallbacks(timerRun);
        handler.postDelayed(timerRun, 1000);
    }

    private void stopTimer() {
        handler.removeCallbacks(timerRun);
    }

    private void startPlay() {
        if (mPlayer != null)
            mPlayer.start();
    }


    protected abstract void initPlayerView();

    /**
     * Sets the URL source and prepares the player; the state listener then records each reported
     * state in playerState, which checkStatus reads.
     */
    protected void prepareAndPlay() {
        if (mPlayer != null) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(playUrl);

            mPlayer.setDataSource(urlSource);
            mPlayer.prepare();
            mPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
                @Override
                public void onStateChanged(int i) {
                    playerState = i;
                }
            });

        }
    }

    /**
     * Clears isPlayerPrepared so that the next preview tap prepares the player again.
     */
    private void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            isPlayerPrepared = false;
        }
    }

    /**
     * Stops and releases the player; onDestroy calls stop first, so the player receives stop twice
     * before release.
     */
    private void destroy_2() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
    }


    /**
     * Only pauses; the state reported back is what lets checkStatus resume later.
     */
    private void savePlayerState() {
        if (mPlayer != null) {
            pause();
        }
    }


    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    private boolean isPlayerPrepared;
    private LinearLayout ll_progress;
    /**
     * On the first rendered frame: hides the progress view, marks the player prepared and starts
     * the preview countdown.
     */
    protected IPlayer.OnRenderingStartListener preparedListener = new IPlayer.OnRenderingStartListener() {
        @Override
        public void onRenderingStart() {
            TLog.i(TAG_LOG, "onPrepared ... ");
            ll_progress.setVisibility(View.GONE);
            isPlayerPrepared = true;
            startPreview();
        }
    };
    /**
     * Completion is reported to the user as a network or camera problem and resets the prepared
     * flag, so the next preview tap prepares again.
     */
    protected IPlayer.OnCompletionListener completedListener = new IPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
            TLog.i(TAG_LOG, "onCompleted ... ");
            mDialog.showMsgDialog(null, "您当前的网络不稳定或摄像头异常");
            ll_progress.setVisibility(View.GONE);
            isPlayerPrepared = false;
            stopPreview();
        }
    };
    /**
     * Shows the player's own message, resets the preview and stops the player, which also clears
     * isPlayerPrepared.
     */
    protected IPlayer.OnErrorListener errorListener = new IPlayer.OnErrorListener() {
        @Override
        public void onError(ErrorInfo errorInfo) {
            TLog.i(TAG_LOG, "onError -- code : " + errorInfo.getCode() + ",message:" + errorInfo.getMsg());
            Toast.makeText(mContext, errorInfo.getMsg(), Toast.LENGTH_LONG).show();
            ll_progress.setVisibility(View.GONE);
            isPlayerPrepared = false;
            stopPreview();
            stop();
        }
    };

    /**
     * An open dialog is closed first and nothing else happens; in landscape the screen turns back
     * to portrait instead of closing, and only in portrait does back finish the activity.
     */
    public void toBackPage(String msg) {
        if (mDialog.isShowing()) {
            mDialog.closeDialog();
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeScreenOrientation();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        toBackPage(null);
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the player, then removes the pending sensor message and any recording
        // tick.
        stop();
        destroy_2();
        if (mHandler != null)
            mHandler.removeMessages(SCREEN_ORIENTATION_FOLLOW_SENSOR);
        if (handler != null && timerRun != null)
            handler.removeCallbacks(timerRun);
        super.onDestroy();
    }

    /**
     * Action 0 asks the server to record; on success the local status becomes 0 and updatStatus
     * starts the timer, while a failure shows the server message and leaves the status unchanged.
     */
    protected void toRecord() {
        mDialog.showLoadingDialog();
        ApiRecord.transcribeMicrolecture(mContext, serialNumber, key, classId, subjectId, 0, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                recordStatus = 0;
                updatStatus();
            }
        });
    }


    /**
     * Action 1 pauses the recording; on success status 1 stops the timer through updatStatus.
     */
    protected void toPause() {
        mDialog.showLoadingDialog();
        ApiRecord.transcribeMicrolecture(mContext, serialNumber, key, classId, subjectId, 1, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                recordStatus = 1;
                updatStatus();
            }
        });
    }

    protected void toStop() {
        // Recordings under five seconds are refused locally; with timeRecord at 4 only a message
        // appears and no request is sent.
        if (timeRecord < 5) {
            mDialog.showMsgDialog(null, "录制时间过短");
            return;
        }
        mDialog.showLoadingDialog();
        ApiRecord.transcribeMicrolecture(mContext, serialNumber, key, classId, subjectId, 2, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(Object o) {
                // Order after a successful stop: show the stopped label, re-sync with the server
                // (status 2 resets time to 0 and adopts the server key), reload the list, then
                // open the naming panel for the new file.
                mDialog.closeDialog();
                recordStatus = 2;
                isRecordStatusStop = true;
                updatStatus();

                checkStatus();

                loadFileList();
                // The reply's string form is used as the id of the new file for the following
                // rename.
                editVideoId = o.toString();

                rl_set_file_name.setVisibility(View.VISIBLE);
                tv_rename_title.setText("请对课件进行命名");
                tv_rename_desc.setText("为了方便您的学生更好的识别课程内容，选择相应的课程进行学习，请对视频课件进行重命名。");
                et_file_name.setText("");
                // The naming panel after a stop hides its cancel button, unlike the rename
                // option's panel.
                btn_file_cancel.setVisibility(View.GONE);
                btn_line.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Rejects an empty name or a missing id, then renames through the endpoint for the adapter's
     * mode; on success r closes the loading dialog, resets the panel and reloads the list.
     */
    protected void toRename() {
        final String name = et_file_name.getText().toString();
        if (name.length() == 0) {
            mToast.showMessage("请输入课件名称");
            return;
        }
        if (editVideoId == null) {
            mToast.showMessage("ID为空");
            return;
        }

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                mDialog.closeDialog();
                mToast.showMessage("修改成功");
                rl_set_file_name.setVisibility(View.GONE);
                et_file_name.setText("");
                editVideoId = null;
                loadFileList();
            }
        };

        mDialog.showLoadingDialog();
        if (mAdapter.isOriginal()) {
            ApiRecord.updateMaterial(mContext, editVideoId, name, new ApiBase.ResponseMoldel<Object>() {
                @Override
                public void onFailure(int code, String msg) {
                    mDialog.closeDialog();
                    mToast.showMessage(msg);
                }

                @Override
                public void onSuccess(Object o) {
                    // Posting through mHandler runs r on the thread that owns mHandler, which is
                    // the activity's thread.
                    mHandler.post(r);
                }
            });
        } else {
            ApiVideoClip.updateVideo(mContext, editVideoId, name, new ApiBase.ResponseMoldel<Object>() {
                @Override
                public void onFailure(int code, String msg) {
                    mDialog.closeDialog();
                    mToast.showMessage(msg);
                }

                @Override
                public void onSuccess(Object o) {
                    mHandler.post(r);
                }
            });
        }

    }


    /**
     * Asks for confirmation first; only the confirm action sends the delete, with ifSource 1 for
     * originals and 2 for clips.
     */
    protected void toDelete(final int ifSource, final String id) {
        mDialog.showConfirmDialog(null, "视频删除后将不可恢复，是否继续删除操作？", new Runnable() {
            @Override
            public void run() {
                mDialog.showLoadingDialog();
                ApiRecord.deleteMaterial(mContext, ifSource, id, new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        mDialog.closeDialog();
                        mToast.showMessage("删除成功");
                        loadFileList();
                    }
                });
            }
        });
    }

    /**
     * Zero-pads minutes and seconds: 125 gives "02:05", and 3725 gives "62:05" because minutes are
     * not folded into hours.
     */
    protected String parseTimeStr(int time) {
        int min = time / 60;
        int sec = time % 60;

        return (min < 10 ? ("0" + min) : min) + ":" + (sec < 10 ? ("0" + sec) : sec);
    }

    /**
     * Resizes the player container for each orientation change delivered here and resets any
     * gesture scale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TLog.i(TAG_LOG, "onConfigurationChanged ...==================================== ");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            TLog.i(TAG_LOG, "landscape...");
            changeLayoutToLandscape();
        } else {//portrait
            TLog.i(TAG_LOG, "portrait...");
            changeLayoutToPortrait();
        }

    }

    /**
     * Forces the opposite orientation, then three seconds later returns control to the sensor; the
     * earlier pending message is removed so only one hand-back stays queued.
     */
    public void changeScreenOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        mHandler.removeMessages(SCREEN_ORIENTATION_FOLLOW_SENSOR);
        mHandler.sendEmptyMessageDelayed(SCREEN_ORIENTATION_FOLLOW_SENSOR, 3 * 1000);
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCREEN_ORIENTATION_FOLLOW_SENSOR) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            super.handleMessage(msg);
        }
    };

    private void changeLayoutToPortrait() {
        // Width by 16:9 height, the same size initViewsAndEvents sets.
        setSurfaceContainerLayoutParam(displayWidth, playerHeightPortrait);
        if (mGestureHelper != null)
            mGestureHelper.resetScale();
    }

    private void changeLayoutToLandscape() {
        // Swaps the dimensions captured at setup, so a 1080 by 2340 screen gives a 2340 by 1080
        // container that fills the rotated display.
        setSurfaceContainerLayoutParam(displayHeight, displayWidth);
        if (mGestureHelper != null)
            mGestureHelper.resetScale();
    }

}
