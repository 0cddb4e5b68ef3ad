/*
 * One certificate held by a crypto module; CryptoModuleInfo keeps them in its cers list. No
 * certificate field is read anywhere in the SDK yet.
 */
package com.zenraria.emmsdk.base.model;

public class CertificateInfo {
}
