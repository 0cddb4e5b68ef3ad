/*
 * Uploads one chat record file for a user and deletes the local copy once the upload reports
 * success. The constructor and every upload each init the shared SharedPreferenceUtil instance
 * with the stored context. Each upload builds a fresh BreakUploadUtils with the stored handler.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;

/**
 * 聊天记录上传工具
 */
public class ChatRecordUploader {
    private Context context;
    SharedPreferenceUtil preferenceUtil;
    private Handler handler;
    private String logTag = "UploadUtils";
    private static final String TAG = "vf";

    public ChatRecordUploader(Context context, Handler handler){
        this.context = context;
        this.handler = handler;
        preferenceUtil = SharedPreferenceUtil.getInstance();
        preferenceUtil.init(context);

    }

    public int uploadChatRecord(String userId,String chatRecord){
        try {
            SharedPreferenceUtil.getInstance().init(context);
            File file = new File(chatRecord);
            // The attachment name is the file name without its last extension.
            String attachName = stripExtension(file.getName());


            BreakUploadUtils uploadUtils =  new BreakUploadUtils(context, handler);
            AppConfigUtil.getAppConfig(context,userId);
            String Success = uploadUtils.uploadFile(file, attachName, 1, -1, 0, userId);
            if (TextUtils.isEmpty(Success)) {
                return 0;
            } else if(Success.contains("1")){
                NsLog.i(logTag, "\u804a\u5929\u8bb0\u5f55\u4e0a\u4f20\u6210\u529f");
                if (file.exists()) {
                    file.delete();
                }
                return 1;
            }

            return 0;
        } catch (Exception e) {
            NsLog.e(TAG, "exception:"+e);
            // Every exception maps to 0, the same as a failed upload.
            return 0;
        }
    }

    /**
     * Cuts at the last dot: "a.b.txt" gives "a.b", "record" comes back unchanged, and ".log" gives
     * an empty string. Null and empty input are returned as they are.
     */
    public static String stripExtension(final String s) {
        if (s != null && s.length() > 0) {
            int pos = s.lastIndexOf('.');
            if (pos > -1 && pos < s.length()) {
                return s.substring(0, pos);
            }
        }
        return s;
    }
}
