/*
 * Plain data holder for one app: identity, signature, state flags, a usage period and usage
 * statistics. The statistics are kept as display strings, while the start and end times are epoch
 * milliseconds that are formatted only when asked for.
 */
package app.emm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * app的基本信息
 */
public class AppUsageInfo {
    public String categoryName = null;
    public String sourcePath = null;
    public String displayName = null;
    /**应用的包名*/
    public String pkgName = null;
    /**ID编号*/
    public long uid;
    /**应用的版本名*/
    public String versionName = null;
    /**应用版本*/
    public int versionCode;
    /**开始日期*/
    public long startTime;
    /**结束日期*/
    public long endTime;
    /**应用的图标路径*/
    public String iconUrl = null;
    /**是否为系统应用*/
    public boolean isSystemApp = false;
    
    public boolean isForeground = false;
    
    public boolean isBackground = false;
    /**应用的签名*/
    public String signature = null;
    
    public int rank;
    public boolean isRunning = false;
    
    /**使用时长*/
    public String runTime = "";

    /**耗电量*/
    public String powerConsumption = "";

    /**异常统计*/
    public String exceptionCount = "";

    /**移动网络上传流量*/
    public String mobileSend = "";

    /**移动网络下载流量*/
    public String mobileReceive = "";

    /**wifi上传流量*/
    public String wifiSend = "";

    /**Wifi下载流量*/
    public String wifiReceive = "";
    
    /**
     * The only numeric score field; nothing in this class sets or reads it.
     */
    public float powerScore = 0;

    public List<String> pushIds = null;
    
    public List<String> blockedPackages = null;

    /**
     * Both lists start empty, so after construction they are not null unless a caller replaces
     * them.
     */
    public AppUsageInfo() {
        pushIds = new ArrayList<String>();
        blockedPackages = new ArrayList<String>();
    }
    
    public String formatStartTime() {
        // Creates a new formatter on every call, using the default locale and time zone, and
        // renders year-month-day with 24-hour time to the second.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(this.startTime));
    }
    public String formatEndTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(this.endTime));
    }
    
    @Override
    public String toString() {
        // Joins only the identity, version and statistics strings with "***"; times, uid, flags
        // and the lists are left out.
        return "pkgName:" + pkgName + "***versionName:" + versionName
                + "***versionCode:" + versionCode + "***name:" + displayName
                + "***runTime:" + runTime + "***powerConsumption:"
                + powerConsumption + "***exceptionCount:" + exceptionCount
                + "***mobileSend:" + mobileSend + "***mobileReceive:"
                + mobileReceive + "***wifiSend:" + wifiSend + "***wifiReceive:"
                + wifiReceive;
    }
}
