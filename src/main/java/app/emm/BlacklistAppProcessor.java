/*
 * Handles an app blacklist/whitelist push by storing or removing the policy in the database. An
 * empty app list deletes the stored policy, first re-enabling the apps held under a type-2 policy,
 * and stops the watch service and timer once no policy of type 1 or 2 remains. A non-empty list
 * inserts the policy, replaces its app rows and starts the watch service. After both DAOs are
 * closed, the new list is checked for compliance. Returns 1 on a database update, 0 when a DAO is
 * unavailable, and otherwise the inherited result.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.IAppStraDAO;
import com.zenraria.emmsdk.base.db.dao.iface.IAppStraInfoDAO;
import com.zenraria.emmsdk.base.model.AppStraInfoModel;
import com.zenraria.emmsdk.base.model.AppStraModel;
import com.zenraria.emmsdk.base.model.PushApsModel;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.AlarmScheduler;
import com.zenraria.emmsdk.service.WatchBlackItemService;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收应用黑名单推送，写到数据库中，黑名单应用列表，白名单应用列表
 */
public class BlacklistAppProcessor extends PushProcessor {

    public BlacklistAppProcessor(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel pushModel) {
        NsLog.d(tag, "黑白名单cmd=29");
        IAppStraDAO appStraDAO = null;
        IAppStraInfoDAO appStraInfoDAO = null;
        AppStraModel appStraModel = null;
        List<String> needCheckList = null;
        // Set true only on the non-empty list path; it triggers the compliance check after the
        // DAOs are closed.
        boolean flag = false;
        // Starts from the inherited result and keeps that value when aps is missing or an
        // exception is thrown before the end of the try block.
        int re = result;
        
        PushApsModel aps = PushJsonUtil.parseApsModel(pushModel.getApsCnt());
        NsLog.d(tag, "aps=" + aps);

        // 添加进数据库
        if (aps != null && !TextUtils.isEmpty(aps.getAppListId())) {
            // Runs only when the push carries a policy id; otherwise nothing is written and re is
            // returned unchanged.
            try {
                appStraDAO = DaoFactory.getAppStraDAOImpl(context);
                appStraInfoDAO = DaoFactory.getAppStraInfoDAOImpl(context);

                if (appStraDAO != null && appStraInfoDAO != null) {
                    appStraModel = new AppStraModel(aps);
                    AppInfo[] appInfoArry = aps.getAppList();
                    // A null or empty app list means the policy with this number and type is to be
                    // removed.
                    if (appInfoArry == null || appInfoArry.length <= 0) {
                        // app列表为空，删除该黑白名单
                        AppStraModel model2 = appStraDAO.findOnlyByStraNo(
                                appStraModel.getStra_no(), appStraModel.getStra_type());
                        if (null != model2) {
                            // 开启之前因为白名单被禁用的应用（因为现在他们不在白名单里）
                            if (2 == appStraModel
                                    .getStra_type()) {
                                // For a whitelist (type 2), the apps stored under it are
                                // re-enabled before their rows are deleted, because afterwards
                                // they can no longer be looked up by policy number.
                                List<AppStraInfoModel> appStraInfoModelList = appStraInfoDAO
                                        .findByStraTypeAndStraNo(appStraModel.getStra_type(),
                                                appStraModel.getStra_no());
                                if (appStraInfoModelList != null && appStraInfoModelList.size() > 0) {
                                    List<String> pkgNameList = new ArrayList<String>();
                                    for (AppStraInfoModel model : appStraInfoModelList) {
                                        pkgNameList.add(model.getPak_name());
                                    }
                                   DeviceAdminHelper.getInstance(context).setAppEnabled(pkgNameList, true);
                                }
                            }
                            
                            // App rows are deleted only when the policy row itself was deleted.
                            boolean delete = appStraDAO.delete(model2);
                            NsLog.d(tag, "  delete = delete(appStraModel)   : " + delete);
                            boolean deleteByStraNo = false;
                            if (delete) {
                                deleteByStraNo = appStraInfoDAO.deleteByStraNo(model2
                                        .getStra_no());
                                NsLog.d(tag, "  delete = deleteByStraNo   : " + deleteByStraNo);
                            }
                        }
                        List<AppStraModel> blskList = appStraDAO
                                .findByType(1);
                        List<AppStraModel> whitList = appStraDAO
                                .findByType(2);
                        // With no policy of type 1 or 2 left, timer 5 is cancelled and the watch
                        // service gets command 0.
                        if ((blskList == null || blskList.size() < 1)
                                && (whitList == null || whitList.size() < 1)) {// 没有黑白名单了，停止监听服务
                            AlarmScheduler.getInstance().cancelTimer(5);
                            Intent i = new Intent(context, WatchBlackItemService.class);
                            i.putExtra("command", 0);
                            context.startService(i);
                        }

                        flag = false;

                    } else {
                        // When the insert does not return a positive id, no app rows are written
                        // and needCheckList stays empty, but the service is still started and the
                        // check still runs.
                        int id = appStraDAO.insert(appStraModel);
                        needCheckList = new ArrayList<String>();
                        if (id > 0) {
                            appStraModel.setId(id);

                            // 先删除以前加入数据库的应用
                            List<AppStraInfoModel> oldList = appStraInfoDAO
                                    .findByStraNo(appStraModel
                                            .getStra_no());
                            // Earlier rows for the same policy number are removed first, so a
                            // repeated push replaces the app list rather than adding to it.
                            if (oldList != null && oldList.size() > 0) {
                                appStraInfoDAO.deleteByStraNo(appStraModel
                                        .getStra_no());
                            }

                            for (AppInfo item : appInfoArry) {
                                AppStraInfoModel appStraInfoModel = new AppStraInfoModel(
                                        appStraModel, item);
                                appStraInfoDAO.addAppStraInfo(appStraInfoModel);
                                // Collects every pushed package for the compliance check that runs
                                // after the database work.
                                needCheckList.add(item.packageName);
                            }

                        }
                        flag = true;
                        Intent i = new Intent(context, WatchBlackItemService.class);
                        i.putExtra("command", 1);
                        context.startService(i);
                    }

                    // Also stored in the inherited field, so 1 stays the starting value for later
                    // calls on this instance.
                    result = 1;
                    re = result;

                } else {
                    // 获取数据库DAO失败
                    re = 0;
                }

            } catch (Exception e) {
                NsLog.e(tag, "exception:" + e);
            } finally {
                // Both DAOs are closed on every path, including after an exception.
                if (appStraDAO != null) {
                    appStraDAO.close();
                }
                if (appStraInfoDAO != null) {
                    appStraInfoDAO.close();
                }
            }

            // Runs outside the try block, so an exception from the check reaches the caller.
            if (flag) {
                // 按新的黑白名单检查应用
                ComplianceChecker.checkApps(context, appStraModel, needCheckList);
            }
        }

        return re;
    }
}
