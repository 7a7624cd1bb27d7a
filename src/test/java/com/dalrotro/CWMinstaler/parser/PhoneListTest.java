/*
 * Parses a two-phone list and checks every field, including how non-numeric ev and os values fall
 * back to defaults. Broken or non-XML text must give null. httpgetter must give null both for a
 * page the server lacks and for a refused connection.
 */
package com.dalrotro.CWMinstaler.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalrotro.CWMinstaler.AppHost;
import com.dalrotro.CWMinstaler.format.PhoneType;
import com.dalrotro.CWMinstaler.format.RecoveryType;
import com.dalrotro.CWMinstaler.getter.httpgetter;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** XmlParser with PhoneHandler, and httpgetter's failures. */
@RunWith(RobolectricTestRunner.class)
public class PhoneListTest {

	@Test
	public void parsesEachPhoneWithItsRecoveries() {
		// The list mixes numeric and non-numeric values so both parse paths are seen: Arc has ev 2
		// and os values 10 and ics, and X10 has ev none.
		ArrayList<PhoneType> phones = new XmlParser().parsePhoneResponse("<?xml version=\"1.0\"?>"
				+ "<phone_list><phone><model>LT15i</model><name>Arc</name><codename>anzu</codename><ev>2</ev>"
				+ "<recoveries><rec ver=\"v5\" url=\"http://h/5.tar\" md5=\"m5\" name=\"CWM 5\" os=\"10\"/>"
				+ "<rec ver=\"v6\" url=\"http://h/6.tar\" md5=\"m6\" name=\"CWM 6\" os=\"ics\"/></recoveries></phone>"
				+ "<phone><model>X10i</model><name>X10</name><codename>es209ra</codename><ev>none</ev>"
				+ "<recoveries><rec ver=\"v4\" url=\"http://h/4.tar\" md5=\"m4\" name=\"CWM 4\" os=\"7\"/></recoveries>"
				+ "</phone></phone_list>");
		assertEquals(2, phones.size());
		PhoneType arc = phones.get(0);
		assertEquals("LT15i", arc.model);
		assertEquals("Arc", arc.name);
		assertEquals("anzu", arc.codename);
		assertEquals(Integer.valueOf(2), arc.ev);
		assertEquals(2, arc.recovery_type.size());
		RecoveryType five = arc.recovery_type.get(0);
		// Joining the five attributes checks in one assertion that each lands in its own field.
		assertEquals("v5 http://h/5.tar m5 CWM 5 10", five.ver + " " + five.url + " " + five.md5 + " " + five.name + " " + five.os);
		// an os or ev that is not a number keeps its default
		assertEquals(1, arc.recovery_type.get(1).os);
		PhoneType x10 = phones.get(1);
		assertEquals("X10i", x10.model);
		// An ev of none falls back to 0, while an unparseable os falls back to 1, so the two
		// defaults differ.
		assertEquals(Integer.valueOf(0), x10.ev);
		assertEquals("CWM 4", x10.recovery_type.get(0).name);
	}

	@Test
	public void textThatIsNotAPhoneListGivesNull() {
		// An unclosed document and plain text both make the parser throw, which parsePhoneResponse
		// turns into null.
		assertNull(new XmlParser().parsePhoneResponse("<phone_list><phone>"));
		assertNull(new XmlParser().parsePhoneResponse("404: Not Found"));
	}

	@Test
	public void httpgetterGivesNullWhenTheRequestFails() throws Exception {
		AppHost.awaitServer();
		// An error status makes the connection's getInputStream throw an IOException, which
		// retrieve turns into null.
		assertNull(new httpgetter().retrieve(AppHost.SERVER + "exampleDev/x_parts_manifest/master/none.xml"));
		// Port 1 on loopback refuses the connection, so the request fails before any body is read.
		assertNull(new httpgetter().retrieve("http://127.0.0.1:1/phones.xml"));
	}
}
