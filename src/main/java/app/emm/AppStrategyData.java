/*
 * Holds one app strategy as a name plus its list of AppStraItem control entries; the list starts
 * empty rather than null.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.AppStraItem;

import java.util.ArrayList;
import java.util.List;

public class AppStrategyData {

    // 策略名称
    public String strategyName;

    // 策略控制项目列表
    public List<AppStraItem> strategyItems = new ArrayList< >();
}
