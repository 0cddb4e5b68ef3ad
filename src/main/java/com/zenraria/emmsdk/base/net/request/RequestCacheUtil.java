/*
 * Keeps server replies for three paged list requests as files in the app's external cache
 * directory, so a page can be read back later without the network. saveReplyCache and
 * loadReplyCache switch on the operation id and pass to per-request helpers. Each helper builds
 * the same file name from fields of the request's ContentValues, so a load finds exactly what a
 * save wrote. The shared save routine also clears every cached page of the same list when the
 * first page is saved again.
 */
package com.zenraria.emmsdk.base.net.request;

import android.content.ContentValues;
import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.emm.RequestData;

/**
 * 缓存工具CLASS
 */
public class RequestCacheUtil {

	/**
	 * LOG TAG
	 */
	private static final String TAG = RequestCacheUtil.class.getName();

	/**
	 * 保存返回数据的缓存
	 */
	public final static void saveReplyCache(Context context, int operId, RequestData info, byte[] reply) {
		// AppCenter List
		if (operId == 1001) {
			// Only ids 1001, 1004 and 4010 are cached; any other operId writes nothing and logs
			// nothing.
			boolean isSuccess = saveAppListReplyCache(context, info, reply);
			NsLog.d(TAG, "保存MAM列表缓存:" + isSuccess);
		}
		// My App List
		else if (operId == 1004){
			boolean isSuccess = saveMyAppReplyCache(context, info, reply);
			NsLog.d(TAG, "保存MAM列表缓存:" + isSuccess);
		}
		// Service Msg List
		else if (operId == 4010) {
			boolean isSuccess = saveMsgListReplyCache(context, info, reply);
			NsLog.d(TAG, "保存消息缓存:" + isSuccess);
		}
	}

	/**
	 * 保存MAM列表的缓存数据
	 */
	private static boolean saveAppListReplyCache(Context context, RequestData info, byte[] reply) {
		try {
			String fileName;
			ContentValues content = info.contentValues;
			// ContentValues.getAsInteger returns null for a missing key, so unboxing it into int
			// throws; the catch below then turns that into a false result.
			String afClass = content.getAsString("Class");
			int cateId = content.getAsInteger("CateId");
			int startIdx = content.getAsInteger("StartIdx");
			
			// Example: Class "A", CateId 3, StartIdx 20 gives the file "1001-A-3-20.cache" and the
			// prefix "1001-A". The prefix is passed separately so that a first-page save can
			// delete all cached pages of that Class.
			fileName = "1001-" + afClass;
			return saveReplyCacheCommon(context, fileName + "-" + cateId + "-" + startIdx + ".cache", fileName, startIdx, reply);
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
		}
		return false;
	}

	/**
	 * 保存MAM-我的应用列表的缓存数据
	 */
	private static boolean saveMyAppReplyCache(Context context, RequestData info, byte[] reply) {
		try {
			String fileName;
			ContentValues content = info.contentValues;
			int filter = content.getAsInteger("Filter");
			int startIdx = content.getAsInteger("StartIdx");
			
			// Example: Filter 2 and StartIdx 0 give "1004-2-0.cache"; because StartIdx is 0, every
			// cached file starting with "1004-2-" is removed first.
			fileName = "1004-" + filter;
			return saveReplyCacheCommon(context, fileName + "-" + startIdx + ".cache", fileName, startIdx, reply);
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
		}
		return false;
	}

	/**
	 * 保存获取消息列表的缓存数据
	 */
	private static boolean saveMsgListReplyCache(Context context, RequestData info, byte[] reply) {
		try {
			String fileName;
			ContentValues content = info.contentValues;
			int minId = content.getAsInteger("MinId");
			int type = content.getAsInteger("Type");
			
			fileName = "4010-" + type;
			// MinId takes the place of the page index here, so a MinId of 0 or -1 clears every
			// cached file of this Type.
			return saveReplyCacheCommon(context, fileName + "-" + minId + ".cache", fileName, minId, reply);
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
		}
		return false;
	}

	/**
	 * 保存通信结果缓存
	 */
	private static boolean saveReplyCacheCommon(Context context, String requestCache, String fileName, int startIdx, byte[] reply) {
		FileOutputStream out = null;
		boolean success = false;
		int j;
		File[] cacheFiles;
		// Every cache file of this class lives directly in this directory; loadReplyCacheCommon
		// resolves names against the same directory.
		File externalCacheDir = context.getExternalCacheDir();
		
		// 最初页，删除当前分类的所有缓存
		if (startIdx == 0 || startIdx == -1) {
			NsLog.d(TAG, "刷新操作，删除当前分类的所有数据");
			// Removes all files whose names begin with the prefix followed by "-"; a failed delete
			// is ignored and does not stop the save.
			int length = (cacheFiles = externalCacheDir.listFiles()).length;
			for (j = 0; j < length; j++) {
				File f = cacheFiles[j];
				String name = f.getName();
				if(name.startsWith(fileName + "-")) {
					f.delete();
				}
			}
		}
		
		// 查看缓存文件是否存在，若存在则删除
		File cacheFileCheck = new File(context.getExternalCacheDir(), requestCache);
		NsLog.d(TAG, "缓存文件：" + cacheFileCheck.getName());
		// A stale file with the same name is removed before writing; if it cannot be removed, the
		// method returns false and writes nothing.
		if (cacheFileCheck.exists() && !cacheFileCheck.delete()) {
			NsLog.e(TAG, "删除缓存文件失败！");
			return false;
		}

		try {
			// 创建缓存文件
			out = new FileOutputStream(cacheFileCheck);
			// 写入缓存数据
			out.write(reply);
			// Set only after the whole reply is written; the finally block closes the stream even
			// when the write fails, and a close error leaves the result unchanged.
			success = true; // 缓存文件写入成功
		} catch (Exception e) {
			NsLog.e(TAG, "保存缓存时出错：" + e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				NsLog.e(TAG, "exception:" + e);
			}
		}
		return success;
	}

	/**
	 * 读取reply的缓存
	 */
	public static byte[] loadReplyCache(Context context, int operId, RequestData info) {
		// Stays null for an operation id that has no cache, so callers must handle null.
		byte[] content = null;
		// AppCenter List
		if (operId == 1001) {
			content = loadAppListReplyCache(context, info);
		}
		// My App List
		else if (operId == 1004){
			content = loadMyAppReplyCache(context, info);
		}
		// Service Msg List
		else if (operId == 4010) {
			content = loadMsgListReplyCache(context, info);
		}
		return content;
	}

	/**
	 * 获取MAM列表的缓存数据
	 */
	private static byte[] loadAppListReplyCache(Context context, RequestData info) {
		try {
			String fileName;
			ContentValues content = info.contentValues;
			String afClass = content.getAsString("Class");
			int cateId = content.getAsInteger("CateId");
			int startIdx = content.getAsInteger("StartIdx");
			
			fileName = "1001-" + afClass;
			// Builds the same name as saveAppListReplyCache, so the request fields must match
			// those used on save to hit the file.
			return loadReplyCacheCommon(context, fileName + "-" + cateId + "-" + startIdx + ".cache");
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
		}
		return null;
	}

	/**
	 * 获取MAM-我的应用列表的缓存数据
	 */
	private static byte[] loadMyAppReplyCache(Context context, RequestData info) {
		try {
			String fileName;
			ContentValues content = info.contentValues;
			int filter = content.getAsInteger("Filter");
			int startIdx = content.getAsInteger("StartIdx");
			
			fileName = "1004-" + filter;
			return loadReplyCacheCommon(context, fileName + "-" + startIdx + ".cache");
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
		}
		return null;
	}

	/**
	 * 获取消息清单的缓存数据
	 */
	private static byte[] loadMsgListReplyCache(Context context, RequestData info) {
		try {
			String fileName;
			ContentValues content = info.contentValues;
			int minId = content.getAsInteger("MinId");
			int type = content.getAsInteger("Type");
			
			fileName = "4010-" + type;
			return loadReplyCacheCommon(context, fileName + "-" + minId + ".cache");
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
		}
		return null;
	}

	/**
	 * 读取缓存共通
	 */
	private static byte[] loadReplyCacheCommon(Context context, String requestCache) {
		FileInputStream in = null;
		byte[] data = null;
		try {
			File cacheFileCheck = new File(context.getExternalCacheDir(), requestCache);
			NsLog.d(TAG, "缓存文件：" + cacheFileCheck.getName());
			// A missing file is not an error: data remains null and the caller treats it as a
			// cache miss.
			if (cacheFileCheck.exists()) {
				// 读取缓存文件
				in = new FileInputStream(cacheFileCheck);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] tempData = new byte[512];
				int temp = 0;
				// Reads in 512-byte chunks until read returns -1, collecting the whole file in
				// memory.
				while ((temp = in.read(tempData)) != -1) {
					bos.write(tempData, 0, temp);
				}
				data = bos.toByteArray();
			} else {
				NsLog.d(TAG, "没有找到对应的缓存文件！");
			}
		} catch (Exception e) {
			// data is assigned only after a complete read, so any failure part-way still returns
			// null.
			NsLog.e(TAG, "读取缓存时出错：" + e);
			NsLog.e(TAG, "exception:" + e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				NsLog.e(TAG, "exception:" + e);
			}
		}
		return data;
	}
}
