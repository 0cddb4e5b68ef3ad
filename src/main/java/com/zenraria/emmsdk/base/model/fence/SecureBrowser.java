/*
 * The secure-browser part of a fence policy: allowSecureBrowser is "1" when the secure browser may
 * be used inside the fence and "0" when it is forbidden.
 */
package com.zenraria.emmsdk.base.model.fence;

public class SecureBrowser {
    public String allowSecureBrowser;
}
