/*
 * Holds a title and a list of maps from string keys to string arrays, filled through setters; both
 * getters return the stored field, or null if it was never set.
 */
package com.mivovio.sixin.ui.groupchat.flowlayou;

import java.util.List;
import java.util.Map;

public class ExpandalbeListDate {

	private List<Map<String, String[]>> mapList;
	private String title;

	public void setMapList(List<Map<String, String[]>> mapList) {
		this.mapList = mapList;
	}

	public List<Map<String, String[]>> getMapList() {
		if (mapList != null) {
			return this.mapList;
		} else {
			return null;
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitlet() {

		if (title != null) {
			return this.title;
		} else {
			return null;
		}

	}

}
