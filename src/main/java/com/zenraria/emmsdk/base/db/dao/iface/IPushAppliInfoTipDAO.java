/*
 * Mirrors the upload-queue contract over PushAppInfoModel records, but without a status lookup. It
 * offers full listing and single lookups by id or package name, two adding methods, an update,
 * three delete overloads, clearing and close.
 */
package com.zenraria.emmsdk.base.db.dao.iface;

import com.zenraria.emmsdk.base.model.PushAppInfoModel;

import java.util.List;

/**
 * Every write returns a boolean success flag. The package-name lookup yields one model, so each
 * package maps to one record here.
 */
public interface IPushAppliInfoTipDAO {
	/**
	 * Gets all the applets.
	 * 
	 * @return
	 */
	public List<PushAppInfoModel> findAll();

	/**
	 * Queries the applet by ID.
	 * 
	 * @param id
	 * @return
	 */
	public PushAppInfoModel findById(int id);

	/**
	 * Query the applet according to the packageName.
	 * 
	 * @param packName
	 * @return
	 */
	public PushAppInfoModel findByPackageName(String packName);

	/**
	 * Add the applets to be uploaded.
	 * 
	 * @param appInfoModel
	 * @return
	 */
	public boolean addAppInfo(PushAppInfoModel appInfoModel);

	/**
	 * Add the applets to be uploaded.
	 * 
	 * @param appInfoModel
	 * @return
	 */
	public boolean insert(PushAppInfoModel appInfoModel);

	/**
	 * Update the app information.
	 * 
	 * @param appInfoModel
	 * @return
	 */
	public boolean update(PushAppInfoModel appInfoModel);

	/**
	 * Delete the applet to be uploaded.
	 * 
	 * @param appInfoModel
	 */
	public boolean delete(PushAppInfoModel appInfoModel);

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
	 * @param packName
	 * @return
	 */
	public boolean delete(String packName);

	/**
	 * Delete table contents.
	 */
	public void truncate();

	/**
	 * Close the database.
	 */
	public void close();
}
