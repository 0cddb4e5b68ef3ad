/*
 * A permission request paused to let the app explain why it needs the permissions; the app calls
 * launchActivity when the user has read the explanation, and the system dialog is then shown.
 */
package com.zenraria.permission;

public interface Rationale {
    void launchActivity();
}
