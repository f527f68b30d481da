package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest and its Builder (not served by any
 * registry): a request naming its test devices, and the error codes of a failed load. A device's
 * id is the MD5 of its ANDROID_ID in upper-case hex, or DEVICE_ID_EMULATOR where it has none. An
 * ad unit id is served when it has the form ca-app-pub-&lt;digits&gt;/&lt;digits&gt;.
 */
public final class AdRequest {

	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	private final Set<String> testDevices;

	private AdRequest(Set<String> testDevices) {
		this.testDevices = new HashSet<String>(testDevices);
	}

	public boolean isTestDevice(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.isEmpty()) {
			return testDevices.contains(DEVICE_ID_EMULATOR);
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(id.getBytes());
			return testDevices.contains(String.format("%032X", new BigInteger(1, md5)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean serves(String adUnitId) {
		return adUnitId.matches("ca-app-pub-\\d+/\\d+");
	}

	public static final class Builder {

		private final Set<String> testDevices = new HashSet<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
