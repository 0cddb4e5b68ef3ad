package app.emm;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;

import com.zenraria.emmsdk.base.model.ReplayInfoModel;
import com.zenraria.emmsdk.base.model.sms.CallRecord;
import com.zenraria.emmsdk.base.net.protocol.OperCmds;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 通话记录或短信上传
 */
public class SmsCallUploadTask implements Runnable {

    /** Extras key of the call records a call-record upload (12002) carries as its data. */
    public static final String CALL_RECORDS = "call_records";
    /** Start time of the newest call record the server has taken. */
    private static final String LAST_CALL_TIME = "last_call_record_time";

    private Context context;
    private RequestData request;
    private int uploadType;

    public SmsCallUploadTask(Context context, int uploadType, RequestData request) {
        this.context = context;
        this.request = request;
        this.uploadType = uploadType;
    }

    @Override
    public void run() {
        long newest = 0;
        if (uploadType == OperCmds.OPER_CALLS_UPLOAD) {
            ArrayList<CallRecord> records = new ArrayList<>();
            newest = readCallLog(records);
            request.extras.putParcelableArrayList(CALL_RECORDS, records);
        }

        AccountProcessor processor = new AccountProcessor(context);
        ReplyInfo replyInfo = processor.sendCommand(uploadType, request, (Handler) null);
        NsLog.d("TaskSmsOrCallsUpload", "=====TaskSmsOrCallsUpload=====sendRequest finished=======");

        if (replyInfo != null) {
            try {
                ReplayInfoModel replayInfoModel = replyInfo.replayInfoModel;
                if (replayInfoModel != null && replayInfoModel.result == 1) {
                    NsLog.d("TaskSmsOrCallsUpload", "upload msg success");
                    if (newest > 0) {
                        SharedPreferenceUtil.getInstance().putLong(LAST_CALL_TIME, newest);
                    }
                }
            } catch (Exception ex) {
                NsLog.i("TaskSmsOrCallsUpload", "error msg " + ex.getMessage());
            }
        }
    }

    /**
     * Reads the calls made since the last upload, oldest first, into records; the start time of
     * the newest one, or 0 when there is none.
     */
    private long readCallLog(ArrayList<CallRecord> records) {
        long since = SharedPreferenceUtil.getInstance().getLong(LAST_CALL_TIME);
        long newest = 0;
        String mobile = DeviceUtil.getMobile(context);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.TYPE, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
                        CallLog.Calls.DURATION, CallLog.Calls.GEOCODED_LOCATION},
                CallLog.Calls.DATE + ">?", new String[]{String.valueOf(since)}, CallLog.Calls.DATE + " asc")) {
            while (cursor != null && cursor.moveToNext()) {
                CallRecord record = new CallRecord();
                record.callType = cursor.getInt(0);
                boolean outgoing = record.callType == CallLog.Calls.OUTGOING_TYPE;
                record.originalNo = outgoing ? mobile : cursor.getString(1);
                record.terminalNo = outgoing ? cursor.getString(1) : mobile;
                newest = cursor.getLong(2);
                record.startTime = format.format(newest);
                record.duration = cursor.getInt(3);
                record.location = cursor.getString(4);
                records.add(record);
            }
        } catch (Exception e) {
            NsLog.e("TaskSmsOrCallsUpload", "read call log exception:" + e);
        }
        return newest;
    }
}
