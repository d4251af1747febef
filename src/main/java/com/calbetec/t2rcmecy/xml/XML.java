/*
 * Pulls through the stream and makes a DataNode from the attributes of each start tag named item,
 * whatever its depth. All other elements are skipped, and the stream is closed whether parsing
 * succeeds or fails.
 */
package com.calbetec.t2rcmecy.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads a page: one item element per DataNode, its fields as attributes.
 */
public class XML {

	public static ArrayList<DataNode> readConfig(InputStream is) throws IOException {
		ArrayList<DataNode> list = new ArrayList<DataNode>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					// tips and type must be integer attributes, or parseInt throws
					// NumberFormatException, which is not wrapped here. edit and delete are true
					// only for the exact text "true". Absent icon, log, next or pre attributes
					// stay null.
					list.add(new DataNode(parser.getAttributeValue(null, "icon"),
							parser.getAttributeValue(null, "log"),
							Integer.parseInt(parser.getAttributeValue(null, "tips")),
							Integer.parseInt(parser.getAttributeValue(null, "type")),
							"true".equals(parser.getAttributeValue(null, "edit")),
							"true".equals(parser.getAttributeValue(null, "delete")),
							parser.getAttributeValue(null, "next"),
							parser.getAttributeValue(null, "pre")));
				}
			}
		} catch (XmlPullParserException e) {
			// Parser errors are rethrown as IOException, so callers deal with one exception type.
			throw new IOException(e);
		} finally {
			is.close();
		}
		return list;
	}
}
