/*
 * SAX handler that turns an app-list XML response into an AppListInfo holding AppInfo entries,
 * each with an optional list of AppVersion records. startElement clears the text buffer and
 * creates the object for AppList, App, VersionList or version. characters collects text only while
 * inside AppList, and endElement copies the trimmed text into the field named by the closing tag.
 * Three flags track nesting, so a shared tag such as AppId or Description goes to the version, the
 * app or nowhere depending on where it closes. The result is read with getAppList after parsing.
 */
package app.emm;

import android.text.TextUtils;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.component.net.response.info.AppListInfo;
import com.zenraria.emmsdk.component.net.response.info.AppVersion;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class AppListXmlParser extends DefaultHandler2 {
    private static final String TAG = AppListXmlParser.class.getSimpleName();

    /**
     * Holds only the text of the element being read, because it is emptied at every start tag.
     */
    private StringBuffer textBuffer;

    /**
     * Stays null until an AppList start tag is seen.
     */
    private AppListInfo appList;
    private boolean inAppList;

    private AppInfo currentApp;
    private boolean inApp;

    private AppVersion currentVersion;
    /**
     * Not set in the constructor, so it starts at the field default of false.
     */
    private boolean inVersion;

    public AppListXmlParser() {
        super();
        textBuffer = new StringBuffer();
        appList = null;
        currentApp = null;

        inAppList = false;
        inApp = false;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        // Clears leftover text so each leaf element's value contains only its own characters.
        textBuffer.delete(0, textBuffer.length());

        if (localName.equals("AppList")) {
            appList = new AppListInfo();
            String totalStr = "";
            // A missing or empty TotalCount leaves totalCount at the AppListInfo default. A
            // non-numeric value throws NumberFormatException out of the handler and ends the
            // parse.
            if (!TextUtils.isEmpty(totalStr = attributes
                    .getValue("TotalCount"))) {
                appList.totalCount = Integer.valueOf(totalStr);
            }
            inAppList = true;
        }
        else if (localName.equals("App")) {
            currentApp = new AppInfo();
            inApp = true;
        }
        else if (localName.equals("VersionList")) {
            // Creates the list on the most recently opened app; each version element later appends
            // to it.
            currentApp.appVersionList = new ArrayList<>();
        }
        else if (localName.equals("version")) {
            // inVersion stays true until VersionList closes, not when version closes, so every tag
            // in between is routed to the version branch.
            currentVersion = new AppVersion();
            inVersion = true;
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // End tags outside AppList are ignored entirely.
        if (inAppList == true) {
            if (inApp) {
                if (inVersion) {
                    // This parse is unguarded, so a non-numeric AppId inside a version throws and
                    // stops parsing.
                    if (localName.equals("AppId")) {
                        currentVersion.appId = Integer.parseInt(textBuffer
                                .toString().trim());
                    }
                    else if (localName.equals("AppUUID")) {
                        currentVersion.appUUID = textBuffer.toString().trim();
                    }
                    else if (localName.equals("Version")) {
                        currentVersion.version = textBuffer.toString().trim();
                    }
                    else if (localName.equals("OSVersion")) {
                        currentVersion.osVersion = textBuffer.toString().trim();
                    }
                    else if (localName
                            .equals("UpdateDate")) {
                        currentVersion.updateDate = textBuffer.toString().trim();
                    }
                    else if (localName
                            .equals("Description")) {
                        currentVersion.description = textBuffer.toString().trim();
                    }
                    else if (localName.equals("version")) {
                        // Appends the finished version. The same object stays in currentVersion
                        // until the next version start tag replaces it.
                        currentApp.appVersionList.add(currentVersion);
                    }
                    else if (localName
                            .equals("VersionList")) {
                        // Only leaving VersionList sends later tags back to app-level fields. For
                        // example, AppId inside version sets currentVersion.appId, while an AppId
                        // after VersionList sets currentApp.appId.
                        inVersion = false;
                    }
                }
                else {// 不在版本中
                    if (localName.equals("AppId")) {
                        currentApp.appId = Integer.parseInt(textBuffer.toString()
                                .trim());
                    }
                    else if (localName.equals("AppUUID")) {
                        currentApp.appUUID = textBuffer.toString().trim();
                    }
                    else if (localName.equals("Title")) {
                        currentApp.title = textBuffer.toString().trim();
                    }
                    else if (localName.equals("Icon")) {
                        currentApp.icon = textBuffer.toString().trim();
                    }
                    else if (localName.equals("Category")) {
                        currentApp.category = textBuffer.toString().trim();
                    }
                    else if (localName.equals("Type")) {
                        // Unguarded parse: a non-numeric Type throws and stops parsing. The fields
                        // below that are wrapped in try only log the error and keep their previous
                        // value.
                        currentApp.type = Integer.parseInt(textBuffer.toString()
                                .trim());
                    }
                    else if (localName.equals("Rating")) {
                        currentApp.rating = textBuffer.toString().trim();
                    }
                    else if (localName
                            .equals("CreateDate")) {
                        currentApp.createDate = textBuffer.toString().trim();
                    }
                    else if (localName.equals("UpdateDate")) {
                        currentApp.updateDate = textBuffer.toString().trim();
                    }
                    else if (localName.equals("Status")) {
                        // Status and Size go through NumberParser.toInt rather than
                        // Integer.parseInt.
                        currentApp.status = NumberParser.toInt(textBuffer.toString()
                                .trim());
                    }
                    else if (localName.equals("Developer")) {
                        currentApp.developer = textBuffer.toString().trim();
                    }
                    else if (localName.equals("Version")) {
                        currentApp.version = textBuffer.toString().trim();
                    }
                    else if (localName.equals("VersionCode")) {
                        try {
                            currentApp.versionCode = Integer.parseInt(textBuffer
                                    .toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    }
                    else if (localName.equals("Class")) {
                        try {
                            currentApp.appClass = Integer.parseInt(textBuffer
                                    .toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    }
                    else if (localName.equals("IsInputKnox")) {
                        try {
                            currentApp.inKnox = Integer.parseInt(textBuffer
                                    .toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    }
                    else if (localName.equals("IsUemContainer")) {
                        try {
                            // When isProfileOwnerApp reports true for this app, the IsUemContainer
                            // value is skipped and inUemContainer keeps its default.
                            if (DeviceOwnerManagerImpl.getInstance().isProfileOwnerApp(EmmCore.getContext())) {
                                //容器管理插件，不设置该值
                            } else {
                                currentApp.inUemContainer = Integer.parseInt(textBuffer
                                        .toString().trim());
                            }
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    }
                    else if (localName.equals("ShowIconOnSysDesktop")) {
                        try {
                            currentApp.showIconOnSysDesktop = Integer.parseInt(textBuffer
                                    .toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    }
                    else if (localName.equals("AllowDemotion")) {
                        try {
                            currentApp.allowDemotion = Integer.parseInt(textBuffer
                                    .toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    }
                    else if (localName.equals("Size")) {
                        currentApp.size = NumberParser.toInt(textBuffer.toString()
                                .trim());
                    }
                    else if (localName.equals("RequiredOS")) {
                        currentApp.requiredOS = textBuffer.toString().trim();
                    }
                    else if (localName.equals("Description")) {
                        currentApp.description = textBuffer.toString().trim();
                    }
                    else if (localName.equals("NewFeature")) {
                        currentApp.newFeature = textBuffer.toString().trim();
                    }
                    else if (localName.equals("Image")) {
                        // Each Image element adds one entry, so screenshots collect in document
                        // order. screenShots must already be a list on a newly created AppInfo.
                        currentApp.screenShots.add(textBuffer.toString().trim());
                    }
                    else if (localName.equals("Url")) {
                        currentApp.url = textBuffer.toString().trim();
                    }
                    else if (localName.equals("Filehash")) {
                        currentApp.fileHash = textBuffer.toString().trim();
                    }
                    else if (localName.equals("PackageName")) {
                        currentApp.packageName = textBuffer.toString().trim();
                    } else if (localName.equals("WifiDownload")) {
                        // WifiDownload and ShowWrapperIcon are parsed without a try, so bad text
                        // in either one ends the parse.
                        currentApp.wifiDownload = Integer.parseInt(textBuffer
                                .toString().trim());
                    } else if (localName.equals("AppConfig")) {
                        currentApp.appConfig = textBuffer.toString().trim();
                    } else if (localName.equals("ShowWrapperIcon")) {
                        currentApp.showSandboxMark = Integer.parseInt(textBuffer
                                .toString().trim());
                    } else if (localName.equals("DomainType")) {
                        try {
                            currentApp.domainType = Integer.parseInt(textBuffer
                                    .toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    } else if (localName.equalsIgnoreCase("DistributeMode")) {//应用下发模式
                        try {
                            currentApp.must = NumberParser.toInt(textBuffer
                                    .toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    }
                    else if (localName.equals("App")) {
                        // An app joins the list only when its closing tag arrives.
                        appList.appInfoList.add(currentApp);
                        inApp = false;
                    }else if(localName.equals("PreventUninstall")){
                        try {
                            // Text "1" sets enableUninstall to false; any other text, including
                            // empty text, sets it to true.
                            currentApp.enableUninstall = textBuffer
                                    .toString().trim().equals("1") ? false : true;
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    }
                }
            }
            else {// 不在应用中
                // Closing AppList clears inAppList. After that, characters stops buffering and
                // later end tags do nothing.
                if (localName.equals("AppList")) {
                    inAppList = false;
                }
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void characters(char ch[], int start, int length) {
        // Text outside AppList is dropped, so the buffer fills only within the list.
        if (inAppList == true) {
            String data = new String(ch, start, length);
            textBuffer.append(data);
        }
    }

    /**
     * Returns null if the document had no AppList element.
     */
    public AppListInfo getAppList() {
        return appList;
    }
}
