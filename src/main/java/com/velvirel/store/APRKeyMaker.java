/*
 * Holds a license key in a static field. setKey stores either the four parts joined or the given
 * key. getK calls native getKey while the key is empty, logs whether it equals the joined parts,
 * and returns it.
 */
package com.velvirel.store;

import android.util.Log;

public class APRKeyMaker
{
	static final String TAG = "KEYYYYY";
	static String key_part_1 = "YOUR_LICENSE_KEY_PART_1";
	static String key_part_2 = "YOUR_LICENSE_KEY_PART_2";
	static String key_part_4 = "YOUR_LICENSE_KEY_PART_4";
	static String key_part_3 = "YOUR_LICENSE_KEY_PART_3";
	private static String key = "";
	public static String getK()
	{
		// hat nur ein key length, wenn es gesetzt ist
		if(key.length() == 0)
		{
			// getKey returns nothing, so key changes only if the native side stores a value, for
			// example through setKey. Otherwise an empty key is returned.
			getKey();
		}
		
		// Debug Umgebungen
		if(key.equals(key_part_1 + key_part_2 + key_part_3 + key_part_4))
		{
			Log.d(TAG, "keys equals!");
		}
		else
		{
			Log.d(TAG, "lenges key jni: " + key.length() + " key: " + new String(key_part_1 + key_part_2 + key_part_3 + key_part_4).length());
		}
		return key;
	}
	public static void setKey(String pKey, boolean pDebug)
	{	
		if(pDebug == true)
		{
			// Parts are joined in numeric order 1, 2, 3, 4, even though part 4 is declared before
			// part 3.
			key = key_part_1 + key_part_2 + key_part_3 +key_part_4;
		}
		else
		{
			key = new String(pKey);
		}
	}

	public native static void getKey();
}
