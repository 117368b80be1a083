/*
 * Requests location updates from the GPS, network and passive providers at once, tracking a
 * LocationStep for each provider and keeping the most accurate fix seen. tryToGetALocation
 * registers the inner listener for each enabled provider that is not already TRYING. Fixes and
 * status changes come back through MyLocationListener, which updates the steps and the best
 * location and forwards every event to the MyLocationManagerListener. stopTryingToGetALocation
 * resets the steps and unregisters the listener, but it keeps bestLocation.
 */
package com.brironex.beyourguide.ribeirasacra.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

public class MyLocationManager {

	public enum LocationStep {
		UNKNOWN, TRYING, DISABLED, SUCCESS, ERROR
	}

	public enum LocationMethod {
		UNKNOWN, GPS, NETWORK, PASSIVE
	}
	
	public interface MyLocationManagerListener {
		public void onLocationChanged(Location location, LocationMethod locationMethod);
		public void onError(LocationMethod locationMethod);
	}

	Context context;
	LocationManager locationManager;
	MyLocationListener myLocationListener;
	MyLocationManagerListener callback;
	
	/**
	 * Each provider moves from UNKNOWN to TRYING when registered, or to DISABLED if it is off at
	 * request time. It then moves to SUCCESS on a fix or to ERROR on an outage status.
	 */
	LocationStep locationStepGPS = LocationStep.UNKNOWN;
	LocationStep locationStepNetwork = LocationStep.UNKNOWN;
	LocationStep locationStepPassive = LocationStep.UNKNOWN;

	Location bestLocation;
	LocationMethod bestLocationMethod;

	public MyLocationManager(Context context, MyLocationManagerListener callback) {
		this.context = context;
		this.callback = callback;
		this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		myLocationListener = new MyLocationListener();
	}

	public boolean tryToGetALocation(long minTime, float minDistance) {
		// The TRYING check keeps a second call from registering a provider that is already being
		// waited on. A provider at SUCCESS or ERROR that is still enabled is requested again and
		// goes back to TRYING.
		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationStepGPS != LocationStep.TRYING){
			locationStepGPS = LocationStep.TRYING;
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, myLocationListener);
		}
		else if(locationStepGPS != LocationStep.TRYING){
			locationStepGPS = LocationStep.DISABLED;
		}
		
		if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && locationStepNetwork != LocationStep.TRYING){
			locationStepNetwork = LocationStep.TRYING;
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, myLocationListener);
		}
		else if(locationStepNetwork != LocationStep.TRYING){
			locationStepNetwork = LocationStep.DISABLED;
		}
		
		if(locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER) && locationStepPassive != LocationStep.TRYING){
			locationStepPassive = LocationStep.TRYING;
			locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, minTime, minDistance, myLocationListener);
		}
		else if(locationStepPassive != LocationStep.TRYING){
			locationStepPassive = LocationStep.DISABLED;
		}

		// True only while at least one provider is still waiting for its first fix. Once each
		// provider has delivered a fix or failed, this returns false, although updates keep
		// arriving until stopTryingToGetALocation is called.
		return isTryingToGetALocation();
	}
	
	public boolean isTryingToGetALocation() {
		return locationStepGPS == LocationStep.TRYING || locationStepNetwork == LocationStep.TRYING || locationStepPassive == LocationStep.TRYING;
	}
	
	public void stopTryingToGetALocation() {
		locationStepGPS = LocationStep.UNKNOWN;
		locationStepNetwork = LocationStep.UNKNOWN;
		locationStepPassive = LocationStep.UNKNOWN;
		// One removeUpdates call covers all three providers because they share myLocationListener.
		locationManager.removeUpdates(myLocationListener);
	}
	
	public LocationMethod getProvider(String provider){
		// A null or unrecognised provider name gives UNKNOWN.
		return provider == null ? LocationMethod.UNKNOWN : 
				provider.equals(LocationManager.GPS_PROVIDER) ? LocationMethod.GPS :
				provider.equals(LocationManager.NETWORK_PROVIDER) ? LocationMethod.NETWORK :
				provider.equals(LocationManager.PASSIVE_PROVIDER) ? LocationMethod.PASSIVE : LocationMethod.UNKNOWN;
	}
	
	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			LocationMethod locationMethod = getProvider(location.getProvider());
			if(locationMethod == LocationMethod.GPS){
				locationStepGPS = LocationStep.SUCCESS;
				// A smaller accuracy value means a tighter radius, so a fix replaces the best only
				// if its radius is smaller. For example, with a 50 m network fix as the best, a 10
				// m GPS fix replaces it, and a later 30 m network fix does not.
				if(bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()){
					bestLocation = location;
					bestLocationMethod = LocationMethod.GPS;
				 }
			}
			else if(locationMethod == LocationMethod.NETWORK){
				locationStepNetwork = LocationStep.SUCCESS;
				if(bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()){
					bestLocation = location;
					bestLocationMethod = LocationMethod.NETWORK;
				 }
			}
			else if(locationMethod == LocationMethod.PASSIVE){
				locationStepPassive = LocationStep.SUCCESS;
				if(bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()){
					bestLocation = location;
					bestLocationMethod = LocationMethod.PASSIVE;
				 }
			}
			// Every fix is forwarded, not just those that became the best. A fix from an
			// unrecognised provider is forwarded with UNKNOWN and changes no state.
			callback.onLocationChanged(location, locationMethod);
		}

		@Override
		public void onProviderDisabled(String provider) {
			//don't care
		}

		@Override
		public void onProviderEnabled(String provider) {
			//don't care
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			LocationMethod locationMethod = getProvider(provider);
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
			// Both outage statuses are handled the same way: the provider's step becomes ERROR and
			// onError is called, with UNKNOWN if the provider name was not recognised.
			case LocationProvider.TEMPORARILY_UNAVAILABLE:

				if(locationMethod == LocationMethod.GPS){
					locationStepGPS = LocationStep.ERROR;
				}
				else if(locationMethod == LocationMethod.NETWORK){
					locationStepNetwork = LocationStep.ERROR;
				}
				else if(locationMethod == LocationMethod.PASSIVE){
					locationStepPassive = LocationStep.ERROR;
				}

				callback.onError(locationMethod);
				break;
			case LocationProvider.AVAILABLE:
				//don't care
				break;
			}
		}
		
	}

	public Location getBestLocation() {
		return bestLocation;
	}

	public LocationMethod getBestLocationMethod() {
		return bestLocationMethod;
	}

}
