/*
 * Holds only the nullable Long id of an MV_LNS_WRITTEN_NOTE row, set by constructor or setter.
 */
package com.alsadex.models;

/**
 * Entity mapped to table MV_LNS_WRITTEN_NOTE.
 */
public class MvLnsWrittenNote {

    private Long id;

    public MvLnsWrittenNote() {
    }

    public MvLnsWrittenNote(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
