/*
 * Reads a payment reply XML stream into one RayDTO by walking pull-parser events and copying the
 * text of known tags into its fields.
 */
package com.example.zxwfz.ui.untils;

import android.util.Xml;

import com.example.zxwfz.ui.model.RayDTO;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlipayRayXml {

	public static RayDTO parseClassXML(InputStream inStream)
			throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");
		int eventType = parser.getEventType();
		RayDTO ray = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if (name.equals("xml")) {
					// The root must be an xml element, because the known child tags write into the
					// object created here.
					ray = new RayDTO();
				} else if (name.equals("return_code")) {
					ray.return_code = parser.nextText();
				} else if (name.equals("return_msg")) {
					ray.return_msg = parser.nextText();
				} else if (name.equals("signStr")) {
					// The signStr tag feeds sign and out_trade_no feeds orderNum, so tag names and
					// field names differ here.
					ray.sign = parser.nextText();
				} else if (name.equals("out_trade_no")) {
					ray.orderNum = parser.nextText();
				} else if (name.equals("infoId")) {
					ray.infoId = parser.nextText();
				}
				break;
			}
			eventType = parser.next();
		}
		// Returns null when no xml tag appears; if several appear, only the fields read after the
		// last one survive.
		return ray;
	}

}
