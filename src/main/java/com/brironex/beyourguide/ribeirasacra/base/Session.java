/*
 * Builds the four shared managers from the application context and keeps them for the
 * application's life. It also listens to the location manager, whose fixes and errors are only
 * logged here.
 */
package com.brironex.beyourguide.ribeirasacra.base;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.brironex.beyourguide.ribeirasacra.data.DataManager;
import com.brironex.beyourguide.ribeirasacra.data.PreferencesManager;
import com.brironex.beyourguide.ribeirasacra.manager.BannerManager;
import com.brironex.beyourguide.ribeirasacra.manager.MyLocationManager;

/**
 * The managers shared by all screens for the life of the application.
 */
public class Session implements MyLocationManager.MyLocationManagerListener {

	DataManager dataManager;
	PreferencesManager preferencesManager;
	BannerManager bannerManager;
	MyLocationManager locationManager;

	/**
	 * context is the MyApplication passed in from its onCreate. The location manager gets this
	 * session as its listener.
	 */
	public Session(Context context) {
		dataManager = new DataManager(context);
		preferencesManager = new PreferencesManager(context);
		bannerManager = new BannerManager();
		locationManager = new MyLocationManager(context, this);
	}

	public DataManager getDataManager() {
		return dataManager;
	}

	public PreferencesManager getPreferencesManager() {
		return preferencesManager;
	}

	public BannerManager getBannerManager() {
		return bannerManager;
	}

	public MyLocationManager getLocationManager() {
		return locationManager;
	}

	@Override
	public void onLocationChanged(Location location, MyLocationManager.LocationMethod locationMethod) {
		Log.d("location", "fix from " + locationMethod + ": " + location);
	}

	@Override
	public void onError(MyLocationManager.LocationMethod locationMethod) {
		Log.d("location", "provider error: " + locationMethod);
	}

}
