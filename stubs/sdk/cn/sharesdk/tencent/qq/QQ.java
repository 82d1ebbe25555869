package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's QQ platform; only its name is used.
 */
public class QQ {
    public static final String NAME = "QQ";
}
