package com.velvirel.dabel;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
