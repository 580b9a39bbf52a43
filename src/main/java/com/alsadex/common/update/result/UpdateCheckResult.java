package com.alsadex.common.update.result;

import com.alsadex.entities.UpdateMessage;

/**
 * The update messages found by an update check.
 */
public class UpdateCheckResult {
    /**
     * The field is final, but the elements of the array can still be replaced.
     */
    public final UpdateMessage[] updateMessages;

    public UpdateCheckResult(UpdateMessage[] updateMessages) {
        this.updateMessages = updateMessages;
    }
}
