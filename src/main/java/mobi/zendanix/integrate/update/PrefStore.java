/*
 * Wraps one private preferences file, named by PREF_NAME, with typed getters and setters. Every
 * put commits synchronously, and an empty key (as judged by StringUtil.isEmpty) makes puts do
 * nothing and gets return a fixed fallback.
 */
package mobi.zendanix.integrate.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储信息,记录用户的某些设置
 */
public class PrefStore {

	private SharedPreferences prefs;
	public final static String PREF_NAME = "ZendaNix";

	private PrefStore(Context context)
	{
		prefs = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
	}

	public static PrefStore of(Context context)
	{
		return new PrefStore(context);
	}

	public boolean hasKey(String key)
	{
		return !StringUtil.isEmpty(key) && prefs.contains(key);
	}

	public void putString(String key, String value)
	{
		// An empty value is dropped rather than stored, so an earlier value for the key stays in
		// place.
		if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value))
			return;

		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Only the first extra argument is used as the default; with none, a missing key gives "",
	 * while an empty key gives null.
	 */
	public String getString(String key, String... defaultValues)
	{
		if (StringUtil.isEmpty(key))
			return null;

		String defaultValue = "";
		if (defaultValues.length >= 1)
		{
			defaultValue = defaultValues[0];
		}

		return prefs.getString(key, defaultValue);
	}
	
	public void putInt(String key, int value)
	{
		if (StringUtil.isEmpty(key))
			return;
		prefs.edit().putInt(key, value).commit();
	}
	
	public int getInt(String key,int defaultValue)
	{
		// This -1 ignores defaultValue; getBoolean and getLong fall back to false and -1 in the
		// same way.
		if(StringUtil.isEmpty(key))
			return -1;
		return prefs.getInt(key, defaultValue);
	}
	
	public void putBoolean(String key,boolean value)
	{
		if(StringUtil.isEmpty(key))
			return;
		prefs.edit().putBoolean(key,value).commit();
	}
	
	public boolean getBoolean(String key,boolean defaultValue)
	{
		if(StringUtil.isEmpty(key))
			return false;
		return prefs.getBoolean(key, defaultValue);
	}
	
	public void putLong(String key,long value)
	{
		if(StringUtil.isEmpty(key))
			return;
		prefs.edit().putLong(key,value).commit();
	}
	
	public long getLong(String key,long defaultValue)
	{
		if(StringUtil.isEmpty(key))
			return -1;
		return prefs.getLong(key, defaultValue);
	}
}
