/*
 * Stores a pushed device-violation rule keyed by its type, inserting it when new and updating it
 * otherwise. ComplianceChecker then runs on the stored copy. The DAO is obtained in the
 * constructor and closed at the end of processViolation. getBodyMd5 looks up a stored rule by type
 * and returns its body MD5.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.IDeviceViolationDAO;
import com.zenraria.emmsdk.base.model.PushDeviceViolationModel;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * 设备违规处理：保存下发的违规策略并触发检查
 */

public class DeviceViolationProcessor {
    private Context context;
    private IDeviceViolationDAO deviceViolationDAO;

    public DeviceViolationProcessor(Context context) {
        this.context = context;
        deviceViolationDAO = DaoFactory.getDeviceViolationDAOImpl(context);
    }

    /**
     * Returns false when the DAO is missing, flowNum is empty or an exception is thrown. A null
     * model returns true.
     */
    public boolean processViolation(PushDeviceViolationModel data) {
        NsLog.d("DeviceViolationProcessor", "[NPLY] DeviceViolationModel push info:" + data);
        if (data == null) {
            return true;
        }
        try {
            if (deviceViolationDAO == null || TextUtils.isEmpty(data.flowNum)) {
                return false;
            }
            executeViolation(data);
            return true;
        } catch (Exception e) {
            NsLog.e("DeviceViolationProcessor", "exception:" + e);
            return false;
        } finally {
            // Closed on every path out of processViolation, including early returns and
            // exceptions.
            if (deviceViolationDAO != null) {
                deviceViolationDAO.close();
            }
        }
    }



    private void executeViolation(PushDeviceViolationModel violationModel) {

        NsLog.d("DeviceViolationProcessor", "[NPLY] executeN: " + violationModel);

        if(violationModel != null){

            int straId;
            // Insert or update is chosen by type, so a second rule of the same type overwrites the
            // first.
            if(deviceViolationDAO.findByType(violationModel.type)==null){
                straId = deviceViolationDAO.insert(violationModel);
            }else{
                straId = deviceViolationDAO.update(violationModel);
            }

            NsLog.d("DeviceViolationProcessor", "[NPLY] straId: " + straId);

            // start violations check
            if(straId > 0){
                // Runs only when insert or update returned a positive id. The rule is read back so
                // the check uses the stored row.
                PushDeviceViolationModel check = deviceViolationDAO.findByType(violationModel.type);
                if(check != null){
                    ComplianceChecker.checkViolation(context, check);
                }
            }
        }
    }

    public void releaseViolation(String violationModel) {

    }

    /**
     * The argument is used as a type key for findByType. It returns "" for an empty key, an
     * unknown type or a stored rule without an MD5.
     */
    public String getBodyMd5(String bodymd5) {
        if (deviceViolationDAO == null) {
            deviceViolationDAO = DaoFactory.getDeviceViolationDAOImpl(context);
        }

        if (!TextUtils.isEmpty(bodymd5)) {

            PushDeviceViolationModel violationModel = deviceViolationDAO.findByType(bodymd5);

            if (violationModel!=null && !TextUtils.isEmpty(violationModel.bodyMD5)) {
                return violationModel.bodyMD5;
            }
        }
        return "";
    }

}
