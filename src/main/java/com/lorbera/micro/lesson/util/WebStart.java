package com.lorbera.micro.lesson.util;

/**
 * 微课模块打开 H5 页面：与 app 的 WebStart 是同一个入口（startAppWeb 等由它继承）
 */
public class WebStart extends com.torsarex.smartcampus.utils.WebStart {
}
