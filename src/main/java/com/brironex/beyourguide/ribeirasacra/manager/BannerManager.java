/*
 * Shows banners in turn. For each banner that accepts the given type, the current URL and link
 * pair is opened in BannerActivity, and the banner's position and show counter advance.
 */
package com.brironex.beyourguide.ribeirasacra.manager;

import android.app.Activity;

import com.brironex.beyourguide.ribeirasacra.activity.BannerActivity;
import com.brironex.beyourguide.ribeirasacra.model.Banner;

import java.util.List;

public class BannerManager {

	List<Banner> banners;
	
	public void showBannerIfNeeded(Activity activity, Banner.Type tipo){
		// Nothing is shown until setBanners has supplied a list.
		if(banners != null){
			for (Banner banner : banners) {
				if(banner.shouldShowBanner(tipo)){
					int urlToShow = banner.getNextUrlToShow();
					// Wraps around the URL list: with three URLs and nextUrlToShow at 2, index 2
					// is shown and the next call starts at 0.
					banner.setNextUrlToShow((urlToShow+1) % banner.getUrls().size());
					banner.setTimesShowed(banner.getTimesShowed()+1);
					// getLinks is read with the same index, so it needs at least as many entries
					// as getUrls.
					showBanner(activity, banner.getUrls().get(urlToShow), banner.getLinks().get(urlToShow));
				}
			}
		}
	}
	
	private void showBanner(Activity activity, String url, String link){
		BannerActivity.startActivity(activity, url, link);
	}

	public List<Banner> getBanners() {
		return banners;
	}

	public void setBanners(List<Banner> banners) {
		this.banners = banners;
	}
	
}
