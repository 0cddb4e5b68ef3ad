/*
 * Declares storage for pushed device violation records: lookup by flow number or type,
 * int-returning insert and update, deletion by type or of all rows, clearing, listing and close.
 */
package com.zenraria.emmsdk.base.db.dao.iface;

import com.zenraria.emmsdk.base.model.PushDeviceViolationModel;

import java.util.List;

public interface IDeviceViolationDAO {

    PushDeviceViolationModel findByFlowNum(String flowNum);

    PushDeviceViolationModel findByType(String type);


    int insert(PushDeviceViolationModel model);

    int update(PushDeviceViolationModel model);

    boolean delete(String type);

    boolean deleteAll();

    void truncate();

    void close();

    List<PushDeviceViolationModel> findAll();
}
