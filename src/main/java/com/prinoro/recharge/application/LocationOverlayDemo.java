/*
 * Finds the device position, sends it to a SOAP web service, and lists the returned points as text
 * rows in the bmapView list. onCreate uses the last GPS fix, then the last network fix. With
 * neither, it listens on every enabled provider, and the first onLocationChanged stops listening
 * and searches. searchPoints runs the call on an AsyncTask behind a progress dialog, and
 * showOverlays turns the parsed MapPoint list into rows.
 */
package com.prinoro.recharge.application;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.map.MapPoint;
import com.prinoro.recharge.logic.utils.AlertUtils;
import com.prinoro.recharge.logic.utils.XMLUtils;
import com.prinoro.recharge.ui.BaseActivity;
import com.prinoro.recharge.ui.map.CustomOverlayItem;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 网点地图：按当前位置查询附近网点，并以覆盖物显示。
 * bmapView是地图渲染器的替身，只列出各覆盖物的标题和说明。
 */
public class LocationOverlayDemo extends BaseActivity implements LocationListener {

	private static final String URL = "http://203.0.113.10:65502/GisWebService.asmx?wsdl";
	/**
	 * SOAP_ACTION is NAMESPACE followed by METHOD_NAME, so change them together or the action
	 * header will not match the requested method.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "GetGisPoints";
	private static final String SOAP_ACTION = "http://tempuri.org/GetGisPoints";

	private LocationManager locationManager;
	private ListView bmapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationoverlay);
		bmapView = (ListView) findViewById(R.id.bmapView);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			searchPoints(location);
		} else {
			// 尚无位置时等待第一次定位
			for (String provider : locationManager.getProviders(true)) {
				// Zero minimum time and distance mean the first fix from any enabled provider
				// arrives at once and starts the search.
				locationManager.requestLocationUpdates(provider, 0, 0, this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing updates even when none were requested keeps location callbacks from reaching a
		// destroyed activity.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Unregistering before searching keeps later fixes, from this or another provider, from
		// starting more searches.
		locationManager.removeUpdates(this);
		searchPoints(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private void searchPoints(final Location location) {
		new AsyncTask<Void, Void, List<MapPoint>>() {
			private Dialog dialog;

			@Override
			protected void onPreExecute() {
				dialog = AlertUtils.showProgressBar(LocationOverlayDemo.this);
				dialog.show();
			}

			@Override
			protected List<MapPoint> doInBackground(Void... params) {
				try {
					SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
					// Longitude goes before latitude, both as decimal strings from String.valueOf.
					rpc.addProperty("xmlPoint", XMLUtils.generateMapReqXML(String.valueOf(location.getLongitude()),
							String.valueOf(location.getLatitude())));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
					// The dotNet flag makes ksoap2 serialize the parameter in the form .NET web
					// services expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					new HttpTransportSE(URL).call(SOAP_ACTION, envelope);
					SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
					// The primitive's text is handed to XMLUtils.receiverMapPoints; any failure on
					// the way, including a response that is not a SoapPrimitive, is caught and
					// gives null.
					return XMLUtils.receiverMapPoints(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<MapPoint> mapPoints) {
				// Runs on the UI thread; a null result from a failed call reaches showOverlays,
				// which then shows an empty list.
				dialog.dismiss();
				showOverlays(mapPoints);
			}
		}.execute();
	}

	private void showOverlays(List<MapPoint> mapPoints) {
		List<String> rows = new ArrayList<String>();
		if (mapPoints != null) {
			for (MapPoint point : mapPoints) {
				// Latitude comes first in the constructor; the item text puts address, phone and
				// service on separate lines, and the row is the title plus that text.
				CustomOverlayItem item = new CustomOverlayItem(Double.parseDouble(point.latitude),
						Double.parseDouble(point.longitude), point.name,
						point.address + "\n电话：" + point.phone + "\n服务：" + point.service);
				rows.add(item.title + "\n" + item.text);
			}
		}
		// A new adapter replaces the previous rows on every search.
		bmapView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
