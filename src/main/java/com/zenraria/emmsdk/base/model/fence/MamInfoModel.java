/*
 * The app-management part of a fence policy: which wrapped apps may or may not run in the safe
 * container while the fence holds, and whether the safe container itself is allowed ("1") or
 * forbidden ("0").
 */
package com.zenraria.emmsdk.base.model.fence;

import com.zenraria.emmsdk.component.safecontainer.model.WrappConfig;

public class MamInfoModel {
    public WrappConfig wrappingConfig;
    public String allowSafeContainer;
}
