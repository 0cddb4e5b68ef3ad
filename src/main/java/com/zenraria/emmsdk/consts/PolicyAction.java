/*
 * Policy actions with fixed integer codes 1 to 6; toString returns the code as text, so
 * WIPE_AND_UNINSTALL prints "3".
 */
package com.zenraria.emmsdk.consts;

public enum PolicyAction
{
    WIPE(1), UNINSTALL(2), WIPE_AND_UNINSTALL(3), // 擦除加卸載
    UPDATE(4), DISABLE(5), ENABLE(6);
    private int code;

    PolicyAction(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return this.code;
    }

    @Override
    public String toString()
    {
        return code + "";
    }
}
