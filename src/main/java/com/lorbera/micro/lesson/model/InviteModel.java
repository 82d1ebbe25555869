/*
 * Serializable record of a person who can be invited to answer. Every field is read-only except
 * ifInvite, whose setter lets the invite state be updated in place.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 可邀请回答的人
 */
public class InviteModel implements Serializable {

    private String userId;
    private String type;
    private String name;
    private String imageUrl;
    private String post;
    private int rankLevel;
    /**
     * Invite state is held as a String rather than a boolean, so it is compared against the values
     * the data source sends.
     */
    private String ifInvite;

    public String getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPost() {
        return post;
    }

    public int getRankLevel() {
        return rankLevel;
    }

    public String getIfInvite() {
        return ifInvite;
    }

    public void setIfInvite(String ifInvite) {
        this.ifInvite = ifInvite;
    }
}
