/*
 * Holds only the nullable Long id of an MV_LNS_ANNOTATION_NOTE row, set by constructor or setter.
 */
package com.alsadex.models;

/**
 * Entity mapped to table MV_LNS_ANNOTATION_NOTE.
 */
public class MvLnsAnnotationNote {

    private Long id;

    public MvLnsAnnotationNote() {
    }

    public MvLnsAnnotationNote(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
