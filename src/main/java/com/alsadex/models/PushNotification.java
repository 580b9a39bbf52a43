/*
 * Holds only the nullable Long id of a PUSH_NOTIFICATION row, set by constructor or setter.
 */
package com.alsadex.models;

/**
 * Entity mapped to table PUSH_NOTIFICATION.
 */
public class PushNotification {

    private Long id;

    public PushNotification() {
    }

    public PushNotification(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
