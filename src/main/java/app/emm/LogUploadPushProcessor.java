/*
 * Reads the log-upload settings carried by a push into fields and starts a background thread,
 * returning the inherited result without waiting for it. The thread gathers the debug logs (as
 * EmmInternal.logDebugInfo does), packs them into <fileName>.zip and sends it through
 * DebugLogUploader to the upload address (cmdType 42), trying three times at most.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.util.DebugUtil;
import com.zenraria.emmsdk.component.safecontainer.uusafe.ZipUtils;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;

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
                DebugUtil.exportLogs(context);
                String packed = new File(DevicePaths.baseDir, new File(fileName + ".zip").getName()).getPath();
                ZipUtils.zipEmmLog(DevicePaths.mdmDir + "more/", packed);
                String url = context.getString(R.string.zenraria_picture_upload_server_url_normal, ServerInfo.getProxyIp())
                        + "?t_id=" + ServerInfo.getTenantId() + "&cmdType=42";
                while (DebugLogUploader.getInstance(context).uploadByName(url, packed, fileName) == 0 && ++count < 3) {
                    try {
                        sleep(5000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
        // Returns at once; the result does not depend on the parsed settings.
        return result;
    }

}
