/*
 * Shows one point of interest passed in the launching Intent: its name, rating, description,
 * contact details, extra info, a pager of images and a list of documents. onCreate reads the Poi,
 * logs the opening and binds the views. It then gets the POI's files from the server through
 * GetFiles, or from the local data manager when offline mode is on. Both paths end in showFiles,
 * which fills the images and docs fields that the two adapters read. Four tab buttons decide which
 * of four panels is visible, and the menu and buttons start routing, rating, sharing and video
 * screens, with a Facebook post result returning through onActivityResult.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.async.AsyncTaskProgressDialog;
import com.brironex.beyourguide.ribeirasacra.base.MyActivity;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.model.PoiFile;
import com.brironex.beyourguide.ribeirasacra.model.PoiType;
import com.brironex.beyourguide.ribeirasacra.util.UtilsAndroid;
import com.brironex.beyourguide.ribeirasacra.util.UtilsDialogs;
import com.brironex.beyourguide.ribeirasacra.util.UtilsInternet;
import com.brironex.beyourguide.ribeirasacra.util.UtilsJava;
import com.brironex.beyourguide.ribeirasacra.widget.MyRatingBarIndicator;
import com.brironex.beyourguide.ribeirasacra.ws.LogTask;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices;
import com.brironex.beyourguide.ribeirasacra.ws.WebServicesException;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PoiActivity extends MyActivity
{

	/**
	 * Extra key under which the caller must put a Parcelable Poi; onCreate reads it with no
	 * fallback value.
	 */
	public static final String INTENT_EXTRA_POI = "intent_interest_point";
	/**
	 * The point being shown. It is set once in onCreate and read by every click handler and by the
	 * background file task.
	 */
	Poi pos;
	ImageButton descriptionTab, contactTab, moreInfoTab, sharingTab;
    View fragmentPosDescription;
    View fragmentPosContact;
    View fragmentPosMoreInfo;
    View fragmentPosSharing;
	MyRatingBarIndicator ratingBarIndicator;
	ProgressBar progressBar;
	ListView moreInfoList;
	View video;

    /**
     * Filled by showFiles. FilePagerAdapter reads images by page position, so images must be
     * replaced before a new pager adapter is attached.
     */
    List<PoiFile> images;
    List<PoiFile> docs;

	boolean pendingPublishReauthorization = false;

	/**
	 * Request code that onActivityResult matches to choose the dialog for a share result.
	 */
	private static final int REQUEST_FACEBOOK_POST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pos);

		pos = getIntent().getParcelableExtra(INTENT_EXTRA_POI);

		// Records the opening of this POI on a background LogTask, tagged with the POI name.
		new LogTask().execute("abrirPI", pos.getName());

		initViews();

		// In offline mode, files already stored locally are read by POI id. Otherwise GetFiles
		// fetches them off the main thread. Both branches reach showFiles after initViews, which
		// it needs because it uses progressBar and moreInfoList.
		if (!app.getSession().getPreferencesManager().loadOfflineMode())
		{
			GetFiles task = new GetFiles();
			task.execute();
		}
		else
		{
			showFiles(app.getSession().getDataManager().getFilesByPosId(pos.getId()));
		}
	}

	private void initViews()
	{
		((TextView) findViewById(R.id.name)).setText(pos.getName());
		((MyRatingBarIndicator) findViewById(R.id.rating)).setRating(pos.getRatingAverage());
		((TextView) findViewById(R.id.description)).setText(pos.getDescription());

		// Tabs
		descriptionTab = (ImageButton) findViewById(R.id.descriptionTab);
		// The description panel starts as the only visible panel with its tab selected; the three
		// other panels are hidden below to match.
		descriptionTab.setSelected(true);

		contactTab = (ImageButton) findViewById(R.id.contactTab);

		moreInfoTab = (ImageButton) findViewById(R.id.moreInfoTab);

		sharingTab = (ImageButton) findViewById(R.id.sharingTab);

		fragmentPosDescription = findViewById(R.id.fragmentPosDescription);
		fragmentPosContact = findViewById(R.id.fragmentPosContact);
		fragmentPosContact.setVisibility(View.GONE);
		fragmentPosMoreInfo = findViewById(R.id.fragmentPosMoreInfo);
		fragmentPosMoreInfo.setVisibility(View.GONE);
		fragmentPosSharing = findViewById(R.id.fragmentPosSharing);
		fragmentPosSharing.setVisibility(View.GONE);

		((TextView) findViewById(R.id.address)).setText(pos.getDireccion());

		TextView email = (TextView) findViewById(R.id.email);
		email.setText(pos.getMail());
		// Email, web and phone get a click action only when the value is non-empty; an empty value
		// stays as inert text.
		if (pos.getMail().length() > 0) email.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UtilsAndroid.sendEmail(PoiActivity.this, pos.getMail(), "", "");
			}
		});

		TextView web = (TextView) findViewById(R.id.web);
		web.setText(pos.getWeb());
		if (pos.getWeb().length() > 0) web.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String url = pos.getWeb().startsWith("http://") || pos.getWeb().startsWith("https://") ? pos.getWeb() : "http://" + pos.getWeb();
				UtilsAndroid.goToUrl(PoiActivity.this, url);
			}
		});

		TextView phone = (TextView) findViewById(R.id.phone);
		phone.setText(pos.getTelefono());
		if (pos.getTelefono().length() > 0) phone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UtilsAndroid.makeAPhoneCall(PoiActivity.this, pos.getTelefono());
			}
		});

		video = findViewById(R.id.video);
		// INVISIBLE rather than GONE keeps the video button's space in the layout when the POI has
		// no video id.
		video.setVisibility(pos.getYoutube_id().length() > 0 ? View.VISIBLE : View.INVISIBLE);		

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		((TextView) findViewById(R.id.moreInfoText)).setText(pos.getAdditionalInfo());
		// The list keeps the visibility the layout gives it until showFiles finds at least one
		// document.
		moreInfoList = (ListView) findViewById(R.id.moreInfoList);

	}

	/**
	 * Click handler bound from the layout. It shows exactly one of the four panels and selects the
	 * matching tab button, so the visible panel and the selected tab stay in step. Any other view
	 * id changes nothing.
	 */
	public void onChangeTab(View view)
	{
		switch (view.getId()) {
		case R.id.descriptionTab:
			fragmentPosDescription.setVisibility(View.VISIBLE);
			fragmentPosContact.setVisibility(View.GONE);
			fragmentPosMoreInfo.setVisibility(View.GONE);
			fragmentPosSharing.setVisibility(View.GONE);
			descriptionTab.setSelected(true);
			contactTab.setSelected(false);
			moreInfoTab.setSelected(false);
			sharingTab.setSelected(false);
			break;
		case R.id.contactTab:
			fragmentPosDescription.setVisibility(View.GONE);
			fragmentPosContact.setVisibility(View.VISIBLE);
			fragmentPosMoreInfo.setVisibility(View.GONE);
			fragmentPosSharing.setVisibility(View.GONE);
			descriptionTab.setSelected(false);
			contactTab.setSelected(true);
			moreInfoTab.setSelected(false);
			sharingTab.setSelected(false);
			break;
		case R.id.moreInfoTab:
			fragmentPosDescription.setVisibility(View.GONE);
			fragmentPosContact.setVisibility(View.GONE);
			fragmentPosMoreInfo.setVisibility(View.VISIBLE);
			fragmentPosSharing.setVisibility(View.GONE);
			descriptionTab.setSelected(false);
			contactTab.setSelected(false);
			moreInfoTab.setSelected(true);
			sharingTab.setSelected(false);
			break;
		case R.id.sharingTab:
			fragmentPosDescription.setVisibility(View.GONE);
			fragmentPosContact.setVisibility(View.GONE);
			fragmentPosMoreInfo.setVisibility(View.GONE);
			fragmentPosSharing.setVisibility(View.VISIBLE);
			descriptionTab.setSelected(false);
			contactTab.setSelected(false);
			moreInfoTab.setSelected(false);
			sharingTab.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.interest_point, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Both route items use the same call, and the last argument is true only for the on-foot
		// item. Every item, handled or not, returns true.
		if (item.getItemId() == R.id.action_go_by_car || item.getItemId() == R.id.action_go_on_foot)
		{
			UtilsAndroid.openGoogleMapsRoute(this, pos.getLatitude(), pos.getLongitude(), (item.getItemId() == R.id.action_go_on_foot));
			new LogTask().execute("cómoLlegar", pos.getName());
		}
		return true;
	}



	/*
	 * Botões
	 */

	public void onRate(View view)
	{
		// Only the id and the name are passed on; RatingActivity closes at once if the id is
		// missing.
		Intent i = new Intent(this, RatingActivity.class);
		i.putExtra(RatingActivity.INTENT_POS_ID, pos.getId());
		i.putExtra(RatingActivity.INTENT_POS_NAME, pos.getName());
		startActivity(i);
	}

	public void onTwitter(View view)
	{
		try
		{
			// Plain text is sent straight to one named activity of a specific app package. If
			// starting it throws, the share button is disabled, so the user cannot retry it on
			// this screen.
			Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
			twitterIntent.setAction(Intent.ACTION_SEND);
			twitterIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			twitterIntent.setType("text/plain");

			twitterIntent.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
			twitterIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.TXT00046));
			startActivity(twitterIntent);
		}
		catch (Exception e)
		{
			findViewById(R.id.twitterButton).setEnabled(false);
		}
	}

	public void onEmail(View view)
	{
		// The body is the POI name, a blank line, then its description; the chooser lets the user
		// pick which app sends it.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "emailaddress@emailaddress.com" }); // email
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.TXT00035));

		// Create the message body with the name and the description of the POI
		String emailBody = String.format("%s\n\n%s", pos.getName(), pos.getDescription());
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

		// Send Intent
		startActivity(Intent.createChooser(emailIntent, ""));

	}

	public void onFacebook(View view)
	{
		String message = getString(R.string.TXT00077, pos.getName());
		String name = pos.getName();

		String categoryName;
		// The category label is the subtype name found locally by subtype id, or an empty string
		// when no type matches.
		PoiType subtype = app.getSession().getDataManager().getTypeBySubtypeId(pos.getSubtypeId());
		if (subtype != null)
		{
			categoryName = subtype.getSubtypeName();
		}
		else
		{
			categoryName = "";
		}

		String posDescription = pos.getDescription();
		String webUrl = "https://page.example/tours";
		// The picture URL is built from the POI's logo name. The outcome comes back to
		// onActivityResult under REQUEST_FACEBOOK_POST.
		String pictureUrl = WebServices.getImageUrl(pos.getLogoUrl());
		FacebookActivity.startActivityPost(this, message, name, categoryName, posDescription, webUrl, pictureUrl, REQUEST_FACEBOOK_POST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case REQUEST_FACEBOOK_POST:
			// Any result other than RESULT_OK, cancel included, shows the second message. Other
			// request codes are ignored.
			if (resultCode == Activity.RESULT_OK)
			{
				UtilsDialogs.showAlertDialog(this, R.string.TXT00052, R.string.TXT00041, R.string.TXT00038);
			}
			else
			{
				UtilsDialogs.showAlertDialog(this, R.string.TXT00052, R.string.TXT00002, R.string.TXT00038);
			}
			break;
		}
	}

	public void showFiles(List<PoiFile> files)
	{
		// Hides the loading spinner whether or not any files arrived.
		progressBar.setVisibility(View.INVISIBLE);

		images = new ArrayList<PoiFile>();
		docs = new ArrayList<PoiFile>();
		// A null list yields two empty lists, so no documents are shown and the pager has zero
		// pages. Files whose type is neither IMAGE nor DOC are dropped.
		if (files != null)
		{
			for (PoiFile file : files)
			{
                if (file.getFileType() == PoiFile.FileType.IMAGE) images.add(file);
                else if (file.getFileType() == PoiFile.FileType.DOC) docs.add(file);
            }
        }

		// Documents list
		if (docs.size() > 0)
		{
			moreInfoList.setVisibility(View.VISIBLE);
			DocumentAdapter adapter = new DocumentAdapter(this, docs);
			moreInfoList.setAdapter(adapter);
			moreInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked position indexes docs, which is the same list backing the
					// adapter. The document URL is built from the file name.
					UtilsInternet.showDocInGoogleDocs(PoiActivity.this, WebServices.getDocUrl(docs.get(position).getName()));
				}
			});
		}

		// Images ViewPager
		FilePagerAdapter fileAdapter = new FilePagerAdapter(getSupportFragmentManager());
		// A fresh adapter over the images field is set on each call, and the page indicator is
		// bound only after the pager has its adapter.
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(fileAdapter);
		CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
		pageIndicator.setViewPager(viewPager);
	}

	public void onVideo(View view)
	{
		UtilsAndroid.goToYouTubeVideo(this, pos.getYoutube_id());
	}

	/**
	 * 
	 * ASYNCS
	 * 
	 */
	class GetFiles extends AsyncTaskProgressDialog<List<PoiFile>>
	{
		public GetFiles()
		{
			// Passes null as the dialog, because loading here is shown by progressBar, which
			// showFiles hides.
			super(null);
		}

		@Override
		protected List<PoiFile> doInBackground(Void... params)
		{
			List<PoiFile> files = null;
			try
			{
				// Requests every file type for this POI, choosing the small or large variant by
				// screen size. It then downloads the bytes of each image, so the pager can decode
				// them later without network access. On a WebServicesException the stack trace is
				// printed and whatever files holds is returned.
				files = WebServices.getPoiFiles(
                        pos.getId(), PoiFile.FileType.ALL_TYPES.getTypeId(), UtilsAndroid.hasSmallScreen(PoiActivity.this) ? WebServices.VAR_SIZE_SMALL : WebServices.VAR_SIZE_LARGE);
				for (PoiFile file : files)
				{
                    if (file.getFileType() == PoiFile.FileType.IMAGE)
					{
						file.setByteArray(UtilsInternet.getByteArrayFromURL(WebServices.getImageUrl(file.getName())));
					}
				}
			}
			catch (WebServicesException e)
			{
				e.printStackTrace();
			}
			return files;
		}

		@Override
		protected void onPostExecute(List<PoiFile> result)
		{
			super.onPostExecute(result);
			// Runs on the main thread once the base class has finished, so showFiles can touch the
			// views.
			showFiles(result);
		}
	}

	/**
	 *
	 * ADAPTERS
	 *
	 */
	private class FilePagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Builds one new ImagePageFragment per page on demand; page i shows images.get(i).
		 */
		public FilePagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int i)
		{
			Fragment fragment = new ImagePageFragment();
			Bundle args = new Bundle();
			// The stored bytes are decoded to a Bitmap and passed as a Parcelable argument, so the
			// fragment needs no access to the activity's lists.
			args.putParcelable(ImagePageFragment.IMAGE, UtilsJava.byteArray2bitmap(images.get(i).getByteArray()));
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount()
		{
			// Reports zero pages until showFiles has set images.
			return images != null ? images.size() : 0;
		}
	}

	private class DocumentAdapter extends ArrayAdapter<PoiFile>
	{
		/**
		 * Kept so getView can get the layout inflater.
		 */
		private Context mContext;

		public DocumentAdapter(Context context, List<PoiFile> objects)
		{
			super(context, R.layout.row_document, objects);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A row view is inflated only when no recycled view is offered. Each row shows just
			// the document description.
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_document, parent, false);
			}

			PoiFile doc = getItem(position);

			((TextView) convertView.findViewById(R.id.description)).setText(doc.getDescription());

			return convertView;
		}
	}

	/**
	 *
	 * FRAGMENTS
	 *
	 */
	public static class ImagePageFragment extends Fragment
	{
		/**
		 * Argument key for the Bitmap that FilePagerAdapter.getItem sets; onCreateView expects it
		 * to be present.
		 */
		public static final String IMAGE = "image";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			// Inflate the layout resource that'll be returned
			View rootView = inflater.inflate(R.layout.fragment_image_page, container, false);

			// Get the arguments passed to this fragment
            Bundle args = getArguments();

			// Set the Image
			((ImageView) rootView.findViewById(R.id.image)).setImageBitmap((Bitmap) args.getParcelable(IMAGE));

			return rootView;
		}
	}

}
