/*
 * Checks how NewsStruct groups News items by month and year.
 */
package com.brironex.beyourguide.ribeirasacra.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class NewsStructTest {

	static News news(String title, int year, int month) {
		News news = new News();
		news.setTitle(title);
		news.setDate(year == 0 ? null : new GregorianCalendar(year, month, 1).getTime());
		return news;
	}

	@Test
	public void groupsByYearAndMonthInOrderOfFirstAppearance() {
		// GregorianCalendar months count from 0, so 11 is December and 0 is January. Items a and c
		// share a month and join one group even though b comes between them. The same month in
		// another year (d) is its own group, and the undated item gets a group with an empty
		// label.
		List<NewsStruct> groups = NewsStruct.newsArray2newsStructArray(Arrays.asList(news("a", 2026, 11),
				news("b", 2027, 0), news("c", 2026, 11), news("d", 2025, 11), news("e", 0, 0)));
		String seen = "";
		for (NewsStruct group : groups) {
			seen += group.getMonth() + ":";
			for (News news : group.getNewss()) {
				seen += news.getTitle();
			}
			seen += " ";
		}
		assertEquals("December 2026:ac January 2027:b December 2025:d :e ", seen);
		assertEquals(0, NewsStruct.newsArray2newsStructArray(null).size());
	}

}
