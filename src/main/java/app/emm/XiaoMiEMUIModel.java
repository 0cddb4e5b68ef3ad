/*
 * The Xiaomi section of a fence policy (xiaoMiEMUIFence). It carries the same settings as the
 * Huawei EMUI section beside it (app whitelist, call, message and GPS switches), so it takes its
 * shape from HuaweiEMUIModel.
 */
package app.emm;

import com.zenraria.emmsdk.component.huawei.model.HuaweiEMUIModel;

public class XiaoMiEMUIModel extends HuaweiEMUIModel {
}
