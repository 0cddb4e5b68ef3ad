/*
 * Read-only boolean checks for whether specific social-app features are allowed.
 */
package com.zenraria.emmsdk.api;

public interface AuditManager {
    boolean isAllowWeChatShake();
    boolean isAllowWeChatNearby();
    boolean isAllowWeChatBottle();
    boolean isAllowQQNearby();
}
