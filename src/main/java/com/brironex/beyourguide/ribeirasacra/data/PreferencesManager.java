/*
 * Reads and writes four app settings in the private SharedPreferences file named by PREFERENCES:
 * two flags and two strings. Each save opens its own editor and calls commit, which writes to disk
 * synchronously before returning, so a load right after a save sees the new value.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

	SharedPreferences sharedPreferences;
	
	static final String PREFERENCES = "preferences";
	
	static final String PROPOSE_OFFLINE_MODE = "proposeOfflineMode";
	static final String OFFLINE_MODE = "offlineMode";
	static final String POI_TYPES_LANG = "poiTypesLang";
	static final String ABOUT_US = "aboutUs";
	
	public PreferencesManager(Context context) {
		sharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
	
	public void saveProposeOfflineMode(boolean b){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PROPOSE_OFFLINE_MODE, b);
		editor.commit();
	}
	
	public boolean loadProposeOfflineMode(){
		// Defaults to true, so offline mode keeps being proposed until false is saved.
		return sharedPreferences.getBoolean(PROPOSE_OFFLINE_MODE, true);
	}
	
	public void saveOfflineMode(boolean b){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(OFFLINE_MODE, b);
		editor.commit();
	}
	
	public boolean loadOfflineMode(){
		// Defaults to false, so offline mode stays off until true is explicitly saved.
		return sharedPreferences.getBoolean(OFFLINE_MODE, false);
	}
	

	public void savePoiTypesLang(String savedLang){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(POI_TYPES_LANG, savedLang);
		editor.commit();
	}
	
	public String loadPoiTypesLang(){
		// Returns the stored language value, or the default if nothing has been saved yet.
		return sharedPreferences.getString(POI_TYPES_LANG, "");
	}
	

	public void saveAboutUs(String aboutUs){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(ABOUT_US, aboutUs);
		editor.commit();
	}
	
	public String loadAboutUs(){
		return sharedPreferences.getString(ABOUT_US, "");
	}
	
}
