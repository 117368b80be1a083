/*
 * Creates the Session when the process starts and hands it to every screen through getSession.
 * Section maps the guide's sections to POI type ids and map pins.
 */
package com.brironex.beyourguide.ribeirasacra.base;

import android.app.Application;

import com.brironex.beyourguide.ribeirasacra.R;

/**
 * Application class. It owns the session, which holds the managers every screen shares.
 */
public class MyApplication extends Application {

	/**
	 * The sections of the guide. The type id is the POI type id the web service and the local
	 * data use; ALL_TYPES is negative, which means no type filter.
	 */
	public static enum Section {
		ALL_TYPES(-1, R.drawable.pin_all),
		MUSEUMS(1, R.drawable.pin_museums),
		SERVICES(2, R.drawable.pin_services),
		ACCOMMODATION(3, R.drawable.pin_accommodation),
		NIGHT(4, R.drawable.pin_night),
		RESTAURANTS(5, R.drawable.pin_restaurants),
		SHOPPING(6, R.drawable.pin_shopping);

		private final int typeId;
		private final int resId;

		private Section(int typeId, int resId) {
			this.typeId = typeId;
			this.resId = resId;
		}

		/**
		 * Poi.getType compares this value with a point's type id.
		 */
		public int getTypeId() {
			return typeId;
		}

		/**
		 * Map pin drawable of the section.
		 */
		public int getResId() {
			return resId;
		}
	}

	/**
	 * Application.onCreate runs before any activity is created, so screens never see this null.
	 */
	Session session;

	@Override
	public void onCreate() {
		super.onCreate();
		session = new Session(this);
	}

	public Session getSession() {
		return session;
	}

}
