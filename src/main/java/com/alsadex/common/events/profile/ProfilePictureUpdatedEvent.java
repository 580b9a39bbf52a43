package com.alsadex.common.events.profile;

/**
 * Posted when the profile picture upload has finished.
 */
public class ProfilePictureUpdatedEvent {
}
