/*
 * Plays one video full screen with an optional poster, and turns the player's own fullscreen on or
 * off as the device rotates. While a video plays, the orientation listener from ScreenRotateUtils
 * drives changeScreenFullLandscape and changeScrenNormal. When the user switches screen mode by
 * hand, the sensor is turned off and sensorRunnable turns it back on 3000 ms later. The sensor
 * starts in onResume and stops in onPause; finish detaches both listeners, cancels the pending
 * runnable and releases all players.
 */
package com.lorbera.micro.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.ui.widget.TryToSeeVideo;
import com.lorbera.micro.lesson.util.ScreenRotateUtils;

public class VideoPlayActivity extends BaseActivity {
    private String videoUrl;
    private String frontCover;
    TryToSeeVideo jzvdStd;


    /**
     * Launches with a plain startActivity, so nothing is returned; a null or empty frontCover
     * means no poster is loaded.
     */
    public static void startActivity(Context context, String videoUrl, String frontCover) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("frontCover", frontCover);
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        videoUrl = extras.getString("videoUrl");
        frontCover = extras.getString("frontCover");
    }

    @Override
    protected int getContentViewLayoutID() {
        // requestWindowFeature only works before content is added to the window, so the no-title
        // and fullscreen settings are made before the layout is returned.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_video_play;
    }

    @Override
    protected void initViewsAndEvents() {
        $(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        jzvdStd = findViewById(R.id.videoplayer);
        jzvdStd.setSpeedControlEnable(this, true);

        jzvdStd.setOnScreenChangedListener(new Jzvd.OnScreenChangedListener() {
            @Override
            public void screenChangedByUser() {
                // Removing the pending callback before posting restarts the 3000 ms wait on every
                // manual toggle, so the sensor comes back 3 s after the last one.
                ScreenRotateUtils.getInstance(mContext).setOpenSensor(false);
                mHandler.removeCallbacks(sensorRunnable);
                mHandler.postDelayed(sensorRunnable, 3000);
            }
        });

        ScreenRotateUtils.getInstance(getApplicationContext())
                .setOrientationChangeListener(new ScreenRotateUtils.OrientationChangeListener() {
                    @Override
                    public void orientationChange(int orientation) {
                        // state 5: playing; screen 0: normal, 1: fullscreen, 2: tiny
                        if (Jzvd.CURRENT_JZVD != null &&
                                (jzvdStd.state == 5) &&
                                (jzvdStd.screen != 2)) {
                            // Any reading from 45 to 315 inclusive, 180 included, enters
                            // fullscreen from normal; a reading below 45 or above 315 leaves
                            // fullscreen. For example, 90 while normal goes fullscreen, and 20
                            // while fullscreen returns to normal.
                            if ((orientation >= 45) && (orientation <= 315) && (jzvdStd.screen == 0)) {
                                changeScreenFullLandscape(ScreenRotateUtils.orientationDirection);
                            } else if (((orientation >= 0) && (orientation < 45) || (orientation > 315)) && (jzvdStd.screen == 1)) {
                                changeScrenNormal();
                            }
                        }
                    }
                });

        jzvdStd.setUp(videoUrl, "", 0);
        jzvdStd.startVideo();
        if (!TextUtils.isEmpty(frontCover)) {
            if (frontCover.startsWith("http")) {
                // Covers starting with http go through the remote image loader; anything else is
                // loaded as a local path.
                ImageLoaderHelper.displayImage(mContext, frontCover, jzvdStd.posterImageView, 0);
            } else {
                ImageLoaderHelper.displayLocalImage(mContext, frontCover, jzvdStd.posterImageView);
            }
        }
    }

    Runnable sensorRunnable = new Runnable() {
        @Override
        public void run() {
            ScreenRotateUtils.getInstance(mContext).setOpenSensor(true);
        }
    };

    private void changeScrenNormal() {
        if (jzvdStd != null && jzvdStd.screen == 1) {
            jzvdStd.autoQuitFullscreen();
        }
    }

    private void changeScreenFullLandscape(float x) {
        if (jzvdStd != null && jzvdStd.screen != 1) {
            // Throttled through the static Jzvd.lastAutoFullscreenTime, which all players share,
            // so at most one automatic entry happens per 2000 ms.
            if ((System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime) > 2000) {
                jzvdStd.autoFullscreen(x);
                Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenRotateUtils.getInstance(this).start(this);
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenRotateUtils.getInstance(this).stop();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    public void onBackPressed() {
        // When backPress returns true the player has handled the press, so the activity stays
        // open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void finish() {
        // Cleanup lives in finish, so it runs for both the system back path and the title-bar back
        // button. It clears the listener on the ScreenRotateUtils instance so that object no
        // longer refers to this player.
        super.finish();
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(null);
        mHandler.removeCallbacks(sensorRunnable);
        jzvdStd.setOnScreenChangedListener(null);
        Jzvd.releaseAllVideos();
    }
}
