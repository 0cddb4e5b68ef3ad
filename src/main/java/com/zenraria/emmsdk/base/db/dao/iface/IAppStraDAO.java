/*
 * Declares the storage contract for policy records carried as AppStraModel. It offers whole-table
 * reads and filtered reads by row id, by type, or by number within a type. It also has two adding
 * methods, an update, two delete overloads and table clearing. Adding and updating report an int,
 * while deleting reports a boolean.
 */
package com.zenraria.emmsdk.base.db.dao.iface;

import com.zenraria.emmsdk.base.model.AppStraModel;

import java.util.List;

/**
 * The lookup by number also takes the type, so in this contract a policy number alone is not a
 * unique key.
 */
public interface IAppStraDAO {
	/**
	 * Gets all the strategies.
	 *
	 * @return
	 */
	public List<AppStraModel> findAll();

	/**
	 * Gets strategy by id.
	 */
	public AppStraModel findById(int id);

	/**
	 * Gets policies by policy type.
	 *
	 * @param straType
	 * @return
	 */
	public List<AppStraModel> findByType(int straType);

	/**
	 * Finds the strategy according to straNo
	 *
	 * @param straNo   policy number
	 * @param straType policy type
	 * @return
	 */
	public AppStraModel findOnlyByStraNo(int straNo, int straType);

	/**
	 * Add strategy.
	 *
	 * @param straModel
	 * @return
	 */
	public int addAppStra(AppStraModel straModel);

	/**
	 * Add strategy.
	 *
	 * @param straModel
	 * @return
	 */
	public int insert(AppStraModel straModel);

	/**
	 * Update strategy.
	 *
	 * @param straModel
	 * @return
	 */
	public int update(AppStraModel straModel);

	/**
	 * Deletes policy.
	 *
	 * @param policyModel
	 * @return
	 */
	public boolean delete(AppStraModel policyModel);

	/**
	 * Deletes the policy by the policy ID.
	 *
	 * @param straId
	 * @return
	 */
	public boolean delete(int straId);

	/**
	 * Delete table contents.
	 */
	public void truncate();

	/**
	 * Close the database.
	 */
	public void close();

}
