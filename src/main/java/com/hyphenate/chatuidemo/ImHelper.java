/*
 * Shared helper whose contact fetch never contacts a server; it reports an empty list at once on
 * the calling thread.
 */
package com.hyphenate.chatuidemo;

import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 环信联系人帮助类。
 * 代替环信SDK内核（EMClient.contactManager）：不连接服务器，联系人列表为空。
 */
public class ImHelper {

    private static final ImHelper INSTANCE = new ImHelper();

    public static ImHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 从服务器同步联系人；callback可以为null
     */
    public void asyncFetchContactsFromServer(EMValueCallBack<List<String>> callback) {
        // A null callback makes the call a no-op; otherwise onSuccess fires before this method
        // returns.
        if (callback != null) {
            callback.onSuccess(new ArrayList<String>());
        }
    }
}
