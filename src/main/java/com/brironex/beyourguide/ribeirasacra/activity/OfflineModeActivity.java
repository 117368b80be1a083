/*
 * Switches the app between stored offline data and online data. Downloading runs GetEverything. It
 * clears stored data and fetches POI types, info entries, about-us text, help entries, and POIs
 * with their file lists from the web services into the data manager. It then fetches images and
 * file contents, and saves offline mode as on only when every data step succeeded. Going back
 * online runs ResetEverything, which clears stored data and saves offline mode as off.
 * GetEverything drives its own progress dialogs from publishProgress codes, and onDestroy cancels
 * it and dismisses its dialog.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.async.AsyncTaskProgressDialog;
import com.brironex.beyourguide.ribeirasacra.base.MyActivity;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.model.Help;
import com.brironex.beyourguide.ribeirasacra.model.Info;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.model.PoiFile;
import com.brironex.beyourguide.ribeirasacra.model.PoiType;
import com.brironex.beyourguide.ribeirasacra.util.UtilsAndroid;
import com.brironex.beyourguide.ribeirasacra.util.UtilsDialogs;
import com.brironex.beyourguide.ribeirasacra.util.UtilsInternet;
import com.brironex.beyourguide.ribeirasacra.ws.LogTask;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices;

import java.util.List;

public class OfflineModeActivity extends MyActivity {

	/**
	 * Held so onDestroy can cancel a running download; ResetEverything is not held and keeps
	 * running.
	 */
	GetEverything task;
	boolean downloadProductFiles = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved offline flag chooses between the layout for going offline and the one for
		// going back online.
		if (!app.getSession().getPreferencesManager().loadOfflineMode()) {
			setContentView(R.layout.activity_online_mode);
		} else {
			setContentView(R.layout.activity_offline_mode);
		}
		initActionBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (task != null) {
			task.cancel(true);
			// A cancelled task skips onPostExecute, so its progress dialog is dismissed here.
			if (task.dialog != null) {
				task.dialog.dismiss();
			}
		}
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.TXT00071);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	public void onDownload(View v) {

		new LogTask().execute("modoOffline", "");

		// Download everything!
		task = new GetEverything();
		// Each call starts a new GetEverything and overwrites the field, so onDestroy cancels only
		// the latest one.
		task.execute();
	}

	public void onBackToOnlineMode(View v) {
		ResetEverything resetTask = new ResetEverything(new ProgressDialog(this));
		resetTask.execute();
	}

	class ResetEverything extends AsyncTaskProgressDialog<Void> {

		Exception e = null;

		public ResetEverything(ProgressDialog dialog) {
			super(dialog);
			// The user cannot dismiss the dialog while stored data is being cleared.
			dialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Data is cleared before the flag is saved as off; if reset throws, the flag is
				// left unchanged.
				app.getSession().getDataManager().reset();
				app.getSession().getPreferencesManager().saveOfflineMode(false);
			} catch (Exception e) {
				this.e = e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The activity closes only after a successful reset. On error it stays open and shows
			// the error.
			if (e == null) {
				finish();
			} else {
				UtilsDialogs.showWSErrorDialog(OfflineModeActivity.this, e);
			}
		}

	}

	class GetEverything extends AsyncTask<Void, Integer, Boolean> {

		/**
		 * First value of every publishProgress call. PROGRESS_XML and PROGRESS_FILES calls also
		 * pass a count: 0 opens a new dialog, and any other value updates its percentage.
		 */
		static final int PROGRESS_RESET = 0;
		static final int PROGRESS_XML = 1;
		static final int PROGRESS_FILES = 2;

		Exception e;
		ProgressDialog dialog;

		/**
		 * These counters are written on the background thread and read in onProgressUpdate to
		 * compute the percentage.
		 */
		int xmlToDownload = 0;
		int xmlDownloaded = 0;
		/**
		 * Shown in the dialog message: it is 1 during the four fixed steps and 2 during the POI
		 * step.
		 */
		int xmlSection = 0;

		/**
		 * Grows with the number of help entries, POIs and POI files found while the data
		 * downloads, so it is complete before downloadFiles starts.
		 */
		int filesToDownload = 0;
		int filesDownloaded = 0;

		@Override
		protected Boolean doInBackground(Void... params) {

			Boolean result;

			try {

				// Opens an indeterminate dialog before the reset runs.
				publishProgress(PROGRESS_RESET);

				// Initial reset
				app.getSession().getDataManager().reset();

				// Download everything
				if (downloadTypes() && downloadInfo() && downloadAboutUs() && downloadHelp()
						&& downloadPois()) {

					// Download image and file bytes from Pois and Helps
					downloadFiles();

					app.getSession().getPreferencesManager().saveOfflineMode(true);
					result = true;

				} else {
					result = false;
				}
			} catch (Exception e) {
				this.e = e;
				result = false;
			}
			return result;
		}

		private boolean downloadTypes() {
			boolean result;

			xmlSection++;
			// The first section counts 4 units toward the percentage, one for each step before
			// downloadPois.
			xmlToDownload = 4;
			publishProgress(PROGRESS_XML, 0);

			try {

				List<PoiType> types = WebServices.getPoiTypes();
				// A null list still counts as success: progress advances and the step returns
				// true, but no types are saved and no language is stored.
				if (types != null) {

					app.getSession().getDataManager().resetPosTypes();

					for (PoiType type : types) {
						app.getSession().getDataManager().saveType(type);
					}

					app.getSession().getPreferencesManager()
							.savePoiTypesLang(UtilsAndroid.getLang());
				}

				// With xmlToDownload at 4, this sets the bar to 1 * 100 / 4 = 25 percent;
				// downloadHelp later reaches 4 * 100 / 4 = 100.
				publishProgress(PROGRESS_XML, ++xmlDownloaded);
				result = true;
			} catch (Exception e) {
				result = false;
			}

			return result;
		}

		private boolean downloadInfo() {
			boolean result;
			try {
				result = true;

				List<Info> infos = WebServices.getInfos();

				if (infos != null) {
					for (Info info : infos) {
						app.getSession().getDataManager().saveInfo(info);
					}
				}

				publishProgress(PROGRESS_XML, ++xmlDownloaded);
			} catch (Exception e) {
				result = false;
			}

			return result;
		}

		private boolean downloadAboutUs() {
			boolean result;

			try {
				result = true;

				// About Us
				app.getSession().getPreferencesManager()
						.saveAboutUs(WebServices.getAboutUs());

				publishProgress(PROGRESS_XML, ++xmlDownloaded);

			} catch (Exception e) {
				result = false;
			}

			return result;
		}

		private boolean downloadHelp() {
			boolean result;
			try {
				result = true;

				// Help
				List<Help> helps = WebServices.getHelps();
				if (helps != null) {
					// One image per help entry is counted toward the file phase.
					filesToDownload += helps.size();
					for (Help help : helps) {
						app.getSession().getDataManager().saveHelp(help);
					}
				}

				publishProgress(PROGRESS_XML, ++xmlDownloaded);

			} catch (Exception e) {
				result = false;
			}

			return result;
		}

		private boolean downloadPois() {
			boolean result;
			try {
				result = true;

				// Sites
				List<Poi> pois = WebServices.getPois(
						MyApplication.Section.ALL_TYPES.getTypeId(), WebServices.VAR_ALL_INTEREST_POINTS);

				if (pois != null) {

					// For 8 POIs, after the third one the bar shows 3 * 100 / 8 = 37 percent,
					// because of integer division.
					xmlSection++;
					// The second section counts one unit per POI, from 0 again.
					xmlToDownload = pois.size();
					xmlDownloaded = 0;
					// Passing 0 makes onProgressUpdate replace the dialog with a new one whose
					// message shows section 2.
					publishProgress(PROGRESS_XML, 0);

					// One logo per POI is counted here, and one item per POI file is added below.
					filesToDownload += pois.size();

					for (Poi poi : pois) {

						app.getSession().getDataManager().savePoi(poi);

						// Download files
						List<PoiFile> files = WebServices.getPoiFiles(poi
								.getId(), MyApplication.Section.ALL_TYPES
								.getTypeId(),
								UtilsAndroid.hasSmallScreen(OfflineModeActivity.this) ? WebServices.VAR_SIZE_SMALL : WebServices.VAR_SIZE_LARGE);

						if (files != null) {
							filesToDownload += files.size();
							for (PoiFile file : files) {
								app.getSession().getDataManager().saveFile(file);
							}
						}

						publishProgress(PROGRESS_XML, ++xmlDownloaded);

					}
				}

			} catch (Exception e) {
				// Any failure, including one POI's file list, ends the whole step with false; POIs
				// saved before it remain stored.
				result = false;
			}

			return result;
		}

		private void downloadFiles() {
			// Opens the file-phase dialog. Each item below runs in its own try, so one failed
			// download skips only that item.
			publishProgress(PROGRESS_FILES, 0);

			try {

				// Help
				for (Help help : app.getSession().getDataManager().getHelps()) {
					try {
						help.setImageBitmap(UtilsInternet
								.getBitmapFromURL(WebServices
										.getImageUrl(help.getImageUrl())));

						// The counter moves before the update call, so an item whose update throws
						// is still counted.
						publishProgress(PROGRESS_FILES, ++filesDownloaded);
						app.getSession().getDataManager().updateHelp(help);
					} catch (Exception e) {
						// Skip this item and continue
					}
				}

				// Sites
				for (Poi poi : app.getSession().getDataManager().getPoisWithoutLogos()) {
					try {
						poi.setLogoBitmap(UtilsInternet
								.getBitmapFromURL(WebServices
										.getImageUrl(poi.getLogoUrl())));

						publishProgress(PROGRESS_FILES, ++filesDownloaded);
						app.getSession().getDataManager().updatePoi(poi);
					} catch (Exception e) {
						// Skip this item and continue
					}
				}

				// File contents
				for (Integer id : app.getSession().getDataManager().getFileIds()) {
					try {
						PoiFile file = app.getSession().getDataManager().getFile(id);
						String url = "";

						// File types other than IMAGE and DOC leave url empty, so no bytes are
						// fetched, but the item still counts toward progress.
						switch (file.getFileType()) {
						case IMAGE:
							url = WebServices.getImageUrl(file.getName());
							break;
						case DOC:
							url = WebServices.getDocUrl(file.getName());
							break;
						}

						if (url.length() > 0) {
							byte[] b = UtilsInternet.getByteArrayFromURL(url);
							// Null or empty content is not stored, so the file record keeps no
							// bytes.
							if (b != null && b.length > 0) {
								file.setByteArray(b);
								app.getSession().getDataManager().updateFile(file);
							}
						}

						publishProgress(PROGRESS_FILES, ++filesDownloaded);
					} catch (Exception e) {
						// Skip this item and continue
					}
				}

			} catch (Exception e) {
				// Do not interrupt
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// Once an exception is recorded, any progress update shows the web service error
			// dialog instead of touching the progress dialog.
			if (e != null) {
				UtilsDialogs.showWSErrorDialog(OfflineModeActivity.this, e);
			} else {

				if (progress[0] == PROGRESS_RESET) {
					// Each phase change dismisses the previous dialog before creating a new one,
					// so only one progress dialog is on screen at a time.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					dialog = new ProgressDialog(OfflineModeActivity.this);
					dialog.setCancelable(false);
					dialog.setTitle(R.string.TXT00065);
					dialog.setMessage(getString(R.string.TXT00001));
					dialog.setIndeterminate(true);
					dialog.show();
				} else if (progress[0] == PROGRESS_XML) {
					if (progress[1] == 0) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = new ProgressDialog(OfflineModeActivity.this);
						dialog.setCancelable(false);
						dialog.setTitle(R.string.TXT00065);
						dialog.setMessage(getString(R.string.TXT00052) + " "
								+ Integer.toString(xmlSection));
						dialog.setIndeterminate(false);
						dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						dialog.show();
					} else {
						// The percentage comes from the shared counters, not from progress[1], and
						// updates the dialog built for the current section.
						dialog.setProgress(xmlDownloaded * 100 / xmlToDownload);
					}
				} else if (progress[0] == PROGRESS_FILES) {
					if (progress[1] == 0) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = new ProgressDialog(OfflineModeActivity.this);
						dialog.setCancelable(false);
						dialog.setTitle(R.string.TXT00065);
						dialog.setMessage(getString(R.string.TXT00057));
						dialog.setIndeterminate(false);
						dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						dialog.show();
					} else {
						dialog.setProgress(filesDownloaded * 100
								/ filesToDownload);
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The dialog is dismissed here for both outcomes; a cancelled task never reaches this
			// method.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// The activity finishes after a successful download. When a data step failed, it stays
			// open and shows an alert.
			if (!result) {
				UtilsDialogs.showAlertDialog(OfflineModeActivity.this, R.string.TXT00004);
			} else {
				finish();
			}
		}

	}

}
