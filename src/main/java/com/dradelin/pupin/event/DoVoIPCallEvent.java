/*
 * Carries the id of the user to call, taken from the page's targetId.
 */
package com.dradelin.pupin.event;

public class DoVoIPCallEvent {

    private final String targetId;

    public DoVoIPCallEvent(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
