/*
 * Converts a pushed policy, given as two JSON strings, into an AppDeviceViolationModel. The data
 * string supplies the flow number, the global-policy flag and the body MD5. The violation string
 * supplies type, name, description and a wrappingConf block whose layout depends on type.
 * APP_CONFIG fills wrappingConf with app restriction flags and watermark settings,
 * DEVICE_ACCESS_CONFIG fills wrappConf with a list of access limits, and each is also kept as a
 * JSON string.
 */
package app.emm;

import com.zenraria.emmsdk.base.model.AppAccessModuleBean;
import com.zenraria.emmsdk.base.model.AppDeviceModuleBean;
import com.zenraria.emmsdk.base.model.AppDeviceViolationModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppViolationParser {

    /**
     * Returns a new model, or null when either string is not a valid JSON object or any unguarded
     * read fails. Every optional field is guarded with isNull, which is true both for a missing
     * key and for an explicit JSON null, so absent fields keep the values the model was created
     * with.
     */
    public AppDeviceViolationModel parseViolation(String violationData, String data) {
        try {
            JSONObject violationObj = new JSONObject(violationData);
            JSONObject dataObj = new JSONObject(data);
            AppDeviceViolationModel model = new AppDeviceViolationModel();
            //第一层json
            if (!dataObj.isNull("flownum")) {
                model.flowNum = dataObj.getString("flownum");
            }

            if (!dataObj.isNull("isGlobalPolicy")) {
                model.isGlobalPolicy = dataObj.getString("isGlobalPolicy");
            }

            if (!dataObj.isNull("bodyMD5")) {
                model.bodyMD5 = dataObj.getString("bodyMD5");
            }


            // type is optional here, but the wrappingConf branch below reads it with getString. A
            // violation with wrappingConf and no type therefore fails the whole parse and returns
            // null.
            if(!violationObj.isNull("type")){
                model.type = violationObj.getString("type");
            }

            if(!violationObj.isNull("name")){
                model.name = violationObj.getString("name");
            }

            if(!violationObj.isNull("description")){
                model.description = violationObj.getString("description");
            }

            //第二层json
            if(!violationObj.isNull("wrappingConf")){
                // Any type other than APP_CONFIG or DEVICE_ACCESS_CONFIG leaves both configuration
                // blocks and their string forms untouched.
                if (violationObj.getString("type").equals("APP_CONFIG")) {
                    // For example,
                    // {"type":"APP_CONFIG","wrappingConf":{"androidWrappConf":{"camera":0}}} sets
                    // camera to 0 and leaves every other flag, the whitelist and the watermark as
                    // the model created them.
                    JSONObject wrappingConfJson = violationObj.getJSONObject("wrappingConf");
                    JSONObject wrappingConf;
                    // In this branch androidWrappConf is an object, while in the
                    // DEVICE_ACCESS_CONFIG branch it is an array, so the same key is read
                    // differently per type.
                    if (!wrappingConfJson.isNull("androidWrappConf")) {
                        wrappingConf = wrappingConfJson.getJSONObject("androidWrappConf");
                        if (!wrappingConf.isNull("urlWhitelist")) {
                            JSONArray urlWhitelist = wrappingConf.getJSONArray("urlWhitelist");
                            for (int i = 0; i < urlWhitelist.length(); i++) {
                                String url = urlWhitelist.getString(i);
                                // Entries are appended to the model's existing list; a whitelist
                                // of ["a","b"] adds two URLs in that order.
                                model.wrappingConf.androidWrappConf.urlWhitelist.add(url);
                            }
                        }

                        if (!wrappingConf.isNull("microphone")) {
                            // The integer flags from microphone to dataIsolation each copy one
                            // value when present. A value that cannot be read as an int throws,
                            // and the parse returns null.
                            model.wrappingConf.androidWrappConf.microphone = wrappingConf.getInt("microphone");
                        }

                        if (!wrappingConf.isNull("camera")) {
                            model.wrappingConf.androidWrappConf.camera = wrappingConf.getInt("camera");
                        }

                        if (!wrappingConf.isNull("bluetooth")) {
                            model.wrappingConf.androidWrappConf.bluetooth = wrappingConf.getInt("bluetooth");
                        }

                        if (!wrappingConf.isNull("screenShot")) {
                            model.wrappingConf.androidWrappConf.screenShot = wrappingConf.getInt("screenShot");
                        }

                        if (!wrappingConf.isNull("screenCaptureStatistics")) {
                            model.wrappingConf.androidWrappConf.screenCaptureStatistics = wrappingConf.getInt("screenCaptureStatistics");
                        }

                        if (!wrappingConf.isNull("past")) {
                            model.wrappingConf.androidWrappConf.past = wrappingConf.getInt("past");
                        }

                        if (!wrappingConf.isNull("openIn")) {
                            model.wrappingConf.androidWrappConf.openIn = wrappingConf.getInt("openIn");
                        }

                        if (!wrappingConf.isNull("dataIsolation")) {
                            NsLog.d("AppViolationParser", "parse dataIsolation");
                            model.wrappingConf.androidWrappConf.dataIsolation = wrappingConf.getInt("dataIsolation");
                        }

                        if (!wrappingConf.isNull("watermark")) {
                            JSONObject waterMark = wrappingConf.getJSONObject("watermark");
                            if (!waterMark.isNull("watermarkStatus")) {
                                // Watermark fields follow the same guarded pattern, one level
                                // deeper under watermark.
                                model.wrappingConf.androidWrappConf.watermark.watermarkStatus = waterMark.getInt("watermarkStatus");
                            }

                            if (!waterMark.isNull("targetPages")) {
                                JSONArray targetPages = waterMark.getJSONArray("targetPages");
                                for (int i = 0; i < targetPages.length(); i++) {
                                    // Each targetPages element must be an object. Its name and
                                    // value are each optional, so an empty object still adds a
                                    // bean with default values.
                                    JSONObject page = targetPages.getJSONObject(i);
                                    AppDeviceModuleBean appDeviceModuleBean = new AppDeviceModuleBean();
                                    if (!page.isNull("name")) {
                                        appDeviceModuleBean.name = page.getString("name");
                                    }

                                    if (!page.isNull("value")) {
                                        appDeviceModuleBean.value = page.getInt("value");
                                    }

                                    model.wrappingConf.androidWrappConf.watermark.targetPages.add(appDeviceModuleBean);
                                }
                            }

                            if (!waterMark.isNull("contentType")) {
                                JSONArray contentType = waterMark.getJSONArray("contentType");
                                for (int i = 0; i < contentType.length(); i++) {
                                    // contentType is a list of integers copied in order; a
                                    // non-integer element aborts the whole parse.
                                    int type = contentType.getInt(i);
                                    model.wrappingConf.androidWrappConf.watermark.contentType.add(type);
                                }
                            }

                            if (!waterMark.isNull("contentCustom")) {
                                model.wrappingConf.androidWrappConf.watermark.contentCustom = waterMark.getString("contentCustom");
                            }
                            if (!waterMark.isNull("watermarkShowDensity")) {
                                model.wrappingConf.androidWrappConf.watermark.watermarkShowDensity = waterMark.getInt("watermarkShowDensity");
                            }
                            if (!waterMark.isNull("fontSize")) {
                                model.wrappingConf.androidWrappConf.watermark.fontSize = waterMark.getInt("fontSize");
                            }
                            if (!waterMark.isNull("fontColor")) {
                                model.wrappingConf.androidWrappConf.watermark.fontColor = waterMark.getInt("fontColor");
                            }
                            if (!waterMark.isNull("fontDiaphaneity")) {
                                model.wrappingConf.androidWrappConf.watermark.fontDiaphaneity = waterMark.getInt("fontDiaphaneity");
                            }
                            if (!waterMark.isNull("fontStyle")) {
                                model.wrappingConf.androidWrappConf.watermark.fontStyle = waterMark.getInt("fontStyle");
                            }
                            if (!waterMark.isNull("watermarkStyle")) {
                                model.wrappingConf.androidWrappConf.watermark.watermarkStyle = waterMark.getInt("watermarkStyle");
                            }
                            if (!waterMark.isNull("position")) {
                                model.wrappingConf.androidWrappConf.watermark.position = waterMark.getInt("position");
                            }
                        }
                    }

                    // Runs even when androidWrappConf was absent, so stringWrappingConf then
                    // reflects wrappingConf exactly as the model created it.
                    model.stringWrappingConf = GsonUtil.toJson(model.wrappingConf);

                } else if (violationObj.getString("type").equals("DEVICE_ACCESS_CONFIG")) {
                    // wrappingConf must be an object in both branches; any other JSON value throws
                    // JSONException.
                    JSONObject wrappingConfJson = violationObj.getJSONObject("wrappingConf");
                    JSONArray wrappingConf;
                    if (!wrappingConfJson.isNull("androidWrappConf")) {
                        // Items are read in array order, so limit keeps the order the server sent.
                        wrappingConf = wrappingConfJson.getJSONArray("androidWrappConf");
                        for (int i = 0; i < wrappingConf.length(); i++) {
                            JSONObject confItem = wrappingConf.getJSONObject(i);
                            // One AppAccessModuleBean is built per array element and always added,
                            // even when all its fields are missing.
                            AppAccessModuleBean limitItem = new AppAccessModuleBean();
                            if (!confItem.isNull("threatName")) {
                                limitItem.threatName = confItem.getString("threatName");
                            }

                            if (!confItem.isNull("check")) {
                                limitItem.check = confItem.getBoolean("check");
                            }

                            if (!confItem.isNull("params")) {
                                JSONObject itemParam = confItem.getJSONObject("params");
                                // When params is present, its version key is read without an
                                // isNull guard. params without version therefore throws, and the
                                // whole parse returns null.
                                limitItem.params.version = itemParam.getString("version");
                            }

                            if (!confItem.isNull("handle")) {
                                JSONArray limitItemHandle = confItem.getJSONArray("handle");
                                for (int j = 0; j < limitItemHandle.length(); j++) {
                                    String handle = limitItemHandle.getString(j);
                                    limitItem.handle.add(handle);
                                }
                            }
                            model.wrappConf.androidWrappingConf.limit.add(limitItem);
                        }
                    }

                    // This result is serialized separately into stringWrappConf, and this branch
                    // leaves stringWrappingConf unset.
                    model.stringWrappConf = GsonUtil.toJson(model.wrappConf);
                }
            }

            return model;
        } catch (JSONException e) {
            // The stack trace is printed and the partly built model is dropped, so callers get
            // null rather than a partial result.
            e.printStackTrace();
        }

        return null;
    }

}
