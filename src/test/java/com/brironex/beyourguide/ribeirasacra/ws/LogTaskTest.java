package com.brironex.beyourguide.ribeirasacra.ws;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brironex.beyourguide.ribeirasacra.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.HostRunner;
import standin.server.StandInServer;

@RunWith(HostRunner.class)
public class LogTaskTest {

	static boolean logged(String component) {
		for (String[] entry : StandInServer.loggedActions()) {
			if (entry[0].equals("pulsaAgenda") && entry[1].equals(component)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void sendsTheLogOffTheUiThread() throws Exception {
		new LogTask().execute("pulsaAgenda", "logtest");
		// The main looper does not run here, so only a background thread can send it.
		for (int i = 0; i < 500 && !logged("logtest"); i++) {
			Thread.sleep(20);
		}
		assertTrue(logged("logtest"));
	}

	@Test
	public void serverDownLeavesTheScreenAlone() throws Exception {
		// A live activity lets any dialog, toast or finish caused by the failure show up in the
		// checks below.
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		StandInServer.stop();
		try {
			new LogTask().execute("pulsaAgenda", "down").get();
			ShadowLooper.idleMainLooper();
		} finally {
			// Restarted in finally because every test class shares this one server.
			StandInServer.start();
		}
		assertFalse(logged("down"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(activity.isFinishing());
	}

}
