package com.dalrotro.CWMinstaler.parser;

import android.util.Log;

import com.dalrotro.CWMinstaler.format.PhoneType;
import com.dalrotro.CWMinstaler.handler.PhoneHandler;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Turns the phone list's XML into PhoneTypes through PhoneHandler.
 */
public class XmlParser {

	/** The phones of the list, or null when the text can't be parsed. */
	public ArrayList<PhoneType> parsePhoneResponse(String xml) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// PhoneHandler matches on localName, which only a namespace-aware parser fills in
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			PhoneHandler handler = new PhoneHandler();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(new StringReader(xml)));
			return handler.retrievePhoneList();
		} catch (Exception e) {
			Log.e("xParts", "phone list not parsed: " + e);
			return null;
		}
	}
}
