/*
 * Declares storage operations for per-app entries, as AppStraInfoModel rows, that tie an
 * application to a policy. Entries can be found by package name, app id, policy type, policy
 * number or policy row id, or by pairs of these. They can be removed by package and type, by
 * policy id or by policy number. The single-result lookups always pair the package or app id with
 * a policy type. The list lookups let one package appear under several policies.
 */
package com.zenraria.emmsdk.base.db.dao.iface;

import com.zenraria.emmsdk.base.model.AppStraInfoModel;

import java.util.List;

/**
 * Each entry holds the policy's row id, number and type, copied from its AppStraModel, so the
 * straId, straNo and straType filters here match against those copied values.
 */
public interface IAppStraInfoDAO {

	/**
	 * Gets all applet policies.
	 * 
	 * @return
	 */
	public List<AppStraInfoModel> findAll();

	/**
	 * Gets applet policies by ID.
	 * 
	 * @param id
	 * @return
	 */
	public AppStraInfoModel findById(int id);

	/**
	 * Finds the monitoring list by package name.
	 * 
	 * @param packName
	 * @return
	 */
	public List<AppStraInfoModel> findByPackageName(String packName);

	/**
	 * Finds the monitoring list by package name and policy type.
	 * @param packName
	 * @param straType		policy type
	 * @return
	 */
	public List<AppStraInfoModel> findByPackageNameAndStraType(String packName, int straType);

	/**
	 * Finds the monitoring list by stra_no.
	 * 
	 * @param straNo
	 * @return
	 */
	public List<AppStraInfoModel> findByStraNo(int straNo);

	/**
	 * Returns an int count for one policy type instead of the matching entries.
	 */
	public int findStraCountByStraType(int straType);
	
	/**
	 * Finds categorized applets by type.
	 * 
	 * @param straType
	 * @return
	 */
	public List<AppStraInfoModel> findByStraType(int straType);

	/**
	 * Narrows the type lookup to one policy number, which gives the entries of a single policy of
	 * that type.
	 */
	public List<AppStraInfoModel> findByStraTypeAndStraNo(int straType, int straNo);
	
	/**
	 * Based on the stra_id.
	 * 
	 * @param straId
	 * @return
	 */
	public List<AppStraInfoModel> findByStraId(int straId);

	/**
	 * To find the application.
	 * 
	 * @param packageName
	 * @return
	 */
	public AppStraInfoModel findByPackageName(String packageName, int straType);
	
	/**
	 * To find the application.
	 * 
	 * @param appId
	 * @return
	 */
	public AppStraInfoModel findByAppId(int appId, int straType);

	/**
	 * Add strategy.
	 * 
	 * @param policyModel
	 * @return
	 */
	public boolean addAppStraInfo(AppStraInfoModel policyModel);

	/**
	 * Add strategy.
	 * 
	 * @param policyModel
	 * @return
	 */
	public boolean insert(AppStraInfoModel policyModel);

	/**
	 * Update strategy.
	 * 
	 * @param policyModel
	 * @return
	 */
	public boolean update(AppStraInfoModel policyModel);

	/**
	 * According to the packName, stra_type delete this one strategy.
	 * 
	 * @param packageName
	 * @param straType
	 * @return
	 */
	public boolean delete(String packageName, int straType);

	/**
	 * Deletes the policy by policy ID.
	 * 
	 * @param straId
	 * @return
	 */
	public boolean deleteByStraId(int straId);

	/**
	 * Delete all strategies based on strategy no.
	 * 
	 * @param straNo
	 * @return
	 */
	public boolean deleteByStraNo(int straNo);

	/**
	 * Delete table contents.
	 */
	public void truncate();

	/**
	 * Close the database.
	 */
	public void close();
	

}
