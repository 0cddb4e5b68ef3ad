/*
 * Declares calls to set an enterprise id and to read whether NOC is enabled and its configuration.
 */
package com.zenraria.emmsdk.api;

import com.zenraria.emmsdk.service.aidl.NocConfigInfo;

public interface NocManager {

    void setEnterpriseId(String enterpriseId);

    boolean isNocEnable();
    NocConfigInfo getNocInfo();

}
