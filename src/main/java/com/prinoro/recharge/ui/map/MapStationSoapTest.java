/*
 * Makes one SOAP 1.2 request for GIS points on a background thread started in onCreate, sending a
 * fixed point as an XML string, and prints the envelope and the reply to standard output. Failures
 * are only printed as stack traces, and nothing is shown on screen.
 */
package com.prinoro.recharge.ui.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MapStationSoapTest extends Activity {

	private static final String URL = "http://203.0.113.10:65502/GisWebService.asmx?wsdl";// wsdl的地址加了WSDL
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "GetGisPoints";
	final String SOAP_ACTION = "http://tempuri.org/GetGisPoints";

	StringBuilder sb;
	// 测试用的
	TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 方法运行在工作线程中：主线程上的网络调用会阻塞界面
		new Thread() {
			public void run() {
				call();
			}
		}.start();
	}

	public void call() {

		try {
			// Recreated on each call, so the printed text holds only this call's envelope and
			// reply.
			sb = new StringBuilder();

			// 指定WebService的命名空间和调用的方法名
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

			rpc.addProperty("xmlPoint", "<Point><Longitude>113.7730560000</Longitude><Latitude>23.0399610000</Latitude></Point>");

			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);

			// Tells ksoap2 to encode properties in the form that .NET ASMX services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			// 生成调用WebService方法的HTTP请求
			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.call(SOAP_ACTION, envelope);

			sb.append(envelope.toString() + "\n");

			// 使用getResponse方法获得WebService方法的返回结果
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			String str = result.toString();

			sb.append(str + "\n");

			System.out.println(sb.toString());

		} catch (SoapFault e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}

}
