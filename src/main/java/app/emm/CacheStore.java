/*
 * Caches raw server responses for three function IDs as files in the app's external cache
 * directory, and rewrites those files when an app's access status or a message's status changes.
 * saveCache and loadCache dispatch on the function ID to helpers that build a file name from the
 * request's ContentValues, so a save and a load with the same parameters reach the same file.
 * writeCacheFile and readCacheFile do the file I/O, and a start index of 0 or -1 first clears
 * every file sharing the name prefix. The status updaters get XML from each cached file through
 * PacketUtil, edit it, and write it back behind the file's original 16-byte header and the new
 * text's length.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emm.support.util.ByteUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 缓存文件工具类
 * 
 */
public class CacheStore {
	private static final String TAG = "nordelin.if";
	
	/**
	 * 保存指定接口参数的返回数据
	 * 
	 * @param context Context 当前的上下文
	 * @param function int 功能ID
	 * @param ircv RequestData 请求数据对象
	 * @param cacheData byte[] 需要写入缓存文件的数据
	 */
	public static final void saveCache(Context context, int function, RequestData ircv, byte[] cacheData) {
		// Function IDs other than these three are ignored, and the helpers catch their own
		// failures, so this method never throws for a bad request and only logs the boolean
		// result.
		if (function == 1001) {
			// 种类列表
			boolean isSaved = saveClassList(context, ircv, cacheData);
			NsLog.d(TAG, "保存MAM列表缓存:"+ isSaved);
		} else if (function == 1004) {
			// 过滤器列表
			boolean isSaved = saveFilterList(context, ircv, cacheData);
			NsLog.d(TAG, "保存MAM列表缓存:"+ isSaved);
		} else if (function == 4010) {
			// 消息列表
			boolean isSaved = saveMessages(context, ircv, cacheData);
			NsLog.d(TAG, "保存消息缓存:"+ isSaved);
		}
	}
	
	/**
	 * Names the file 1001-<Class>-<CateId>-<StartIdx>.cache with prefix 1001-<Class>; for example
	 * Class "A", CateId 3, StartIdx 20 gives 1001-A-3-20.cache, so a refresh clears every CateId
	 * under that Class. A missing CateId or StartIdx makes getAsInteger return null, the unboxing
	 * throws, and the catch returns false.
	 */
	private static boolean saveClassList(Context context, RequestData ircv, byte[] cacheData) {
		try {
			ContentValues cv = ircv.contentValues;
			String type = cv.getAsString("Class");
			int classId = cv.getAsInteger("CateId");
			int startIdx = cv.getAsInteger("StartIdx");
			
			String prefFilename = "1001-"+ type;
			String cacheFilename = prefFilename +"-"+ classId +"-"+ startIdx +".cache";
			return writeCacheFile(context, cacheFilename, prefFilename, startIdx, cacheData);
		} catch (Exception e) {
			NsLog.e(TAG, "exception:"+ e);
			NsLog.e(TAG, e);
			return false;
		}
	}
	
	/**
	 * Uses the same scheme keyed by Filter: Filter 2 with StartIdx 0 gives prefix 1004-2 and file
	 * 1004-2-0.cache, and because StartIdx is 0 the older 1004-2 pages are deleted before it is
	 * written.
	 */
	private static boolean saveFilterList(Context context, RequestData ircv, byte[] cacheData) {
		try {
			ContentValues cv = ircv.contentValues;
			int classId = cv.getAsInteger("Filter");
			int startIdx = cv.getAsInteger("StartIdx");
			
			String prefFilename = "1004-"+ classId;
			String cacheFilename = prefFilename +"-"+ startIdx +".cache";
			return writeCacheFile(context, cacheFilename, prefFilename, startIdx, cacheData);
		} catch (Exception e) {
			NsLog.e(TAG, "exception:"+ e);
			NsLog.e(TAG, e);
			return false;
		}
	}
	
	/**
	 * Keyed by MinId instead of StartIdx, so a MinId of 0 or -1 is what triggers the refresh
	 * delete for that Type.
	 */
	private static boolean saveMessages(Context context, RequestData ircv, byte[] cacheData) {
		try {
			ContentValues cv = ircv.contentValues;
			int rowNum = cv.getAsInteger("RowNum");
			//无数据时，不保存
			if(rowNum == 0){
				return false;
			}
			int startIdx = cv.getAsInteger("MinId");
			int type = cv.getAsInteger("Type");

			String prefFilename = "4010-"+ type;
			String cacheFilename = prefFilename +"-"+ startIdx +".cache";
			return writeCacheFile(context, cacheFilename, prefFilename, startIdx, cacheData);
		} catch (Exception e) {
			NsLog.e(TAG, "exception:"+ e);
			return false;
		}
	}
	
	/**
	 * 向指定文件写入缓存的数据<br/>
	 * 
	 * @param context Context 当前的上下文
	 * @param cacheFilename String 缓存文件的完整名称
	 * @param prefFilename String 前缀，即不含startIdx和后缀
	 * @param startIdx int 起始索引。当值为0或-1表示刷新操作，将删除当前分类的所有数据
	 * @param cacheData byte[] 需要写入缓存文件的数据
	 * @return boolean 成功返回true，失败返回false
	 */
	private static boolean writeCacheFile(Context context, String cacheFilename, String prefFilename, int startIdx, byte[] cacheData) {
		File cacheDir = context.getExternalCacheDir();
		
		// A refresh deletes every file whose name starts with the prefix and a "-" before writing, so pages
		// cached under other start indexes for this prefix are dropped and only the newly written
		// page remains.
		if (startIdx == 0 || startIdx == -1) {
			NsLog.d(TAG, "刷新操作，删除当前分类的所有数据");
			File[] files = cacheDir.listFiles();
			for (File file : files) {
				if (file.getName().startsWith(prefFilename +"-")) {
					NsLog.d(TAG, "删除文件："+ file.getName());
					file.delete();
				}
			}
		}
		
		File cacheFile = new File(context.getExternalCacheDir(), cacheFilename);
		NsLog.d(TAG, "缓存文件："+ cacheFile.getName());
		
		// An existing file with the same name is removed first; if the delete fails, nothing is
		// written and false is returned.
		if (cacheFile.exists()) {
			if (!cacheFile.delete()) {
				NsLog.e(TAG, "删除缓存文件失败！");
				return false;
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(cacheFile);
			// The bytes are stored exactly as given, with no framing, so readCacheFile later
			// returns the same contents.
			fos.write(cacheData);
			return true;
		} catch (Exception e) {
			NsLog.e(TAG, "保存缓存时出错："+ e);
			NsLog.e(TAG, "exception:"+ e);
			return false;
		} finally {
			// A failed close is only logged and does not change the true already being returned.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					NsLog.e(TAG, "exception:"+ e);
				}
			}
		}
	}
	
	/**
	 * 加载指定接口参数的返回数据
	 * 
	 * @param context Context 当前的上下文
	 * @param function int 功能ID
	 * @param ircv RequestData 请求数据对象
	 * @return byte[] 返回加载的缓存数据，异常时返回null
	 */
	public static byte[] loadCache(Context context, int function, RequestData ircv) {
		// Stays null for unknown function IDs, so callers treat null as a cache miss in every
		// case.
		byte[] cacheData = null;
		if (function == 1001) {
			// 种类列表
			cacheData = loadClassList(context, ircv);
		} else if (function == 1004) {
			// 过滤器列表
			cacheData = loadFilterList(context, ircv);
		} else if (function == 4010) {
			// 消息列表
			cacheData = loadMessages(context, ircv);
		}
		
		return cacheData;
	}
	
	/**
	 * Must build the name exactly as saveClassList does; if either side changes alone, every load
	 * misses.
	 */
	private static byte[] loadClassList(Context context, RequestData ircv) {
		try {
			ContentValues cv = ircv.contentValues;
			String type = cv.getAsString("Class");
			int classId = cv.getAsInteger("CateId");
			int startIdx = cv.getAsInteger("StartIdx");
			
			String prefFilename = "1001-"+ type;
			String cacheFilename = prefFilename +"-"+ classId +"-"+ startIdx +".cache";
			
			return readCacheFile(context, cacheFilename);
		} catch (Exception e) {
			NsLog.e(TAG, "exception:"+ e);
			NsLog.e(TAG, e);
			return null;
		}
	}
	
	private static byte[] loadFilterList(Context context, RequestData ircv) {
		try {
			ContentValues cv = ircv.contentValues;
			int filter = cv.getAsInteger("Filter");
			int startIdx = cv.getAsInteger("StartIdx");
			
			String prefFilename = "1004-"+ filter;
			String cacheFilename = prefFilename +"-"+ startIdx +".cache";
			
			return readCacheFile(context, cacheFilename);
		} catch (Exception e) {
			NsLog.e(TAG, "exception:"+ e);
			NsLog.e(TAG, e);
			return null;
		}
	}
	
	/**
	 * Uses MinId and Type as saveMessages does but has no RowNum check, so it returns whatever
	 * page was last saved for that MinId.
	 */
	private static byte[] loadMessages(Context context, RequestData ircv) {
		try {
			ContentValues cv = ircv.contentValues;
			int startIdx = cv.getAsInteger("MinId");
			int type = cv.getAsInteger("Type");

			String prefFilename = "4010-"+ type;
			String cacheFilename = prefFilename +"-"+ startIdx +".cache";
			
			return readCacheFile(context, cacheFilename);
		} catch (Exception e) {
			NsLog.e(TAG, "exception:"+ e);
			NsLog.e(TAG, e);
			return null;
		}
	}
	
	/**
	 * 读取指定缓存文件中的数据
	 * 
	 * @param context Context 当前的上下文
	 * @param cacheFilename String 缓存文件完整名称
	 * @return byte[] 返回读取的缓存数据，异常时返回null
	 */
	private static byte[] readCacheFile(Context context, String cacheFilename) {
		File cacheFile = new File(context.getExternalCacheDir(), cacheFilename);
		NsLog.d(TAG, "缓存文件："+ cacheFile.getName());
		// A missing file is a normal miss and returns null; an existing empty file yields an empty
		// array, not null.
		if (cacheFile.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(cacheFile);
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Copies in 512-byte chunks until read returns -1, so the file size is never
				// needed up front.
				byte[] buf = new byte[512];
				int read = 0;
				while ((read = fis.read(buf)) != -1) {
					bos.write(buf, 0, read);
				}
				return bos.toByteArray();
			} catch (Exception e) {
				NsLog.e(TAG, "读取缓存时出错："+ e);
				NsLog.e(TAG, "exception:"+ e);
				return null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						NsLog.e(TAG, "exception:"+ e);
					}
				}
			}
		} else {
			NsLog.d(TAG, "没有找到对应的缓存文件！");
			return null;
		}
	}
	
	/**
	 * 记录企业App接入状态为可用
	 * 
	 * @param context Context 当前的上下文
	 * @param packageName 需要更新的企业App的包名
	 */
	public static final void enableAppStatus(Context context, String packageName) {
		// Writes "1" into the Status of every matching App entry across all non-message cache
		// files.
		updateCacheFiles(context, packageName, "1", null, null);
	}

	/**
	 * 记录企业App接入状态为不可用
	 * 
	 * @param context Context 当前的上下文
	 * @param packageName 需要更新的企业App的包名
	 */
	public static final void disableAppStatus(Context context, String packageName) {
		// Same pass as enableAppStatus, writing "0" instead.
		updateCacheFiles(context, packageName, "0", null, null);
	}
	
	/**
	 * 更新消息缓存中对应的消息
	 * 
	 * @param context Context 当前的上下文
	 * @param msgUuid 消息uuid
	 * @param messageStatus 消息状态值
	 */
	public static final void updateCache(Context context, String msgUuid, String messageStatus) {
		// Passes no package name; updateCacheFiles takes the message path only when both the uuid
		// and the status are non-empty.
		updateCacheFiles(context, null, null, msgUuid, messageStatus);
	}
	
	/**
	 * 遍历需要更新的缓存文件列表
	 *  
	 * @param context Context 当前的上下文
	 * @param packageName String 需要更新的企业App的包名
	 * @param appStatus String 企业App接入状态的新值
	 * @param msgUuid String 消息ID
	 * @param messageStatus 消息状态值
	 */
	private static final void updateCacheFiles(Context context, String packageName, String appStatus, String msgUuid, String messageStatus) {
		// 文件名以 4010 开头的是消息，否则是企业应用
		final boolean isMsg = !TextUtils.isEmpty(msgUuid) && !TextUtils.isEmpty(messageStatus);
		// In message mode only .cache files starting with 4010 are selected; otherwise every other
		// .cache file is taken, meaning the 1001 and 1004 lists.
		String[] fileList = context.getExternalCacheDir().list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (isMsg) {
					return filename.startsWith(String.valueOf(4010)) && filename.endsWith(".cache");
				} else {
					return !filename.startsWith(String.valueOf(4010)) && filename.endsWith(".cache");
				}
			}
		});
		// list returns null when the directory cannot be read, and then no file is updated.
		if (fileList == null) {
			NsLog.d(TAG, "========updateCommonCache========fileList is null");
			return;
		}
		for (String cacheFilename : fileList) {
			NsLog.d(TAG, "开始更新缓存文件:"+ cacheFilename);
			FileOutputStream fos = null;
			ByteArrayOutputStream bos = null;
			try {
				bos = new ByteArrayOutputStream();
				// 读取当前缓存文件
				byte[] data = readCacheFile(context, cacheFilename);
				// 保留数据的前16字节（包头）；其后的长度按新内容重写
				bos.write(data, 0, 16);
				// Stays false unless some entry was actually edited, so files without a match are
				// never rewritten.
				boolean flag = false;
				// The whole buffer, with its first 20 bytes, goes to PacketUtil to get the XML
				// text; a null or shorter data array has already thrown at the bos.write above,
				// and the file is skipped.
				String xmlString = PacketUtil.decodeResponseString(PacketUtil.unpackResponse(data));
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				try {
					// Rejecting DOCTYPE declarations stops the parser from processing document
					// type definitions in cached content; a parser that lacks the feature keeps
					// its default settings.
					docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ex) {
					// 解析器不支持该特性时使用默认设置
				}
				Document doc = docFactory.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(xmlString.getBytes("utf-8"))));
				Element root = doc.getDocumentElement();
				NodeList taskList = root.getElementsByTagName("AppList");
				// AppList is checked first even in message mode, and MessageList is searched only
				// when isMsg is true, so app-status updates never touch message lists.
				if (taskList.getLength() > 0) {
					NsLog.d(TAG, "定位到:AppList");
					flag = updateAppStatus(taskList, packageName, appStatus);
				} else if (isMsg && (taskList = root.getElementsByTagName("MessageList")).getLength() > 0) {
					NsLog.d(TAG, "定位到:MessageList");
					flag = updateMessageStatus(taskList, msgUuid, messageStatus);
				}

				// 解析出来的数据有匹配的项目，则更新
				if (flag) {
					NsLog.d(TAG, "将新内容写到文件中");
					// 将转换成的对象写到 bos 中保存，利于后面送入文件保存
					DOMSource source = new DOMSource(doc);
					// bos already holds the 16 preserved header bytes; the length of the
					// serialized document follows them, as PacketUtil reads the text by it.
					ByteArrayOutputStream xml = new ByteArrayOutputStream();
					TransformerFactory transFactory = TransformerFactory.newInstance();
					Transformer transformer = transFactory.newTransformer();
					transformer.transform(source, new StreamResult(xml));
					bos.write(ByteUtil.intToBytes(xml.size()));
					xml.writeTo(bos);
					
					byte[] newDataBytes = bos.toByteArray();
					// 将更新后的数据保存到文件中去
					File cacheFile = new File(context.getExternalCacheDir(), cacheFilename);
					// The file is deleted and recreated; a failed delete is ignored because
					// FileOutputStream truncates an existing file anyway.
					if (cacheFile.exists()) {
						cacheFile.delete();
					}
					fos = new FileOutputStream(cacheFile);
					fos.write(newDataBytes);
					fos.flush();
				}
			} catch (Exception e) {
				// A failure is logged and the loop goes on to the next file, so one unreadable
				// cache file does not stop the others from being updated.
				NsLog.e(TAG, "exception:"+ e);
			} finally {
				try {
					bos.close();
				} catch (IOException ex) {}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ex) {}
				}
			}
		}
	}
	
	/**
	 * 更新企业应用缓存文件内容
	 * 
	 * @param taskList NodeList
	 * @param packageName String
	 * @param appStatus String
	 * @return boolean 返回更新结果，true:完成更新，false:没有匹配，无需更新
	 */
	private static boolean updateAppStatus(NodeList taskList, String packageName, String appStatus) {
		boolean flag = false;
		
		Element e = null;
		// Only the first AppList is examined, but getElementsByTagName searches all descendants,
		// so App elements nested at any depth below it are included.
		Node node = taskList.item(0);
		NodeList appList = ((Element) node).getElementsByTagName("App");
		// 遍历所有的 App
		for (int i = 0; i < appList.getLength(); i++) {
			node = appList.item(i);
			NsLog.d(TAG, "定位到:App");
			e = (Element) node;
			// 查找 App 中的 PackageName
			NodeList childNodes = e.getElementsByTagName("PackageName");
			if (childNodes.getLength() > 0) {
				NsLog.d(TAG, "定位到:PackageName");
				node = childNodes.item(0);
				if (packageName.equals(node.getTextContent())) {
					NsLog.d(TAG, "匹配到:PackageName");
					// 定位到 App Status
					NodeList status = e.getElementsByTagName("Status");
					if (status.getLength() > 0) {
						NsLog.d(TAG, "开始修改:Status");
						node = status.item(0);
						node.setTextContent(appStatus);
						flag = true;
					}
				}
			}
		}
		
		return flag;
	}
	
	/**
	 * 更新消息缓存文件内容
	 * 
	 * @param taskList NodeList
	 * @param msgUuid String
	 * @param messageStatus String
	 * @return boolean 返回更新结果，true:完成更新，false:没有匹配，无需更新
	 */
	private static boolean updateMessageStatus(NodeList taskList, String msgUuid, String messageStatus) {
		boolean flag = false;
		
		Element e = null;
		// Works like updateAppStatus for Message elements inside the first MessageList: it matches
		// on the first Uuid's text and sets the first MessageStatus of every matching message.
		Node node = taskList.item(0);
		NodeList appList = ((Element) node).getElementsByTagName("Message");
		// 遍历所有的 Message
		for (int i = 0; i < appList.getLength(); i++) {
			node = appList.item(i);
			NsLog.d(TAG, "定位到:Message");
			e = (Element) node;
			// 查找 Message 中的 Uuid
			NodeList childNodes = e.getElementsByTagName("Uuid");
			if (childNodes.getLength() > 0) {
				NsLog.d(TAG, "定位到:Uuid");
				node = childNodes.item(0);
				if (msgUuid.equals(node.getTextContent())) {
					NsLog.d(TAG, "匹配到:Uuid");
					// 定位到 Status
					NodeList status = e.getElementsByTagName("MessageStatus");
					if (status.getLength() > 0) {
						NsLog.d(TAG, "开始修改:MessageStatus");
						node = status.item(0);
						node.setTextContent(messageStatus);
						flag = true;
					}
				}
			}
		}
		
		return flag;
	}
}
