/*
 * Fetches the unread notice and message counts, shows their sum on a badge, and keeps both counts
 * in static fields that getMsgTabIndex reads later. The tab choice therefore reflects the last
 * successful query; before any query both counts are zero.
 */
package com.lorbera.user.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.model.MessageCountUnread;

/**
 * 未读通知、消息数量
 */
public class MessageHelper {

    private static int noticeCount;
    private static int messageCount;

    /**
     * 查询未读数量并显示在角标上：没有未读时隐藏；showDot为true时只显示圆点，否则显示数量（超过99显示99+）
     */
    public static void updateUnreadMessge(Context context, final TextView tvCount, final boolean showDot) {
        ApiMessage.getUnreadCount(context, new ApiBase.ResponseMoldel<MessageCountUnread>() {
            @Override
            public void onSuccess(MessageCountUnread data) {
                // Null data counts as no unread items.
                noticeCount = data == null ? 0 : data.getNoticeCount();
                messageCount = data == null ? 0 : data.getMessageCount();
                int total = noticeCount + messageCount;
                if (total <= 0) {
                    tvCount.setVisibility(View.GONE);
                    return;
                }
                tvCount.setVisibility(View.VISIBLE);
                // Example: 3 + 120 = 123 shows "99+", and 4 + 5 shows "9". With showDot the text
                // is empty and the badge shows as a dot.
                tvCount.setText(showDot ? "" : total > 99 ? "99+" : String.valueOf(total));
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * 消息中心打开的标签：有未读通知或都没有未读时为通知（0），只有未读消息时为消息（1）
     */
    public static int getMsgTabIndex() {
        // Example: 0 notices and 3 messages gives 1; 2 notices and 5 messages gives 0.
        return noticeCount == 0 && messageCount > 0 ? 1 : 0;
    }
}
