/*
 * Holds configuration values as public mutable fields, with no checks on what is stored in them.
 */
package app.emm;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置信息
 */
public class WrappConfig2 {
    public int enableCallPrint;
    /**
     * 麦克风
     */
    public String microphone;

    /**
     * 相机
     */
    public String camera;

    /**
     * 蓝牙
     */
    public String bluetooth;

    /**
     * 截屏功能
     */
    public String screenShot;

    public int past;

    public String openIn;

    /**
     * 数据隔离开关
     */
    public String dataIsolation;

    /**
     * 域名白名单
     */
    public List<String> urlWhitelist = new ArrayList<>();

    /**
     * The label reads s_androidWrappConf. microphone is printed without quotes, while the other
     * strings, the whitelist and enableCallPrint are wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "s_androidWrappConf{" +
                "microphone=" + microphone +
                ", camera='" + camera + '\'' +
                ", bluetooth='" + bluetooth + '\'' +
                ", screenShot='" + screenShot + '\'' +
                ", past=" + past +
                ", openIn='" + openIn + '\'' +
                ", dataIsolation='" + dataIsolation + '\'' +
                ", urlWhitelist='" + urlWhitelist + '\'' +
                ", enableCallPrint='" + enableCallPrint + '\'' +
                '}';
    }
}
