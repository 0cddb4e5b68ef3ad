/*
 * Logs the incoming activation error code, then translates it into the SDK's code range with a
 * single switch.
 */
package app.emm;

import com.zenraria.emmsdk.consts.NsLog;

public class ActivationErrorMapper {

    // Maps server/activation error codes to SDK error codes; some codes pass through unchanged.
    public static int mapErrorCode(int errorCode) {
        NsLog.d("ActivationErrorCode", "error Code:" + errorCode);
        // Codes -3, -2, 0, 500 and 503 come back unchanged. Any unlisted code hits default and
        // becomes -1; default's position before later cases does not affect which case matches.
        switch(errorCode) {
            case -3:
            case -2:
            case 0:
            case 500:
            case 503:
                break;
            default:
                errorCode = -1;
                break;
            // Several inputs collapse onto one output, e.g. 401 and 3002 both return 113, so only
            // the entry log keeps the original code.
            case 3:
            case 4:
            case 14:
            case 401:
            case 2001:
            case 3001:
            case 3002:
                errorCode = 113;
                break;
            case 5:
            case 11:
                errorCode = 104;
                break;
            case 9:
            case 1005:
                errorCode = 107;
                break;
            case 10:
                errorCode = 106;
                break;
            case 12:
                errorCode = 109;
                break;
            case 13:
                errorCode = 105;
                break;
            case 19:
                errorCode = 108;
                break;
            case 20:
                errorCode = 111;
                break;
            case 40:
                errorCode = 103;
                break;
            case 41:
                errorCode = 112;
                break;
            case 61:
                errorCode = 1;
                break;
            case 103:
                errorCode = 110;
                break;
            case 104:
                errorCode = 102;
                break;
            case 201:
                errorCode = 101;
                break;
            // As the final case it needs no break: 1004 becomes 115 and control reaches the
            // return.
            case 1004:
                errorCode = 115;
        }

        return errorCode;
    }
}
