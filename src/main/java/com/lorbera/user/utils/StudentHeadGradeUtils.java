/*
 * Maps a student's rank level to the badge resource drawn on the avatar.
 */
package com.lorbera.user.utils;

import com.lorbera.user.R;

/**
 * 学生头像上的等级角标
 */
public class StudentHeadGradeUtils {

    /**
     * 等级 1、2、3 各有角标，其他等级（含 0 未定级）不显示
     */
    public static int getStateDrawable(int rankLevel) {
        switch (rankLevel) {
            case 1:
                return R.drawable.ic_student_grade_1;
            case 2:
                return R.drawable.ic_student_grade_2;
            case 3:
                return R.drawable.ic_student_grade_3;
            default:
                // Any other level returns a transparent color resource instead of a badge.
                return R.color.transparent;
        }
    }
}
