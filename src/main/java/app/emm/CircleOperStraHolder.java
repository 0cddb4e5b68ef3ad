/*
 * Holds one cached CircleOperStraItem, which is null until a value is assigned.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.CircleOperStraItem;

public class CircleOperStraHolder {
	//获取圈策略后缓存对象
	public CircleOperStraItem circleOperStra=null;

}
