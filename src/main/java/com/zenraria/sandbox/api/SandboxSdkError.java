/*
 * Integer result codes for the sandbox SDK: 0 is success and each kind of failure has its own
 * negative value.
 */
package com.zenraria.sandbox.api;

public class SandboxSdkError {
    public static final int SUCCESS = 0;
    /** 操作失败 */
    public static final int FAILED = -1;
    /** 应用中捕捉的异常 */
    public static final int EXCEPTION = -2;
    /** 参数错误 */
    public static final int PARAM_ERROR = -3;
    /** META 数据异常 */
    public static final int METADATA_ERROR = -4;
    /** 参数初始化异常 */
    public static final int NOT_INIT_ERROR = -5;
}
