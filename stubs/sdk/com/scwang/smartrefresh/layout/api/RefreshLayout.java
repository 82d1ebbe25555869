package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the type of the layout handed to refresh
 * listeners (the callers use no member of it).
 */
public interface RefreshLayout {
}
