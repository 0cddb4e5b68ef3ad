/*
 * Shows a wifi download prompt for pushed apps, chosen by the int extra "type". Type 1 reads
 * pending app records from the database, and type 2 takes a parcelable list from the intent.
 * Either button closes the activity. Continue hands the apps to AppUtil: as one forced list update
 * for type 1, or as one download per app for type 2. Any other type finishes at once.
 */
package com.zenraria.emmsdk.component.ui.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.IPushAppliInfoTipDAO;
import com.zenraria.emmsdk.base.model.PushAppInfoModel;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

public class AlertPushWifiTipActivity extends Activity {
    private final String TAG = "AlertPushWifiTipActivity";

    /**
     * Set in onCreate before either dialog method runs; both use it for the DAO and for the
     * AppUtil calls.
     */
    private Context appContext;

    private void showPendingAppsDialog() {
        IPushAppliInfoTipDAO appliInfoTipDAO = DaoFactory.getPushAppliInfoTipDAOImpl(appContext);
        // Without a DAO there is nothing to read, so the activity closes.
        if (appliInfoTipDAO == null) {
            finish();
            return;
        }
        final List<PushAppInfoModel> list = appliInfoTipDAO.findAll();
        // A null or empty result still closes the DAO before finishing, so the handle is not left
        // open.
        if (list == null || list.size() <= 0) {
            appliInfoTipDAO.close();
            finish();
            return;
        }
        // Each record is copied field by field into an AppInfo at the same index. With three
        // records the array has length 3, and slots 0 to 2 are filled in list order.
        final AppInfo[] appInfos = new AppInfo[list.size()];
        for (int i = 0; i < list.size(); i++) {
            AppInfo appInfo = new AppInfo();
            PushAppInfoModel model = list.get(i);
            appInfo.appId = model.getId();
            appInfo.packageName = model.getPakname();
            appInfo.url = model.getUrl();
            appInfo.version = model.getVersion();
            appInfo.appClass = model.getAppClass();
            appInfo.inKnox = model.getInKnox();
            appInfos[i] = appInfo;
            // Each record is deleted right after it is copied. The tips are consumed here and
            // leave the table even if the user later presses cancel.
            appliInfoTipDAO.delete(model);
        }
        appliInfoTipDAO.close();
        // The final array is captured by the continue listener, and the whole set goes to AppUtil
        // in one forced update call.
        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.zenraria_wifi_download_tip_title)
                .setMessage(R.string.zenraria_wifi_download_tip_content)
                .setNegativeButton(R.string.zenraria_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.zenraria_btn_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtil.startForceAppListUpdate(appContext, appInfos);
                        finish();
                    }
                }).create();
        // Touches outside the dialog do not dismiss it, so the two buttons are what end the
        // activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showInstallAppDialog(final ArrayList<PushAppInfoModel> pushList) {
        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.zenraria_wifi_download_tip_title)
                .setMessage(R.string.zenraria_wifi_download_tip_content)
                .setNegativeButton(R.string.zenraria_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.zenraria_btn_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each model is converted with toAppInfo and downloaded separately,
                        // passing false as the third argument.
                        for (PushAppInfoModel model : pushList) {
                            NsLog.d(TAG, "dealInstallAppTip" + model.toString());
                            AppUtil.startDownload(appContext, model.toAppInfo(), false);
                        }
                        finish();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        if (getIntent() == null) {
            finish();
            return;
        }
        // The default of -1 is returned when the extra is absent, so a missing type and an
        // explicit -1 both finish here.
        int type = getIntent().getIntExtra("type", -1);
        NsLog.d(TAG, "type = " + type);
        if (type == -1) {
            finish();
            return;
        }

        if (type == 1) {
            showPendingAppsDialog();
        } else if (type == 2) {
            // For type 2 the dialog needs a non-null list with at least one entry; otherwise no
            // dialog is shown.
            if (getIntent().hasExtra("push_list")) {
                ArrayList<PushAppInfoModel> list = getIntent().getParcelableArrayListExtra("push_list");
                if (list != null && list.size() > 0) {
                    showInstallAppDialog(list);
                    return;
                }
            }
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
