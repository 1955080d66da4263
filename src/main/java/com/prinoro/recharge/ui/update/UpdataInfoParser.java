/*
 * Pull-parses the update stream and takes the trimmed text of any version, url or description
 * element at any depth. A repeated element overwrites the earlier value, and all other elements
 * are ignored. The stream is closed once the document has been read to the end.
 */
package com.prinoro.recharge.ui.update;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析更新信息：&lt;info&gt;&lt;version/&gt;&lt;url/&gt;&lt;description/&gt;&lt;/info&gt;
 */
public class UpdataInfoParser {

	/** 没有version元素时返回null */
	public static SoftInfo getUpdataInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		SoftInfo info = new SoftInfo();
		for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			if (eventType == XmlPullParser.START_TAG) {
				if ("version".equals(parser.getName())) {
					// nextText leaves the parser on the element's end tag, so the loop's next call
					// carries on after it.
					info.version = parser.nextText().trim();
				} else if ("url".equals(parser.getName())) {
					info.url = parser.nextText().trim();
				} else if ("description".equals(parser.getName())) {
					info.description = parser.nextText().trim();
				}
			}
		}
		is.close();
		return info.version == null ? null : info;
	}
}
