/*
 * Holds one AUTH_LOGIN row: its id, a login label and a forgotten-password description. Every
 * field is nullable, set through the full constructor or the setters.
 */
package com.alsadex.models;

/**
 * Entity mapped to table AUTH_LOGIN.
 */
public class AuthLogin {

    private Long id;
    private String loginLabel;
    private String forgotPwdDesc;

    public AuthLogin() {
    }

    /**
     * Takes the columns in field order. The two Strings are not told apart by type, so swapping
     * them still compiles.
     */
    public AuthLogin(Long id, String loginLabel, String forgotPwdDesc) {
        this.id = id;
        this.loginLabel = loginLabel;
        this.forgotPwdDesc = forgotPwdDesc;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginLabel() {
        return loginLabel;
    }

    public void setLoginLabel(String loginLabel) {
        this.loginLabel = loginLabel;
    }

    public String getForgotPwdDesc() {
        return forgotPwdDesc;
    }

    public void setForgotPwdDesc(String forgotPwdDesc) {
        this.forgotPwdDesc = forgotPwdDesc;
    }
}
