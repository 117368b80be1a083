/*
 * Turns a flat news list into one group per month, each group holding its label and its news in
 * the given order.
 */
package com.brironex.beyourguide.ribeirasacra.model;

import com.brironex.beyourguide.ribeirasacra.util.UtilsJava;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The news of one month, under the month's label (e.g. "December 2026").
 */
public class NewsStruct {

	/**
	 * Group label, formatted with the "MMMM yyyy" pattern.
	 */
	String month;
	List<News> newss = new ArrayList<News>();

	/**
	 * Groups the news by year and month. Groups come in the order their month first appears, and
	 * each keeps its news in the given order. News without a date share a group labelled "".
	 */
	public static List<NewsStruct> newsArray2newsStructArray(List<News> newss) {
		Map<String, NewsStruct> groups = new LinkedHashMap<String, NewsStruct>();
		if (newss != null) {
			for (News news : newss) {
				// The year-and-month key keeps the same month of different years apart. The
				// readable label is taken only from the first news item of each group.
				String key = news.getDate() == null ? "" : UtilsJava.date2string(news.getDate(), "yyyyMM");
				NewsStruct group = groups.get(key);
				if (group == null) {
					group = new NewsStruct();
					group.month = UtilsJava.date2string(news.getDate(), "MMMM yyyy");
					groups.put(key, group);
				}
				group.newss.add(news);
			}
		}
		return new ArrayList<NewsStruct>(groups.values());
	}

	public String getMonth() {
		return month;
	}

	public List<News> getNewss() {
		return newss;
	}

}
