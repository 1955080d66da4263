/*
 * Holds one map marker's latitude, longitude, title and text in public fields; the no-argument
 * constructor leaves coordinates zero and strings null.
 */
package com.prinoro.recharge.ui.map;

public class CustomOverlayItem {

	public double lat;
	public double lon;
	public String title;
	public String text;

	public CustomOverlayItem(double _lat, double _lon, String title, String text) {
		this.lat = _lat;
		this.lon = _lon;
		this.title = title;
		this.text = text;
	}
	
	public CustomOverlayItem() {
		super();
	}
}
