/*
 * Declares storage for process strategies, each a ProcessStrategyModel tied to a violation id.
 * Strategies are read by process status, row id or violation id. They are added, updated, and
 * deleted by row, by violation and strategy pair, or by violation. Two methods write a single
 * field each: status or planned execution time.
 */
package com.zenraria.emmsdk.base.db.dao.iface;

import com.zenraria.emmsdk.base.model.ProcessStrategyModel;

import java.util.List;

public interface IProcessStrategyDAO {

	/**
	 * obtain all procedes strategy
	 * 
	 * @return
	 */
	public List<ProcessStrategyModel> findAll();

	/**
	 * Filters on one process status value and returns every strategy in that state.
	 */
	public List<ProcessStrategyModel> findByProcessStatus(int processStatus);

	public ProcessStrategyModel findById(int id);

	public List<ProcessStrategyModel> findByViolationId(int id);

	/**
	 * 添加策略
	 * 
	 * @param procedesStrategyModel
	 * @return
	 */
	public int addProcessStrategy(ProcessStrategyModel procedesStrategyModel);

	/**
	 * 添加策略
	 * 
	 * @param procedesStrategyModel
	 * @return
	 */
	public int insert(ProcessStrategyModel procedesStrategyModel);

	/**
	 * 修改策略
	 * 
	 * @param procedesStrategyModel
	 * @return
	 */
	public int update(ProcessStrategyModel procedesStrategyModel);

	/**
	 * delete strategy
	 * 
	 * @param procedesStrategyModel
	 * @return
	 */
	public boolean delete(ProcessStrategyModel procedesStrategyModel);

	/**
	 * delete strategy
	 * 
	 * @param id
	 * @return
	 */
	public boolean delete(int id);

	/**
	 * delete strategy : according to strategy ID and  violatioinId
	 * 
	 * @param violatioinId
	 * @param strategyId
	 * @return
	 */
	boolean deleteByStrategyId(int violatioinId, int strategyId);
	
	/**
	 * delete strategy : according to violatioinId
	 * @param violatioinId
	 * @return
	 */
	boolean deleteByViolationId(int violatioinId);

	/**
	 * delete all info from table
	 */
	public void truncate();

	/**
	 * close the database
	 */
	public void close();
	
	/**
	 * Changes only the status of one row, without passing a whole model through update.
	 */
	public void updateStatus(int id, int status);
	
	/**
	 * Changes only the planned execution time of one row, passed as a long.
	 */
	public void updatePlanExeTime(int id, long planExeTime);

}
