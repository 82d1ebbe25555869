/*
 * Lets the user trim a video by splitting it into kept time segments and deleting some of them,
 * then submits the kept ranges to a server clip job and polls for its result. The player, a
 * horizontally scrolling thumbnail strip (mAdapter) with a time ruler (mTimeAdapter), and an
 * overlay of segment views all work from shared state: the segment list in mAdapter.getShowList()
 * in whole seconds, plus totalTime and defaultTotalTime. The point leftRightWidth pixels right of
 * the strip's visible left edge is the cut position. getDataByX and getCutTime turn it into a
 * video second, which cut, the seek after a drag and the cut-button state all use. During playback
 * onProgress maps the player position back onto a scroll offset and jumps over deleted gaps by
 * restarting the player, with onPrepared seeking to the next kept segment. Submission runs through
 * toSubmitForStep1 to Step5 in order, and each step starts the next only on success or user
 * confirmation.
 */
package com.lorbera.micro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.sweetAlert.SweetAlertDialog;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.micro.api.ApiLesson;
import com.lorbera.micro.api.ApiVideoClip;
import com.lorbera.micro.model.RecordShowModel;
import com.lorbera.micro.model.VideoClipData;
import com.lorbera.micro.model.VideoClipModel;
import com.lorbera.micro.model.VideoClipStatusModel;
import com.lorbera.micro.record.R;
import com.lorbera.micro.ui.adapter.VideoClipAdapter;
import com.lorbera.micro.ui.adapter.VideoClipTimeAdapter;
import com.lorbera.micro.ui.view.VideoClipHorizontalScrollView;
import com.lorbera.micro.ui.view.VideoClipItemView;
import com.lorbera.micro.ui.view.VideoClipPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：裁剪
 */
public class VideoClipActivity extends BaseActivity {

    private String TAG = "VideoClipActivity_";

    /**
     * Reads the four launch extras. file_url is what initData and the upload step resolve into a
     * playable address, file_name is reused only when the video is submitted unedited, and
     * class_id and file_id go to the clip request.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        fileName = extras.getString("file_name");
        fileUrl = extras.getString("file_url");
        classId = extras.getString("class_id");
        fileId = extras.getString("file_id");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_video_clip;
    }

    /**
     * rv_controle shows mAdapter's thumbnail items and rv_controle_time the ruler from
     * mTimeAdapter; sv_controle's horizontal scroll offset is what getCutData reads as the cut
     * position.
     */
    RecyclerView rv_controle;
    RecyclerView rv_controle_time;
    VideoClipHorizontalScrollView sv_controle;
    RelativeLayout rl_controle;
    View splitView;//分割线

    /**
     * Holds one VideoClipItemView per kept segment, rebuilt from nothing by
     * updateCircleAngleAndSplitAndSelectImage.
     */
    RelativeLayout rl_controle_content;//规划时间

    RelativeLayout rl_set_file_name;
    EditText et_file_name;
    Button btn_file_ok;
    Button btn_file_cancel;

    /**
     * Scale picker panel, listing the scales through SelectTimeAdapter; it is opened only from the
     * time button when that button is enabled.
     */
    RelativeLayout rl_select_time;
    ListView lv_panel_time;

    //操作按钮
    LinearLayout ll_btn_cut;
    ImageView iv_btn_cut;
    TextView tv_btn_cut;
    LinearLayout ll_btn_del;
    ImageView iv_btn_del;
    TextView tv_btn_del;
    LinearLayout ll_btn_time;
    ImageView iv_btn_time;
    TextView tv_btn_time;

    LinearLayout play_layout;

    TextView now_time;


    TextView tv_select_time;

    /**
     * Highlight drawn over the tapped segment, with select_time as its duration label.
     */
    RelativeLayout rl_select;
    TextView select_time;//选中框时间

    TextView tv_finish;


    VideoClipAdapter mAdapter;
    VideoClipTimeAdapter mTimeAdapter;
    SelectTimeAdapter selectTimeAdapter;

    VideoClipPlayer videoPlayer;
    ImageView iv_play;

    TextView surplus_time;//剩余时间
    TextView tv_btn_play;//播放按钮文字

    //配置
    Integer[] timeList = new Integer[]{10, 30, 60, 120};
    /**
     * timeStrList and both icon arrays are parallel to timeList: the same index gives a scale's
     * label and its gray or white icon, so all four must keep the same length.
     */
    String[] timeStrList = new String[]{"10s", "30s", "1m", "2m"};
    Integer[] timeImgGrayResList = new Integer[]{R.drawable.video_clip_icon_time_10s_gray, R.drawable.video_clip_icon_time_30s_gray,
            R.drawable.video_clip_icon_time_1m_gray, R.drawable.video_clip_icon_time_2m_gray};
    Integer[] timeImgWhiteResList = new Integer[]{R.drawable.video_clip_icon_time_10s_white, R.drawable.video_clip_icon_time_30s_white,
            R.drawable.video_clip_icon_time_1m_white, R.drawable.video_clip_icon_time_2m_white};

    //参数
    private int cutTime;//已删减时长

    private String fileName;
    private String fileUrl;
    private String classId;
    private String fileId;

    private String videoUrl;

    /**
     * Seconds of video per thumbnail item. It must be one of timeList's values, because
     * updateButtonStatus and SelectTimeAdapter find the icon and row by equality; onPrepared
     * replaces this default from the video length.
     */
    private int selecItemSec = 10;//秒

    /**
     * Seconds still kept after deletions; setListByTime sets it to the full length and del lowers
     * it. Overlay widths and the scroll target after a scale change divide by it, so it must be
     * non-zero once segments exist.
     */
    private int totalTime;
    /**
     * Half the screen width, used as blank padding at both ends of the scroll content (scroll
     * width minus twice this value is the content width) and as the cut-point offset in
     * getCutData.
     */
    private int leftRightWidth = 0;
    /**
     * One ninth of the screen: the pixel width of each thumbnail item and the height of the
     * segment overlay.
     */
    private int contentItemWidth = 0;
    /**
     * Last offset from onScrollChanged, read later by the debounced scrollChangeRun.
     */
    private int scrollX;
    private int screenWidth = 0;
    /**
     * Full video length in whole seconds (milliseconds divided by 1000, truncated), set on the
     * first prepare; the unedited range is 0 to this value.
     */
    private int defaultTotalTime = 0;

    /**
     * True from a finger move until lift on the strip. While it is set, onProgress neither moves
     * the strip nor jumps over gaps, so the drag is not overridden.
     */
    private boolean isTouchControle = false;
    /**
     * Only the first onPrepared builds the timeline; later prepares come from the player restarts
     * used for resuming and gap jumps, and they only seek.
     */
    private boolean firstPrepared = true;
    /**
     * Segment tapped in the overlay, or null. del removes the segment equal to it by start and
     * end, and the delete button is enabled only while it is set.
     */
    RecordShowModel selectShow;

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("剪辑", true);
        mTitleBarView.mDivingLine.setBackgroundColor(Color.TRANSPARENT);
        // The back arrow goes through toBack like the system back key, so both ask before
        // discarding loaded edits.
        mTitleBarView.mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBack();
            }
        });
        mTitleBarView.setRightIcon(R.drawable.clip_description, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View dialogView = View.inflate(mContext, R.layout.dialog_clip_description, null);
                final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(dialogView).create();
                dialog.show();
                // Touches outside do not close the description dialog; its close view does.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView tv = dialogView.findViewById(R.id.close);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });

        // These metrics must be set before the adapters are created below, because both adapter
        // constructors take them. On a 1080 px screen this gives 540 px padding and 120 px items.
        screenWidth = DensityUtil.getDisplayWidth(mContext);
        DensityUtil.dip2px(mContext, 2);
        leftRightWidth = screenWidth / 2;
        contentItemWidth = screenWidth / 9;
        rv_controle = $(R.id.rv_controle);
        rv_controle_time = $(R.id.rv_controle_time);
        sv_controle = $(R.id.sv_controle);
        rl_controle = $(R.id.rl_controle);
        splitView = $(R.id.splitView);
        surplus_time = $(R.id.surplus_time);
        tv_btn_play = $(R.id.tv_btn_play);
        rl_controle_content = $(R.id.rl_controle_content);
        rl_set_file_name = $(R.id.rl_set_file_name);
        et_file_name = $(R.id.et_file_name);
        btn_file_ok = $(R.id.btn_file_ok);
        btn_file_cancel = $(R.id.btn_file_cancel);
        rl_select_time = $(R.id.rl_select_time);
        lv_panel_time = $(R.id.lv_panel_time);
        ll_btn_cut = $(R.id.ll_btn_cut);
        iv_btn_cut = $(R.id.iv_btn_cut);
        tv_btn_cut = $(R.id.tv_btn_cut);
        ll_btn_del = $(R.id.ll_btn_del);
        iv_btn_del = $(R.id.iv_btn_del);
        tv_btn_del = $(R.id.tv_btn_del);
        ll_btn_time = $(R.id.ll_btn_time);
        iv_btn_time = $(R.id.iv_btn_time);
        tv_btn_time = $(R.id.tv_btn_time);
        play_layout = $(R.id.play_layout);
        tv_select_time = $(R.id.tv_select_time);
        now_time = $(R.id.now_time);
        rl_select = $(R.id.rl_select);
        select_time = $(R.id.select_time);
        tv_finish = $(R.id.tv_finish);
        videoPlayer = $(R.id.videoPlayer);
        iv_play = $(R.id.iv_play);


        sv_controle.setOnScrollChanged(new VideoClipHorizontalScrollView.OnScrollChanged() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Log.d(TAG, "onScrollChanged  x: " + l);
                scrollX = l;

                updateSelectImage(null, 0, 0, 0);

                updateButtonStatus();

                //延迟更新缩略图显示
                mHandler.removeCallbacks(scrollChangeRun);
                // Together with removeCallbacks above, this debounces the refresh: each scroll
                // cancels the pending run and reposts it, so updateImageShow runs only after 100
                // ms without a scroll.
                mHandler.postDelayed(scrollChangeRun, 100);
            }
        });

        sv_controle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A move pauses playback and clears nextPlayShow, so a pending gap jump is not
                // honoured once the user has taken over.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    nextPlayShow = null;
                    isTouchControle = true;
                    if (videoPlayer.isInPlayingState()) {
                        videoPlayer.onVideoPause();
                        setPlayBtnStatusIsPlay(false);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On lift the player seeks to the second under the cut point, so playback
                    // continues from where the strip was left.
                    nextPlayShow = null;
                    isTouchControle = false;
                    updateVideoPlayerToCurrentPosition();
                }
                // Returning false leaves the event to the scroll view, so it still scrolls.
                return false;
            }
        });

        //时间选择界面
        selectTimeAdapter = new SelectTimeAdapter();
        selectTimeAdapter.setCurrentSelectTime(selecItemSec);
        lv_panel_time.setAdapter(selectTimeAdapter);

        // Cancel discards a choice made in the list by resetting the adapter to the scale already
        // in use.
        $(R.id.btn_select_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_select_time.setVisibility(View.GONE);
                selectTimeAdapter.setCurrentSelectTime(selecItemSec);
            }
        });
        $(R.id.btn_select_time_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_select_time.setVisibility(View.GONE);
                // Only a changed scale rebuilds the thumbnail list, the ruler width and the
                // buttons.
                if (selecItemSec != selectTimeAdapter.getCurrentSelectTime()) {
                    selecItemSec = selectTimeAdapter.getCurrentSelectTime();
                    mTimeAdapter.setItemSec(selecItemSec, false);
                    setListByTime(selecItemSec, defaultTotalTime);
                    updateRLControleWidth();
                    updateButtonStatus();
                    // Scrolls the rebuilt strip to the current playback second: content width
                    // times played seconds divided by totalTime. For example, 1000 px of content
                    // with 30 of 120 s played gives 250. The local scrollX hides the field of the
                    // same name.
                    int scrollX = (mAdapter.getScrollWidth() - leftRightWidth - leftRightWidth) * (videoPlayer.getCurrentPositionWhenPlaying() / 1000) / totalTime;
                    sv_controle.scrollTo(scrollX, 0);
                }
            }
        });

        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSubmitForStep1_IsCut();
            }
        });

        // initPlayer only installs callbacks. They first fire after initData's setUp, and initData
        // runs after both adapters below exist, which onPrepared relies on.
        initPlayer();

        LinearLayoutManager controleLayoutManager = new LinearLayoutManager(this);
        controleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_controle_time.setLayoutManager(controleLayoutManager);
        mTimeAdapter = new VideoClipTimeAdapter(mContext, leftRightWidth, contentItemWidth, selecItemSec);
        rv_controle_time.setAdapter(mTimeAdapter);


        LinearLayoutManager controleTimeLayoutManager = new LinearLayoutManager(this);
        controleTimeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_controle.setLayoutManager(controleTimeLayoutManager);
        mAdapter = new VideoClipAdapter(mContext, screenWidth, leftRightWidth, contentItemWidth);
        rv_controle.setAdapter(mAdapter);

        initData();
    }

    /**
     * MediaCodec decoding is switched on for the video player whenever the screen starts, and
     * switched off again in onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GSYVideoType.enableMediaCodec();
    }

    /**
     * Resolves fileUrl into a playable address. On success the player is set up and started, which
     * leads to the first onPrepared; on failure the message dialog's action finishes the activity.
     */
    public void initData() {
        mDialog.showLoadingDialog("获取视频地址中");
        ApiLesson.getMicroUrlByObjectName(mContext, fileUrl, new ApiBase.ResponseMoldel<VideoClipModel>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                mDialog.showMsgDialog("获取视频失败", "请确认网络状态是否畅通。", new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onSuccess(VideoClipModel data) {
                mDialog.closeDialog();
                videoUrl = data.getVideoUrl();
                videoPlayer.setUp(videoUrl, true, null);
                videoPlayer.startPlayLogic();
            }
        });
    }

    /**
     * Wires the player callbacks that drive the timeline, plus the play button, whose action
     * depends on the player state and the iv_play tag.
     */
    public void initPlayer() {
        videoPlayer.setCallback(new VideoClipPlayer.OnVideoPlayerCallback() {
            @Override
            public void onPrepared(int totalTime) {
                // The scale follows the length in seconds: up to 300 gives 10 s items, up to 1200
                // gives 30 s, up to 2400 gives 60 s, and longer gives 120 s. A 900 s video gets 30
                // s items, which makes 30 thumbnails.
                if (firstPrepared) {
                    firstPrepared = false;
                    defaultTotalTime = totalTime / 1000;
                    if (defaultTotalTime <= 300) {
                        selecItemSec = timeList[0];
                    } else if (defaultTotalTime <= 1200) {
                        selecItemSec = timeList[1];
                    } else if (defaultTotalTime <= 2400) {
                        selecItemSec = timeList[2];
                    } else {
                        selecItemSec = timeList[3];
                    }

                    // Order matters here: setListByTime sets totalTime and the thumbnail list,
                    // which updateRLControleWidth and updateButtonStatus then read.
                    selectTimeAdapter.setCurrentSelectTime(selecItemSec);
                    mTimeAdapter.setItemSec(selecItemSec, false);
                    setListByTime(selecItemSec, defaultTotalTime);
                    updateRLControleWidth();
                    updateButtonStatus();
                } else if (videoPlayer.getTag() != null) {
                    // A tag holds the millisecond position that play_layout saved before it
                    // released and restarted the player. It is used once and cleared, so later
                    // prepares fall through to the segment seek below.
                    try {
                        int startPosition = (Integer) videoPlayer.getTag();
                        videoPlayer.setTag(null);
                        videoPlayer.seekTo(startPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Otherwise the restart came from a gap jump or from auto-complete. The player
                    // seeks one second past nextPlayShow's start, or to the first kept segment's
                    // start when nextPlayShow is null; both values are whole seconds, hence the
                    // times 1000.
                    int startPosition = 0;
                    if (nextPlayShow != null) {
                        startPosition = nextPlayShow.getStartTime() + 1;
                    } else {
                        if (mAdapter.getShowList().size() > 0) {
                            RecordShowModel first = mAdapter.getShowList().get(0);
                            startPosition = first.getStartTime();
                        }
                    }
                    Log.d(TAG, "start position: " + (startPosition * 1000));
                    videoPlayer.seekTo(startPosition * 1000);
                }

                setPlayBtnStatusIsPlay(true);
            }

            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int total) {
                Log.d(TAG, "onProgress  progress: " + progress + " secProgress: " + secProgress
                        + " currentPosition: " + currentPosition + " duration: " + total);
                if (!isTouchControle) {

                    // The label uses the truncated second, mapped through hidetime.
                    int seccurrentPosition = currentPosition / 1000;
                    now_time.setText(secondTime(hidetime(seccurrentPosition)));

                    //四舍五入
                    int time = currentPosition % 1000;
                    // Matching below uses the rounded second: 12600 ms becomes 13, while 12500
                    // stays 12.
                    if (time > 500) {
                        seccurrentPosition += 1;
                    }

                    // Scroll range of the content, without the padding on both sides.
                    int scrollWidth = mAdapter.getScrollWidth() - leftRightWidth - leftRightWidth;
                    List<RecordShowModel> showTimeList = mAdapter.getShowList();
                    RecordShowModel nextPlayBean = null;
                    int currentProgress = 0;
                    int totalProgress = 0;
                    boolean isFind = false;
                    // One pass finds three things: the kept segment holding the second and its
                    // progress in kept seconds (earlier durations plus the offset inside it), the
                    // first segment starting later, and the total kept duration. With [0,13] and
                    // [20,25], second 22 gives 13 + 2 = 15 of 18. Bounds are inclusive, so a
                    // second on a shared boundary matches both segments and the later one wins.
                    for (int i = 0; i < showTimeList.size(); i++) {
                        RecordShowModel bean = showTimeList.get(i);
                        if (seccurrentPosition >= bean.getStartTime() && seccurrentPosition <= bean.getEndTime()) {
                            currentProgress = totalProgress + (seccurrentPosition - bean.getStartTime());
                            isFind = true;
                        }

                        if (nextPlayBean == null && bean.getStartTime() > seccurrentPosition) {
                            nextPlayBean = bean;
                        }

                        totalProgress += (bean.getEndTime() - bean.getStartTime());
                    }

                    if (!isFind) {
                        // Past the last kept segment, so playback stops.
                        if (nextPlayBean == null) {
                            videoPlayer.pause();
                            setPlayBtnStatusIsPlay(false);
                        } else if (currentProgress == 0 && nextPlayShow != null && nextPlayShow.getStartTime() == nextPlayBean.getStartTime()) {
                            // The jump to this segment has already been requested, so only a log
                            // line is written instead of restarting again.
                            Log.d(TAG, "偏移位置播放中, current: " + currentPosition + "  startPosition: " + (nextPlayBean.getStartTime() * 1000));
                        } else {
                            // Records the target and restarts the player from the same address;
                            // the following onPrepared seeks one second past nextPlayShow's start.
                            nextPlayShow = nextPlayBean;
                            videoPlayer.onVideoPause();
                            videoPlayer.setUp(videoUrl, true, null);
                            videoPlayer.startPlayLogic();
                        }
                    } else {
                        // For example, a 1000 px range at 15 of 18 kept seconds gives 833. The
                        // scroll also fires onScrollChanged, which clears any segment selection.
                        int nextScrollX = scrollWidth * currentProgress / totalProgress;
                        Log.d(TAG, "onProgress scrollLeft: " + nextScrollX);
                        sv_controle.scrollTo(nextScrollX, 0);
                    }
                }
            }

            @Override
            public void onAutoComplete() {
                // With nextPlayShow cleared, the restart's onPrepared seeks to the first kept
                // segment's start.
                nextPlayShow = null;
                setPlayBtnStatusIsPlay(false);
                videoPlayer.setUp(videoUrl, true, null);
                videoPlayer.startPlayLogic();
            }
        });
        play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the numeric state from getCurrentState. State 1 only shows a toast, 7
                // restarts, and 0, 6 and 5 call play.
                if (videoPlayer.getCurrentState() == 1) {
                    mToast.showMessage("视频加载中，请稍后");
                } else if (videoPlayer.getCurrentState() == 7) {
                    videoPlayer.startPlayLogic();
                } else if (videoPlayer.getCurrentState() == 2 || videoPlayer.getCurrentState() == 3) {
                    // In states 2 and 3 the iv_play tag decides. When it reads pause, the current
                    // millisecond position is stored in the player tag and the player is released
                    // and restarted, and onPrepared seeks back to it. Otherwise the player first
                    // seeks to the cut point's second and then pauses.
                    if (iv_play.getTag() != null && iv_play.getTag().toString().equals("pause")) {
                        videoPlayer.setTag((int) videoPlayer.getGSYVideoManager().getCurrentPosition());
                        videoPlayer.release();
                        videoPlayer.startPlayLogic();
                        setPlayBtnStatusIsPlay(true);
                    } else {
                        updateVideoPlayerToCurrentPosition();
                        videoPlayer.onVideoPause();
                        setPlayBtnStatusIsPlay(false);
                    }
                } else if (videoPlayer.getCurrentState() == 0 || videoPlayer.getCurrentState() == 6 || videoPlayer.getCurrentState() == 5) {
                    videoPlayer.play();
                    setPlayBtnStatusIsPlay(true);
                }
            }
        });
    }

    /**
     * Keeps the icon, the label and the iv_play tag in step; the play and pause paths call this so
     * the tag that play_layout reads stays current.
     */
    public void setPlayBtnStatusIsPlay(boolean isPlay) {
        if (isPlay) {
            iv_play.setImageResource(R.drawable.video_clip_pause);
            tv_btn_play.setText("暂停");
            iv_play.setTag("play");
        } else {
            iv_play.setImageResource(R.drawable.video_clip_play);
            tv_btn_play.setText("播放");
            iv_play.setTag("pause");
        }
    }

    /**
     * Reads the field scrollX when it runs, so it uses the newest offset rather than the one from
     * the scroll that posted it.
     */
    Runnable scrollChangeRun = new Runnable() {
        @Override
        public void run() {
            mAdapter.updateImageShow(scrollX, true);
        }
    };

    public void toSubmitForStep1_IsCut() {
        videoPlayer.onVideoPause();
        setPlayBtnStatusIsPlay(false);

        List<RecordShowModel> showList = mAdapter.getShowList();
        // With no segments left there is nothing to submit, so only a message is shown.
        if (showList.size() == 0) {
            mDialog.showMsgDialog(null, "请先处理视频，再完成");
            return;
        }
        // Decides whether the segments differ from the untouched video. The first must start at 0,
        // the last must end at defaultTotalTime, and each segment must end where the next starts.
        // A split alone, such as [0,13] and [13,25] for a 25 s video, still counts as uncut.
        boolean isCut = false;
        for (int i = 0; i < showList.size(); ) {
            RecordShowModel showBean = showList.get(i);
            if (i == 0 && showBean.getStartTime() != 0
                    || i == showList.size() - 1 && showBean.getEndTime() != defaultTotalTime) {
                isCut = true;
                break;
            }

            i += 1;
            if (i < showList.size()) {
                RecordShowModel showNextBean = showList.get(i);
                if (showBean.getEndTime() != showNextBean.getStartTime()) {
                    isCut = true;
                    break;
                }
            }
        }

        // Unedited, so totalTime equals the full length here, and the dialog offers to pass the
        // original file straight to lesson selection.
        if (!isCut) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, 0);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setContentText("您未对视频进行剪辑操作哦！是否直接添加为课程内容");
            sweetAlertDialog.setConfirmText("直接添加");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    toSubmitForStep5_StartSelectLesson(fileName, fileUrl, totalTime);
                }
            });
            sweetAlertDialog.setCancelText("返回剪辑");
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            sweetAlertDialog.show();
        } else {
            toSubmitForStep2_SetFileName();
        }
    }

    /**
     * Shows the name panel with a default name built from the current local time as a 14-digit
     * yyyyMMddHHmmss string. Both button listeners are replaced on each call, and a blank name is
     * refused with a toast while the panel stays open.
     */
    public void toSubmitForStep2_SetFileName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        final String defaultName = format.format(new Date());
        rl_set_file_name.setVisibility(View.VISIBLE);
        et_file_name.setText(defaultName);
        btn_file_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = et_file_name.getText().toString();
                if (StringUtils.isStringEmpty(fileName)) {
                    mToast.showMessage("文件名称不能为空");
                } else {
                    rl_set_file_name.setVisibility(View.GONE);
                    toSubmitForStep3_UploadData(fileName);
                }
            }
        });
        btn_file_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_set_file_name.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Submission keys whose loading dialog was cancelled; callbacks for a flagged key return
     * without touching the screen.
     */
    private Map<String, Boolean> cancelKey = new HashMap<>();

    public void toSubmitForStep3_UploadData(final String fileName) {
        // Each call, a retry included, gets a fresh key. That key goes both to videoClip and to
        // the status polls in step 4.
        final String key = UUID.randomUUID().toString();

        //分割数据，上传
        JSONArray jsonArray = new JSONArray();
        // Each kept segment becomes an object with startTime and endTime as HH:MM:SS strings from
        // parseIntToTime; [20,25], for example, becomes 00:00:20 to 00:00:25.
        for (RecordShowModel info : mAdapter.getShowList()) {
            JSONObject jsonObject = new JSONObject();
            String startTime = parseIntToTime(info.getStartTime());
            String endTime = parseIntToTime(info.getEndTime());
            try {
                jsonObject.put("startTime", startTime);
                jsonObject.put("endTime", endTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }

        final SweetAlertDialog loading = new SweetAlertDialog(mContext, 5);
        loading.setTitleText("提交数据中");
        // Cancelling does not stop the requests already sent; it flags the key so that their
        // callbacks are ignored.
        loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelKey.put(key, true);
            }
        });
        loading.show();

        // The address is resolved again through getMicroUrlByOss, and that address, not the one
        // being played, is sent with the clip request.
        ApiLesson.getMicroUrlByOss(mContext, fileUrl, new ApiBase.ResponseMoldel<VideoClipModel>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                loading.dismiss();
                mDialog.showMsgDialog("获取视频失败", "请确认网络状态是否畅通。", new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onSuccess(VideoClipModel data) {
                mDialog.closeDialog();
                String videoUrl = data.getVideoUrl();
                ApiVideoClip.videoClip(mContext, fileId, fileName, classId, key, videoUrl, jsonArray.toString(), new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        if (cancelKey.containsKey(key) && cancelKey.get(key)) {
                            return;
                        }

                        loading.dismiss();
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, 0);
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setContentText("提交失败，是否重试？");
                        sweetAlertDialog.setConfirmText("重试");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // A retry re-enters this method, which builds a new key and new
                                // JSON from the current segments.
                                toSubmitForStep3_UploadData(fileName);
                            }
                        });
                        sweetAlertDialog.setCancelText("取消");
                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        sweetAlertDialog.show();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (cancelKey.containsKey(key) && cancelKey.get(key)) {
                            return;
                        }

                        loading.dismiss();
                        toSubmitForStep4_RefreshState(key);
                    }
                });
            }
        });
    }

    /**
     * Polls the job once per call; further polls happen only when the user taps retry or wait.
     * Callbacks are dropped when the key was cancelled or the activity is finishing or destroyed,
     * so no dialog is shown for a closed screen.
     */
    public void toSubmitForStep4_RefreshState(final String key) {
        mDialog.showLoadingDialog();
        ApiVideoClip.checkeVideoClipStatue(mContext, key, new ApiBase.ResponseMoldel<VideoClipStatusModel>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (cancelKey.containsKey(key) && cancelKey.get(key)) {
                    return;
                }

                if (isFinishing() || isDestroyed()) {
                    return;
                }
                mDialog.closeDialog();
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, 0);
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setContentText("裁剪结果查询失败，是否重试？");
                sweetAlertDialog.setConfirmText("重试");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        toSubmitForStep4_RefreshState(key);
                    }
                });
                sweetAlertDialog.setCancelText("取消");
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.show();
            }

            @Override
            public void onSuccess(final VideoClipStatusModel data) {
                if (cancelKey.containsKey(key) && cancelKey.get(key)) {
                    return;
                }

                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Status 1 waits 5 s and then offers two choices: waiting, which polls again, or
                // closing, which returns RESULT_OK and finishes. Status 2 hands the server's name,
                // address and duration to step 5, and status 3 shows a failure message; any other
                // value changes nothing.
                if (data.getStatus() == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final View dialogView = View.inflate(mContext, R.layout.dialog_clip_generate, null);
                            final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(dialogView).create();
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            TextView close = dialogView.findViewById(R.id.close);
                            TextView wait = dialogView.findViewById(R.id.wait);
                            wait.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                    toSubmitForStep4_RefreshState(key);
                                }
                            });
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    }, 5000);
                } else if (data.getStatus() == 2) {
                    mDialog.closeDialog();
                    toSubmitForStep5_StartSelectLesson(data.getName(), data.getFileUrl(), data.getDuration());
                } else if (data.getStatus() == 3) {
                    mDialog.closeDialog();
                    mDialog.showMsgDialog(null, "裁剪失败，请重试");
                }
            }
        });
    }

    /**
     * Opens the lesson-selection screen supplied by FrameworkLibManager's registered listener,
     * passing name, address and file_time as a long, then finishes this screen.
     */
    public void toSubmitForStep5_StartSelectLesson(String fileName, String fileUrl, long fileTime) {
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getLessonSelectActivity());
        intent.putExtra("file_name", fileName);
        intent.putExtra("file_url", fileUrl);
        intent.putExtra("file_time", fileTime);
        startActivity(intent);
        finish();
    }

    /**
     * Converts whole seconds to zero-padded HH:MM:SS, so 3725 gives 01:02:05. Hours are not
     * wrapped, so 360000 gives 100:00:00.
     */
    public String parseIntToTime(int value) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;

        hour = value / 3600;
        int remainHour = value - (hour * 3600);


        minute = remainHour / 60;//分

        second = remainHour - (minute * 60);//秒


        if (hour < 10) {
            timeStr = "0" + hour + ":";
        } else {
            timeStr = hour + ":";
        }
        if (minute < 10) {
            timeStr += "0" + minute + ":";
        } else {
            timeStr += minute + ":";
        }
        if (second < 10) {
            timeStr += "0" + second;
        } else {
            timeStr += second;
        }
        return timeStr;
    }


    /**
     * Formats seconds as m's" or just s" for labels, and zero or negative input gives 0". Minutes
     * come from second % 3600, so whole hours are not shown and seconds are not padded: 75 gives
     * 1'15" and 3725 gives 2'5".
     */
    public String secondTime(int second) {
        if (second <= 0) {
            return "0\"";
        }

        long sendMinute = 0;
        //计算分钟
        if (second % 3600 >= 60) {
            sendMinute = (second % 3600) / 60;
        }

        long mseconds = 0l;
        mseconds = second % 60;

        String time = "";


        if (sendMinute > 0) {
            time = sendMinute + "'" + mseconds + "\"";
        } else {
            time = mseconds + "\"";
        }
        return time;
    }

    /**
     * Seeks to the second under the cut point. Position 0 seeks to 50 ms rather than 0, and
     * anything at or past the full length is clamped to its end. now_time shows that position
     * minus the hidden seconds before it, as computed by hidetime.
     */
    public void updateVideoPlayerToCurrentPosition() {
        //update player
        int cutPosition = getCutTime();
        if (cutPosition == 0) {
            videoPlayer.seekTo(50);
        } else if (cutPosition < defaultTotalTime) {
            videoPlayer.seekTo(cutPosition * 1000);
        } else {
            videoPlayer.seekTo(defaultTotalTime * 1000);
        }
        now_time.setText(secondTime(cutPosition < defaultTotalTime ? hidetime(cutPosition) : hidetime(defaultTotalTime)));

    }

    /**
     * Returns mark minus the hidden seconds of thumbnail items before it. Type 1 items count in
     * full, or only up to mark when mark falls inside them. Type 2 items hide their first
     * round(hiddenSplitPosition / width * time) seconds, and type 3 items hide their last
     * round((width - hiddenSplitPosition) / width * time) seconds.
     */
    private int hidetime(int mark) {
        List<VideoClipData> list = mAdapter.getList();
        int hideTime = 0;
        for (int i = 0; i < list.size(); i++) {
            VideoClipData bean = list.get(i);
            if (bean.startTime + bean.time <= mark) {
                if (bean.hiddenType == 1) {
                    hideTime += bean.time;
                } else {
                    if (bean.hiddenType == 2) {
                        // For the type 3 tail that setListByTime builds for a 25 s video at 10 s
                        // items (start 20, time 10, width 120, split 60), the hidden part is
                        // round(60/120*10) = 5 s, starting at second 25, so hidetime(23) returns
                        // 23.
                        long showTime = Math.round(new Double(bean.hiddenSplitPosition).doubleValue() / new Double(bean.width).doubleValue() * bean.time);
                        hideTime += showTime;
                    } else if (bean.hiddenType == 3) {
                        long showTime = Math.round(new Double(bean.width - bean.hiddenSplitPosition).doubleValue() / new Double(bean.width).doubleValue() * bean.time);
                        hideTime += showTime;
                    }
                }
            } else if (bean.startTime < mark && mark <= bean.endTime) {
                if (bean.hiddenType == 1) {
                    hideTime += mark - bean.startTime;
                } else {
                    if (bean.hiddenType == 2) {
                        long showTime = Math.round(new Double(bean.hiddenSplitPosition).doubleValue() / new Double(bean.width).doubleValue() * bean.time);
                        if (mark >= bean.startTime + showTime) {
                            hideTime += showTime;
                        } else {
                            hideTime += showTime - (bean.startTime + showTime - mark);
                        }
                    } else if (bean.hiddenType == 3) {
                        long showTime = Math.round(new Double(bean.width - bean.hiddenSplitPosition).doubleValue() / new Double(bean.width).doubleValue() * bean.time);
                        if (mark >= bean.startTime + bean.time - showTime) {
                            hideTime += mark - (bean.startTime + bean.time - showTime);
                        }
                    }
                }
            }
        }
        return mark - hideTime;
    }

    public void del() {
        if (selectShow == null) {
            return;
        }

        // Removing a segment invalidates any pending gap jump.
        nextPlayShow = null;

        List<RecordShowModel> newshowList = new ArrayList<>();
        List<RecordShowModel> nowShowList = mAdapter.getShowList();
        int removeTime = 0;
        int totalTime = 0;
        // Keeps the segments that do not match the selection by start and end and sums their
        // durations into the local totalTime, which hides the field.
        for (int i = 0; i < nowShowList.size(); i++) {
            RecordShowModel bean = nowShowList.get(i);
            if (bean.getStartTime() == selectShow.getStartTime() && bean.getEndTime() == selectShow.getEndTime()) {

            } else {
                newshowList.add(bean);
                totalTime += bean.getEndTime() - bean.getStartTime();
            }
        }
        mAdapter.setShowTimeList(newshowList, true);

        // cutTime grows by the removed seconds and the field takes the new kept length. Deleting
        // [0,13] from [0,13],[13,25] leaves 12 s and adds 13.
        cutTime += (this.totalTime - totalTime);
        this.totalTime = totalTime;
        surplus_time.setText("剩余总时长" + secondTime(totalTime));

        //更新位置信息
        updateRLControleWidth();
        updateSelectImage(null, 0, 0, 0);
        updateCircleAngleAndSplitAndSelectImage();

        // The seek is deferred by 100 ms on mHandler rather than run inline; getCutTime reads
        // sv_controle's scroll offset, which the width change above may alter.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateVideoPlayerToCurrentPosition();
            }
        }, 100);
    }

    //根据x 获取相应的数据
    public Map<String, Object> getDataByX(int x) {
        // Walks the thumbnail items from the left padding, taking each width from
        // mAdapter.getItemWidth(i + 1), and returns the first item that is not type 1 and whose
        // pixel range holds x, with x's offset into it and its width. Type 1 items still take up
        // width but are never returned. With 540 px padding and 120 px items, x = 700 lands in
        // item 1 (660 to 780) at offset 40; a boundary x matches the left item.
        List<VideoClipData> list = mAdapter.getList();

        int start = leftRightWidth;
        int end;
        int itemLeftWidth = 0;
        int itemWidth = 0;
        VideoClipData controleBean = null;
        VideoClipData beforeControleBean = null;
        int beforeEnd = 0;
        int beforeItemWidth = 0;
        for (int i = 0; i < list.size(); i++) {
            VideoClipData item = list.get(i);
            int itemLenght = mAdapter.getItemWidth(i + 1);
            end = start + itemLenght;
            if (start <= x && end >= x && item.hiddenType != 1) {
                itemLeftWidth = x - start;
                controleBean = item;
                itemWidth = itemLenght;
                break;
            } else {
                if (item.hiddenType != 1) {
                    beforeEnd = start;
                    beforeControleBean = item;
                    beforeItemWidth = itemLenght;
                }
                start = end;
            }
        }
        // Beyond the last item, the last item that is not type 1 is returned with an offset
        // measured from its start, which can exceed its width. The result is null when no such
        // item exists, as with an empty list.
        if (x > start && controleBean == null && beforeControleBean != null) {
            itemLeftWidth = x - beforeEnd;
            controleBean = beforeControleBean;
            itemWidth = beforeItemWidth;
        }
        if (controleBean != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("data", controleBean);
            map.put("itemLeftWidth", itemLeftWidth);
            map.put("itemWidth", itemWidth);
            return map;
        }
        return null;
    }

    public Map<String, Object> getCutData() {
        // At scroll 0 the cut point is the very start of the content.
        int cutX = leftRightWidth + sv_controle.getScrollX();
        return getDataByX(cutX);
    }

    public int getCutTime() {
        Map<String, Object> map = getCutData();
        if (map == null) {
            return 0;
        }
        VideoClipData controleBean = (VideoClipData) map.get("data");
        int itemLeftWidth = (int) map.get("itemLeftWidth");
        int itemWidth = (int) map.get("itemWidth");
        if (controleBean != null) {
            int position;
            try {
                // Interpolates linearly inside the item: start 10, time 10 and offset 40 of 120 px
                // gives 10 + 400 / 120 = 13. An item width of 0 makes the division throw, and the
                // item's start is used instead.
                position = controleBean.startTime + (controleBean.time * itemLeftWidth / itemWidth);
            } catch (Exception e) {
                position = controleBean.startTime;
            }
            return position;
        }
        return 0;
    }

    public void cut() {
        Map<String, Object> map = getCutData();
        if (map == null) {
            return;
        }
        nextPlayShow = null;
        VideoClipData controleBean = (VideoClipData) map.get("data");
        int itemLeftWidth = (int) map.get("itemLeftWidth");
        int itemWidth = (int) map.get("itemWidth");
        if (controleBean != null) {
            // Splits the kept segment that strictly contains this second into two segments meeting
            // there; a second on an existing boundary or in a gap leaves the list unchanged.
            // [0,25] cut at 13 gives [0,13] and [13,25].
            int position = controleBean.startTime + (controleBean.time * itemLeftWidth / itemWidth);
            List<RecordShowModel> newshowList = new ArrayList<>();
            List<RecordShowModel> nowShowList = mAdapter.getShowList();
            for (int i = 0; i < nowShowList.size(); i++) {
                RecordShowModel bean = nowShowList.get(i);
                if (position > bean.getStartTime() && position < bean.getEndTime()) {
                    RecordShowModel one = new RecordShowModel();
                    one.setStartTime(bean.getStartTime());
                    one.setEndTime(position);

                    RecordShowModel two = new RecordShowModel();
                    two.setStartTime(position);
                    two.setEndTime(bean.getEndTime());

                    newshowList.add(one);
                    newshowList.add(two);

                    // Flagging the thumbnail item makes updateButtonStatus disable further cuts
                    // while the cut point lies inside it.
                    controleBean.isCut = true;
                } else {
                    newshowList.add(bean);
                }
            }
            mAdapter.setShowTimeList(newshowList, false);

            updateSelectImage(null, 0, 0, 0);
            updateCircleAngleAndSplitAndSelectImage();
        }
    }

    public void updateButtonStatus() {
        boolean isCanCut = false;

        Map<String, Object> map = getCutData();
        if (map != null) {
            VideoClipData controleBean = (VideoClipData) map.get("data");
            int itemLeftWidth = (int) map.get("itemLeftWidth");
            int itemWidth = (int) map.get("itemWidth");
            // Cutting needs the item under the cut point to be unflagged, with the cut point more
            // than 5 dp from both ends of the content. With 540 px padding and a 2080 px scroll
            // width, the cut point must lie strictly between 540 + 5 dp and 1540 - 5 dp.
            isCanCut = controleBean.isCut == false;

            if (isCanCut) {
                //5dp 误差
                int selectScrollX = leftRightWidth + sv_controle.getScrollX();
                int scrollWidth = mAdapter.getScrollWidth();
                int errorWidth = DensityUtil.dip2px(mContext, 5);
                if (selectScrollX <= leftRightWidth + errorWidth || selectScrollX >= scrollWidth - leftRightWidth - errorWidth) {
                    isCanCut = false;
                }
            }
        }


        if (isCanCut) {
            ll_btn_cut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cut();
                }
            });
            iv_btn_cut.setImageResource(R.drawable.video_clip_icon_cut_white);
            tv_btn_cut.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            ll_btn_cut.setOnClickListener(null);
            iv_btn_cut.setImageResource(R.drawable.video_clip_icon_cut_gray);
            tv_btn_cut.setTextColor(Color.parseColor("#424242"));
        }

        // Deleting needs a selected segment and at least two segments, so a lone remaining segment
        // cannot be deleted from this button.
        boolean isDel = selectShow != null;
        if (isDel && mAdapter.getShowList() != null && mAdapter.getShowList().size() == 1) {
            isDel = false;
        }

        if (isDel) {
            ll_btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    del();
                }
            });
            iv_btn_del.setImageResource(R.drawable.video_clip_icon_del_white);
            tv_btn_del.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            ll_btn_del.setOnClickListener(null);
            iv_btn_del.setImageResource(R.drawable.video_clip_icon_del_gray);
            tv_btn_del.setTextColor(Color.parseColor("#424242"));
        }


        // 只有在视频未被剪辑时才能切换时间刻度
        boolean isTime = false;
        // The scale change rebuilds the thumbnail list from defaultTotalTime, so it is offered
        // only while a single segment still spans 0 to defaultTotalTime.
        if (mAdapter.getShowList().size() <= 1
                && mAdapter.getShowList().get(0).getStartTime() == 0 && mAdapter.getShowList().get(mAdapter.getShowList().size() - 1).getEndTime() == defaultTotalTime) {
            isTime = true;
        }


        if (isTime) {
            ll_btn_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_select_time.setVisibility(View.VISIBLE);
                }
            });
            tv_btn_time.setTextColor(Color.parseColor("#FFFFFF"));
            // The icon is found by matching selecItemSec in timeList; a value missing from
            // timeList leaves the previous icon in place.
            for (int i = 0; i < timeList.length; i++) {
                int itemTime = timeList[i];
                if (itemTime == selecItemSec) {
                    iv_btn_time.setImageResource(timeImgWhiteResList[i]);
                    break;
                }
            }
        } else {
            ll_btn_time.setOnClickListener(null);
            tv_btn_time.setTextColor(Color.parseColor("#424242"));
            for (int i = 0; i < timeList.length; i++) {
                int itemTime = timeList[i];
                if (itemTime == selecItemSec) {
                    iv_btn_time.setImageResource(timeImgGrayResList[i]);
                    break;
                }
            }
        }
    }

    /**
     * Sizes rl_controle to the adapter's full scroll width and sets mTimeAdapter's count to the
     * number of contentItemWidth pieces covering the content, rounded up: 1000 px at 120 px is 8
     * with 40 left over, so 9. It then rebuilds the overlay.
     */
    public void updateRLControleWidth() {
        int width = mAdapter.getScrollWidth();

        ViewGroup.LayoutParams layoutParams = rl_controle.getLayoutParams();
        layoutParams.width = width;
        rl_controle.setLayoutParams(layoutParams);

        int contextWidth = width - leftRightWidth - leftRightWidth;
        int count = contextWidth / contentItemWidth;
        if (contextWidth % contentItemWidth > 0) {
            count++;
        }
        mTimeAdapter.setCount(count);

        updateCircleAngleAndSplitAndSelectImage();
    }

    /**
     * Rebuilds the overlay from nothing. Each kept segment gets a view as tall as a thumbnail and
     * as wide as its share of the content, contentWidth * duration / totalTime, placed right after
     * the previous one from the left padding. With 1000 px of content and segments of 13 and 12 s
     * out of 25, the widths are 520 and 480.
     */
    public void updateCircleAngleAndSplitAndSelectImage() {
        rl_controle_content.removeAllViews();
        final int scrollWidth = mAdapter.getScrollWidth();
        int contentWidth = scrollWidth - leftRightWidth - leftRightWidth;
        setViewWidthAndHeight(rl_controle_content, -1, contentItemWidth, -1);
        List<RecordShowModel> showList = mAdapter.getShowList();
        if (showList == null || showList.size() == 0) {
            return;
        }
        int startX = leftRightWidth;
        for (int i = 0; i < showList.size(); i++) {
            final RecordShowModel showItem = showList.get(i);
            final VideoClipItemView itemView = new VideoClipItemView(mContext);

            int showTime = showItem.getEndTime() - showItem.getStartTime();
            int width = contentWidth * showTime / totalTime;
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, contentItemWidth);
            params.setMargins(startX, 0, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Duration labels appear only once the video has more than one segment.
            if (showList.size() > 1) {
                TextView tv = itemView.findViewById(R.id.time);
                tv.setText(secondTime(showTime));
            }
            rl_controle_content.addView(itemView, params);

            final int finalWidth = width;
            final int finalShowTime = showTime;
            final int finalStartX = startX;
            // Tapping selects the segment and rebuilds the overlay, which also refreshes the
            // buttons.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelectImage(showItem, finalStartX, finalWidth, finalShowTime);
                    updateCircleAngleAndSplitAndSelectImage();
                }
            });
            startX += width;
        }

        updateButtonStatus();
    }

    /**
     * Records the selection. For a real segment, while more than one segment exists, it pauses
     * playback and draws rl_select over the segment. select_time is centred by subtracting 15 dp
     * from the midpoint and shows the duration only when the segment is no longer than one
     * thumbnail item. Passing null, as scrolling and editing do, hides both views and removes the
     * tap handler.
     */
    public void updateSelectImage(RecordShowModel showItem, int startX, int width, int showTime) {
        this.selectShow = showItem;
        if (showItem != null && mAdapter.getList().size() > 0 && mAdapter.getShowList().size() > 1) {
            videoPlayer.pause();
            setPlayBtnStatusIsPlay(false);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rl_select.getLayoutParams();
            layoutParams.leftMargin = startX;
            layoutParams.width = width;
            rl_select.setLayoutParams(layoutParams);
            rl_select.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams selectTimeLp = (RelativeLayout.LayoutParams) select_time.getLayoutParams();
            selectTimeLp.leftMargin = (startX + width / 2 - DensityUtil.dip2px(mContext, 15));
            select_time.setLayoutParams(selectTimeLp);

            if (showTime <= selecItemSec) {
                select_time.setText(secondTime(showTime));
                select_time.setVisibility(View.VISIBLE);
            }

            rl_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelectImage(null, 0, 0, 0);

                    updateButtonStatus();
                }
            });
        } else {
            rl_select.setVisibility(View.GONE);
            select_time.setVisibility(View.GONE);
            rl_select.setOnClickListener(null);
        }
    }

    /**
     * -1 leaves a value unchanged; because -1 is also ViewGroup.LayoutParams.MATCH_PARENT, that
     * value cannot be set through this method. The view's layout params must be
     * MarginLayoutParams, or the cast throws.
     */
    public void setViewWidthAndHeight(View view, int width, int height, int margintLeft) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (width != -1) {
            layoutParams.width = width;
        }
        if (height != -1) {
            layoutParams.height = height;
        }
        if (margintLeft != -1) {
            layoutParams.leftMargin = margintLeft;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Rebuilds thumbnail items of time seconds each across totalTime seconds and resets the kept
     * total. The loop steps by each item's real length, so a shorter tail ends the list: 25 s at
     * 10 gives [0,10], [10,20] and [20,25]. The tail keeps time = 10 as its span, is typed 3 with
     * hiddenSplitPosition at 5/10 of contentItemWidth, and is flagged isCut so it cannot be cut. A
     * totalTime of 0 gives an empty list.
     */
    public void setListByTime(int time, int totalTime) {
        this.totalTime = totalTime;
        surplus_time.setText("剩余总时长" + secondTime(totalTime));
        List<VideoClipData> list = new ArrayList<>();
        for (int i = 0; i < totalTime; ) {
            int startTime = i;
            int endTime;
            int itemTime = totalTime - i;
            if (itemTime < time) {
                endTime = totalTime;
            } else {
                endTime = i + time;
                itemTime = time;
            }
            VideoClipData bean = new VideoClipData();
            bean.width = contentItemWidth;
            bean.startTime = startTime;
            bean.endTime = endTime;
            bean.time = time;
            if (itemTime < time) {
                bean.hiddenSplitPosition = contentItemWidth * itemTime / time;
                bean.hiddenType = 3;
                bean.isCut = true;
            }
            list.add(bean);

            i += (itemTime);
        }
        mAdapter.setList(list, true);
    }

    /**
     * Caches the three views of a scale row; SelectTimeAdapter stores it as the row's tag.
     */
    public class ViewHolder {
        public View root;
        public ImageView iv_state;
        public TextView tv_name;

        public ViewHolder(View root) {
            this.root = root.findViewById(R.id.root);
            this.iv_state = root.findViewById(R.id.iv_state);
            this.tv_name = root.findViewById(R.id.tv_name);
        }
    }

    /**
     * Lists the four scales from timeList. currentSelectTime is only a pending choice until
     * btn_select_time_ok applies it to selecItemSec.
     */
    public class SelectTimeAdapter extends BaseAdapter {

        private int currentSelectTime = 0;

        public int getCurrentSelectTime() {
            return currentSelectTime;
        }

        public void setCurrentSelectTime(int currentSelectTime) {
            this.currentSelectTime = currentSelectTime;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return timeList.length;
        }

        @Override
        public Object getItem(int position) {
            return timeList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(mContext, R.layout.item_video_clip_panel_time, null);
                view.setTag(new ViewHolder(view));
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.tv_name.setText(timeStrList[position]);

            // The selected row gets no click listener, while the others set the pending choice and
            // redraw; the listener is reset on each bind because rows are recycled.
            boolean isSelect = currentSelectTime == timeList[position];
            if (isSelect) {
                holder.iv_state.setImageResource(R.drawable.video_clip_time_select_on);
                holder.root.setOnClickListener(null);
            } else {
                holder.iv_state.setImageResource(R.drawable.video_clip_time_select_off);
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentSelectTime = timeList[position];
                        notifyDataSetChanged();
                    }
                });
            }
            return view;
        }
    }

    public void toBack() {
        // Once thumbnails and segments are loaded, leaving needs confirmation: the confirm button
        // keeps editing and the cancel button pauses and finishes. Before the video has loaded,
        // the screen leaves at once.
        if (mAdapter.getList().size() > 0 && mAdapter.getShowList().size() > 0) {

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, 0);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setContentText("您确定要放弃本次剪辑吗？");
            sweetAlertDialog.setConfirmText("继续剪辑");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
            sweetAlertDialog.setCancelText("放弃剪辑");
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog2) {
                    sweetAlertDialog2.dismiss();
                    videoPlayer.onVideoPause();
                    finish();
                }
            });
            sweetAlertDialog.show();
        } else {
            videoPlayer.onVideoPause();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        toBack();
    }

    /**
     * The shared video manager is paused whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    /**
     * Kept segment that a gap jump in onProgress is heading to; onPrepared seeks just past its
     * start. Drags, cut, del and auto-complete clear it, so a target from before those changes is
     * not used.
     */
    private RecordShowModel nextPlayShow;

    /**
     * Disables MediaCodec and releases all player instances when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoType.disableMediaCodec();
        GSYVideoManager.releaseAllVideos();
    }

}
