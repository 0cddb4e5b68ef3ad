/*
 * Stores sensitive-word lists pushed from the server. processModel validates the model, upserts it
 * by type through the DAO and tells ComplianceChecker about changes, while getBodyMd5ByType reads
 * back the stored body hash for a type.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.ISensitiveWordsDAO;
import com.zenraria.emmsdk.base.model.SensitiveWordsModel;
import com.zenraria.emmsdk.consts.NsLog;

public class SensitiveWordsProcessor{

    private ISensitiveWordsDAO dao;

    private Context context;

    public SensitiveWordsProcessor(Context context) {
        this.context = context;
        dao = DaoFactory.getSensitiveWordsDAOImpl(context);
    }

    public boolean processModel(SensitiveWordsModel model){
        try{
            NsLog.d("SensitiveWordsProcessor", "DeviceViolationModel push info:" + model);

            if(null == model){
                return true;
            }

            // A fresh DAO is fetched on every call because the finally block closes it.
            dao = DaoFactory.getSensitiveWordsDAOImpl(context);

            if(dao == null){
                return false;
            }

            // A model without a flow number is rejected with false and not saved.
            if(!TextUtils.isEmpty(model.flowNum)){
                saveModel(model);
            }else{
                return false;
            }

        }catch(Exception ex){
            // Exceptions are logged and the method returns false.
            NsLog.e("SensitiveWordsProcessor","exception:" + ex);
            return false;
        } finally {
            if(null != dao){
                dao.close();
            }
        }
        return true;
    }
    /**
     * 更新不存在的数据会自动新增
     */
    private void saveModel(SensitiveWordsModel model) {
        if(null == model){
            return;
        }

        int count = 0;
        // Type is the key: an existing row for the type is updated, otherwise the model is
        // inserted.
        SensitiveWordsModel itemModel = dao.findByType(model.type);

        if (null == itemModel) {
            count = dao.insert(model);
        } else {
            count = dao.update(model);
        }

        // ComplianceChecker is told only when the database reports changed rows.
        if(count > 0){
            ComplianceChecker.updateSensitiveWords(context,model);
        }
    }

    public void clearKeyword(String type){
    }

    public String getBodyMd5ByType(String type){
        if(dao == null){
            dao = DaoFactory.getSensitiveWordsDAOImpl(context);
        }
        // An empty type, no row, or an empty stored hash all return "".
        if(!TextUtils.isEmpty(type)){
            SensitiveWordsModel model = dao.findByType(type);
            if(null != model && !TextUtils.isEmpty(model.bodyMD5)){
                return model.bodyMD5;
            }
            return "";
        }
        return "";
    }
}
