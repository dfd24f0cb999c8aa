/*
 * Carries the values of one login as plain strings: an openid, nickname, code, head icon, unionid
 * and a QQ access token. No field is checked or derived. Each getter and setter pair reads and
 * writes one field, and unset fields stay null.
 */
package com.velritec.bean;

/**
 * 登录参数
 */
public class LoginBean {

    private String openid;
    private String nickname;
    private String code;
    private String headico;
    private String unionid;
    private String qq_accessToken;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getHeadico() {
        return headico;
    }

    public void setHeadico(String headico) {
        this.headico = headico;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getQq_accessToken() {
        return qq_accessToken;
    }

    public void setQq_accessToken(String qq_accessToken) {
        this.qq_accessToken = qq_accessToken;
    }
}
