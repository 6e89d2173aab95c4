/*
 * Pairs a user id with a password hash and a recordAvailable flag, all set in the constructor.
 * Afterwards only the password can change, through its setter.
 */
package com.example.api.models;

/** A signed-in user's id and password hash, kept in preferences. */
public class UserLoginData {
    private String userId;
    private String userPassword;
    /**
     * No getter exists for this flag, so nothing shown reads it after construction.
     */
    private boolean recordAvailable;

    public UserLoginData(String userId, String userPassword, boolean recordAvailable) {
        this.userId = userId;
        this.userPassword = userPassword;
        this.recordAvailable = recordAvailable;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
