package com.lorbera.user.ui.adapter;

/**
 * 勋章等级适配器：“我的”页声明了它，但勋章图标直接加在图标行里，未使用
 */
public class UserLevelAdapter {
}
