/*
 * Fluent builder for android ContentValues. Each setter puts one fixed column key and returns this
 * builder so calls can be chained; setting the same key twice keeps the last value. build
 * returns the builder's own ContentValues, so any setter called afterwards still changes the
 * object already handed out.
 */
package app.emm;

import android.content.ContentValues;

/**
 * 注释：构造ContentValues对象
 */
public class ValuesBuilder {
	private final ContentValues values = new ContentValues();

	/**
	 * 功能描述:设置ContentValues的FLOW_NUM值
	 * 
	 */
	public ValuesBuilder setFlowNum(String s) {
		values.put("FLOW_NUM", s);
		return this;
	}

	/**
	 * 功能描述:设置ContentValues的DATA值
	 * 
	 */
	public ValuesBuilder setData(String s) {
		values.put("DATA", s);
		return this;
	}

	/**
	 * 功能描述:设置ContentValues的TYPE值
	 * 
	 */
	public ValuesBuilder setType(int i) {
		values.put("TYPE", Integer.valueOf(i));
		return this;
	}

	/**
	 * 功能描述:设置ContentValues的PRIORITY值
	 * 
	 */
	public ValuesBuilder setPriority(int i) {
		values.put("PRIORITY", Integer.valueOf(i));
		return this;
	}

	/**
	 * 功能描述:设置ContentValues的ORGIN_ID值
	 * 
	 */
	public ValuesBuilder setOriginId(String id) {
		values.put("ORGIN_ID", id);
		return this;
	}

	/**
	 * 功能描述:设置ContentValues的NAME值
	 * 
	 */
	public ValuesBuilder setName(String s) {
		values.put("NAME", s);
		return this;
	}

	/**
	 * 功能描述:设置ContentValues的ISALLOWAPP值
	 * 
	 */
	public ValuesBuilder setState(int i) {
		values.put("ISALLOWAPP", Integer.valueOf(i));
		return this;
	}

	/**
	 * 功能描述:获取ContentValues的值
	 * 
	 */
	public ContentValues build() {
		return values;
	}
}
