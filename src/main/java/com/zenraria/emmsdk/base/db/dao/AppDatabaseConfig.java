/*
 * Supplies the database name, schema version and list of table classes for the app database
 * through IDatabaseConfig, using one shared instance created on first use. Each listed class
 * contributes its own table, so a table class left out of getTables is never created or upgraded.
 */
package com.zenraria.emmsdk.base.db.dao;

import android.content.Context;

import com.zenraria.emmsdk.base.db.dao.iface.IDatabaseConfig;

import java.util.ArrayList;
import java.util.List;

import app.emm.SqlDatabase;

/**
 * @note App数据库配置类
 * @note Data base configurations of application
 and all of data tables are all here.
 So, all of data tables must be to register here.
 */
public final class AppDatabaseConfig implements IDatabaseConfig {

    /**
     * Raising this number makes each table's onUpdate run with the previously stored value as
     * oldVersion.
     */
    private static final int DB_VERSION = 107;                       //!< 数据库版本
    public static final int FIRST_ON_MARKET_DB_VERSION = 102;                 //!< 第一个上架版

    private static AppDatabaseConfig instance;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static AppDatabaseConfig getInstance() {
        if (instance == null) {
            instance = new AppDatabaseConfig();
        }
        return instance;
    }

    @Override
    public String getDatabaseName(Context context) {
        return "nq_pineapple_app.db";
    }

    @Override
    public int getDatabaseVersion() {
        return DB_VERSION;
    }

    @Override
    public List<Class<? extends SQLiteManager.SQLiteTable>> getTables() {
        // A new list is built on every call, so a caller may change it without affecting later
        // calls.
        List<Class<? extends SQLiteManager.SQLiteTable>> tables = new ArrayList<>();
        tables.add(PushAppInfoDAOImpl.class);       //!< 推送应用信息
        tables.add(PushAppliInfoTipDAOImpl.class);  //!< 应用策略提示信息
        tables.add(AppStraDAOImpl.class);           //!< 策略包信息
        tables.add(AppStraInfoDAOImpl.class);       //!< 应用与策略包关系表
        tables.add(ViolationDAOImpl.class);
        tables.add(DeviceViolationDAOImpl.class);
        tables.add(SensitiveWordsDAOImpl.class);
        tables.add(ProcessStrategyDAOImpl.class);   //!< 处理策略
        tables.add(UrlListDAOImpl.class);               //!< url 表
        tables.add(LocalAppInstalledDao.class);       //!< 应用安装表
        tables.add(SqlDatabase.class);
        return tables;
    }
}
