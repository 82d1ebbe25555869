/*
 * Shows the guide layout. Tapping the start view clears the guide flag, opens SplashActivity again
 * and finishes this screen, so the guide does not stay in the back stack.
 */
package com.torsarex.smartcampus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorbera.framework.ui.BaseActivity;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.R;

/**
 * 引导页：看完后不再展示，回到启动页继续后面的跳转
 */
public class GuideActivity extends BaseActivity {

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViewsAndEvents() {
        $(R.id.tv_guide_start, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before SplashActivity starts, so the relaunched splash
                // screen already reads it as false.
                AppPreferences.setGuideShow(false);
                startActivity(new Intent(mContext, SplashActivity.class));
                finish();
            }
        });
    }
}
