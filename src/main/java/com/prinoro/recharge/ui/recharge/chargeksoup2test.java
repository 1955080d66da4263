/*
 * Sends one hard-coded recharge request to a SOAP 1.1 web service and prints the envelope's string
 * form and the response text to System.out. The request body is an XML string passed as the single
 * requestXML parameter, built with a fresh random UUID as the flow number on each call.
 */
package com.prinoro.recharge.ui.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;
import java.util.UUID;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class chargeksoup2test extends Activity {
	private static final String NAMESPACE = "http://tempuri.org/";
	// 2.指定WebService的URL
	private static final String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String METHOD_NAME = "RechargeByChargerCard";
	/**
	 * SOAP_ACTION is the namespace followed by the service interface name and the method name,
	 * consistent with NAMESPACE and METHOD_NAME above.
	 */
	final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/RechargeByChargerCard";
	TextView tv;
	StringBuilder sb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout is set. The call starts here in onCreate on a worker thread, so the network
		// round trip does not block the UI thread, and its output goes only to System.out.
		new Thread() {
			public void run() {
				call();
			}
		}.start();
	}
	public void call()
	{
	try{
	sb = new StringBuilder();
	// 通过SoapObject 传递服务的参数
	SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
	// 4根据WebService的参数，加入参数值
	rpc.addProperty("requestXML",
			"<?xml version=\"1.0\" encoding=\"utf-8\" ?>"+
			"<req>"+

				"<FlowNo>"+UUID.randomUUID()+"</FlowNo>"+
				"<CardNo>1000114400005352053</CardNo>"+
				"<PrepaidCard>441030456238725163</PrepaidCard>"+
				"<Mobile>13888888888</Mobile>"+
				"<Mac></Mac>"+
			"</req>");

	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
	// Set for compatibility with the default encoding of .NET-hosted services, which affects how
	// ksoap2 writes the request's parameter elements.
	envelope.dotNet = true;


	/*将SoapObject对象写入SoapSerializationEnvelope，
	   并设置SoapSerializationEnvelope对象的一些属性*/
	envelope.setOutputSoapObject(rpc);

	HttpTransportSE transport = new HttpTransportSE(URL);

	transport.call(SOAP_ACTION, envelope);
	sb.append(envelope.toString()+"\n");
	  // 6使用getResponse()方法获得WebService方法的返回值
	SoapPrimitive result = (SoapPrimitive) envelope
			.getResponse();
	String str = result.toString();
	sb.append(str+"\n");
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
