/*
 * Handles broadcasts, but acts only on the audit action. For that action it stores the intent's
 * extras in an instance field and in a static field shared by all instances, then calls
 * uploadKeywordsAudit, whose body is empty.
 */
package com.zenraria.emmsdk.component.safecontainer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SandboxBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "SandboxBroadcastReceiver";
	private static final String ACTION_KEYWORDS_AUDIT = "com.zenraria.emm.action.AUDIT_CONTENT";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_TALKER = "talker";
	private static final String KEY_PKG = "packageName";
	private static final String KEY_CONTENT = "content";
	private static final String KEY_KEYWORDS = "keywords";
	private static final String KEY_AUDIT_TYPE = "auditType";
	private static final String KEY_POLICY_ID = "policyId";
	private static final String IS_SEND = "isSend";
	/**
	 * Static, so it keeps the last received extras across receiver instances.
	 */
	static Bundle sb;
	
	Bundle mbundle =null;

	private void uploadKeywordsAudit(Context context, Intent intent) {
    }
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant means a null action simply fails the test and the intent
		// is ignored.
		if (ACTION_KEYWORDS_AUDIT.equals(intent.getAction())) {
			// getExtras returns null when the intent has no extras, so both fields can end up
			// null.
			mbundle = intent.getExtras();
			sb = mbundle;
			uploadKeywordsAudit(context, intent);
		}
	}


}
