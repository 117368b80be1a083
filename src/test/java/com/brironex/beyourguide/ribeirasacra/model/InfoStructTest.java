/*
 * Checks how InfoStruct gathers Info items into category groups.
 */
package com.brironex.beyourguide.ribeirasacra.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class InfoStructTest {

	static Info info(int catId, String catName, String title) {
		Info info = new Info();
		info.setCatId(catId);
		info.setCatName(catName);
		info.setTitleInfo(title);
		return info;
	}

	@Test
	public void groupsByCategoryInOrderOfFirstAppearance() {
		// Grouping follows the category id, not its name. Id 2 appears under two names and forms
		// one group named "Health", while ids 1 and 3, both named "Transport", stay apart. Groups
		// keep the order in which they first appear.
		List<InfoStruct> groups = InfoStruct.infoArray2infoStructArray(Arrays.asList(info(2, "Health", "a"),
				info(1, "Transport", "b"), info(2, "Health care", "c"), info(3, "Transport", "d")));
		String seen = "";
		for (InfoStruct group : groups) {
			seen += group.getCatName() + ":";
			for (Info info : group.getInfos()) {
				seen += info.getTitleInfo();
			}
			seen += " ";
		}
		assertEquals("Health:ac Transport:b Transport:d ", seen);
		assertEquals(0, InfoStruct.infoArray2infoStructArray(null).size());
	}

}
