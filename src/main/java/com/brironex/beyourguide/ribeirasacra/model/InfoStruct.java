/*
 * Turns a flat info list into one group per category, each group holding the category name and its
 * infos.
 */
package com.brironex.beyourguide.ribeirasacra.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The infos of one category, under the category's name.
 */
public class InfoStruct {

	String catName;
	List<Info> infos = new ArrayList<Info>();

	/**
	 * Groups the infos by category id. Groups come in the order their category first appears,
	 * and each keeps its infos in the given order; the name is the first info's category name.
	 * A null list gives an empty list.
	 */
	public static List<InfoStruct> infoArray2infoStructArray(List<Info> infos) {
		// A LinkedHashMap keeps the order in which keys are first seen. For example, catIds 2, 1,
		// 2 give the group for 2 with the first and third infos, then the group for 1 with the
		// second.
		Map<Integer, InfoStruct> groups = new LinkedHashMap<Integer, InfoStruct>();
		if (infos != null) {
			for (Info info : infos) {
				InfoStruct group = groups.get(info.getCatId());
				if (group == null) {
					group = new InfoStruct();
					group.catName = info.getCatName();
					groups.put(info.getCatId(), group);
				}
				group.infos.add(info);
			}
		}
		return new ArrayList<InfoStruct>(groups.values());
	}

	public String getCatName() {
		return catName;
	}

	public List<Info> getInfos() {
		return infos;
	}

}
