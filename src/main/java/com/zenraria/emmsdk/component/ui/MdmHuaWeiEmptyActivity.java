/*
 * Starts a blank activity from the SDK's stored context and finishes it as soon as it resumes, so
 * it is brought to the front only briefly.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;

public class MdmHuaWeiEmptyActivity extends Activity {

  public static void launch() {
    Context context = EmmCore.getContext();
    Intent intent = new Intent(context, MdmHuaWeiEmptyActivity.class);
    // Starting an activity from a context that is not an Activity requires this flag.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    NsLog.d("MdmHuaWeiEmptyActivity", "********************************");
  }

  @Override
  protected void onResume() {
    super.onResume();
    finish();
  }
}
