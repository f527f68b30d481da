/*
 * Supplies the developer key for both YouTube players, reading it through native code and keeping
 * it in a static field.
 */
package com.velvirel.youtube;

public class DeveloperKey {
	private static String DEVELOPER_KEY = "";

	public static String getDeveloperKey() {
		if(DEVELOPER_KEY.equals("")) {
			DEVELOPER_KEY = new String(nativeGetKey());
		}
		return DEVELOPER_KEY;
		
	}
	
	public static native String nativeGetKey();
}
