/*
 * Wraps Gson to turn objects into JSON and JSON back into objects or lists. The parse methods
 * return null on failure instead of throwing.
 */
package com.zenraria.emmsdk.base.util;

import com.zenraria.emmsdk.consts.NsLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.List;

/**
 * GSON解析工具
 */
public class GsonUtil {
  public static String toJson(Object object)
  {
    Gson mGson = new GsonBuilder().create();
    return mGson.toJson(object);
  }
  public static <T> T fromJson(String json, Class<T> cls)
  {
    try
    {
      NsLog.d("GsonUtil", "====fromJson====json: " + json);
      Gson gson = new Gson();
      return gson.fromJson(json, cls);
    }
    catch (Exception e)
    {
      NsLog.d("GsonUtil", "===fromJson===exception: " + e.toString());
    }
    return null;
    
  }
  
  public static <T> List<T> jsonToList(String json, Class<T[]> cls)
  {
    try
    {
      Gson gson = new Gson();
      // The result is a fixed-size view of the parsed array, so add or remove throws
      // UnsupportedOperationException.
      return Arrays.asList(gson.fromJson(json, cls));  
    }catch (Exception e)
    {
      NsLog.d("GsonUtil", e.toString());
    }
    return null;
  }
}
