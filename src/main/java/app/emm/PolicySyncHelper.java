/*
 * Pulls a full policy sync from the server and hands each returned command to the push command
 * manager. syncPolicy runs on a background thread. It builds a JSON request carrying checksums of
 * the current app config, device violation and sensitive word policies, and sends it to the
 * incremental policy URL. The reply is parsed into command headers plus each command's raw JSON.
 * The JSON list is filtered by CmdFilter, and analyzeJson runs on each remaining entry in order.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicySyncHelper {
    private static final String TAG = "ed";

    public static void syncPolicy(final String type, final Context context) {
        final HttpRequestSender sender = new HttpRequestSender(context);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                int action_id = 5001;
                String content = buildRequestContent(context);
                // The URL comes from a string resource formatted with the stored proxy address.
                String url = context.getString(R.string.zenraria_rest_api_url_pull_incremental_policy, ServerInfo.getProxyIp());
                String response = sender.sendRequest(action_id, url, content);

                // Processing stops on an empty or unparsable reply, a negative result, or zero
                // commands. A result of 0 also yields zero commands, because the constructor reads
                // commands only when result is positive.
                CommandListResponse resp = parseResponse(response);
                if (resp == null) {
                    NsLog.d(TAG, "dtoResponse is null!");
                    return;
                }
                if (resp.getResult() < 0) {
                    NsLog.d(TAG, String.format("response result is %d!", resp.getResult()));
                    return;
                }
                if (resp.getCommands().size() == 0) {
                    NsLog.d(TAG, "hdrs.size return 0!");
                    return;
                }


                List<String> pushJsonData = resp.getCommandJson();
                // Commands removed by CmdFilter never reach analyzeJson.
                List<String> realJsonData = CmdFilter.filterDisabledCmds(pushJsonData);

                PushCommandManager manager = PushCommandManager.getInstance(context.getApplicationContext());
                for (String pushPolicyData : realJsonData) {
                    manager.analyzeJson(pushPolicyData);
                }
            }
        });
    }


    /**
     * Builds the request in two stages. A JSONException in either stage makes the method return an
     * empty string, which syncPolicy still sends.
     */
    private static String buildRequestContent(Context context) {
        JSONObject jreq = null;
        JSONObject jbody = null;
        JSONObject jhdr = null;
        try {
            jhdr = new JSONObject();
            jbody = new JSONObject();
            JSONObject jextend = new JSONObject();
            jhdr.put("version", "v2");
            jextend.put("action", "FULL_SYNC");
            jextend.put("checksum", buildPolicyJson(context));
            jhdr.put("extend", jextend);
            jbody.put("maxCmdNum", 0);
            //添加可信app
            String tenantId=ServerInfo.getTenantId();
            // tenantId is added only when a tenant id is stored.
            if (!TextUtils.isEmpty(tenantId)) {
                jbody.put("tenantId",tenantId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jhdr = null;
            jbody = null;
        }
        if (jhdr == null || jbody == null) {
            return "";
        }
        try {
            // The result has the shape
            // {"header":{"version":"v2","extend":{"action":"FULL_SYNC","checksum":{...}}},"body":{"maxCmdNum":0},"ProtocolVersion":"V2","platform":1,"flowNum":0,...}.
            jreq = new JSONObject();
            jreq.put("header", jhdr);
            jreq.put("body", jbody);
            jreq.put("uemVersion", "100191230");
            jreq.put("ProtocolVersion", "V2");
            jreq.put("ClientBuildNum", DevicePaths.buildDisplay);
            jreq.put("clientVersion", CommonUtil.getVersionName(context));
            jreq.put("platform", 1);
            jreq.put("flowNum", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            jreq = null;
        }
        if (jreq == null) {
            return "";
        }
        NsLog.d(TAG, String.format("getRequestContent -- jreq = %s", jreq.toString()));
        return jreq.toString();
    }


    private static CommandListResponse parseResponse(String jsonResponse) {
        if (TextUtils.isEmpty(jsonResponse)) {
            return null;
        }

        // This substring check rejects replies that lack the word before any JSON parsing. A reply
        // that passes it but isn't valid JSON is caught in the constructor, which leaves result at
        // -1.
        if (!jsonResponse.contains("result")) {
            return null;
        }

        return new CommandListResponse(jsonResponse);
    }


    /**
     * 把head头数据转化为pojo对象
     */
    private final static class CommandHeader {
        public final int[] commandIds;
        public final long cmdNum;
        public final String flowNum;
        public final String version;

        public CommandHeader(int[] commandIds, long cmdNum, String flowNum, String version) {
            this.commandIds = commandIds;
            this.cmdNum = cmdNum;
            this.flowNum = flowNum;
            this.version = version;
        }
    }

    /**
     * Holds the parsed result code. For each command whose header parses, it keeps the header and
     * that command's full JSON at the same index of the two lists.
     */
    private static final class CommandListResponse {
        private int result = -1;
        private List<CommandHeader> commands = new ArrayList<CommandHeader>();
        private List<String> commandJson = new ArrayList<String>();

        public CommandListResponse(String jsonResponse) {
            try {
                JSONObject json = new JSONObject(jsonResponse);
                result = json.getInt("result");
                // A command whose header fails to parse is skipped. A missing commands array or a
                // non-object entry throws instead, leaving the lists as filled so far.
                if (result > 0) {
                    JSONArray array = json.getJSONArray("commands");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject head = array.getJSONObject(i);
                        CommandHeader header = parseHeader(head.getJSONObject("header"));
                        if (header != null) {
                            commands.add(header);
                            commandJson.add(head.toString());
                        }
                    }
                }
            } catch (JSONException e) {
                NsLog.d(TAG, String.format("%sexception: %s", "ResponseGetCmdList -- ", e.toString()));
            }
        }

        /**
         * Returns null when cmd, cmdnum, flownum or version is missing or of the wrong type. For
         * example, {"cmd":[3,4],"cmdnum":2,"flownum":"a","version":"v2"} gives commandIds [3,4]
         * and cmdNum 2.
         */
        private CommandHeader parseHeader(JSONObject head) {
            try {
                JSONArray cmd = head.getJSONArray("cmd");
                int[] cmds = new int[cmd.length()];
                for (int i = 0; i < cmd.length(); i++) {
                    cmds[i] = cmd.getInt(i);
                }
                long cmdnum = head.getLong("cmdnum");
                String flownum = head.getString("flownum");
                String version = head.getString("version");
                return new CommandHeader(cmds, cmdnum, flownum, version);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public int getResult() {
            return result;
        }

        public List<CommandHeader> getCommands() {
            return commands;
        }

        public List<String> getCommandJson() {
            return commandJson;
        }

    }

    /**
     * Each checksum comes from the processor for that policy kind, and SENSITIVE_URLS is always
     * empty. On a JSONException the partly filled object is still returned.
     */
    public static JSONObject buildPolicyJson(Context context) {
        JSONObject body = new JSONObject();
        try {
            //app_config
            AppViolationNotifier appViolationProcessor = new AppViolationNotifier(context);
            body.put("APP_CONFIG", appViolationProcessor.getBodyMd5());

            //device_violation
            DeviceViolationProcessor deviceViolationProcessor = new DeviceViolationProcessor(context);
            String cmdTag = "DEVICE_VIOLATION";
            body.put("DEVICE_VIOLATION", deviceViolationProcessor.getBodyMd5(cmdTag));

            //sense work
            SensitiveWordsProcessor sensitiveWordsProcessor = new SensitiveWordsProcessor(context);
            cmdTag = "SENSITIVE_WORDS";
            body.put("SENSITIVE_WORDS", sensitiveWordsProcessor.getBodyMd5ByType(cmdTag));

            body.put("SENSITIVE_URLS", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }


}
