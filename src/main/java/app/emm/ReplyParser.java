/*
 * Turns a raw server reply into a ReplyInfo. The bytes are unpacked and decoded into a string, and
 * then the function code picks the format. Extended codes are read as JSON into a ReplayInfoModel,
 * with code 13001 typed for PersonalSettingsModel; all others are read as XML. For XML, each
 * section is found by a plain substring test on its tag name, and the whole text is parsed again
 * with a dedicated SAX handler for each section found. The handler fields are reassigned on every
 * call, so they hold the handlers from the last reply.
 */
package app.emm;

import android.util.Xml;

import com.zenraria.emmsdk.base.model.PersonalSettingsModel;
import com.zenraria.emmsdk.base.model.ReplayInfoModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xml.sax.SAXException;

import java.lang.reflect.Type;

public class ReplyParser {
    private OperInfoSaxHandler operParser;
    private UserInfoXmlHandler userInfoParser;
    private NextActionXmlHandler nextActionParser;
    private UserProfileHandler userProfileParser;
    private RemoteControlXmlHandler remoteControlParser;
    private PushInfoParser pushInfoParser;
    private CircleOperParser circleOperParser;
    private StraXmlParser appStraParser;
    private CloudReportParser reportParser;
    private AppListXmlParser appListParser;
    private CategoryXmlHandler categoriesParser;
    private PushListXmlHandler pushListParser;
    private UpgradeInfoParser upgradeParser;
    private NetTrafficParser trafficParser;

    public ReplyParser() {
    }

    public ReplyInfo parseReply(int functionCode, byte[] reply) throws SAXException {
        ReplyInfo replyInfo = new ReplyInfo();
        String repluString = PacketUtil.decodeResponseString(PacketUtil.unpackResponse(reply));

        if (PacketUtil.isExtendedType(functionCode)) {
            if (functionCode == 13001) {
                // The anonymous TypeToken subclass captures
                // ReplayInfoModel<PersonalSettingsModel>, so Gson builds the nested data as that
                // model. Other extended codes pass the raw ReplayInfoModel class with no type
                // argument.
                Type type = new TypeToken<ReplayInfoModel<PersonalSettingsModel>>() {
                }.getType();
                replyInfo.replayInfoModel = new Gson().fromJson(repluString, type);
            } else {
                replyInfo.replayInfoModel = GsonUtil.fromJson(repluString, ReplayInfoModel.class);
            }
        } else if (!repluString.contains("OperID")) {
            return null;
        } else {
            // Operation info is always parsed first for any XML reply that is accepted; a
            // malformed document throws SAXException out of this method.
            operParser = new OperInfoSaxHandler();
            android.util.Xml.parse(repluString, operParser);
            replyInfo.operInfo = operParser.getOperInfo();

            // Each test below is a substring match anywhere in the text, so a tag name that
            // appears inside another element name or a value also triggers its parser; for
            // example, any text containing Report runs the report parser.
            if (repluString.contains("UserProfile")) {
                userProfileParser = new UserProfileHandler();
                android.util.Xml.parse(repluString, userProfileParser);
                replyInfo.userProfile = userProfileParser.getUserProfile();
            }

            if (repluString.contains("NextAction")) {
                nextActionParser = new NextActionXmlHandler();
                android.util.Xml.parse(repluString, nextActionParser);
                replyInfo.nextActionInfo = nextActionParser.getNextAction();
            }

            if (repluString.contains("RemoteControl")) {
                remoteControlParser = new RemoteControlXmlHandler();
                android.util.Xml.parse(repluString, remoteControlParser);
                replyInfo.remoteControl = remoteControlParser.getRemoteControl();
            }

            if (repluString.contains("ClientIDInfo")) {
                userInfoParser = new UserInfoXmlHandler();
                android.util.Xml.parse(repluString, userInfoParser);
                replyInfo.userInfo = userInfoParser.getUserInfo();
            }

            if (repluString.contains("CircleOpero")) {
                circleOperParser = new CircleOperParser();
                android.util.Xml.parse(repluString, circleOperParser);
                replyInfo.circleOperStra = circleOperParser.getCircleOper();
            }

            if (repluString.contains("AppliStra")) {
                appStraParser = new StraXmlParser();
                android.util.Xml.parse(repluString, appStraParser);
                replyInfo.appStra = appStraParser.getConfig();
            }

            if (repluString.contains("Report")) {
                reportParser = new CloudReportParser();
                android.util.Xml.parse(repluString, reportParser);
                replyInfo.cloundReport = reportParser.getReport();

            }

            if (repluString.contains("AppList")) {
                appListParser = new AppListXmlParser();
                android.util.Xml.parse(repluString, appListParser);
                replyInfo.appListInfo = appListParser.getAppList();
            }

            if (repluString.contains("Categories")) {
                categoriesParser = new CategoryXmlHandler();
                android.util.Xml.parse(repluString, categoriesParser);
                replyInfo.appCategorieList = categoriesParser.getCategories();
            }

            // ClientIDInfo and MobileIDInfo both fill userInfo with the same handler type. When
            // both appear, this later pass replaces the first result.
            if (repluString.contains("MobileIDInfo")) {
                userInfoParser = new UserInfoXmlHandler();
                android.util.Xml.parse(repluString, userInfoParser);
                replyInfo.userInfo = userInfoParser.getUserInfo();
            }

            if (repluString.contains("NetTraffic")) {
                trafficParser = new NetTrafficParser();
                android.util.Xml.parse(repluString, trafficParser);
                replyInfo.trafficInfo = trafficParser.getTrafficInfo();
            }
            // 推送指令信息
            if (repluString.contains("PushInfo")) {
                pushInfoParser = new PushInfoParser();
                android.util.Xml.parse(repluString, pushInfoParser);
                replyInfo.pushInfo = pushInfoParser.getPushInfo();
            }

            if (repluString.contains("PushList")) {
                pushListParser = new PushListXmlHandler();
                android.util.Xml.parse(repluString, pushListParser);
                replyInfo.pushContentList = pushListParser.getPushes();
            }

            // 升级指令
            if (repluString.contains("ClientUpgrade")) {
                upgradeParser = new UpgradeInfoParser();
                android.util.Xml.parse(repluString, upgradeParser);
                replyInfo.clientUpgradeInfo = upgradeParser.getUpgradeInfo();
            }

            // messageList
            if (repluString.contains("MessageList")) {
                // From here on the handlers are local variables instead of fields, but the effect
                // is the same: a new handler for each parse.
                MessageListHandler messageListHandler = new MessageListHandler();
                android.util.Xml.parse(repluString, messageListHandler);
                replyInfo.msgList = messageListHandler.getMessageList();
            }

            if (repluString.contains("DeviceStatus")) {
                DeviceStatusXmlHandler deviceStatusHandle = new DeviceStatusXmlHandler();
                android.util.Xml.parse(repluString, deviceStatusHandle);
                replyInfo.deviceStatus = deviceStatusHandle.getDeviceStatus();
            }

            if (repluString.contains("EraseConfirm")) {
                EraseConfirmXmlHandler confirmHandler = new EraseConfirmXmlHandler();
                android.util.Xml.parse(repluString, confirmHandler);
                replyInfo.eraseConfirm = confirmHandler.getEraseConfirm();
            }

            if (repluString.contains("License")) {
                LicenseXmlHandler licenseHandler = new LicenseXmlHandler();
                android.util.Xml.parse(repluString, licenseHandler);
                replyInfo.license = licenseHandler.getLicense();
            }

            if (repluString.contains("AppConfInfo")) {
                AppConfigXmlHandler appConfigHandler = new AppConfigXmlHandler();
                android.util.Xml.parse(repluString, appConfigHandler);
                replyInfo.appConfInfo = appConfigHandler.getConfInfo();
            }
            if (repluString.contains("EMMLoginResult")) {
                LoginResultParser loginResultParser = new LoginResultParser();
                android.util.Xml.parse(repluString, loginResultParser);
                replyInfo.loginResultInfo = loginResultParser.getLoginResult();
            }
        }

        // On the extended path only replayInfoModel is set. On the XML path only fields whose tags
        // were found are set, and the rest keep ReplyInfo's defaults.
        return replyInfo;
    }
}
