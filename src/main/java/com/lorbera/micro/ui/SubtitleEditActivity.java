/*
 * Shows the subtitle edit layout as a plain BaseActivity screen; it reads no extras and sets up no
 * views or events, and its videoPlayer field is not assigned here.
 */
package com.lorbera.micro.ui;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.micro.record.R;
import com.lorbera.micro.ui.view.VideoClipPlayer;

public class SubtitleEditActivity extends BaseActivity {

    VideoClipPlayer videoPlayer;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_subtitle_edit;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
