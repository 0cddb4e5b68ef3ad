/*
 * Maps numeric result codes to display messages, with a fallback message for unlisted codes.
 */
package app.emm;

public enum ResultCode
{

    /**
     * 请求成功
     */
    RESULT_OK_NO_DATA(0, null),
    /**
     * 请求成功并返回了数据
     */
    RESULT_OK(1, null),
    /**
     * 无法连接到服务器,请检查网络
     */
    RESULT_CONNECT_ERROR(61, "连接服务器出错！");


    private int code = 0;
    private String message = "";

    private ResultCode(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    /**
     * Scans values() linearly and returns the first match's message, which is null for both
     * success codes. An unlisted code such as 5 yields the fixed prefix followed by 5.
     */
    public final static String getMessageByCode(int code)
    {
        for (ResultCode c : values())
            if (c.code == code) return c.message;
        return "未知错误:" + code;
    }
}
