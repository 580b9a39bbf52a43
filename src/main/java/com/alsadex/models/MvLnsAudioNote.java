/*
 * Holds only the nullable Long id of an MV_LNS_AUDIO_NOTE row, set by constructor or setter.
 */
package com.alsadex.models;

/**
 * Entity mapped to table MV_LNS_AUDIO_NOTE.
 */
public class MvLnsAudioNote {

    private Long id;

    public MvLnsAudioNote() {
    }

    public MvLnsAudioNote(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
