/*
 * Told when a permission request needs the app to explain itself first; it shows the explanation
 * and then resumes the request through the Rationale.
 */
package com.zenraria.permission;

public interface RationaleListener {
    void showRationale(int requestCode, Rationale rationale);
}
