/*
 * Stores the outcome of a compliance check: the rule row (by its row id) gets the model's
 * violation status (-1 violated, 0 not checked, 1 kept), which getComplianceStatus and the
 * penalty tasks read back.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.IViolationDAO;
import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.consts.NsLog;

public class ViolationUpdater {
    private static final String TAG = "ViolationUpdater";

    public static void updateViolation(Context context, ViolationModel violation) {
        if (violation == null) {
            return;
        }
        IViolationDAO dao = DaoFactory.getViolationDAOImpl(context);
        try {
            boolean updated = dao.updateViolationStatus(violation.getId(), violation.getViolation_status());
            NsLog.d(TAG, "rule " + violation.getId() + " status " + violation.getViolation_status() + ":" + updated);
        } finally {
            dao.close();
        }
    }
}
