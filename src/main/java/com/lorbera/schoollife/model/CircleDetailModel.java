/*
 * Carries one circle post as listed under excellent homework: text, images, an optional
 * attachment, like and collect counts with the current user's state, and first-level comments that
 * each hold their replies. ExcellentHomeworkAdapter reads it to build a row. The setters on the
 * like and collect fields let a caller update a post after the user acts.
 */
package com.lorbera.schoollife.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优秀作业动态
 */
public class CircleDetailModel implements Serializable {

    private String id;
    private String type;
    private String text;
    private ArrayList<String> imageList;
    private CircleFile file;
    private int likeCount;
    /**
     * ifLike and ifCollected are strings; the adapter treats only "1" as set, so null or any other
     * value reads as not liked or not collected.
     */
    private String ifLike;
    private int collectedCount;
    private String ifCollected;
    private List<CommentModal> commentFirstList;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public CircleFile getFile() {
        return file;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getIfLike() {
        return ifLike;
    }

    public void setIfLike(String ifLike) {
        this.ifLike = ifLike;
    }

    public int getCollectedCount() {
        return collectedCount;
    }

    public void setCollectedCount(int collectedCount) {
        this.collectedCount = collectedCount;
    }

    public String getIfCollected() {
        return ifCollected;
    }

    public void setIfCollected(String ifCollected) {
        this.ifCollected = ifCollected;
    }

    public List<CommentModal> getCommentFirstList() {
        return commentFirstList;
    }
}
