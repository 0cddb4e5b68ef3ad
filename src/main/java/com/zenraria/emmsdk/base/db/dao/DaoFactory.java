/*
 * Hands out one shared instance of each table DAO, created lazily on first request. Every getter
 * follows the same pattern: an unlocked null check, then a lock private to that DAO, then a second
 * null check before construction, so threads racing on the first call still build only one object.
 * Each DAO has its own lock object, so creating one DAO never waits on another. The Context passed
 * by the first caller is the one the instance keeps, and later calls ignore their argument.
 */
package com.zenraria.emmsdk.base.db.dao;

import android.content.Context;

public class DaoFactory
{
    private static AppStraDAOImpl mAppStraDAOImpl;
    private static AppStraInfoDAOImpl mAppStraInfoDAOImpl;
    private static PushAppInfoDAOImpl mPushAppliInfoDAOImpl;
    private static PushAppliInfoTipDAOImpl mPushAppliInfoTipDAOImpl;
    private static ViolationDAOImpl mViolationDAOImpl;
    private static DeviceViolationDAOImpl mDeviceViolationDAOImpl;
    private static SensitiveWordsDAOImpl mSensitveWordsDAOImpl;
    private static ProcessStrategyDAOImpl mProcessStrategyDAOImpl;
    private static UrlListDAOImpl mUrlListDaoImpl;
    /**
     * One lock per cached DAO, held only around that DAO's construction.
     */
    private static Object mDeviceViolationDAOImplLock = new Object();
    private static Object mSensitveWordsDAOImplLock = new Object();
    private static Object mViolationDAOImplLock = new Object();
    private static Object mAppStraDAOImplLock = new Object();
    private static Object mAppStraInfoDAOImplLock = new Object();
    private static Object mPushAppliInfoLock = new Object();
    private static Object mPushAppliInfoTipLock = new Object();
    private static Object mProcessStrategyDAOImplLock = new Object();
    private static Object mUrlListDaoImplLock = new Object();

    /**
     * The second null check inside the lock covers a thread that waited while another thread
     * created the instance; without it the waiting thread would build a duplicate and overwrite
     * the field.
     */
    public static PushAppInfoDAOImpl getPushAppliInfoDAOImpl(Context context)
    {
        if (mPushAppliInfoDAOImpl == null)
        {
            synchronized (mPushAppliInfoLock)
            {
                if (mPushAppliInfoDAOImpl == null)
                {
                    // BaseDAO stores this context, so the first caller's Context lives as long as
                    // the cached instance.
                    mPushAppliInfoDAOImpl = new PushAppInfoDAOImpl(context);
                }
            }
        }
        return mPushAppliInfoDAOImpl;
    }
    public static PushAppliInfoTipDAOImpl getPushAppliInfoTipDAOImpl(Context context)
    {
        if (mPushAppliInfoTipDAOImpl == null)
        {
            synchronized (mPushAppliInfoTipLock)
            {
                if (mPushAppliInfoTipDAOImpl == null)
                {
                    mPushAppliInfoTipDAOImpl = new PushAppliInfoTipDAOImpl(context);
                }
            }
        }
        return mPushAppliInfoTipDAOImpl;
    }

    /**
     * Same lazy double-checked pattern as getPushAppliInfoDAOImpl; the Context is used only when
     * no instance exists yet.
     */
    public static AppStraDAOImpl getAppStraDAOImpl(Context context)
    {
        if (mAppStraDAOImpl == null)
        {
            synchronized (mAppStraDAOImplLock)
            {
                if (mAppStraDAOImpl == null)
                {
                    mAppStraDAOImpl = new AppStraDAOImpl(context);
                }
            }
        }
        return mAppStraDAOImpl;
    }

    public static AppStraInfoDAOImpl getAppStraInfoDAOImpl(Context context)
    {
        if (mAppStraInfoDAOImpl == null)
        {
            synchronized (mAppStraInfoDAOImplLock)
            {
                if (mAppStraInfoDAOImpl == null)
                {
                    mAppStraInfoDAOImpl = new AppStraInfoDAOImpl(context);
                }
            }
        }
        return mAppStraInfoDAOImpl;
    }

    public static ViolationDAOImpl getViolationDAOImpl(Context context)
    {
        if (mViolationDAOImpl == null)
        {
            synchronized (mViolationDAOImplLock)
            {
                if (mViolationDAOImpl == null)
                {
                    mViolationDAOImpl = new ViolationDAOImpl(context);
                }
            }
        }
        return mViolationDAOImpl;
    }

    /**
     * The synchronized methods of DeviceViolationDAOImpl lock on the instance, so returning this
     * one shared object is what serializes those calls across all callers.
     */
    public static DeviceViolationDAOImpl getDeviceViolationDAOImpl(Context context)
    {
        if (mDeviceViolationDAOImpl == null)
        {
            synchronized (mDeviceViolationDAOImplLock)
            {
                if (mDeviceViolationDAOImpl == null)
                {
                    mDeviceViolationDAOImpl = new DeviceViolationDAOImpl(context);
                }
            }
        }
        return mDeviceViolationDAOImpl;
    }

    public static SensitiveWordsDAOImpl getSensitiveWordsDAOImpl(Context context)
    {
        if (mSensitveWordsDAOImpl == null)
        {
            synchronized (mSensitveWordsDAOImplLock)
            {
                if (mSensitveWordsDAOImpl == null)
                {
                    mSensitveWordsDAOImpl = new SensitiveWordsDAOImpl(context);
                }
            }
        }
        return mSensitveWordsDAOImpl;
    }

    public static ProcessStrategyDAOImpl getProcessStrategyDAOImpl(Context context)
    {
        if (mProcessStrategyDAOImpl == null)
        {
            synchronized (mProcessStrategyDAOImplLock)
            {
                if (mProcessStrategyDAOImpl == null)
                {
                    mProcessStrategyDAOImpl = new ProcessStrategyDAOImpl(context);
                }
            }
        }
        return mProcessStrategyDAOImpl;
    }

    /**
     * A new DAO type needs its own field, its own lock object and a getter of this same shape.
     */
    public static UrlListDAOImpl getUrlListDAOImpl(Context context)
    {
        if (mUrlListDaoImpl == null)
        {
            synchronized (mUrlListDaoImplLock)
            {
                if (mUrlListDaoImpl == null)
                {
                    mUrlListDaoImpl = new UrlListDAOImpl(context);
                }
            }
        }
        return mUrlListDaoImpl;
    }
}
