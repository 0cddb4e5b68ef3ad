/*
 * Configuration of an NOC enrolment, returned by NocManager.getNocInfo. NocManagerImpl has no NOC
 * service to ask, so it returns null and no field of this class is read anywhere in the SDK.
 */
package com.zenraria.emmsdk.service.aidl;

public class NocConfigInfo {
}
