/*
 * Crypto module details: a result code starting at 0, type, maker and id strings starting null,
 * and a certificate list.
 */
package com.zenraria.emmsdk.base.model;

import java.util.List;

/**
 * <h1>加密模块信息的类</h1>
 * <p>
 * 保存加密模块信息
 *
 */
public class CryptoModuleInfo {
    public int result = 0;
    public String moduleType = null;
    public String manufacture = null;
    public String moduleId = null;

    public List<CertificateInfo> cers;
}
