package com.jkds.permission;

import java.util.List;

/**
 * Stand-in for the permission helper's result callback.
 */
public interface OnPermission {
    /** Some or all were granted; isAll tells whether every asked permission was. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some were denied; quick is true when one was denied for good ("don't ask again"). */
    void noPermission(List<String> denied, boolean quick);
}
