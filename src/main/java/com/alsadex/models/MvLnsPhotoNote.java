/*
 * Holds only the nullable Long id of an MV_LNS_PHOTO_NOTE row, set by constructor or setter.
 */
package com.alsadex.models;

/**
 * Entity mapped to table MV_LNS_PHOTO_NOTE.
 */
public class MvLnsPhotoNote {

    private Long id;

    public MvLnsPhotoNote() {
    }

    public MvLnsPhotoNote(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
