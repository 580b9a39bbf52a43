/*
 * Holds only the nullable Long id of an MV_LNS_VIDEO_NOTE row, set by constructor or setter.
 */
package com.alsadex.models;

/**
 * Entity mapped to table MV_LNS_VIDEO_NOTE.
 */
public class MvLnsVideoNote {

    private Long id;

    public MvLnsVideoNote() {
    }

    public MvLnsVideoNote(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
