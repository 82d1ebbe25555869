/*
 * The logged-in user as saved through UserPreferences: login identity and token, push alias and
 * tags, the role list and school ids. Only accountNo and imageUrl have setters, so a screen such
 * as UserDetailPhoneModifyActivity changes the model and saves it back with
 * UserPreferences.setUserInfo.
 */
package com.lorbera.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户
 */
public class UserModel implements Serializable {

    private String userId;
    private String realUserId;
    private String token;
    private String accountNo;
    private String nickName;
    private String imageUrl;
    private String jpushAlias;
    private String jpushTags;
    private int lookingBack;
    /**
     * Each UserRole carries its own current flag, so the active role is found by scanning this
     * list rather than read from a field here.
     */
    private List<UserRole> roles;
    private List<String> schoolIds;
    /**
     * The snake_case field names give matching getters such as getStart_page and isIf_purchase;
     * renaming a field means renaming its getter too.
     */
    private String start_page;
    private boolean if_purchase;
    private boolean if_vacate;

    public String getUserId() {
        return userId;
    }

    public String getRealUserId() {
        return realUserId;
    }

    public String getToken() {
        return token;
    }

    public String getAccountNo() {
        return accountNo;
    }

    /**
     * Called after a phone change, since the phone number is the login account; the caller must
     * pass the model to UserPreferences.setUserInfo for the change to be stored.
     */
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getJpushAlias() {
        return jpushAlias;
    }

    public String getJpushTags() {
        return jpushTags;
    }

    public int getLookingBack() {
        return lookingBack;
    }

    public List<UserRole> getRoles() {
        return roles;
    }

    public List<String> getSchoolIds() {
        return schoolIds;
    }

    public String getStart_page() {
        return start_page;
    }

    public boolean isIf_purchase() {
        return if_purchase;
    }

    public boolean isIf_vacate() {
        return if_vacate;
    }
}
