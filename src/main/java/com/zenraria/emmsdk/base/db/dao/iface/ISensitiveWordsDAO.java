/*
 * Declares storage for SensitiveWordsModel records: lookup by flow number or type, a read of the
 * last record, int-returning insert and update, deletion by type or of all rows, clearing and
 * close.
 */
package com.zenraria.emmsdk.base.db.dao.iface;

import com.zenraria.emmsdk.base.model.SensitiveWordsModel;

public interface ISensitiveWordsDAO {

    SensitiveWordsModel findByFlowNum(String flowNum);

    SensitiveWordsModel findByType(String type);

    SensitiveWordsModel getLastSensitiveWordsModel();

    int insert(SensitiveWordsModel model);

    int update(SensitiveWordsModel model);

    boolean delete(String type);

    boolean deleteAll();

    void truncate();

    void close();
}
