/*
 * SAX callbacks that read a phone list XML into PhoneType objects, keeping only model, name,
 * codename and ev. Recoveries and rec elements are ignored, apart from clearing the text buffer.
 * startElement creates the list or the current phone, characters buffers text, and endElement
 * copies it into the current phone. A phone_list element must open before the first phone closes,
 * because only that element creates the list.
 */
package com.dalrotro.CWMinstaler.handler;

import com.dalrotro.CWMinstaler.format.PhoneType;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class bloatHandler extends DefaultHandler{
	
	private ArrayList<PhoneType> phones;
	private PhoneType phone;
	
	private StringBuffer buffer = new StringBuffer(); 
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
	    buffer.setLength(0);
		if (localName.equals("phone_list")) {
			phones = new ArrayList<PhoneType>();
		} else if (localName.equals("phone")) {
			phone = new PhoneType();	
		} 
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("phone")) {
			// Appends the phone created at the matching start tag, after its child elements have
			// filled it.
			phones.add(phone);
		} else if (localName.equals("model")) {
			phone.model = (buffer.toString());
		} else if (localName.equals("name")) {
			phone.name = (buffer.toString());
		}  else if (localName.equals("codename")) {
			phone.codename = (buffer.toString());
		} else if (localName.equals("ev")) {
			try {
				// Non-numeric or empty ev text keeps the field's default value.
				phone.ev = Integer.parseInt(buffer.toString());
			} catch (NumberFormatException nfe) {
				// leave ev at its default
			}
		}
	}
	
	@Override
	public void characters(char ch[], int start, int length) {
	    buffer.append(ch, start, length);
	}
	
	/**
	 * Null when no phone_list element was parsed.
	 */
	public ArrayList<PhoneType> retrievePhoneList() {
		return phones;
	}
}
