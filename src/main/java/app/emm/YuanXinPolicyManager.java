/*
 * Lazily created singleton that gets the plugin service from EmmCore, retrying the bind, to run
 * the plugin's callService call. It also checks whether the plugin app is installed.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class YuanXinPolicyManager
{
    private Context context;

    private static volatile YuanXinPolicyManager instance;

    public YuanXinPolicyManager(Context context)
    {
        this.context = context;
    }

    /**
     * Double-checked creation. Only the first caller's context is stored, and later contexts are
     * ignored.
     */
    public static YuanXinPolicyManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (YuanXinPolicyManager.class)
            {
                if (instance == null)
                {
                    instance = new YuanXinPolicyManager(context);
                }
            }
        }
        return instance;
    }


    public IYuanXinService getYuanXinService()
    {
        IYuanXinService service = null;
        int times = 4;
        // Up to four failed attempts, each followed by a 700 ms sleep, can block the caller for
        // about 2.8 s before null is returned.
        while (times > 0)
        {
            // if binder failure, try binding again, with max 4 times
            if (!EmmCore.bindYuanxinService() || EmmCore.getYuanxinService() == null)
            {
                NsLog.d("YuanXinPolicyManager", "current thead: " + Thread.currentThread() + " bind yuanxin plugin service failure! remaining "
                        + times + " times try binding ...");
                times--;
                try
                {
                    Thread.sleep(700);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            else
            {
                service = EmmCore.getYuanxinService();
                break;
            }
        }
        NsLog.d("YuanXinPolicyManager", " yuanxin service :" + service);
        return service;
    }

    /*
     * 关闭沙箱功能
     */
    public void disableSwitch()
    {
        // With no service the method returns silently. Each getYuanXinService call reruns the bind
        // loop.
        if (getYuanXinService() == null)
            return;

        NsLog.d("YuanXinPolicyManager", "enableSwitch space");
        try
        {
            getYuanXinService().callService();
        }
        catch (Exception e)
        {
            // Exceptions from callService are only logged, so callers cannot tell whether it ran.
            NsLog.d("YuanXinPolicyManager", "yuanxin disable switch exception:" + e);
        }
    }

    public boolean isPluginInstalled()
    {
        // A version code above 0 counts as installed.
        return AppUtil.getInstalledAppVersionCode(EmmCore.getContext(), "com.zenraria.emm.yuanxinplugin") > 0;
    }
}
