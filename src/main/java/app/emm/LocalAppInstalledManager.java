/*
 * Wraps LocalAppInstalledDao for installed-app records keyed by package name, held in one lazily
 * created instance. saveApp and deleteByPkgName first resolve the record id through
 * getIdByPkgName.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.db.dao.LocalAppInstalledDao;
import com.zenraria.emmsdk.base.model.LocalAppInstalledModel;

import java.util.List;

public class LocalAppInstalledManager {
    private static LocalAppInstalledManager instance    = null;
    private LocalAppInstalledDao dao = null;

    public static LocalAppInstalledManager getInstance(Context ctx) {
        // No lock is taken, and only the first Context passed in builds the DAO.
        if(instance == null) {
            instance    = new LocalAppInstalledManager(ctx);
        }

        return instance;
    }

    private LocalAppInstalledManager(Context ctx) {
        this.dao    = new LocalAppInstalledDao(ctx);
    }

    public List<LocalAppInstalledModel> getAllApps() {
        return this.dao.findAll();
    }

    public LocalAppInstalledModel getByPkgName(String pkgName) {
        return this.dao.findByPkgName(pkgName);
    }

    public int getIdByPkgName(String pkgName) {
        LocalAppInstalledModel model = this.dao.findByPkgName(pkgName);
        // -1 marks a package that has no record.
        return model == null?-1:model.getId();
    }

    public boolean deleteByPkgName(String pkgName) {
        int id = this.getIdByPkgName(pkgName);
        // For an unknown package, -1 is passed on to dao.delete.
        return this.dao.delete(id);
    }

    public void deleteAll() {
        this.dao.deleteAll();
    }

    public boolean saveApp(String pkgName, int appClass, int domainType) {
        LocalAppInstalledModel model = new LocalAppInstalledModel();
        model.setPkg_name(pkgName);
        model.setAppClass(appClass);
        model.setDomainType(domainType);
        int id = this.getIdByPkgName(pkgName);
        // Inserts when the id is -1 or otherwise not positive, and updates otherwise; the model
        // built here is given no id.
        return id <= 0?this.dao.insert(model):this.dao.update(model);
    }

    public void close() {
        this.dao.close();
    }
}
