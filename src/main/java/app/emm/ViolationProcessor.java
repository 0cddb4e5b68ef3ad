/*
 * Replaces stored violations with pushed ones. For each pushed model it first deletes any stored
 * rows and strategies with the same violation id, then inserts the new violation and its
 * processing strategies. ComplianceChecker runs after each removal and each save.
 * processViolations opens the two DAO fields the private helpers rely on and closes them in
 * finally, so the helpers are only valid inside it.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.zenraria.emmsdk.base.db.dao.iface.IViolationDAO;
import com.zenraria.emmsdk.base.model.ProcessStrategyModel;
import com.zenraria.emmsdk.base.model.PushViolationModel;
import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

public class ViolationProcessor {
  private IViolationDAO violationDao = null;
  private IProcessStrategyDAO strategyDao = null;
  private Context context;

  public ViolationProcessor(Context context) {
    this.context = context;
  }

  /**
   * 当一条违背解决后，删除违背信息，检测合规
   */
  private void removeViolation(int violation_id) {
    //查询违背信息
    List<ViolationModel> list_viola = violationDao.findByViolationId(violation_id);
    if (list_viola != null && list_viola.size() > 0) {

      // Strategies are read before deletion so the compliance check still receives what belonged
      // to the removed violation.
      List<ProcessStrategyModel> list_strategy = strategyDao.findByViolationId(violation_id);
      for (ViolationModel violation : list_viola) {
        // Rows with id 0 or less are skipped; the same strategy list is rechecked once per
        // remaining row.
        if (violation != null && violation.getId() > 0) {
          //删除违背处理策略信息
          strategyDao.deleteByViolationId(violation.getViolation_id());
          //删除违背信息
          violationDao.deleteByViolationId(violation.getViolation_id());
          //检测合规处理
          ComplianceChecker.check(context, list_strategy);
        }
      }
    }
  }

  /**
   * 存储违背信息到数据库中
   */
  private void saveViolation(List<PushViolationModel.ProcessStrategy> list, ViolationModel model) {
    // A violation without strategies is never stored, so such a push only clears the old entry.
    if (list != null && list.size() > 0) {
      //违背信息入库
      int id = violationDao.insert(model);
      // insert returns a positive id on success; otherwise no strategies are written and no check
      // runs.
      if (id > 0) {
        model.setId(id);

        List<ProcessStrategyModel> list1 = new ArrayList<>();
        int violation_id = model.getViolation_id();
        int processstrategy_id = model.getProcessstrategy_id();
        for (PushViolationModel.ProcessStrategy strategy : list) {
          //违背处理策略信息入库
          ProcessStrategyModel pstrategy = new ProcessStrategyModel(violation_id, processstrategy_id, strategy);
          // Each strategy row carries the parent's violation id and processstrategy id and gets
          // its own generated id.
          int pst_id = strategyDao.addProcessStrategy(pstrategy);
          pstrategy.setId(pst_id);
          list1.add(pstrategy);
        }

        ComplianceChecker.check(context, model, list1);
      }
    }
  }

  public boolean processViolations(List<PushViolationModel> list) {
    NsLog.d("ViolationProcessor", "get violation push info:" + list);
    if (list != null && list.size() > 0) {
      try {
        violationDao = DaoFactory.getViolationDAOImpl(context);
        strategyDao = DaoFactory.getProcessStrategyDAOImpl(context);
        if (violationDao == null || strategyDao == null) {
          return false;
        }
        for (PushViolationModel model : list) {
          ViolationModel violationModel = new ViolationModel(model);

          // An id of 0 or less stops the batch with false; earlier models stay saved and later
          // ones are never processed.
          if (violationModel.getViolation_id() <= 0) {
            return false;
          }

          //如果已存在违背信息，先删除原有的违背信息
          removeViolation(violationModel.getViolation_id());

          saveViolation(model.processStrategyList, violationModel);
        }
      } catch (Exception e) {
        // Exceptions are logged and the method returns false; a null or empty list still returns
        // true.
        NsLog.e("ViolationProcessor", "exception:" + e);
        return false;
      } finally {
        if (violationDao != null) {
          violationDao.close();
        }
        if (strategyDao != null) {
          strategyDao.close();
        }
      }
    }
    return true;
  }

}
