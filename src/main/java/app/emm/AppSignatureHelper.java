/*
 * Returns a Base64 SHA-1 digest of a package's signing certificate, read through PackageManager
 * with GET_SIGNATURES. Returns null when the package is not found or hashing fails.
 */
package app.emm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.zenraria.emmsdk.consts.NsLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppSignatureHelper {

	private static final String TAG = "cf";

	public static String getAppKeystoreSha(Context context, String pkgName) {
		String sig = null;
		try {
			PackageInfo appInfo = context.getPackageManager().getPackageInfo(pkgName,
					PackageManager.GET_SIGNATURES);
			Signature[] signArray = appInfo.signatures;
			// When there are several signatures, each one is hashed but only the last digest is
			// kept.
			for (Signature overtSig : signArray) {
				MessageDigest mDigest = MessageDigest.getInstance("SHA");
				mDigest.update(overtSig.toByteArray());
				// Base64 flag 0 is DEFAULT, which ends the encoded text with a newline.
				sig = new String(Base64.encode(mDigest.digest(), 0));
			}
		} catch (PackageManager.NameNotFoundException e) {
			NsLog.d(TAG, "getAppKeystoreSha exception:" + e);
		} catch (NoSuchAlgorithmException e) {
			NsLog.d(TAG, "getAppKeystoreSha exception:" + e);
		} catch (Exception e) {
			NsLog.d(TAG, "getAppKeystoreSha exception:" + e);
		}
		return sig;
	}

}
