/*
 * Groups what one fence policy configures: an id and name, dual-system, desktop, browser, Wi-Fi,
 * app and device restriction settings, a list of geographic fences, a time fence, and
 * vendor-specific sections. Any part that was never set is null.
 */
package com.zenraria.emmsdk.base.model.fence;

import com.zenraria.emmsdk.component.huawei.model.HuaweiEMUIModel;
import com.zenraria.emmsdk.component.yuanxin.model.YuanXinModel;

import java.util.List;

import app.emm.XiaoMiEMUIModel;

public class FenceInfoModel {
    public String policyId;
    public String name;
    public TdDual TDDual;
    public CustomeDesktopModel customDesktop;
    public SecureBrowser secureBrowser;
    public WifiConfig wifiConfig;
    public YuanXinModel QLDual;
    public MamInfoModel mamRestriction;
    public DeviceResModel deviceRestriction;
    public List<GeoFenceInfoModel> geoFence;
    public TimeFenceInfoModel timeFence;
    public HuaweiEMUIModel huaWeiEMUIFence;
    public XiaoMiEMUIModel xiaoMiEMUIFence;
}
