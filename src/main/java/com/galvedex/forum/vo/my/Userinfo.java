/*
 * Serializable holder for one user's fields, filled by the conversion callback in MyVariables.
 * Most values are kept as strings, vip as a MyVariables.VIPTYPE, and isSelf as a boolean that is
 * false until set.
 */
package com.galvedex.forum.vo.my;

import java.io.Serializable;

public class Userinfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String username;
    private String uid;
    private String realname;
    private String mobile;
    private String idcard;
    private String email;
    /**
     * Filled from the same sightml key as sightml, so after parsing both fields hold the same
     * text.
     */
    private String sig;
    /**
     * Set to NOVIP when the response has no medals, so parsed instances never leave it null.
     */
    private MyVariables.VIPTYPE vip;
    /**
     * Holds the string returned by Utils.getDateToYY for the numeric regdate, not the raw number.
     */
    private String regdate;
    private String coincount;
    /**
     * Comes from the outer variables JSON, not from the nested userinfo object like the other
     * fields.
     */
    private String favcount;
    private String gender;
    private String isFollow;
    private String follower;
    private String following;
    private String sightml;
    private boolean isSelf;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public MyVariables.VIPTYPE getVip() {
        return vip;
    }

    public void setVip(MyVariables.VIPTYPE vip) {
        this.vip = vip;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getFavcount() {
        return favcount;
    }

    public void setFavcount(String favcount) {
        this.favcount = favcount;
    }

    public String getCoincount() {
        return coincount;
    }

    public void setCoincount(String coincount) {
        this.coincount = coincount;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getSightml() {
        return sightml;
    }

    public void setSightml(String sightml) {
        this.sightml = sightml;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * True only when realname, email, idcard and mobile are all non-null; an empty string still
     * counts as set.
     */
    public boolean checkValid() {
        return (realname != null && email != null && idcard != null && mobile != null);
    }

    @Override
    public String toString() {
        // Joins the fields with single spaces; String.valueOf and StringBuilder.append write a
        // null field as the text null, so this never throws on unset fields.
        return new StringBuilder(String.valueOf(realname)).append(" ").append(email).append(" ").append(idcard)
                .append(" ").append(mobile).append(" ")
                .append(this.isFollow).append(" ")
                .append(this.uid).append(" ")
                .append(this.gender).append(" ").append(this.username)
                .append(" ").append(this.vip).toString();

    }

}
