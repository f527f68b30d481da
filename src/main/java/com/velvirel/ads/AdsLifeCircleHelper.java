/*
 * Activity-style lifecycle callbacks for ad code; onCreate also receives the layout the ads are
 * placed in.
 */
package com.velvirel.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public interface AdsLifeCircleHelper {
public abstract void onPause();
		
public abstract void onDestroy();
		
public abstract void onResume();

public abstract void onStart();

public abstract void onStop();
		
public abstract void onSaveInstanceState(Bundle outState);
		
public abstract void onCreate(Activity activity,Bundle savedInstanceState, RelativeLayout layout);
}
