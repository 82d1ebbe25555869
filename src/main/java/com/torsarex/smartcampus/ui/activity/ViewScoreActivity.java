/*
 * Shows a fixed address and offers a button that copies it to the clipboard, then confirms with a
 * toast.
 */
package com.torsarex.smartcampus.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.torsarex.smartcampus.R;

/**
 * 查看成绩
 */
public class ViewScoreActivity extends BaseActivity {
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ViewScoreActivity.class));
    }
    /**
     * One field feeds both the displayed text and the copied clip, so they always match.
     */
    String url = "http://office.campus.example";
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_view_score;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("成绩", true);

        ((TextView)findViewById(R.id.txtUrl)).setText(url);
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is url; "Label" is only the clip's description.
                ClipData clipData = ClipData.newPlainText("Label", url);
                cm.setPrimaryClip(clipData);
                mToast.showMessage("复制成功");
            }
        });
    }
    
}
