/*
 * Aggregates every section a server reply can carry. Each section is a separate field that stays
 * null when the reply omits it, so readers must null-check the section they use. The sections mix
 * response types from this package with model types imported from other packages. Two model
 * fields, replayInfoModel and replyInfoModel, exist side by side with different types.
 */
package com.zenraria.emmsdk.component.net.response.info;

import com.zenraria.emmsdk.api.model.AppCategoryInfo;
import com.zenraria.emmsdk.base.model.ReplayInfoModel;
import com.zenraria.emmsdk.base.model.ReplyInfoModel;

import java.util.List;

import app.emm.AppStrategyData;
import app.emm.SdkPlaceholder;
import app.emm.CircleOperStraHolder;

public class ReplyInfo {
  // 操作信息
  public OperInfo operInfo = null;

  // 下一步操作信息
  public NextActionInfo nextActionInfo = null;

  // 用户基本信息
  public UserInfo userInfo = null;

  //用户属性
  public UserProfile userProfile = null;

  // 状态上报命令
  public CloundReport cloundReport = null;

  // 定位命令
  public DeviceLocation location = null;

  // 联网命令
  public NetInfo netInfo = null;

  // 检查更新信息
  public DeviceUpdateInfo deviceUpdateInfo = null;

  /**
   * Has no comment and is null until the reply supplies it.
   */
  public RemoteControl remoteControl = null;

  // 联网策略
  public CircleOperStraHolder circleOperStra = null;
  // 应用策略
  public AppStrategyData appStra = null;
  //老版本的app策略
  public SdkPlaceholder backStra;

  public String appConfInfo;
  // 手机设备配置信息
  public DeviceConfig deviceConfig = null;

  // App 列表
  public AppListInfo appListInfo = null;

  //App 分类列表
  public List<AppCategoryInfo> appCategorieList = null;

  // 流量使用统计
  public TrafficInfo trafficInfo = null;

  // 推送命令
  public PushInfo pushInfo = null;

  // 推送内容列表
  public List<String> pushContentList = null;

  // 客户端升级数据
  public ClientUpgradeInfo clientUpgradeInfo = null;

  // 我的消息
  public MsgList msgList = null;

  // 健康状态
  public DeviceStatus deviceStatus = null;

  // 删除设备确认命令
  public EraseConfirm eraseConfirm = null;
  // 授权信息
  public License license = null;

  /**
   * Unlike most sections, this and the fields below have no explicit initializer, but they still
   * default to null (and type to 0).
   */
  public LoginResultInfo loginResultInfo;

  public int type;

  public ReplayInfoModel replayInfoModel;

  public ReplyInfoModel replyInfoModel;
}
