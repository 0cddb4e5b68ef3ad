/*
 * NocManager implementation whose methods carry no behaviour. The enable checks and isActivated
 * return false, getNocInfo returns null, and setEnterpriseId and activate do nothing. getInstance
 * lazily creates one shared instance from the EmmCore context, using double-checked locking.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.api.ActivationManager;
import com.zenraria.emmsdk.api.NocManager;
import com.zenraria.emmsdk.api.model.ActivationInfo;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.service.aidl.NocConfigInfo;

public class NocManagerImpl implements NocManager {
    /**
     * Shared instance from getInstance; because the constructor is public, further instances can
     * also be made.
     */
    private static NocManagerImpl instance;

    public static NocManagerImpl getInstance() {
        if (instance == null) {
            synchronized (NocManagerImpl.class) {
                if (instance == null) {
                    instance = new NocManagerImpl(EmmCore.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * The context argument is not stored.
     */
    public NocManagerImpl(Context context) {

    }

    /**
     * 判断功能是否开启, true=开启; false=关闭
     */
    @Override
    public boolean isNocEnable() {
        return false;
    }

    public boolean isNocEnabledLocal() {
        return false;
    }

    /**
     * 获取指定纳管的配置信息
     */
    @Override
    public NocConfigInfo getNocInfo() {
        return null;
    }

    @Override
    public void setEnterpriseId(String enterpriseId){
    }

    /**
     * The listener is never called.
     */
    public void activate(ActivationInfo activationInfo, ActivationManager.ActivationListener activationListener) {

    }

    public boolean isActivated() {
        return false;
    }

}
