/*
 * Android entry activity that builds the game view inside a frame layout and hands the game a
 * settings bridge and a billing purchase manager. It starts analytics and a remote-config fetch,
 * and it creates the ad controller only on request. It registers itself for per-activity callbacks
 * and for process-wide lifecycle events, so it can forward start, pause and resume events to the
 * ad controller and show an app-open ad when the app returns to the foreground.
 */
package com.game;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.leaf.nutbolt.R;
import com.MainApp;
import com.s.SettingsSource;

public class AndroidLauncher extends AndroidApplication implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
	/**
	 * Semicolon-separated "brand device" pairs on which ads are skipped; initAds uses this only as
	 * the fallback when the "devicesIgnoreAds" setting is absent.
	 */
	static String IGNORED_DEVICES="realme RMX2185;vivo 1904;vivo 2026;vivo 2015;vivo 1906;HUAWEI HWDRA-MG";

	SettingsSource settings;

	FrameLayout layout;
	int currentState=-1;
	int retryCount=0;
	/**
	 * Stays null until initAds passes the device check, and every forwarding method checks for
	 * null before using it.
	 */
	AdController adsManager=null;
	SharedPreferences prefs = null;
	public FirebaseRemoteConfig remoteConfig;
	public FirebaseAnalytics analytics;

	public interface Callback {
		public void onReady();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.numSamples=3;
		config.useImmersiveMode = true;
		
		settings = new PlatformBridge(this);

		initAnalytics();

		MainApp game = new MainApp(settings);
		game.purchaseManager = new PurchaseManagerGoogleBilling( this);

		View gameView = initializeForView(game, config);
		
		layout = new FrameLayout(this);
		layout.addView(gameView);
        setContentView(layout);

		// The listener only logs the outcome, so the game starts whether or not the fetch
		// succeeds.
		fetchRemoteConfig(task -> {
			if (task.isSuccessful()) {
				Log.i("Zen Launcher", "remoteconfig ok");
			} else {
				Log.i("Zen Launcher", "remoteconfig false");
			}
		});

		getApplication().registerActivityLifecycleCallbacks(this);

		// Registers with the process-wide lifecycle owner, so onStart below follows the whole app
		// rather than this activity.
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
	}

	void initAnalytics(){
		try {
			analytics = FirebaseAnalytics.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void fetchRemoteConfig( final OnCompleteListener<Boolean> listener) {
		Log.d("Zen Launcher", "InitRemoteConfig");
		try {
			remoteConfig = FirebaseRemoteConfig.getInstance();
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.setMinimumFetchIntervalInSeconds(3600)
					.build();

			remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
			remoteConfig.setConfigSettingsAsync(configSettings);

			// With the activity-scoped overload, the listener is removed when this activity stops,
			// so a late result does not reach a stopped activity.
			remoteConfig.fetchAndActivate().addOnCompleteListener(this, listener);
		} catch (Exception e 	) {
		}
	}

	public void initAds(Runnable callback) {
		Log.i("Zen Launcher", "initAd");
		if(adsManager==null) {
			// The remote or stored setting can replace the whole ignore list, and the device match
			// must be exact and include the case.
			final String[] ignore=settings.getString("devicesIgnoreAds",IGNORED_DEVICES).split(";");
			// For example, a brand of "acme" with a device of "x1" gives "acme x1", which must
			// equal one list entry exactly.
			final String current = Build.BRAND+" "+Build.DEVICE;
			System.out.println("Check ignore ads: "+current);
			for (String element:ignore){
				if(element.equals(current)){
					System.out.println("ignore ads on device: "+Build.DEVICE);
					// A skipped device leaves adsManager null, so later calls repeat the check,
					// and the callback is never run.
					return;
				}}
			adsManager=new AdController();
			adsManager.init(this, settings, layout);
			// The callback runs only when the controller is first created, not on repeat calls.
			if(callback!=null)callback.run();
		}

	}

	/**
	 * adsManager is not reset afterwards, so initAds will not create a new controller.
	 */
	public void disposeAds(){
		if(adsManager!=null){
			adsManager.onDestroy();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (adsManager != null) {
			adsManager.onActivityStarted(activity);
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onStart(LifecycleOwner owner) {
		DefaultLifecycleObserver.super.onStart(owner);
		if (adsManager != null) {
			// This fires when the whole app comes to the foreground, not when this activity alone
			// starts.
			adsManager.showAppOpenAd(this);
		}
	}

	@Override
	public void onDestroy() {
		// Both registrations must be removed here, or the application and the process owner would
		// keep references to the destroyed activity.
		getApplication().unregisterActivityLifecycleCallbacks(this);
		ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adsManager != null) {
			// Ads are paused before the framework pauses the game, and on resume they restart only
			// after it.
			adsManager.onPause();
		}
		Log.i("Zen Launcher", "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("Zen Launcher", "onResume");
		if (adsManager != null) {
			adsManager.onResume();
		}
	}

}
