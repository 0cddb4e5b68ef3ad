/*
 * A process-wide singleton that wraps one private SharedPreferences file, named from the app
 * package plus a fixed suffix. getInstance must be called before any other method, because its
 * constructor fills the static preferences and editor fields that every save and get uses. Each
 * save writes one value and commits it synchronously. Reads fall back to a default ("" , -1 or the
 * caller's value) when the preferences are not loaded. A boolean array is stored as an int
 * bitmask.
 */
package com.zenraria.emmsdk.component.safecontainer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenraria.emmsdk.consts.NsLog;

public class SafeContainerSharedPreferenceUtil 
{
	private static final String TAG = "SafeContainerSharedPreferenceUtil";
	 public static String mSharePreferencesFileName  = "_sf_mPreferences";
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor mEditor;
	private static SafeContainerSharedPreferenceUtil mPineapplePreference;
	private SafeContainerSharedPreferenceUtil(Context context)
	{
		mSharedPreferences = context.getSharedPreferences(context.getPackageName() + mSharePreferencesFileName, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}
	
	public static synchronized SafeContainerSharedPreferenceUtil getInstance(Context context) 
	{
		// Only the first caller's context chooses the file; contexts passed later are ignored. The
		// method is already synchronized, so the inner block repeats the same check under the same
		// kind of lock.
		if(mPineapplePreference == null)
		{
			synchronized(SafeContainerSharedPreferenceUtil.class)
			{
				if(mPineapplePreference == null)
				{
					mPineapplePreference = new SafeContainerSharedPreferenceUtil(context);
				}
			}
		}
		return mPineapplePreference;
	}
	  
    public void save(String key, String value) 
    {  
    	// A null value is skipped, so an existing entry keeps its old value rather than being
    	// cleared.
    	if(null == value) return;
        mEditor.putString(key, value);
        mEditor.commit();
    }  

    public void save(String key, int i) 
    {  
        mEditor.putInt(key, i);
        mEditor.commit();
    }
    
    public void save(String key, Boolean b) 
    {  
        mEditor.putBoolean(key, b);
        mEditor.commit();
    }
    
    /**
     * 将boolean[]的值保存到sp
     * @param key
     * @param blist
     */
    public void save(String key, boolean[] blist)
    {  
    	/** 将boolean[] --> int*/
    	
    	save(key, getBAValue(blist));
    	
    	
    } 

    public void remove(String key) {
    	// Commits only when the key exists, so removing a missing key writes nothing.
    	if (mSharedPreferences.contains(key)) {
    		mEditor.remove(key);
    		mEditor.commit();
    	}
    }
    
    public boolean contains(String key) {
    	if (mSharedPreferences == null) return false;
    	return mSharedPreferences.contains(key);
    }

    public String getS(String key) 
    { 
    	if (mSharedPreferences == null) return "";
        return mSharedPreferences.getString(key, "");
    }
    
    
    public int getI(String key) 
    { 
    	// -1 is returned for a missing key and for unloaded preferences alike, so it cannot be
    	// told apart from a stored -1.
    	int returnCode = -1;
    	
    	if (mSharedPreferences == null) return returnCode;
        return mSharedPreferences.getInt(key, returnCode);
    }
    
    public Boolean getB(String key, Boolean defaultValue) 
    {
        if(mSharedPreferences == null){
        	NsLog.debugRegister(TAG, "mSharedPreferences is null");
        	NsLog.d(TAG, "mSharedPreferences is null:"+Thread.getAllStackTraces());
        	return defaultValue;
        }
        return mSharedPreferences.getBoolean(key, defaultValue);
    }
    
    /*
     * 想要得到某一位为1的值
     * blist中，blist[0]为int值的最低位
     * */
    public int getBAValue(boolean blist[])
    {
    	// Example: {true, false, true} gives 1*1 + 0*2 + 1*4 = 5, stored through save(String,
    	// int).
    	int value = 0;
    	
    	for (int index = 0; index < blist.length; index++)
    	{
			// For an index below 30, (2<<index)/2 equals 1<<index, giving weights 1, 2, 4 and so
			// on.
			value += (blist[index] == true ? 1 : 0) * ( (2<< index)/2 );//temp这里注意2<<index的括号不能去掉
		}
    	
    	return value;
    }
}
