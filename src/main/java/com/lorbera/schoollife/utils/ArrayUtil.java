package com.lorbera.schoollife.utils;

/**
 * 集合工具，与 framework 的 ArrayUtil 相同
 */
public class ArrayUtil extends com.lorbera.framework.utils.ArrayUtil {
}
