package com.hm.push.model;

/**
 * 用户账号
 */
public class AccountInfo {

    private String accountId;

    private String nickname;

    private String phone;

    private String accountType;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    @Override
    public String toString() {
        return "AccountInfo{accountId=" + accountId + ", nickname=" + nickname + ", phone=" + phone
                + ", accountType=" + accountType + "}";
    }
}
