package app.emm;

import static app.emm.PacketFramingTest.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.zenraria.emmsdk.base.model.ActivationInfoModel;
import com.zenraria.emmsdk.base.model.PersonalSettingsModel;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

/** ReplyParser and the section parsers it runs, on framed replies written here. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParserTest {

    private static ReplyInfo parse(int code, String text) throws SAXException {
        return new ReplyParser().parseReply(code, frame(1001, code, text));
    }

    @Test
    public void xmlReplyFillsEachSectionFromItsOwnElement() throws Exception {
        ReplyInfo reply = parse(3001, "<?xml version='1.0' encoding='UTF-8' ?><Response>"
                + "<OperID><ClientUID>U1</ClientUID><FlowNum>7</FlowNum><Timezone>8</Timezone>"
                + "<Result>1</Result></OperID>"
                + "<PushInfo><PushType>2</PushType><AppId>app</AppId><Server>push.example</Server>"
                + "<Port>5222</Port><TcpPort>5223</TcpPort><AndroidPushType>3</AndroidPushType></PushInfo>"
                + "<NextAction><ExcuteFlag>3121</ExcuteFlag><NextFlowNum>9</NextFlowNum></NextAction>"
                + "<ClientUpgrade><LatestVersionCode>205</LatestVersionCode><Size>1024</Size>"
                + "<UpdateURL>http://u/a.apk</UpdateURL></ClientUpgrade>"
                + "<ClientIDInfo><UserName>alice</UserName><ForceModifyPwd>0</ForceModifyPwd>"
                + "<Server>id.example</Server><Port>1</Port></ClientIDInfo>"
                + "<PushList><Push>{\"a\":1}</Push><Push>{\"b\":2}</Push></PushList>"
                + "<CircleOpero><DownVersion>v3</DownVersion><Actived>0</Actived><FreNet><Status>1</Status>"
                + "<ValidDay>1,2</ValidDay><IntevalFre>30</IntevalFre><FenceInterval>9</FenceInterval>"
                + "</FreNet></CircleOpero>"
                + "<NetTrafficList><NetTraffic><WifiTolKB>1</WifiTolKB><CeluarTolKB>2</CeluarTolKB></NetTraffic>"
                + "<NetTraffic><WifiTolKB>300</WifiTolKB><CeluarTolKB>40</CeluarTolKB></NetTraffic></NetTrafficList>"
                + "<AppConfInfo><![CDATA[{\"k\":\"<v>\"}]]></AppConfInfo>"
                + "<Report/>"
                + "<MessageList TotalCount=\"5\" TotalUnreadCount=\"2\"><Message><Uuid>m1</Uuid>"
                + "<Body>hi</Body></Message></MessageList>"
                + "<EMMLoginResult><LoginStatus>4</LoginStatus><PwdRetryTimes>2</PwdRetryTimes></EMMLoginResult>"
                + "</Response>");

        assertEquals("U1", reply.operInfo.uid);
        assertEquals(7, reply.operInfo.flowNum);
        assertEquals(8, reply.operInfo.timeZone);
        assertEquals(1, reply.operInfo.result);
        assertEquals(3121, reply.nextActionInfo.excuteFlag);
        assertEquals(9, reply.nextActionInfo.nextFlowNum);
        assertEquals(205, reply.clientUpgradeInfo.latestVersionCode);
        assertEquals(1024, reply.clientUpgradeInfo.size);
        assertEquals("http://u/a.apk", reply.clientUpgradeInfo.updateURL);
        assertEquals("alice", reply.userInfo.userName);
        assertEquals("0", reply.userInfo.forceModifyPwd);
        assertEquals("id.example", reply.userInfo.pnServer);
        // PushInfo and ClientIDInfo each read only their own Server and Port
        assertEquals(2, reply.pushInfo.pushType);
        assertEquals("app", reply.pushInfo.appId);
        assertEquals("push.example", reply.pushInfo.pnServer);
        assertEquals(5222, reply.pushInfo.pnPort);
        assertEquals(5223, reply.pushInfo.pnTcpPort);
        assertEquals(3, reply.pushInfo.andriodPushType);
        assertEquals(Arrays.asList("{\"a\":1}", "{\"b\":2}"), reply.pushContentList);
        assertEquals("v3", reply.circleOperStra.circleOperStra.downVersion);
        assertFalse(reply.circleOperStra.circleOperStra.actived);
        assertEquals(1, reply.circleOperStra.circleOperStra.freNet.status);
        assertEquals("1,2", reply.circleOperStra.circleOperStra.freNet.validDay);
        assertEquals(30, reply.circleOperStra.circleOperStra.freNet.intevalFre);
        assertEquals(9, reply.circleOperStra.circleOperStra.freNet.fenceInterval);
        // the last NetTraffic wins
        assertEquals(300, reply.trafficInfo.wifiTolKB);
        assertEquals(40, reply.trafficInfo.celuarTolKB);
        assertEquals("{\"k\":\"<v>\"}", reply.appConfInfo);
        assertNotNull(reply.cloundReport);
        assertEquals(5, reply.msgList.totalCount);
        assertEquals(2, reply.msgList.totalUnreadCount);
        assertEquals("m1", reply.msgList.msgList.get(0).uuid);
        assertEquals("4", reply.loginResultInfo.loginStatus);
        assertEquals("2", reply.loginResultInfo.pwdRetryTimes);
        assertNull(reply.deviceStatus);
        assertNull(reply.replayInfoModel);

        // sections that are absent stay null
        ReplyInfo bare = parse(3002, "<Response><OperID><Result>13</Result></OperID></Response>");
        assertEquals(13, bare.operInfo.result);
        assertNull(bare.pushInfo);
        assertNull(bare.circleOperStra);
        assertNull(bare.trafficInfo);
        assertNull(bare.appConfInfo);
        assertNull(bare.cloundReport);
    }

    @Test
    public void mobileIdInfoAfterClientIdInfoKeepsTheUserFields() throws Exception {
        ReplyInfo reply = parse(3001, "<Response><OperID><Result>1</Result></OperID>"
                + "<ClientIDInfo><UserName>alice</UserName><GroupName>sales</GroupName></ClientIDInfo>"
                + "<MobileIDInfo><Name>Pixel</Name></MobileIDInfo></Response>");
        assertEquals("alice", reply.userInfo.userName);
        assertEquals("sales", reply.userInfo.groupName);
        assertEquals("Pixel", reply.userInfo.deviceName);
    }

    @Test
    public void extendedReplyIsReadAsJson() throws Exception {
        ReplyInfo reply = parse(12008,
                "{\"flowNum\":\"f5\",\"result\":1,\"timeZone\":\"8\",\"uid\":\"U1\",\"data\":{\"x\":2}}");
        assertNull(reply.operInfo);
        assertEquals("f5", reply.replayInfoModel.flowNum);
        assertEquals(1, reply.replayInfoModel.result);
        assertEquals("U1", reply.replayInfoModel.uid);
        assertEquals(2.0, ((Map<?, ?>) reply.replayInfoModel.data).get("x"));

        // 13001 (client layout) types its data as PersonalSettingsModel
        ReplyInfo layout = parse(13001,
                "{\"result\":1,\"data\":{\"portal\":{\"id\":3,\"name\":\"home\"}}}");
        PersonalSettingsModel settings = (PersonalSettingsModel) layout.replayInfoModel.data;
        assertEquals(3, settings.portal.id);
        assertEquals("home", settings.portal.name);
    }

    @Test
    public void replyWithoutOperIdEmptyTruncatedOrShortIsRejected() throws Exception {
        assertNull(parse(3001, "<Response><Result>1</Result></Response>"));
        assertNull(parse(3001, ""));
        assertNull("unreadable JSON gives no model",
                parse(12008, "{\"result\":").replayInfoModel);

        // the length says more than arrived: the text read is cut short and fails as XML
        byte[] whole = frame(1001, 3001,
                "<Response><OperID><Result>1</Result></OperID></Response>");
        byte[] cut = Arrays.copyOf(whole, whole.length - 12);
        assertThrows(SAXException.class, () -> new ReplyParser().parseReply(3001, cut));

        // fewer bytes than the header and length prefix: no reply can be read
        assertThrows(RuntimeException.class,
                () -> new ReplyParser().parseReply(3001, Arrays.copyOf(whole, 18)));
    }

    @Test
    public void activationReplyCarriesCodeAndAccountData() {
        ReplyInfo reply = ActivationReplyParser.parse(3001, "{\"code\":\"0\",\"result\":1,"
                + "\"data\":{\"accessToken\":\"tok\",\"userName\":\"alice\",\"commonName\":\"Alice\"}}");
        assertEquals("0", reply.replyInfoModel.code);
        ActivationInfoModel info = (ActivationInfoModel) reply.replyInfoModel.data;
        assertEquals("tok", info.accessToken);
        assertEquals("alice", info.userName);
        assertEquals("Alice", info.commonName);

        assertNull(ActivationReplyParser.parse(3001, ""));
        assertNull(ActivationReplyParser.parse(3001, "<html>502</html>"));
    }
}
