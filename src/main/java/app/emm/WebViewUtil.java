package app.emm;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.zenraria.sandbox.jni.HookHandler;
import com.zenraria.sandboxImpl.jni.NativeSandbox;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class WebViewUtil {

	public static String authority;

	public static HashMap<String, File> fileRoots;

	static {
		try {
			authority = NativeSandbox.getContext().getPackageName() + ".fileProvider";
		} catch (Exception e) {

		}
	}


	public static void installHooks(Context context) {
		hookActivityTaskManager(context);
	}

	public static String translateUrl(String mUrl){
		SecureLog.debug("WebViewUtil", "==11=translate url:" + mUrl);
		mUrl = Uri.decode(mUrl);
		SecureLog.debug("WebViewUtil", "==22=translate url:" + mUrl);
		if(TextUtils.isEmpty(mUrl)) return "";

		String strCoral_url = mUrl;
		if(mUrl.contains("file://")) mUrl = mUrl.split("file://")[1];

		String strS_url = null;
		int p_begin = mUrl.lastIndexOf(".");

		if(p_begin != -1){
			String prefix = mUrl.substring(0,p_begin);

			SecureLog.debug("WebViewUtil", "111=="+prefix);
			String sufix = mUrl.substring(p_begin);
			SecureLog.debug("WebViewUtil", "222=="+sufix);

			strS_url = prefix+"_dfhk"+sufix;
			SecureLog.debug("WebViewUtil", "333=="+strS_url);

		}

		SecureLog.debug("WebViewUtil", "===translate new url:" + mUrl);
        final File oldFile = new File(mUrl);
        final File newFile = new File(strS_url);
		oldFile.renameTo(newFile);
        
		String backUrl = NativeSandbox.JniGetCoralFileName(strS_url);

		// Restore the original file name after 30 seconds
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
			    newFile.renameTo(oldFile);
            }
        }, 30000);
		if(strCoral_url.contains("file://")) backUrl = "file://" + backUrl;

		return backUrl;
    }
	public static void hookFileProvider(Context context) {
		try {
			Class<?> callClazz = Class.forName("androidx.core.content.FileProvider", true, context.getClassLoader());

			FileProviderProxyMap sProviderFileMap = null;
			if(callClazz != null){
				sProviderFileMap = new FileProviderProxyMap();
				Reflector3 is = Reflector3.wrapClass(callClazz);
				is.setField("sCache", sProviderFileMap);

			}

			Reflector3 is = Reflector3.wrapClass(callClazz);

			Reflector3 pathReflector = is.invoke("parsePathStrategy", context, authority);
			Object strategy = pathReflector.get2();
			sProviderFileMap.put(authority, strategy);
			Reflector3 strategyReflector = Reflector3.wrapObject(strategy);
			fileRoots = (HashMap<String, File>) strategyReflector.wrapField("mRoots").get2();

		} catch (Exception e) {
			SecureLog.error("WebViewUtil", "hookFileProvider exception:" + e);
		}
	}


	private static void hookActivityTaskManager(Context context) {
		try {
			SecureLog.debug("WebViewUtil", "==hActivityTaskManager===");
			Reflector3 reflector = Reflector3.forName("android.app.ActivityTaskManager");
			Reflector3 reflector1 = reflector.invokeNoArgs("getService");
			Class<?> iActivityTaskManager = Class.forName("android.app.IActivityTaskManager");

			Object hacked_iactivitytaskmgr = Proxy.newProxyInstance(context.getClass().getClassLoader(),
					new Class[]{iActivityTaskManager},
					new HookHandler(reflector1.get2()));


			Reflector3 hacked_reflector = Reflector3.forName("android.app.ActivityTaskManager");
			Reflector3 hacked_reflector_invoke = Reflector3.wrapObject(hacked_reflector.getFieldValue("IActivityTaskManagerSingleton"));
			hacked_reflector_invoke.setField("mInstance", hacked_iactivitytaskmgr);
		} catch (Exception e) {
			SecureLog.error("WebViewUtil", "==hActivityTaskManager exception===" + e);
		}
	}
}
