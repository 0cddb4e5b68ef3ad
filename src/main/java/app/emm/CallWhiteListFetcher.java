/*
 * Runnable that fetches the call white list and stores it locally. run sends the function code and
 * request data through AccountProcessor without a Handler. On a result of 1 it treats the reply
 * data as a list of strings, drops an empty entry, clears both contact white list history stores
 * and writes the new list under the reply's flow number. It then signals through SettingInfo that
 * the white list changed.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.base.model.ReplayInfoModel;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;

public class CallWhiteListFetcher implements Runnable  {
    private final static String TAG = CallWhiteListFetcher.class
            .getSimpleName();

    private Context context;

    private int functionCode;

    private RequestData requestData;

    public CallWhiteListFetcher(Context context, int functionCode, RequestData requestData) {
        this.context = context;
        this.requestData = requestData;
        this.functionCode = functionCode;
    }

    @Override
    public void run() {
        AccountProcessor processor = new AccountProcessor(context);
        ReplyInfo reply = processor.sendCommand(functionCode, requestData, (Handler) null);
        if (reply != null) {
            try {
                ReplayInfoModel replayInfoModel = reply.replayInfoModel;
                // A missing model or any other result is only logged, and the stored history stays
                // untouched.
                if (replayInfoModel != null && replayInfoModel.result == 1) {
                    @SuppressWarnings("unchecked")
                    ArrayList<String> list = (ArrayList<String>) replayInfoModel.data;
                    // ArrayList.remove(Object) drops only the first empty string, so any further
                    // blanks stay in the list.
                    list.remove("");  //remove blank
                    NsLog.d(TAG, "get call white list success");

                    // Both stores are cleared before anything is written, so an empty list leaves
                    // no white list stored but still sends the change notice.
                    ContactWhiteListHistory.deleteAllHistoryContactWhiteList(context);
                    ContactWhiteListHistory.deleteContactWhiteListHistory(context);

                    if (list.size() > 0) {
                        ContactWhiteListHistory.addContactWhiteListHistory(context,
                                replayInfoModel.flowNum, "", list.toString());
                        NsLog.d(TAG, "call white list: " + list.toString());
                    }

                    SettingInfo.notifyCallWhiteListChanged();
                } else {
                    NsLog.d(TAG, "get call white list fail");
                }
            } catch (Exception e) {
                // Any failure, such as data that is not an ArrayList, ends here with only a log
                // line.
                NsLog.d(TAG, "error msg " + e.getMessage());
            }
        }
    }

}
