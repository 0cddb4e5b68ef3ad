package app.emm;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * 申请运行时权限接口
 */
public interface PermissionHost {
    /**
     * 申请权限
     *
     * @param permissions 权限
     * @return boolean
     */
    boolean checkPermissions(@NonNull String... permissions);

    /**
     * 启动 Intent
     *
     * @param intent Intent 对象
     */
    void startIntent(Intent intent);

    /**
     * 获取App的Context
     *
     * @return Context
     */
    Context getContext();
}
