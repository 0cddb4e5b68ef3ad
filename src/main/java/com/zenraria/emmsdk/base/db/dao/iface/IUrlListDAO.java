/*
 * Declares storage for UrlModel entries, which are listed whole, looked up by id and type, added
 * as a batch, deleted by id and type, or cleared.
 */
package com.zenraria.emmsdk.base.db.dao.iface;

import com.zenraria.emmsdk.base.model.UrlModel;

import java.util.List;

public interface IUrlListDAO {

    List<UrlModel> findAll();

    List<UrlModel> findByUrlIdAndType(String urlId, int type);

    int addUrl(List<UrlModel> model);

    boolean delete(String id, String type);

    void truncate();

    void close();
}
