/*
 * Turns bytes into hexadecimal text, two digits per byte, in lower case when lowerCase is set and
 * upper case otherwise, through the project's two hex helpers (CommonUtil.toHex writes lower case,
 * AesCrypto.toHex upper case). The result holds only [0-9a-fA-F], so it is safe in file names.
 */
package app.emm;

import com.zenraria.emmsdk.service.aidl.AesCrypto;

public class ByteEncoder {

    public static String encode(byte[] data, boolean lowerCase) {
        if (data == null) {
            return "";
        }
        return lowerCase ? CommonUtil.toHex(data) : AesCrypto.toHex(data);
    }
}
