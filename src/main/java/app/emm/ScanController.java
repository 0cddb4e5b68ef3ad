/*
 * Contract for a start/stop scanner that reports each result's SSID and BSSID to a listener.
 */
package app.emm;

/**
 * 扫描控制器，启动或停止扫描，设置侦听器
 *
 */
public interface ScanController {
    interface ScanListener {
        void onResult(String ssid, String bssid);
    }

    void start();

    void stop();

    void setListener(ScanListener listener);
}
