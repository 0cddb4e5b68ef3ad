package app.emm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.api.EmmSDK;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The framed protocol: a request body built for a function code, packed, and read back. */
@RunWith(RobolectricTestRunner.class)
public class PacketFramingTest {

    /** The frame the server sends and reads: four LE header ints, the LE byte length, the text. */
    static byte[] frame(int type, int code, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(20 + body.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(type).putInt(0).putInt(0).putInt(code).putInt(body.length).put(body).array();
    }

    @Test
    public void loginRequestIsBuiltWithOperIdAndRoundTripsThroughTheFrame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a host app has a version name; ClientVersion carries it
        shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).versionName = "2.1.0";
        EmmSDK.init(context);
        ServerInfo.setTenantId("T-7");
        UserInfo2.setUserId("U-42");

        // the path LoginTask takes: common values for the code, then the login builder
        RequestData data = RequestBuilder.buildParams(context, 3021);
        data.contentValues.put("user_name_key", "张三");
        data.contentValues.put("user_password_key", "secret");
        LoginRequest builder = new LoginRequest(3021, data, context);
        byte[] requestBytes = builder.getRequestBytes();
        String xml = builder.getXmlString();

        assertTrue(xml, xml.contains("<OperID><TenantID>T-7</TenantID><ClientUID>U-42</ClientUID>"
                + "<UEM_Version>100191230</UEM_Version><ProtocolVersion>V2</ProtocolVersion>"
                + "<FlowNum></FlowNum><Timezone>-1</Timezone><Result>-1</Result><ClientVersion>2.1.0</ClientVersion>"));
        assertTrue(xml, xml.contains("<LoginId>张三</LoginId>"));
        assertTrue(xml, xml.contains("<EMMLoginInfo>") && xml.contains("<Password>"));
        assertFalse("password is sent encoded", xml.contains("secret"));

        // header 1001/0/0/code, then the UTF-8 byte length (not the char count) and the text
        byte[] packet = PacketUtil.packRequest(3021, requestBytes);
        assertArrayEquals(frame(1001, 3021, xml), packet);
        assertEquals(xml, PacketUtil.decodeResponseString(PacketUtil.unpackResponse(packet)));

        // an extended code travels as type 2001 with code 21, its JSON unchanged
        String json = "{\"functionCode\":12008}";
        byte[] extended = PacketUtil.packRequest(12008, RequestXmlBuilder.toRequestBytes(json));
        assertArrayEquals(frame(2001, 21, json), extended);
        assertEquals(json, PacketUtil.decodeResponseString(PacketUtil.unpackResponse(extended)));
    }
}
