/*
 * Profile details. imageUrl, phone and introduce have setters, so an edit screen can update its
 * copy after a save, as UserDetailIntroduceActivity does with setIntroduce; name and subject have
 * getters only.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 个人资料
 */
public class UserDetailModel implements Serializable {


    private String imageUrl;
    private String name;
    private String phone;
    private String introduce;
    private String subject;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getSubject() {
        return subject;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
