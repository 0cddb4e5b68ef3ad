/*
 * Background pull of policy commands: under a class-wide lock, run sends a JSON request body to
 * the incremental-policy REST URL, parses the reply into a result code and a list of commands,
 * removes the commands the filter disables, and passes each remaining command's raw JSON to the
 * push command manager. The request always asks from command number 0, and the parser keeps a
 * command only when its number exceeds that or equals -999. An empty reply, one without a result,
 * a negative result or an empty command list ends the run without dispatching anything.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pulls incremental policy commands from the server
 * and hands each of them to the push command manager
 */
public class PolicySyncTask extends CancelableThread {

    private static final String TAG = PolicySyncTask.class.getSimpleName();

    private Context context;

    private Handler handler;

    /**
     * Command id
     */
    private final int policyCmdId = 5001;

    /**
     * Protocol version
     */
    private final String protocolVersion = "v2";

    public PolicySyncTask(Context context,Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Locking on the class object keeps two instances from syncing at the same time, even when
        // they run on different threads.
        synchronized (PolicySyncTask.class) {
            HttpRequestSender sender = new HttpRequestSender(context);
            ClientInfo clientInfo = new ClientInfo();
            // Fixed at 0, so any command with a positive cmdnum passes the number check in
            // CommandResponse.
            long maxCmdNumber = 0;
            NsLog.d(TAG, String.format("maxCmdNum = %d", maxCmdNumber));

            // The URL comes from a string resource formatted with the server's proxy address; the
            // body can be an empty string if building the JSON failed.
            String response = sender.sendRequest(policyCmdId,
                    context.getString(R.string.zenraria_rest_api_url_pull_incremental_policy, ServerInfo.getProxyIp())
                    , buildRequestBody(context));
            if(!TextUtils.isEmpty(response)) {
                NsLog.d(TAG, " r =" + response);
            }

            /**
             * parse message from server
             */
            CommandResponse dtoResponse = parseResponse(response, maxCmdNumber);
            // parseResponse returns null for an empty reply or for one that does not contain the
            // text result anywhere.
            if (dtoResponse == null) {
                NsLog.d(TAG, "dtoResponse is null!");
                return;
            }

            // result stays -1 when the reply is not valid JSON or has no int result, so such
            // replies stop here; a result of 0 passes this check, but it leaves the command list
            // empty, so the next check ends the run.
            if (dtoResponse.getResult() < 0) {
                NsLog.d(TAG, String.format("response result is %d!", dtoResponse.getResult()));
                return;
            }

            if (dtoResponse.getCommands().size() == 0) {
                NsLog.d(TAG, "hdrs.size return 0!");
                return;
            }

            /**
             * Filter the raw commands and
             * hand each of them to the push command manager
             */
            List<String> commands = CmdFilter.filterDisabledCmds(dtoResponse.getRawCommands());
            PushCommandManager policyManager = PushCommandManager.getInstance(context.getApplicationContext());
            for(String command : commands ) {
                // Commands are handled in order while the class lock is still held, so another
                // sync waits until this loop finishes.
                policyManager.analyzeJson(command);
            }
        }
    }

    /**
     * Parse returned message
     */
    private CommandResponse parseResponse(String response, long maxCmdNum) {
        // Only a substring test for result; the JSON itself is parsed and checked in
        // CommandResponse.
        if(TextUtils.isEmpty(response)) {
            return null;
        }

        if (!response.contains("result")) {
            return null;
        }

        return new CommandResponse(response, maxCmdNum);
    }

    /**
     * Build json text message
     */
    private String buildRequestBody(Context context) {
        // Built in two stages, first the header and body and then the envelope; a JSONException at
        // either stage returns an empty string instead of a partial request.
        JSONObject jHeader = null;
        JSONObject jBody = null;

        try {
            jHeader = new JSONObject();
            jBody = new JSONObject();
            jHeader.put("version", protocolVersion);
            // maxCmdNum is sent as 0, the same value that run passes to the parser.
            jBody.put("maxCmdNum", 0);

            String tenantId = ServerInfo.getTenantId();
            // tenantId is left out entirely, rather than sent empty, when ServerInfo has none.
            if(!TextUtils.isEmpty(tenantId)) {
                jBody.put("tenantId", tenantId);
            }

        } catch (JSONException e) {
            jHeader = null;
            jBody = null;
            e.printStackTrace();
        }

        if (jHeader == null || jBody == null) {
            return "";
        }

        JSONObject jreq = null;

        try {
            // The envelope looks like
            // {"header":{"version":"v2"},"body":{"maxCmdNum":0,...},"uemVersion":...,"platform":1,"flowNum":0}
            // with the build and client version strings added.
            jreq = new JSONObject();
            jreq.put("header", jHeader);
            jreq.put("body", jBody);
            jreq.put("uemVersion", "100191230");
            jreq.put("ProtocolVersion", "V2");
            jreq.put("ClientBuildNum", DevicePaths.buildDisplay);
            jreq.put("clientVersion", CommonUtil.getVersionName(context));
            jreq.put("platform", 1);
            jreq.put("flowNum", 0);
        } catch (JSONException e) {
            jreq = null;
            e.printStackTrace();
        }

        if (jreq == null) {
            return "";
        }

        NsLog.d(TAG, String.format("getRequestContent -- jreq = %s", jreq.toString()));
        return jreq.toString();
    }

    /**
     * response message
     */
    private final class CommandResponse {
        /**
         * Stays -1 unless the reply's result field can be read as an int.
         */
        private int result = -1;
        private List<CommandHeader> commands = new ArrayList<CommandHeader>();
        private List<String> rawCommands = new ArrayList<String>();

        public CommandResponse(String json, long maxCmdNum) {
            try {
                JSONObject jRoot = new JSONObject(json);
                result = jRoot.getInt("result");
                // Commands are read only when the result is positive; a result of 0 leaves both
                // lists empty.
                if (result > 0) {
                    JSONArray cmds = jRoot.getJSONArray("commands");
                    for (int i = 0; i < cmds.length(); i++) {
                        JSONObject jCmd = cmds.getJSONObject(i);
                        CommandHeader cmdHeader = parseCommandHeader(jCmd.getJSONObject("header"));
                        // A command whose header lacks cmd, cmdnum, flownum or version is skipped.
                        // A command with no header object throws, and the catch below then ends
                        // the loop while keeping the commands already collected. With maxCmdNum 0,
                        // cmdnum 5 and -999 are kept, while 0 and -3 are dropped.
                        if (cmdHeader != null) {// check command header
                            if (cmdHeader.cmdNum == -999 || cmdHeader.cmdNum > maxCmdNum) { // check the command number
                                commands.add(cmdHeader);
                                // The raw entry is the whole command object, header included, and
                                // this is what the manager receives.
                                rawCommands.add(jCmd.toString());
                            }
                        }
                    }
                }
                NsLog.d("ResponseGetCmdList -- ", String.format("ResponseGetCmdList -- mCmds = %s", rawCommands.toString()));
            } catch (JSONException e) {
                NsLog.d(TAG, String.format("%sexception: %s", "ResponseGetCmdList -- ", e.toString()));
            }
        }

        /**
         * Returns null when any field is missing or has the wrong type, which lets the caller skip
         * that command; cmdnum is read as a long.
         */
        private CommandHeader parseCommandHeader(JSONObject jhdr) {
            int[] cmd;
            long cmdnum;
            String flownum;
            String version;

            try {
                JSONArray jcmd = jhdr.getJSONArray("cmd");
                cmd = new int[jcmd.length()];
                for (int i = 0; i < jcmd.length(); i++) {
                    cmd[i] = jcmd.getInt(i);
                }
                cmdnum = jhdr.getLong("cmdnum");
                flownum = jhdr.getString("flownum");
                version = jhdr.getString("version");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return new CommandHeader(cmd, cmdnum, flownum, version);
        }

        public int getResult() {
            return result;
        }

        public List<CommandHeader> getCommands() {
            return commands;
        }

        public List<String> getRawCommands() { return rawCommands; }
    }

    /**
     * Holds one parsed command header; the cmd array is stored exactly as the parser built it.
     */
    private final class CommandHeader {
        public final int[] cmd;
        public final long cmdNum;
        public final String flowNum;
        public final String version;

        public CommandHeader(int[] cmd, long cmdNum, String flowNum, String version) {
            this.cmd = cmd;
            this.cmdNum = cmdNum;
            this.flowNum = flowNum;
            this.version = version;
        }
    }

    /**
     * Reads the current user id when created
     */
    private final class ClientInfo {
        private final String sessionId;

        public ClientInfo() {
            this.sessionId = UserInfo2.getUserId();
        }
    }
}
