/*
 * Declares storage for AppInfoModel records of apps queued for upload. All rows can be read, or
 * rows by id, package name or status. It has two adding methods and an update, each reporting
 * success as a boolean. Rows are deleted by model, id or package name, and the table can be
 * cleared and closed.
 */
package com.zenraria.emmsdk.base.db.dao.iface;

import com.zenraria.emmsdk.base.model.AppInfoModel;

import java.util.List;

/**
 * The package-name lookup returns one model, so each package maps to at most one queued entry in
 * this contract. The status lookup returns a list.
 */
public interface IPushAppliInfoDAO {
	/**
	 * Gets all the applets.
	 * 
	 * @return
	 */
	public List<AppInfoModel> findAll();

	/**
	 * Queries the applet by ID.
	 * 
	 * @param id
	 * @return
	 */
	public AppInfoModel findById(int id);

	/**
	 * Query the applet according to the packageName.
	 * 
	 * @param packageName
	 * @return
	 */
	public AppInfoModel findByPackageName(String packageName);

	/**
	 * Query the applet according to the status
	 * 
	 * @param status app status
	 * @return
	 */
	public List<AppInfoModel> findByStatus(int status);

	/**
	 * Add the applets to be uploaded.
	 * 
	 * @param appInfoModel
	 * @return
	 */
	public boolean addAppInfo(AppInfoModel appInfoModel);

	/**
	 * Add the applets to be uploaded.
	 * 
	 * @param appInfoModel
	 * @return
	 */
	public boolean insert(AppInfoModel appInfoModel);

	/**
	 * Update the app information.
	 * 
	 * @param appInfoModel
	 * @return
	 */
	public boolean update(AppInfoModel appInfoModel);

	/**
	 * Delete the applet to be uploaded.
	 * 
	 * @param appInfoModel
	 */
	public boolean delete(AppInfoModel appInfoModel);

	/**
	 * Deletes the applets to be uploaded.
	 * 
	 * @param id
	 * @return
	 */
	public boolean delete(int id);

	/**
	 * Deletes applets that need to be uploaded according to the package name.
	 * 
	 * @param packageName
	 * @return
	 */
	public boolean delete(String packageName);

	/**
	 * Delete table contents.
	 */
	public void truncate();

	/**
	 * Close the database.
	 */
	public void close();
}
