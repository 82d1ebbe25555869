/*
 * Carries a teacher's rank data, pairing an old rank and a new rank (id, image, name) with a level
 * flag and points, through getters and setters only.
 */
package com.lorbera.user.model;

public class TeacherRankModel {
   
    /**
     * Fields have package access, so classes in this package can read them without the getters.
     * The Integer fields may be null, and unboxing one into an int throws NullPointerException.
     */
    Integer ifLevel;
    Integer newRankId;
    String newRankImage;
    String newRankName;
    /**
     * The old rank id is a String while newRankId is an Integer, so comparing the two needs an
     * explicit conversion; equals between them is always false.
     */
    String oldRankId;
    String oldRankImage;
    String oldRankName;
    Integer point;
    String teacherId;

    public Integer getIfLevel() {
        return ifLevel;
    }

    public void setIfLevel(Integer ifLevel) {
        this.ifLevel = ifLevel;
    }

    public Integer getNewRankId() {
        return newRankId;
    }

    public void setNewRankId(Integer newRankId) {
        this.newRankId = newRankId;
    }

    public String getNewRankImage() {
        return newRankImage;
    }

    public void setNewRankImage(String newRankImage) {
        this.newRankImage = newRankImage;
    }

    public String getNewRankName() {
        return newRankName;
    }

    public void setNewRankName(String newRankName) {
        this.newRankName = newRankName;
    }

    public String getOldRankId() {
        return oldRankId;
    }

    public void setOldRankId(String oldRankId) {
        this.oldRankId = oldRankId;
    }

    public String getOldRankImage() {
        return oldRankImage;
    }

    public void setOldRankImage(String oldRankImage) {
        this.oldRankImage = oldRankImage;
    }

    public String getOldRankName() {
        return oldRankName;
    }

    public void setOldRankName(String oldRankName) {
        this.oldRankName = oldRankName;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

}
