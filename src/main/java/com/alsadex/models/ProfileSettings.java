/*
 * Holds one PROFILE_SETTINGS row: an id and two strings, forgotPwdLabel and photoSubmit. Both
 * strings are stored and returned exactly as given. Nothing here checks, trims or formats them,
 * and either may be null.
 */
package com.alsadex.models;

/**
 * Entity mapped to table PROFILE_SETTINGS.
 */
public class ProfileSettings {

    private Long id;
    private String forgotPwdLabel;
    private String photoSubmit;

    public ProfileSettings() {
    }

    public ProfileSettings(Long id, String forgotPwdLabel, String photoSubmit) {
        this.id = id;
        this.forgotPwdLabel = forgotPwdLabel;
        this.photoSubmit = photoSubmit;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getForgotPwdLabel() {
        return forgotPwdLabel;
    }

    public void setForgotPwdLabel(String forgotPwdLabel) {
        this.forgotPwdLabel = forgotPwdLabel;
    }

    public String getPhotoSubmit() {
        return photoSubmit;
    }

    public void setPhotoSubmit(String photoSubmit) {
        this.photoSubmit = photoSubmit;
    }
}
