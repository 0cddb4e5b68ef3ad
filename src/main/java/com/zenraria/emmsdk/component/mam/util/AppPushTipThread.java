/*
 * Checks on a worker thread whether any pushed-app tip records are stored and, if so, posts an
 * AppPushTipRunnable to the given handler 10 seconds later.
 */
package com.zenraria.emmsdk.component.mam.util;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.IPushAppliInfoTipDAO;

import java.util.List;

//存在待提示的推送应用时，延迟弹出提示
class AppPushTipThread extends Thread {

        final Context context;
        final Handler handler;

        AppPushTipThread(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void run() {
            IPushAppliInfoTipDAO dao = DaoFactory.getPushAppliInfoTipDAOImpl(context);
            if (dao != null) {
                List<?> findAllPushApps = dao.findAll();
                if (findAllPushApps != null && findAllPushApps.size() > 0) {
                    // The runnable runs on the thread that created the handler in
                    // AppUtil.forceAppInstallTip; the DAO is closed whether or not a tip is
                    // posted.
                    handler.postDelayed(new AppPushTipRunnable(this), 10 * 1000);
                }
                dao.close();
            }
        }
    }
