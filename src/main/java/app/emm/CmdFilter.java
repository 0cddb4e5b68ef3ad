/*
 * Removes superseded push commands from a list of raw command strings, changing the caller's list
 * in place and returning it. Each string is parsed into a CmdRecord holding its sequence number,
 * its first command code and, for codes 16 and 17, the first target app id. A record is dropped
 * when another record for the same app has a higher sequence number.
 */
package app.emm;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.model.PushApsModel;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

public class CmdFilter {

    private static final String logTag = "b8";

    public static List<String> filterDisabledCmds(List<String> cmdList) {

        // Zero or one command is returned untouched, before the activation check.
        if (cmdList.size() <= 1) {
            return cmdList;
        }

        // When not activated the list is emptied, so the loops below do nothing and an empty list
        // is returned.
        if (!EmmSDK.getActivationManager().isActivate()) {
            NsLog.d(logTag, " cmdList.clear");
            cmdList.clear();
        }

        List<CmdRecord> cmdRecords = new ArrayList<>();
        NsLog.d(logTag, "in cmds：");
        for (String cmd : cmdList) {
            NsLog.d(logTag, "in cmd：" + cmd);
            PushModel cmdModel = PushJsonUtil.parseMessage(cmd);
            CmdRecord cmdRecord = new CmdRecord();
            if (cmdModel != null) {
                if (cmdModel.getCmdnum() != null) {
                    // A non-numeric cmdnum throws NumberFormatException out of the method.
                    cmdRecord.cmdNum = Integer.parseInt(cmdModel.getCmdnum());
                }
                int[] cmdArray = cmdModel.getCmdArray();
                if (cmdArray != null && cmdArray.length > 0) {
                    int firstCmd = cmdArray[0];
                    cmdRecord.cmd = firstCmd;
                    if (firstCmd == 16 || firstCmd == 17) {
                        PushApsModel apsModel = PushJsonUtil.parseApsModel(cmdModel.getApsCnt());
                        if (apsModel != null) {
                            AppInfo[] appInfos = apsModel.getAppList();
                            if (appInfos != null && appInfos.length > 0) {
                                AppInfo appInfo = appInfos[0];
                                cmdRecord.appId = appInfo.appId;
                            }
                        }
                    }
                }
            }
            // A record is added even when parsing failed, which keeps cmdRecords index-aligned
            // with cmdList for the get(i) below.
            cmdRecords.add(cmdRecord);
        }

        // a command is disabled when a later command targets the same app
        List<String> outCmdList = new ArrayList<>();
        for (int i = 0; i < cmdRecords.size(); i++) {
            CmdRecord recordi = cmdRecords.get(i);
            for (CmdRecord recordj : cmdRecords) {
                // Records with appId 0 are never disabled and never disable others, and the
                // disabled check adds each string at most once. Example: A (app 5, num 1), B (app
                // 5, num 3) and C (app 7, num 2) remove only A; equal numbers remove neither.
                if (recordi.appId != 0 && recordj.appId != 0 && !recordi.equals(recordj) && !recordi.disabled) {
                    if (recordi.appId == recordj.appId) {
                        if (recordj.cmdNum > recordi.cmdNum) {
                            recordi.disabled = true;
                            outCmdList.add(cmdList.get(i));
                        }
                    }
                }
            }
        }

        for (String cmd : outCmdList) {
            NsLog.e(logTag, "disabled cmd：" + cmd);
            // remove deletes the first equal string, so with duplicate strings the earliest copy
            // goes.
            cmdList.remove(cmd);
        }

        for (String cmd : cmdList) {
            NsLog.e(logTag, "out cmd：" + cmd);
        }

        return cmdList;
    }

}
