/*
 * Builds the XML body of a client update check through the serializer and writer inherited from
 * RequestXmlBuilder. The body is an update element holding the platform, the project name, and the
 * installed version name and version code.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class UpdateRequest extends RequestXmlBuilder
{
    private static final String logTag6 = "z4";

    public UpdateRequest(Context context) {
        super(context);
    }

    @Override
    public String buildBody()
    {
        try
        {
            serializer.startDocument("UTF-8", null);

            serializer.startTag(null, "update");

            {
                // platform
                serializer.startTag(null, "platform");
                serializer.text("Android");
                serializer.endTag(null, "platform");
            }
            {
                // project
                serializer.startTag(null, "project");
                serializer.text("NQMDM");
                serializer.endTag(null, "project");
            }
            String versionName = AppUtil.getLocalVersionName(context);
            int versionCode = AppUtil.getLocalVersion(context);
            {
                // versionName
                serializer.startTag(null, "curVersion");
                serializer.text(versionName);
                serializer.endTag(null, "curVersion");
            }
            {
                // versionCode
                serializer.startTag(null, "curBuild");
                // The int code is written as decimal text, e.g. 120 becomes "120".
                serializer.text(versionCode + "");
                serializer.endTag(null, "curBuild");
            }

            serializer.endTag(null, "update");

            serializer.endDocument();
        }
        catch (Exception e)
        {
            NsLog.e(logTag6, "exception:" + e);
            // Any serializer failure returns null rather than a partial document, so callers must
            // handle null.
            return null;
        }
        NsLog.i("ClientUpdateRequest", writer.toString());
        return writer.toString();
    }

}
