/*
 * Models a pushed device violation policy: name, type, flow number, a body digest and two wrapping
 * configurations. Each configuration is kept both as a typed object tree and as raw JSON text. In
 * the nested classes, one branch holds Android switches for microphone, camera, bluetooth,
 * screenshots, pasting, open-in and data isolation, plus a URL whitelist and watermark settings.
 * The other branch holds a list of access-limit rules. The static helper reads only the raw text
 * of the stored violation to decide whether screen capture statistics apply.
 */
package com.zenraria.emmsdk.base.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.emm.ViolationStore;

public class AppDeviceViolationModel {
    public String type;
    public String flowNum;
    public String name;
    public String description;
    public WrappingConf wrappingConf = new WrappingConf();
    /**
     * Raw JSON of the wrapping configuration. getScreenCaptureStatistics parses this text, not the
     * wrappingConf object.
     */
    public String stringWrappingConf;
    public WrappConf wrappConf = new WrappConf();
    public String stringWrappConf;
    public String isGlobalPolicy;
    public String bodyMD5;

    /**
     * Returns true only when the stored violation's raw text has an androidWrappConf object whose
     * screenCaptureStatistics and screenShot are both 1. Anything else gives false: no stored
     * model, empty text, absent or null keys, or a parse failure. Example:
     * {"androidWrappConf":{"screenCaptureStatistics":1,"screenShot":0}} gives false.
     */
    public static boolean getScreenCaptureStatistics(Context context) {
        AppDeviceViolationModel model = ViolationStore.queryViolation(
                context);
        if (model == null) {
            return false;
        }
        String pushInfo = model.stringWrappingConf;
        if (TextUtils.isEmpty(pushInfo)) {
            return false;
        }
        try {
            JSONObject pushObj = new JSONObject(pushInfo);
            // isNull is true both for an absent key and for an explicit JSON null, so either case
            // returns false here.
            if (pushObj.isNull("androidWrappConf")) {
                return false;
            }
            JSONObject wrappConf = pushObj.getJSONObject("androidWrappConf");
            if (wrappConf.isNull("screenCaptureStatistics")) {
                return false;
            }
            int screenCaptureStatistics = wrappConf.getInt("screenCaptureStatistics");
            // screenShot is read without a null check. If it is absent, getInt throws
            // JSONException, and the catch turns that into false.
            int screenShot = wrappConf.getInt("screenShot");
            if (screenCaptureStatistics == 1 && screenShot == 1) {
                return true;
            }
        } catch (Throwable e) {
            // Because the catch takes Throwable, any parse or lookup error is logged with its
            // message and the method falls through to false.
            Log.w("gscs", "e:" + e.getMessage());
        }
        return false;
    }

    @Override
    public String toString() {
        return "AppDeviceViolationModel{" +
                "type='" + type + '\'' +
                ", flowNum='" + flowNum + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", wrappingConf=" + wrappingConf +
                ", stringWrappingConf='" + stringWrappingConf + '\'' +
                ", wrappConf=" + wrappConf +
                ", stringWrappConf='" + stringWrappConf + '\'' +
                ", isGlobalPolicy='" + isGlobalPolicy + '\'' +
                ", bodyMD5='" + bodyMD5 + '\'' +
                '}';
    }

    /**
     * A non-static inner class. The outer field initializer binds it to this model, and it then
     * builds a default AndroidWrappConf.
     */
    public class WrappingConf {
        public AndroidWrappConf androidWrappConf = new AndroidWrappConf();


        @Override
        public String toString() {
            return "WrappingConf{" +
                    "androidWrappConf=" + androidWrappConf.toString() +
                    '}';
        }
    }

    /**
     * Every switch defaults to 1 except screenCaptureStatistics, which starts at 0. The static
     * helper therefore sees a freshly built object's statistics value as 0.
     */
    public class AndroidWrappConf {
        public int microphone = 1;
        public int camera = 1;
        public int bluetooth = 1;
        public int screenShot = 1;
        public int screenCaptureStatistics = 0;
        public int past = 1;
        public int openIn = 1;
        public int dataIsolation = 1;
        public List<String> urlWhitelist = new ArrayList<>();
        public Watermark watermark = new Watermark();

        @Override
        public String toString() {
            return "WrappingConf{" +
                    "microphone=" + microphone +
                    ", camera=" + camera +
                    ", bluetooth=" + bluetooth +
                    ", screenShot=" + screenShot +
                    ", past=" + past +
                    ", openIn=" + openIn +
                    ", urlWhitelist=" + urlWhitelist.toString() +
                    ", dataIsolation=" + dataIsolation +
                    '}';
        }

        /**
         * Watermark values are plain ints and lists that start at 0 or empty. targetPages holds
         * AppDeviceModuleBean entries, and contentType holds integers.
         */
        public class Watermark {
            public int watermarkStatus;
            public List<AppDeviceModuleBean> targetPages = new ArrayList<>();
            public List<Integer> contentType = new ArrayList<>();
            public String contentCustom;
            public int watermarkShowDensity;
            public int fontSize;
            public int fontColor;
            public int fontDiaphaneity;
            public int fontStyle;
            public int watermarkStyle;
            public int position;

            @Override
            public String toString() {
                return "Watermark{" +
                        "watermarkStatus=" + watermarkStatus +
                        ", targetPages=" + targetPages +
                        ", contentType=" + contentType +
                        ", contentCustom='" + contentCustom + '\'' +
                        ", watermarkShowDensity=" + watermarkShowDensity +
                        ", fontSize=" + fontSize +
                        ", fontColor=" + fontColor +
                        ", fontDiaphaneity=" + fontDiaphaneity +
                        ", fontStyle=" + fontStyle +
                        ", watermarkStyle=" + watermarkStyle +
                        ", position=" + position +
                        '}';
            }
        }
    }

    public class WrappConf {
        public AndroidWrappingConf androidWrappingConf = new AndroidWrappingConf();

        @Override
        public String toString() {
            return "WrappConf{" +
                    "androidWrappingConf=" + androidWrappingConf.toString() +
                    '}';
        }
    }


    /**
     * The limit list holds AppAccessModuleBean rules. The nested Limit class declares the same
     * four fields with its own LimitParam.
     */
    public class AndroidWrappingConf {
        public List<AppAccessModuleBean> limit = new ArrayList<>();

        @Override
        public String toString() {
            return "AndroidWrappConf{" +
                    "limit =" + limit.toString() +
                    '}';
        }

        public class Limit {
            public String threatName;
            public boolean check;
            public List<String> handle = new ArrayList<>();
            public LimitParam params = new LimitParam();

            @Override
            public String toString() {
                return "limit {" +
                        ", threatName = " + threatName +
                        ", check = " + check +
                        ", handle = " + handle.toString() +
                        ", params = " + params.toString() +
                        '}';
            }

            public class LimitParam {
                public String version;

                @Override
                public String toString() {
                    return "LimitParam { version = " + version + '}';
                }
            }
        }
    }
}
