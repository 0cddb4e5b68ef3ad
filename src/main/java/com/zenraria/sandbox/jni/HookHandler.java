/*
 * Serves as the InvocationHandler behind dynamic proxies that stand in for system service objects,
 * binders and web-view related objects, routing each call by method name to a pass-through, a
 * rewritten call or a refusal. Routing is a chain of name tests checked in order, so the first
 * matching branch wins and a name that matches several tests is handled only by the earliest one.
 * Refused calls post a message code to a main-looper PolicyToastHandler and return a placeholder
 * such as null, 0, 1 or false, while permitted calls are forwarded to mBase by reflection. The
 * type-taking constructor records a service's stub and interface classes so that a later
 * queryLocalInterface call can return a second proxy, built on the interface from asInterface,
 * with this class or a service-specific handler. Exceptions from the target are unwrapped to their
 * cause, and other failures end in a zero value for the method's return type.
 */
package com.zenraria.sandbox.jni;

import android.content.ContentResolver;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.webkit.WebSettings;

import com.zenraria.sandboxImpl.jni.NativeSandbox;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import app.emm.CoralController;
import app.emm.Reflector3;
import app.emm.SecureLog;
import app.emm.WebViewUtil;

public class HookHandler implements InvocationHandler {
    private static final String TAG = "HookHandler";
	/**
	 * The object every forwarded call is invoked on; in the queryLocalInterface path it must be an
	 * IBinder, since it is cast to one there.
	 */
	private Object mBase = null;
	/**
	 * Stub and interface classes of the service named in the two-argument constructor; both stay
	 * null for the other constructors, for an unknown type, or when Class.forName fails.
	 */
	private Class<?> stub;
	private Class<?> iinterface;
	/**
	 * Each instance creates its own handler on the main looper, so refusal messages are handled on
	 * the UI thread whatever thread the call came from.
	 */
	private PolicyToastHandler handler = new PolicyToastHandler(Looper.getMainLooper());

	public HookHandler(Object base) {
		mBase = base;
	}

	/**
	 * Only maps the service type to class names; an unknown type leaves both fields null, and a
	 * lookup failure is printed rather than thrown, so a missing class does not abort
	 * construction.
	 */
	public HookHandler(Object base, String type) {
		mBase = base;
		try {
			if (type != null) {
				if (type.equals("phone") || type.equals("telephony_subscription_service")) {
					stub = Class.forName("com.android.internal.telephony.ITelephony$Stub");
					iinterface = Class.forName("com.android.internal.telephony.ITelephony");
				} else if (type.equals("clipboard")) {
					stub = Class.forName("android.content.IClipboard$Stub");
					iinterface = Class.forName("android.content.IClipboard");
				} else if (type.equals("clipboardEx") || type.equals("semclipboard")) {
					stub = Class.forName("android.sec.clipboard.IClipboardService$Stub");
					iinterface = Class.forName("android.sec.clipboard.IClipboardService");
				}  else if (type.equals("notification")) {
		            stub = Class.forName("android.app.INotificationManager$Stub");
		            iinterface = Class.forName("android.app.INotificationManager");
		        } else if (type.equals("isms")) {
		            stub = Class.forName("com.android.internal.telephony.ISms$Stub");
		            iinterface = Class.forName("com.android.internal.telephony.ISms");
		        } else if (type.equals("isub")) {
		            stub = Class.forName("com.android.internal.telephony.ISub$Stub");
		            iinterface = Class.forName("com.android.internal.telephony.ISub");
		        } else if (type.equals("iphonesubinfo")) {
		            stub = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
		            iinterface = Class.forName("com.android.internal.telephony.IPhoneSubInfo");
		        } else if (type.equals("wifi")) {
		            stub = Class.forName("android.net.wifi.IWifiManager$Stub");
		            iinterface = Class.forName("android.net.wifi.IWifiManager");
		        } else if (type.equals("connectivity")) {
		            stub = Class.forName("android.net.IConnectivityManager$Stub");
		            iinterface = Class.forName("android.net.IConnectivityManager");
		        } else if (type.equals("print")) {
		            stub = Class.forName("android.print.IPrintManager$Stub");
		            iinterface = Class.forName("android.print.IPrintManager");
		        } else if (type.equals("bluetooth_manager")) {
		            stub = Class.forName("android.bluetooth.IBluetoothManager$Stub");
		            iinterface = Class.forName("android.bluetooth.IBluetoothManager");
		        } else if (type.equals("media.camera")) {
		            stub = Class.forName("android.hardware.ICameraService$Stub");
		            iinterface = Class.forName("android.hardware.ICameraService");
		        } 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls the stub's static asInterface on the binder to get the typed interface that calls are
	 * forwarded to; any reflective failure becomes a RuntimeException.
	 */
	public HookHandler(IBinder base, Class<?> stub) {
		try {
			Method m = stub.getDeclaredMethod("asInterface", IBinder.class);
			mBase = m.invoke(null, base);
		} catch (Exception e) {
			throw new RuntimeException("hooked failed!");
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			// A null method cannot be dispatched by name, so 0 is returned at once.
			if (method == null) {
				return 0;
			}
			// Builds a content URI here instead of forwarding: the file path is translated, made
			// canonical, matched to a configured root, and rewritten under WebViewUtil.authority.
			if (method.getName().equals("getUriForFile")) {
				SecureLog.debug(TAG, "99999999====" + method.getName());
				File file = (File) args[0];
				File realFile = new File(WebViewUtil.translateUrl(file.getPath()));
				String path;
				try {
					path = realFile.getCanonicalPath();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to resolve canonical path for " + realFile);
				}
				// pick the longest configured root that contains the path
				Map.Entry<String, File> root = null;
				HashMap<String, File> fileRoots = WebViewUtil.fileRoots;
				for (Map.Entry<String, File> mapEntry : fileRoots.entrySet()) {
					String rootPath = mapEntry.getValue().getPath();
					// A plain string prefix test, so among several roots that prefix the path the
					// longest wins; for roots /a and /a/b and path /a/b/c.txt the entry for /a/b
					// is chosen.
					if (path.startsWith(rootPath)) {
						if (root == null || rootPath.length() > root.getValue().getPath().length()) {
							root = mapEntry;
						}
					}
				}

				if (root != null) {
					String rootPath = root.getValue().getPath();
					int index;
					// The index skips the separator after the root: root /data/files (length 11)
					// gives index 12, so path /data/files/a b.txt yields subPath a b.txt and an
					// encoded path of the key, a slash and a%20b.txt, with slashes inside the sub
					// path kept.
					if (rootPath.endsWith("/")) {
						index = rootPath.length();
					} else {
						index = rootPath.length() + 1;
					}
					String subPath = path.substring(index);
					String encode = Uri.encode(root.getKey()) + '/' + Uri.encode(subPath, "/");
					return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(WebViewUtil.authority).encodedPath(encode).build();
				} else {
					throw new IllegalArgumentException("Failed to find configured root that contains " + path);
				}
			} else if (method.getName().equals("startActivityIntentSender")) {
				String packageName = NativeSandbox.getContext().getPackageName();
				if(packageName.equals("com.icecoldapps.screenshoteasy")) {
					handler.sendEmptyMessage(10004);
					return 0;
				}
				return method.invoke(mBase, args);
			} else if (method.getName().contains("startActivity")) {
				try {
					Intent intent = null;
					// find the intent
					SecureLog.debug(TAG, "h - " + method.getName());
					// Only the first non-null Intent argument is filtered and replaced; a null or
					// throwing filter result means the activity is not started and 0 is returned.
					for (int i = 0; i < args.length; i++) {
						Object arg = args[i];
						if (arg == null) {
							continue;
						}
						if (arg instanceof Intent) {
							final Intent intentCopy;
							try {
								intentCopy = CoralShareFilter.filterIntent((Intent) args[i]);
							} catch (Exception e) {
								// an intent the share filter cannot process is not started
								e.printStackTrace();
								return 0;
							}
							if (intentCopy == null) {
								return 0;
							}
							
							args[i] = intentCopy;
							intent = (Intent) args[i];
							
							String intentStr = intent.toString();
							// For this transit activity the image path in the params bundle is
							// mapped through JniGetCoralFileName before launch; a missing bundle
							// throws into the catch below, which still forwards the call.
							if(intentStr.contains("org.zywx.wbpalmstar.plugin.uexqq.QQTransitActivity")) {
								Bundle bundle = intent.getBundleExtra("uexqqTransitActivityKeyParams");
								SecureLog.debug(TAG, "000====" + bundle);
								String imageUrl = (String) bundle.get("imageLocalUrl");
								SecureLog.debug(TAG, "000===11=" + imageUrl);
								imageUrl = NativeSandbox.JniGetCoralFileName(imageUrl);
								SecureLog.debug(TAG, "000===22=" + imageUrl);
								bundle.putString("imageLocalUrl", imageUrl);
							}
							SecureLog.debug(TAG, "intent extras: " + intent.getExtras());
							break;
						}
					}
				} catch (Exception e) {
					// a failure while inspecting the intent still lets the call through
					e.printStackTrace();
				}
				// Forwarded with args, which may now hold the filtered intent copy in place of the
				// caller's intent.
				return method.invoke(mBase, args);
			} else if (method.getName().contains("createWebView")) {
				SecureLog.debug(TAG, "1111====" + method.getName());
				Object webview = null;
				// The real web view is created first; the native hook may return a replacement,
				// and a null result keeps the original.
				webview = method.invoke(mBase, args);

				Object newWebview = NativeSandbox.JniHookWebView(webview);
				if (newWebview == null) {
					return webview;
				} else {
					return newWebview;
				}

			} else if (method.getName().contains("getSettings")) {
				SecureLog.debug(TAG, "111221====" + method.getName());
				WebSettings settings = (WebSettings) method.invoke(mBase, args);
				// Geolocation is switched off on the returned settings unless isNfcEnabled reports
				// true.
				if(!CoralController.isNfcEnabled()) {
					settings.setGeolocationEnabled(false);
				}
				return settings;
			}else if (method.getName().contains("loadUrl") || method.getName().contains("loadDataWithBaseURL") 
					|| method.getName().contains("loadData") || method.getName().contains("postUrl")) {
				SecureLog.debug(TAG, "2222====" + method.getName());
				if(args != null) {
					for(Object arg : args) {
						if(arg != null) {
							SecureLog.debug(TAG, "arg:" + arg.getClass().getName() + ", value:" + arg);
						}
					}
				}
				
				// The first argument is taken as the URL for all four load methods; a URL rejected
				// by checkUrl is dropped and null returned without loading anything.
				String url = (String)args[0];
				// skip urls the filter rejects
				if(!CoralShareFilter.checkUrl(url)) {
					return null;
				}
				
				// Only loadUrl has its URL translated; loadData, loadDataWithBaseURL and postUrl
				// go through unchanged once the check passes.
				if (method.getName().contains("loadUrl")) {
					// translate the url to its real path
					url = (String) args[0];
					
					url = WebViewUtil.translateUrl(url);
					
					args[0] = url;
			
					SecureLog.debug(TAG, "2222===new url=" + args[0]);
					return method.invoke(mBase, args);
				}else {
					return method.invoke(mBase, args);
				}

			} else if (method.getName().contains("getService")) {
				// Passes through unless bluetooth is disabled and the requested service is
				// bluetooth_manager; then code 10006 is posted and null returned, so the caller
				// gets no service object.
				if(CoralController.isBluetoothEnabled() || (args[0] == null) || !args[0].equals("bluetooth_manager")) {
					return method.invoke(mBase, args);
				}else {
					handler.sendEmptyMessage(10006);				
					return null;
				}
				
			}else if(method.getName().contains("getPackageInfo")) {
				return method.invoke(mBase, args);
			}else if (method.getName().contains("getCellLocation") || method.getName().contains("getNeighboringCellInfo")
					|| method.getName().contains("getAllCellInfo")) {
				// This and the following cell, Wi-Fi, location and network branches share one
				// gate, isNfcEnabled; when it is false they post code 10008 and return a fixed
				// placeholder, null, 0, 1 or false depending on the branch.
				SecureLog.debug(TAG, "444====" + method.getName());
				if(CoralController.isNfcEnabled()) {
					return method.invoke(mBase, args);
				}else {
					handler.sendEmptyMessage(10008);				
				}
				return null;
			}else if (method.getName().contains("getPhoneCount")) {
				SecureLog.debug(TAG, "555====" + method.getName());
				if(CoralController.isNfcEnabled()) {
					return method.invoke(mBase, args);
				}else {
					handler.sendEmptyMessage(10008);				
					return 1;
				}
			}else if (method.getName().contains("getScanResults") || method.getName().contains("getConnectionInfo")) {
				SecureLog.debug(TAG, "666====" + method.getName());
				if(CoralController.isNfcEnabled()) {
					return method.invoke(mBase, args);
				}else {
					handler.sendEmptyMessage(10008);				
				}
				return null;
			}else if (method.getName().contains("getWifiState")) {
				SecureLog.debug(TAG, "777====" + method.getName());
				if(CoralController.isNfcEnabled()) {
					return method.invoke(mBase, args);
				}else {
					handler.sendEmptyMessage(10008);				
					return 1;
				}
			}else if (method.getName().contains("isWifiEnabled")) {
				SecureLog.debug(TAG, "888====" + method.getName());
				if(CoralController.isNfcEnabled()) {
					return method.invoke(mBase, args);
				}else {
					handler.sendEmptyMessage(10008);				
					return false;
				}
			} else if (method.getName().contains("getLastLocation") 
					|| method.getName().equals("getLastKnownLocation")
					|| method.getName().equals("getProviders") 
					|| method.getName().equals("getBestProvider") 
					|| method.getName().equals("getGpsStatus")) {
				SecureLog.debug(TAG, "999====" + method.getName());
				if(CoralController.isNfcEnabled()) {
					return method.invoke(mBase, args);
				}else {
					handler.sendEmptyMessage(10008);				
				}
				return null;
			} else if (method.getName().contains("isProviderEnabled")) {
				SecureLog.debug(TAG, "999====" + method.getName());
				if(CoralController.isNfcEnabled()) {
					return method.invoke(mBase, args);
				}else {
					handler.sendEmptyMessage(10008);				
					return false;
				}
			} else if (method.getName().contains("requestLocationUpdates") 
					|| method.getName().contains("removeUpdates")){
				SecureLog.debug(TAG, "1212====" + method.getName());
				if(CoralController.isNfcEnabled()) {
					return method.invoke(mBase, args);
				}else {
					handler.sendEmptyMessage(10008);				
				}
				// When refused, nothing is registered or removed with the real service and 0 is
				// returned.
				return 0;
			} else if (method.getName().contains("getActiveNetworkInfo") 
					|| method.getName().contains("getAllNetworkInfo") 
					|| method.getName().contains("getNetworkInfo")){
				SecureLog.debug(TAG, "1313====" + method.getName());
				if(CoralController.isNfcEnabled()) {
					return method.invoke(mBase, args);
				}else {
					handler.sendEmptyMessage(10008);				
				}
				return null;
			}
			else if (method.getName().contains("queryIntentActivities")) {
				SecureLog.debug(TAG, "1414====" + method.getName());
				return method.invoke(mBase, args);
			}

			else if (method.getName().contains("queryLocalInterface")) {

				// Only meaningful for proxies built with the type-taking constructor; with
				// iinterface null no branch returns here and the call ends in the zero value at
				// the end of invoke.
				Class<?> iface = iinterface;
				if (iface != null) {
					if (iface.getName().equals("com.android.internal.telephony.ITelephony") || iface.getName().equals("android.app.INotificationManager")
							|| iface.getName().equals("com.android.internal.telephony.ISms")
							|| iface.getName().equals("com.android.internal.telephony.ISub")
							|| iface.getName().equals("com.android.internal.telephony.IPhoneSubInfo") 
							|| iface.getName().equals("android.net.wifi.IWifiManager")
							|| iface.getName().equals("android.net.IConnectivityManager")) {
						// A fresh proxy implementing IBinder, IInterface and the service interface
						// is returned, so code asking this binder for its local interface receives
						// one whose calls run through a new HookHandler built from this binder and
						// the stub.
						Object value1 = Proxy.newProxyInstance(proxy.getClass().getClassLoader(), new Class[] { IBinder.class, IInterface.class, iinterface },
								new HookHandler((IBinder) mBase, stub));
						return value1;
					}
					//hook bluetooth manager
					if(iface.getName().equals("android.bluetooth.IBluetoothManager")) {
						// Bluetooth, camera and clipboard interfaces get their own handler classes
						// instead; any other recorded interface, such as the print one, falls
						// through to the real queryLocalInterface.
						Object value1 = Proxy.newProxyInstance(proxy.getClass().getClassLoader(), new Class[] { IBinder.class, IInterface.class, iinterface },
								new BluetoothHookHandler((IBinder) mBase, stub));
						return value1;
					}
					//hook camera service 
					if(iface.getName().equals("android.hardware.ICameraService")) {
						Object value1 = Proxy.newProxyInstance(proxy.getClass().getClassLoader(), new Class[] { IBinder.class, IInterface.class, iinterface },
								new CameraHookHandler((IBinder) mBase, stub));
						return value1;
					}

					//hook clipboard service 
					if(iface.getName().equals("android.content.IClipboard") ||
							iface.getName().equals("android.sec.clipboard.IClipboardService")){
						Object value1 = Proxy.newProxyInstance(proxy.getClass().getClassLoader(), new Class[] { IBinder.class, IInterface.class, iinterface },
								new ClipboardHookHandler((IBinder) mBase, stub));
						return value1;
					}


					return method.invoke(mBase, args);
				}
			} else if (method.getName().equals("getContentProvider")) {
				// Each String argument is checked in order and the first rule it matches decides:
				// contacts, call_log, sms or mms, and telephony or siminfo authorities are refused
				// with their own codes when their flag is off.
				if (args != null) {
					for (int i = 0; i < args.length; i++) {
						if (args[i] != null && args[i] instanceof String) {

							if (args[i].equals("com.android.contacts") && !CoralController.isPrintEnabled()) {
								handler.sendEmptyMessage(10020);
								return null;
							} 
							//call_log
							if(args[i].equals("call_log") &&  !CoralController.isRecordEnabled()) {
								handler.sendEmptyMessage(10019);
								return null;
							} 
							// A contains test, so any authority with sms or mms anywhere in it is
							// gated, not only exact names.
							if((args[i].toString().contains("sms") || args[i].toString().contains("mms"))
									&& !CoralController.isUsbEnabled()) {
								handler.sendEmptyMessage(10018);
								return null;
							}
							//read sims info 
							if((args[i].toString().contains("telephony") || args[i].toString().contains("siminfo"))
									&& !CoralController.isCopyEnabled()) {
								handler.sendEmptyMessage(10021);
								return null;
							}

							// An authority containing media is fetched from the real service and
							// its result passed through hookProvicer before being returned.
							if(args[i].toString().contains("media") ){
								return hookProvicer(method.invoke(mBase, args));
							}
						}
					}
				}
				return method.invoke(mBase, args);
			} else if (method.getName().equals("getLine1NumberForDisplay") || method.getName().equals("getLine1NumberForSubscriber") ||
					method.getName().equals("getActiveSubscriptionInfoList")) {
				// Line numbers and subscription lists are gated by isCopyEnabled, the same flag as
				// the telephony and siminfo provider check above, and refused with the same code
				// 10021.
				if (CoralController.isCopyEnabled()) {
					return method.invoke(mBase, args);
				}else {
					handler.sendEmptyMessage(10021);
					return null;
				}
			} else if (method.getName().contains("sendTextForSubscriber") ||
					method.getName().contains("sendDataForSubscriber") ||
					method.getName().contains("sendMultipartTextForSubscriber")) {
				// Outgoing message calls are gated by isScreenshotEnabled and refused with code
				// 10018, the code also used for sms and mms providers.
				if (CoralController.isScreenshotEnabled()) {
					return method.invoke(mBase, args);
				}else {
					handler.sendEmptyMessage(10018);
					return null;
				}
			} else if (method.getName().contains("getPrintJobInfos") 
					|| method.getName().contains("getPrintJobInfo")
					|| method.getName().contains("print")) {
				// Because contains print is tested, any method name containing print that reaches
				// this point is gated, not only the two print job queries.
				if (CoralController.isCallPrintEnabled()) {
					return method.invoke(mBase, args);
				}else {
					handler.sendEmptyMessage(10025);
					return null;
				}
			} else if(method.getName().equals("registerReceiver") ) {
				// Argument positions of the receiver and filter come from HeadsetReceiverHook;
				// both bounds and types are checked before casting, and the original receiver is
				// kept when no wrapper is returned.
				int a1 = HeadsetReceiverHook.sdkTierA;
				int b1 = HeadsetReceiverHook.sdkTierB;
				boolean need = a1 < args.length && args[a1] instanceof IIntentReceiver &&
						b1 < args.length && args[b1] instanceof IntentFilter;
				if(need){ // hook original receiver interface
					IIntentReceiver orig = (IIntentReceiver) args[a1];
					IIntentReceiver wrapper = HeadsetReceiverHook.wrapHeadsetReceiver((IntentFilter)args[b1], orig);
					if (wrapper != null) {
						args[a1] = wrapper;
					} 
				}
				return method.invoke(mBase, args);
			} else {
				return method.invoke(mBase, args);
			}

		} catch (IllegalArgumentException e) {
			// Propagates unchanged, including the ones thrown by the getUriForFile branch above.
			throw e;
		} catch (InvocationTargetException e) {
			// Exceptions thrown by the real service are unwrapped so the caller sees the original
			// exception rather than the reflection wrapper.
			throw e.getCause() != null ? e.getCause() : e;
		} catch (Exception e) {
			// Any other exception is printed and swallowed, leaving the zero value below as the
			// result.
			e.printStackTrace();
		}
		// Also reached by queryLocalInterface when no interface class was recorded.
		return ClipboardHookHandler.zeroFor(method.getReturnType());
	}

	/**
	 * Takes the holder returned by getContentProvider, reads its provider and info fields by
	 * reflection, and swaps provider for a ProviderProxyHandler wrapper keyed on info.authority; a
	 * null provider is written back as is, and on any Throwable the error is logged and the holder
	 * returned.
	 */
	public Object hookProvicer(Object object) {
		try {
			if(object != null) {
				IInterface provider = (IInterface) Reflector3.wrapObject(object).wrapField("provider").get2();
				ProviderInfo info = (ProviderInfo) Reflector3.wrapObject(object).wrapField("info").get2();
				
				IInterface providerProxy = provider;
				if(provider != null) {
					providerProxy = ProviderProxyHandler.wrapProvider(true, info.authority, provider);
				}
				Reflector3.wrapObject(object).setField("provider", providerProxy);
				return object;
			}
		}catch (Throwable e) {
			SecureLog.error(TAG, "hookProvicer e: " + e.getMessage());
		}
		return object;
	}
}
