/*
 * Read-only medal list in which each entry pairs a level with a count and an icon address.
 */
package com.lorbera.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的等级勋章
 */
public class TeacherMyRankModel implements Serializable {

    private List<LevelMedalList> levelMedalList;

    public List<LevelMedalList> getLevelMedalList() {
        return levelMedalList;
    }
    /**
     * One medal row; level and number are ints that default to 0, and icon is a string address.
     */
    public static class LevelMedalList implements Serializable {

        private int level;
        private int number;
        private String icon;

        public int getLevel() {
            return level;
        }

        public int getNumber() {
            return number;
        }

        public String getIcon() {
            return icon;
        }
    }
}
