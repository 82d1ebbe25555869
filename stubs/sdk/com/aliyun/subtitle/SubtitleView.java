package com.aliyun.subtitle;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the Aliyun player's subtitle view: a plain text line under the video. The stand-in
 * player decodes no subtitle track, so it stays empty.
 */
public class SubtitleView extends TextView {
    public SubtitleView(Context context) {
        super(context);
    }
}
