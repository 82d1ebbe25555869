package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's Platform (one social platform such as QQ or WeChat). The platforms'
 * servers and apps are not reachable here, so authorising reports an error to the listener.
 */
public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private boolean sso = true;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disable) {
        sso = !disable;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void authorize() {
        if (listener != null) {
            listener.onError(this, ACTION_AUTHORIZING, new Throwable(name + " 授权不可用（本机无第三方平台）"));
        }
    }
}
