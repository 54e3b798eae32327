/*
 * Holds a user id and name; the accessors are named getUserId and getUsername while the fields are
 * uid and uname.
 */
package com.ralledex.app.fushibao.model;

public class UserBean extends BaseBean {
    private int uid;
    private String uname;

    public int getUserId() {
        return uid;
    }

    public void setUserId(int userId) {
        this.uid = userId;
    }

    public String getUsername() {
        return uname;
    }

    public void setUsername(String username) {
        this.uname = username;
    }
}
