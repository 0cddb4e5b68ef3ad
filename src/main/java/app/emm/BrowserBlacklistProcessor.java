/*
 * Handles a browser URL blacklist/whitelist push, keyed by a list id and a type string. An empty
 * URL list removes the stored list and a non-empty one adds it, in both cases only for type "3"
 * through the service from EmmCore; types "1" and "2" are only logged and give 0. Database rows
 * change only when the device update returned 1, and process stores that value in the inherited
 * result.
 */
package app.emm;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.UrlListDAOImpl;
import com.zenraria.emmsdk.base.model.PushApsModel;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.model.UrlModel;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器黑白名单推送
 */
public class BrowserBlacklistProcessor extends PushProcessor {

    public BrowserBlacklistProcessor(Context context) {
        super(context);
    }

    private int deleteUrlList(String urlId, String type) {
        UrlListDAOImpl urlListDAOImpl = DaoFactory.getUrlListDAOImpl(context);
        List<UrlModel> urlList = null;
        try {
            // A type that is not a number leaves urlList null, which takes the "nothing stored"
            // path and returns 1.
            urlList = urlListDAOImpl.findByUrlIdAndType(urlId, Integer.parseInt(type));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        int re = 0;
        if (urlList != null && urlList.size() > 0) {
            List<String> urlStrList = new ArrayList<String>();
            for (UrlModel model : urlList) {
                urlStrList.add(model.getUrl());
            }
            
            if("2".equals(type) || "1".equals(type)){
                re = 0;
                NsLog.e(tag, "浏览器黑白名单通过应用配置实现，此处逻辑废弃");
            }else if("3".equals(type)){
                // When the service cannot be bound, re stays 0 and the stored rows are kept.
                if (EmmCore.bindSamsungService()) {
                    try {
                        re = 0;
                        for (String item : urlStrList) {
                            // Each URL is removed together with the "*" pattern; a RemoteException
                            // in the middle leaves re at 0 without restoring URLs already removed.
                            EmmCore.getSamsungService().removeUrlPattern("*");
                            EmmCore.getSamsungService().removeUrl(item);
                        }
                        re = 1;
                    } catch (RemoteException e) {
                        NsLog.e(tag, "exception:" + e);
                    }
                }
            }
        } else {
            // Nothing stored under this id and type counts as done, so the delete below still
            // runs.
            re = 1;
        }

        // Example: type "3" with two stored URLs, both removed without error, gives re 1 and the
        // rows are deleted; types "1" and "2" give 0 and keep them.
        if (re == 1) {
            urlListDAOImpl.delete(urlId, type);
        }
        return re;
    }

    private int addUrlList(String urlId, String type, List<String> urlStrList) {
        List<UrlModel> urlList = new ArrayList<UrlModel>();
        int re = 0;
        // A null or empty list leaves re at 0 and saves nothing.
        if (urlStrList != null && urlStrList.size() > 0) {
            if("2".equals(type) || "1".equals(type)){
                re = 0;
                NsLog.e(tag, "浏览器黑白名单通过应用配置实现，此处逻辑废弃");
            }else if("3".equals(type)){
                if (EmmCore.bindSamsungService()) {
                    try {
                        re = 0;
                        for (String item : urlStrList) {
                            // The "*" pattern is added before each URL; a RemoteException stops
                            // the loop with re at 0, so nothing is saved.
                            EmmCore.getSamsungService().addUrlPattern("*");
                            EmmCore.getSamsungService().addUrl(item);
                        }
                        re = 1;
                    } catch (RemoteException e) {
                        NsLog.e(tag, "exception:" + e);                      
                    }
                }
            }
        }
        
        // 设置成功后保存到数据库
        if (re == 1) {
            // The URLs are saved only after the device accepted all of them, each stored with the
            // list id and the type as an integer.
            for (String url : urlStrList) {
                UrlModel urlModel = new UrlModel();
                urlModel.setUrl(url);
                urlModel.setUrlId(urlId);
                urlModel.setUrlType(Integer.parseInt(type));
                urlList.add(urlModel);
            }
            DaoFactory.getUrlListDAOImpl(context).addUrl(urlList);
        }

        return re;
    }

    @Override
    public int process(PushModel pushModel) {
        NsLog.d(tag, "下发浏览器黑白名单cmd=30");
        PushApsModel aps = PushJsonUtil.parseApsModel(pushModel.getApsCnt());
        // Without aps or a list id nothing changes and the current result is returned.
        if (aps != null && !TextUtils.isEmpty(aps.getUrlListId())) {
            List<String> urlStrList = aps.getUrlList();
            if (urlStrList == null || urlStrList.size() == 0) {
                // 列表为空，删除该黑白名单
                NsLog.d(tag, "删除黑白名单:" + aps.getUrlListType());
                // An empty URL list in the push means the stored list is removed.
                result = deleteUrlList(aps.getUrlListId(), aps.getUrlListType());
            } else {
                NsLog.d(tag, "新增黑白名单:" + aps.getUrlListType());
                result = addUrlList(aps.getUrlListId(), aps.getUrlListType(), urlStrList);
            }
        }

        return result;
    }
}
