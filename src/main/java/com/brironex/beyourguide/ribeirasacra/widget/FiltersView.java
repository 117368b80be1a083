/*
 * Provides a drop-down panel for picking either a category filter or a sort order for a list of
 * points of interest. initView inflates the panel and wires two tab buttons that swap one ListView
 * between two FilterOptionAdapters, which bind must then build, ticking the option at the stored
 * position. A row click reports the chosen id or OrderBy to the OnChangeFiltersListener, moves the
 * tick to the clicked row and closes the panel with hide(). show() slides the panel back in.
 */
package com.brironex.beyourguide.ribeirasacra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.activity.SearchPoisActivity.OrderBy;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication.Section;
import com.brironex.beyourguide.ribeirasacra.model.PoiType;

import java.util.ArrayList;
import java.util.List;

public class FiltersView extends FrameLayout {

	// ==================================================
	// Constants
	// ==================================================
	static final int ANIM_DURATION = 500;
	// ==================================================
	// Fields
	// ==================================================
	OnChangeFiltersListener callback;
	View filtersPage;
	ListView list;
	ImageView closerButton;
	Button orderButton, subtypeButton;
	Context context;
	/**
	 * List position, not type id, of the ticked filter row; position 0 is the all-types option in
	 * both kinds of filter list.
	 */
	int filterPos;
	/**
	 * List position of the ticked order row, compared with the fixed indexes 0 to 3 in
	 * getOrderOptions.
	 */
	int orderPos;
	FilterOptionAdapter filterOptionsAdapter;
	FilterOptionAdapter orderOptionsAdapter;
	// ==================================================
	// Listeners
	// ==================================================

	public void setOnChangeFiltersListener(OnChangeFiltersListener c) {
		// Must be set before the user taps a list row, because onItemClick calls it without
		// checking for null.
		callback = c;
	}
	// ==================================================
	// CONSTRUCTOR
	// ==================================================
	public FiltersView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public FiltersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public FiltersView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	// ==================================================
	// ANDROID METHODS
	// ==================================================
	private void initView() {
		// Inflates the panel layout as a child of this view, so the findViewById calls below
		// search inside it.
		addView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_filters, null));
		// In the layout editor the lookups and listeners are skipped, leaving the view fields null
		// there.
		if (!isInEditMode()) {
			filtersPage = findViewById(R.id.filtersPage);
			View filtersTabCloser = findViewById(R.id.filtersTab);
			subtypeButton = (Button) findViewById(R.id.filterButton);
			// The filter tab starts selected, so bind shows the filter list first until the order
			// tab is tapped.
			subtypeButton.setSelected(true);
			orderButton = (Button) findViewById(R.id.orderButton);
			subtypeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					subtypeButton.setSelected(true);
					orderButton.setSelected(false);
					// Swapping adapters keeps each list's tick state, since both adapters live
					// until the next bind.
					list.setAdapter(filterOptionsAdapter);
				}
			});
			orderButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					subtypeButton.setSelected(false);
					orderButton.setSelected(true);
					list.setAdapter(orderOptionsAdapter);
				}
			});
			closerButton = (ImageView) findViewById(R.id.opener);
			// Level 1 selects one image of the opener's level-based drawable; show and hide rotate
			// the view but never change this level.
			closerButton.getDrawable().setLevel(1);
			// Tapping the tab strip closes the panel without changing any selection.
			filtersTabCloser.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					hide();
				}
			});

			list = (ListView) findViewById(R.id.list);
			// onListItemClickListener is already assigned here, because field initializers run
			// after super() and before initView in the constructor body.
			list.setOnItemClickListener(onListItemClickListener);
		}
	}
	// ==================================================
	// PUBLIC METHODS
	// ==================================================
	
	public void bind(int orderPos, int filterPos) {
		// Positions are stored first because the option builders read them to decide which row is
		// ticked; bind(2, 0) ticks the third order row and the all-types filter.
		this.orderPos	= orderPos;
		this.filterPos	= filterPos;
		
		orderOptionsAdapter = new FilterOptionAdapter(context, getOrderOptions());
		filterOptionsAdapter = new FilterOptionAdapter(context, getFilterTypeOptions());
		
		// The new adapters replace the old ones, and the list shows the one for whichever tab is
		// currently selected.
		list.setAdapter(subtypeButton.isSelected() ? filterOptionsAdapter : orderOptionsAdapter);
	}

	/**
	 * Same as bind above, but the filter list holds the given subtypes after the all-types row
	 * instead of the fixed section list.
	 */
	public void bind(int orderPos, int filterPos, List<PoiType> subtypes) {
		this.orderPos	= orderPos;
		this.filterPos	= filterPos;
		
		orderOptionsAdapter = new FilterOptionAdapter(context, getOrderOptions());
		filterOptionsAdapter = new FilterOptionAdapter(context, getFilterSubtypeOptions(subtypes));
		
		list.setAdapter(subtypeButton.isSelected() ? filterOptionsAdapter : orderOptionsAdapter);
	}

	private List<FilterOption> getOrderOptions() {
		List<FilterOption> list = new ArrayList<FilterOption>();
		// Each id is an OrderBy ordinal, which onItemClick turns back into an OrderBy; the tick
		// goes on the row whose position equals orderPos.
		list.add(new FilterOption(OrderBy.DISTANCE.ordinal(), context.getString(R.string.TXT00026), orderPos == 0));
		list.add(new FilterOption(OrderBy.ALPHABETICALLY.ordinal(), context.getString(R.string.TXT00025), orderPos == 1));
		list.add(new FilterOption(OrderBy.RATING.ordinal(), context.getString(R.string.TXT00027), orderPos == 2));
		list.add(new FilterOption(OrderBy.ZONE.ordinal(), context.getString(R.string.TXT00028), orderPos == 3));
		return list;
	}
	
	private List<FilterOption> getFilterTypeOptions() {
		List<FilterOption> list = new ArrayList<FilterOption>();
		// Ids here are section type ids reported through onFilterSelected; filterPos 0 to 6 ticks
		// the row at that position, and any other value ticks none.
		list.add(new FilterOption(Section.ALL_TYPES.getTypeId(), context.getString(R.string.TXT00033), filterPos == 0));
		list.add(new FilterOption(Section.RESTAURANTS.getTypeId(), context.getString(R.string.TXT00014), filterPos == 1));
		
		list.add(new FilterOption(Section.SHOPPING.getTypeId(), context.getString(R.string.TXT00015), filterPos == 2));
		list.add(new FilterOption(Section.NIGHT.getTypeId(), context.getString(R.string.TXT00012), filterPos == 3));
		list.add(new FilterOption(Section.ACCOMMODATION.getTypeId(), context.getString(R.string.TXT00011), filterPos == 4));
		list.add(new FilterOption(Section.MUSEUMS.getTypeId(), context.getString(R.string.TXT00010), filterPos == 5));
		
		list.add(new FilterOption(Section.SERVICES.getTypeId(), context.getString(R.string.services), filterPos == 6));
		return list;
	}
	
	private List<FilterOption> getFilterSubtypeOptions(List<PoiType> subtypes) {
		List<FilterOption> list = new ArrayList<FilterOption>();
		list.add(new FilterOption(Section.ALL_TYPES.getTypeId(), context.getString(R.string.TXT00033), filterPos == 0));
		if(subtypes != null) {
			// Subtype rows start at position 1, after all-types, so with filterPos 3 the third
			// subtype is ticked; a null list yields only the all-types row.
			int i=1;
			for(PoiType s: subtypes){
				list.add(new FilterOption(s.getSubtypeId(), s.getSubtypeName(), filterPos == i++));
			}
		}
		return list;
	}
	
	public void show() {
		// Starts the panel one page height above its place and slides it down; before the first
		// layout the height is 0, so no movement shows.
		TranslateAnimation animShowMenu = new TranslateAnimation(0, 0, -filtersPage.getHeight(), 0);
		animShowMenu.setDuration(ANIM_DURATION);
		RotateAnimation animRotateButton = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animRotateButton.setDuration(ANIM_DURATION);
		setVisibility(View.VISIBLE);
		startAnimation(animShowMenu);
		// The opener icon turns from 180 to 0 degrees about its centre in step with the slide.
		closerButton.startAnimation(animRotateButton);
	}

	public void hide() {
		// Slides up by the page height, the reverse of show.
		TranslateAnimation animHideMenu = new TranslateAnimation(0, 0, 0, -filtersPage.getHeight());
		animHideMenu.setDuration(ANIM_DURATION);
		animHideMenu.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Visibility drops only after the slide ends, so the panel stays drawn while
				// moving; INVISIBLE keeps its space in the layout.
				setVisibility(View.INVISIBLE);
			}
		});
		RotateAnimation animRotateButton = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animRotateButton.setDuration(ANIM_DURATION);
		startAnimation(animHideMenu);
		closerButton.startAnimation(animRotateButton);
	}

	// ==================================================
	// PRIVATE CLASSES
	// ==================================================
	private class FilterOption {
		/**
		 * The id is an OrderBy ordinal or a type id, depending on which adapter holds the option.
		 */
		int id;
		String name	= "";
		boolean checked;

		public FilterOption(int id, String name, boolean checked) {
			this.id			= id;
			this.name		= name;
			this.checked	= checked;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public boolean isChecked() {
			return checked;
		}
		
		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}
	
	private class FilterOptionAdapter extends ArrayAdapter<FilterOption> {
		private Context mContext;

		public FilterOptionAdapter(Context context, List<FilterOption> values) {
			// The layout id goes to ArrayAdapter, but getView below inflates rows itself.
			super(context, R.layout.row_filter_option, values);
			mContext = context;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Reuses a recycled row when the ListView supplies one, inflating only when it is
			// null.
			if (row == null) {
				row = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_filter_option, parent, false);
			}
			FilterOption option = getItem(position);
			((TextView) row.findViewById(R.id.name)).setText(option.getName());
			((ImageView) row.findViewById(R.id.tick)).setVisibility(option.isChecked() ? View.VISIBLE : View.INVISIBLE);
			return row;
		}

	}
	
	// ==================================================
	// Listeners
	// ==================================================
	AdapterView.OnItemClickListener onListItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The selected tab decides which adapter the clicked position belongs to, matching the
			// adapter the tab listeners put on the list.
			if(subtypeButton.isSelected()){
				callback.onFilterSelected(filterOptionsAdapter.getItem(position).getId());
				
				// Check the clicked filter.
				filterOptionsAdapter.getItem(filterPos).setChecked(false);
				// Unticks the previous position, then ticks the clicked one; filterPos must be a
				// valid position in this adapter or getItem throws.
				filterPos = position;
				filterOptionsAdapter.getItem(filterPos).setChecked(true);
				// Redraws the visible rows so the moved tick appears.
				filterOptionsAdapter.notifyDataSetChanged();
				
			}else {
				// Maps the stored ordinal back to its constant; a row holding RATING.ordinal()
				// yields OrderBy.RATING.
				OrderBy orderBy	= OrderBy.values()[orderOptionsAdapter.getItem(position).getId()];
				callback.onOrderBySelected(orderBy);

				// Check the clicked order.
				orderOptionsAdapter.getItem(orderPos).setChecked(false);
				orderPos = position;
				orderOptionsAdapter.getItem(orderPos).setChecked(true);
				orderOptionsAdapter.notifyDataSetChanged();
			}
			// Any pick, filter or order, closes the panel.
			hide();
		}
	};

	// ==================================================
	// Interfaces, for communication inside activity.
	// ==================================================
	public interface OnChangeFiltersListener {
		/**
		 * onFilterSelected receives a section type id or a subtype id, depending on which bind
		 * filled the list.
		 */
		public void onOrderBySelected(OrderBy orderBy);
		public void onFilterSelected(int typeId);
	}
}
