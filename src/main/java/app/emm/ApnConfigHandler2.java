/*
 * Applies access-point settings pushed from the server through the policy manager. buildApnList
 * turns each pushed APN entry into a map of columns. process then updates any existing matching
 * APN or adds a new one, records the ids of added APNs under the push's flow number, and marks the
 * entry flagged as default as preferred. With no APN entries, the APNs recorded for that flow
 * number are deleted instead.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.component.net.response.info.HuaWeiApn;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApnConfigHandler2 extends PushProcessor {

    public ApnConfigHandler2(Context context) {
        super(context);
    }

    // 组装apnList
    private List<Map<String, String>> buildApnList(PushModel pushModel) {
        if (pushModel == null) {
            return null;
        }
        List<HuaWeiApn> huaWeiApnList = pushModel.getHuaWeiApnList();
        if (huaWeiApnList != null && huaWeiApnList.size() > 0) {
            // Returns null for a null model or an empty list, and process treats null as a delete
            // request.
            List<Map<String, String>> apnsList = new ArrayList<Map<String, String>>();
            for (HuaWeiApn huaWeiApn : huaWeiApnList) {
                Map<String, String> apnsMap = new HashMap<String, String>();
                // The apn value fills both the name and apn columns.
                apnsMap.put("name", huaWeiApn.apn);
                apnsMap.put("apn", huaWeiApn.apn);
                apnsMap.put("user", huaWeiApn.userName);
                apnsMap.put("password", huaWeiApn.password);
                apnsMap.put("proxy", huaWeiApn.proxy);
                // Stored as text, so a flag of 1 becomes "1", the form that process compares
                // against.
                apnsMap.put("default_apn", huaWeiApn.defaultApn + "");  //是否是系统首选，在设置完其他字段后所有的新增APN都添加完后再设置首选。
                // Read once per entry. mcc is the first three characters of the SIM operator and
                // mnc is the rest; for example, "12345" gives mcc "123" and mnc "45". Shorter
                // values leave both unset.
                String simOp = SimOperatorUtil.getSimOperator2(context);
                if (simOp.length() >= 3) {
                    apnsMap.put("mcc", simOp.substring(0, 3));
                    NsLog.d(tag, "mcc:" + simOp.substring(0, 3));
                    apnsMap.put("mnc", simOp.substring(3, simOp.length()));
                    NsLog.d(tag, "mnc :" + simOp.substring(3, simOp.length()));
                }
                apnsMap.put("port", huaWeiApn.proxyPort + "");
                apnsList.add(apnsMap);
            }
            return apnsList;
        }
        return null;
    }

    private void setPreferApn(String apnId) {
        NsLog.d(tag, "====setPreferApn===apnId==" + apnId);
        if (!TextUtils.isEmpty(apnId)) {
            HuaWeiPolicyManager.getInstance(context).setPreferApn(apnId);
        }
    }

    @Override
    public int process(PushModel pushModel) {
        NsLog.d(tag, "====exePushCmd===" + ((pushModel.getHuaWeiApnList() != null && pushModel.getHuaWeiApnList().size() > 0) ? pushModel.getHuaWeiApnList().get(0) : "no apn"));
        int result = 0;
        List<Map<String, String>> apnsList = buildApnList(pushModel);
        String newApnId = "";
        if (apnsList != null) {
            for (Map<String, String> apnsMap : apnsList) {
                String defaultApn = apnsMap.get("default_apn");
                // Removed before querying, so the map passed to queryApn, updateApn and addApn
                // carries only APN columns.
                apnsMap.remove("default_apn");
                List<String> oldApnIdList = HuaWeiPolicyManager
                        .getInstance(context).queryApn(apnsMap);
                // Every existing APN that matches is updated. If the entry is the default, the
                // last matching id becomes newApnId.
                if (oldApnIdList != null && oldApnIdList.size() > 0) {
                    NsLog.d(tag, "====updateOldApn===queryOldApn==" + ((oldApnIdList.size() > 0) ? oldApnIdList.get(0) : "no apnId"));
                    for (String apnId : oldApnIdList) {
                        HuaWeiPolicyManager.getInstance(context).updateApn(apnsMap, apnId);
                        if ("1".equals(defaultApn)) {
                            newApnId = apnId;
                        }
                    }
                }
                else {
                    //add
                    HuaWeiPolicyManager.getInstance(context)
                            .addApn(apnsMap);
                    // Queried again after adding to learn the id the new row received.
                    List<String> apnIdList = HuaWeiPolicyManager
                            .getInstance(context).queryApn(apnsMap);
                    if (apnIdList != null && apnIdList.size() > 0) {
                        NsLog.d(tag, "====addNewApn===queryNewApn==" + ((apnIdList.size() > 0) ? apnIdList.get(0) : "no apnId"));
                        for (String apnId : apnIdList) {
                            // record apnId in history
                            PolicyUtil.addEmuiApnHistory(context, pushModel.getFlownum(), apnId);
                            if ("1".equals(defaultApn)) {
                                newApnId = apnId;
                            }
                        }
                    }
                }
                result = 1;
                // Runs after every entry, but setPreferApn skips an empty id. It therefore takes
                // effect once a default id has been found, then repeats that id for the entries
                // after it.
                setPreferApn(newApnId);
            }
        }
        else {
            //delete old config apn
            NsLog.d(tag, "====exePushCmd===deleteHistoryEMUIConfigApn==");
            PolicyUtil.deleteEmuiApnPolicy(context, pushModel.getFlownum());
            result = 1;
        }
        // Both paths set result to 1, because a non-null list from buildApnList always holds at
        // least one entry.
        return result;
    }
}
