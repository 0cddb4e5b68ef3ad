/*
 * Declares storage for violation rules as ViolationModel rows. Rows are queried by row id,
 * violation id, condition id, condition type, condition id with value, or process and strategy
 * ids. The contract also adds, updates and deletes rows and changes a violation's status.
 */
package com.zenraria.emmsdk.base.db.dao.iface;

import com.zenraria.emmsdk.base.model.ViolationModel;

import java.util.List;

public interface IViolationDAO {

    List<ViolationModel> findAll();

    ViolationModel findById(int id);

    List<ViolationModel> findByViolationId(int violationId);
    
    List<ViolationModel> findByConditionValue(int conditionId, int value);

    List<ViolationModel> findByConditionId(int conditionId);

    List<ViolationModel> findByConditionType(int conditionType);
    
    ViolationModel findByProcStraId(int conditionId, int value);

    int addAppStraInfo(ViolationModel model);

    int insert(ViolationModel model);

    int update(ViolationModel model);

    boolean deleteByViolationId(int violationId);
    
    boolean deleteByProcStraId(int processId, int strategyId);

    void truncate();

    void close();

    boolean updateViolationStatus(int violationId, int status);
}
