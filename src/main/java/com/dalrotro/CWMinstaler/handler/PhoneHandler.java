/*
 * SAX callbacks that build a list of PhoneType objects, each with its own list of RecoveryType
 * entries, from a phone list XML document. startElement clears the shared text buffer and creates
 * the container for the element just opened, characters collects text, and endElement copies the
 * buffered text into the current phone or appends the finished object to its parent list. A
 * phone_list element must open before any phone closes, and a recoveries element before any rec
 * closes, because those lists are created only there. Element matching uses localName, which SAX
 * fills only when the parser is namespace-aware.
 */
package com.dalrotro.CWMinstaler.handler;

import com.dalrotro.CWMinstaler.format.PhoneType;
import com.dalrotro.CWMinstaler.format.RecoveryType;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PhoneHandler extends DefaultHandler{
	
	private ArrayList<PhoneType> phones;
	private PhoneType phone;
	private ArrayList<RecoveryType> recoveries;
	private RecoveryType recovery;
	
	private StringBuffer buffer = new StringBuffer(); 
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
	    // Clearing at every start tag means that, at an end tag, the buffer holds only the text
	    // seen since the latest start tag, which is the element's own text for leaf elements like
	    // model.
	    buffer.setLength(0);
		if (localName.equals("phone_list")) {
			phones = new ArrayList<PhoneType>();
		} else if (localName.equals("phone")) {
			phone = new PhoneType();	
		} else if (localName.equals("recoveries")) {
			recoveries = new ArrayList<RecoveryType>();
		} else if (localName.equals("rec")) {
			// A rec element carries its data in attributes rather than text, so it is filled here
			// at the start tag, and a missing attribute leaves that field null.
			recovery = new RecoveryType();
			recovery.ver = atts.getValue("ver");
			recovery.url = atts.getValue("url");
			recovery.md5 = atts.getValue("md5");
			recovery.name = atts.getValue("name");
			try {
				// A missing os attribute also lands in the catch, because Integer.parseInt(null)
				// throws NumberFormatException.
				recovery.os = Integer.parseInt(atts.getValue("os"));
			} catch (NumberFormatException nfe) {
				// leave os at its default
			}
			
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("phone")) {
			// The object added is the one created at the matching start tag, so its fields must
			// already be set by its child elements' end tags.
			phones.add(phone);
		} else if (localName.equals("model")) {
			// Text is kept as written, whitespace included, so "<model> X10 </model>" stores " X10
			// ".
			phone.model = (buffer.toString());
		} else if (localName.equals("name")) {
			phone.name = (buffer.toString());
		}  else if (localName.equals("codename")) {
			phone.codename = (buffer.toString());
		} else if (localName.equals("ev")) {
			try {
				phone.ev = Integer.parseInt(buffer.toString());
			} catch (NumberFormatException nfe) {
				// leave ev at its default
			}
		}else if (localName.equals("rec")) {
			recoveries.add(recovery);
		} else if (localName.equals("recoveries")) {
			// Each recoveries start tag creates a fresh list, so phones do not share recovery
			// lists.
			phone.recovery_type = (recoveries);
		} 
	}
	
	@Override
	public void characters(char ch[], int start, int length) {
	    // A parser may split one text node over several calls, so text is appended rather than
	    // assigned.
	    buffer.append(ch, start, length);
	}
	
	/**
	 * Returns null if the document had no phone_list element.
	 */
	public ArrayList<PhoneType> retrievePhoneList() {
		return phones;
	}
}
