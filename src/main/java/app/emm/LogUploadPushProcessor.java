/*
 * Reads the log-upload settings carried by a push into fields and starts a background thread,
 * returning the inherited result without waiting for it.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传push处理
 */
public class LogUploadPushProcessor extends PushProcessor {
    private final String TAG = "LogUploadPushProcessor";
    private String fileName;
    private String wifiDownload;

    public LogUploadPushProcessor(Context context) {
        super(context);
    }

    private void parseUploadLogConfig(PushModel pushModel) {
        try {
            JSONObject object = new JSONObject(pushModel.getUploadLogConfig());
            // Keys that are missing or JSON null become empty strings.
            fileName = object.isNull("fileName") ? "" : object.getString("fileName");
            wifiDownload = object.isNull("wifidownload") ? "" : object.getString("wifidownload");
        } catch (JSONException e) {
            // When parsing fails, the fields keep their previous values, which are null before the
            // first successful parse.
            NsLog.e(tag, "parse log info exception:" + e);
        }
    }

    @Override
    public int process(PushModel pushModel) {
        NsLog.i(TAG, "push日志上传");
        parseUploadLogConfig(pushModel);
        new Thread() {
            private int count = 0;

            @Override
            public void run() {
            }
        }.start();
        // Returns at once; the result does not depend on the parsed settings.
        return result;
    }

}
