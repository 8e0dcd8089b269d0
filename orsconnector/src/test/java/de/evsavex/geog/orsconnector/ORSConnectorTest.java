/*
 * Runs ORSConnector against a local HttpServer that is started before each test, records the
 * posted body and answers with a canned XLS reply. Each test builds a connector with the helper
 * and sends it. It then parses the recorded body to check the XLS request elements, and checks the
 * RouteResponse or ORSException that came back. Tests steer the reply through mAnswer and mCutOff,
 * and mPosted holds what the server saw.
 */
package de.evsavex.geog.orsconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpServer;

public class ORSConnectorTest {
	HttpServer mServer;
	/**
	 * Raw body of the latest POST, overwritten by every request the handler receives.
	 */
	byte[] mPosted;
	String mAnswer = RouteResponseTest.ROUTE;
	/**
	 * When true, the handler sends the answer and then throws instead of closing, so the reply
	 * stays incomplete.
	 */
	boolean mCutOff;

	@Before
	public void startService() throws Exception {
		// Port 0 lets the system pick a free port; the chosen port is read back below for ors.url.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/routing", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			for (int b; (b = in.read()) != -1;) {
				body.write(b);
			}
			mPosted = body.toByteArray();
			byte[] answer = mAnswer.getBytes(StandardCharsets.UTF_8);
			// A length of 0 makes HttpServer send chunked, so the client only learns where the
			// body ends from the final chunk; with mCutOff that chunk is never sent.
			exchange.sendResponseHeaders(200, mCutOff ? 0 : answer.length);
			exchange.getResponseBody().write(answer);
			if (mCutOff) {
				// The whole document is sent, but the chunked transfer breaks off before its end.
				exchange.getResponseBody().flush();
				throw new IOException("connection lost");
			}
			exchange.close();
		});
		mServer.start();
		// Points ors.url at this server's /routing context before each test.
		System.setProperty("ors.url", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/routing");
	}

	@After
	public void stopService() {
		mServer.stop(0);
		// Cleared so that nothing after this test sees the port of a stopped server.
		System.clearProperty("ors.url");
	}

	/**
	 * Start 7.09 50.73 and end 7.12 50.75 in EPSG:4326, unit KM and version 1.1; the preference
	 * stays unset, and the method may be null.
	 */
	static ORSConnector connector(ORSConnector.RequestMethod method) {
		ORSConnector connector = new ORSConnector();
		Request request = connector.getRequest();
		request.setStart(7.09f, 50.73f, "EPSG:4326");
		request.setEnd(7.12f, 50.75f, "EPSG:4326");
		request.setUom("KM");
		request.setMethod(method);
		request.setVersion("1.1");
		return connector;
	}

	/**
	 * The default factory is not namespace aware, so elements are matched by prefixed names such
	 * as "xls:Request".
	 */
	Document posted() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(mPosted));
	}

	static Element element(Document doc, String tag) {
		return (Element) doc.getElementsByTagName(tag).item(0);
	}

	/**
	 * Searches only inside the named waypoint, because StartPoint and EndPoint each hold a
	 * gml:Point.
	 */
	static Element gmlPoint(Document doc, String wayPoint) {
		return (Element) element(doc, wayPoint).getElementsByTagName("gml:Point").item(0);
	}

	@Test
	public void postsRouteRequestAndReadsAnswer() throws Exception {
		ORSConnector connector = connector(ORSConnector.RequestMethod.ROUTEREQUEST);
		connector.getRequest().setPref(ORSConnector.RoutePreference.SHORTEST);
		RouteResponse res = connector.makeRequest();

		Document doc = posted();
		assertEquals("RouteRequest", element(doc, "xls:Request").getAttribute("methodName"));
		assertEquals("1.1", element(doc, "xls:Request").getAttribute("version"));
		assertEquals("KM", element(doc, "xls:DetermineRouteRequest").getAttribute("distanceUnit"));
		assertEquals("Shortest", element(doc, "xls:RoutePreference").getTextContent());
		assertEquals("EPSG:4326", gmlPoint(doc, "xls:StartPoint").getAttribute("srsName"));
		// Expects x, then y, separated by one space, with 7.09f written as "7.09".
		assertEquals("7.09 50.73", gmlPoint(doc, "xls:StartPoint").getTextContent());
		assertEquals("EPSG:4326", gmlPoint(doc, "xls:EndPoint").getAttribute("srsName"));
		assertEquals("7.12 50.75", gmlPoint(doc, "xls:EndPoint").getTextContent());

		assertEquals("PT5M12S", res.getTotalTime());
		assertEquals(3, res.getPoints().getLength());
		// The connector must keep the response it returned.
		assertSame(res, connector.getResponse());
	}

	@Test
	public void unsetPreferenceIsPostedAsFastest() throws Exception {
		connector(ORSConnector.RequestMethod.ROUTEREQUEST).makeRequest();
		assertEquals("Fastest", element(posted(), "xls:RoutePreference").getTextContent());
	}

	@Test
	public void requestWithoutMethodThrows() {
		ORSConnector connector = connector(null);
		try {
			connector.makeRequest();
			fail("a request without a method was sent");
		} catch (ORSException e) {
			// A failed request must leave no response on the connector.
			assertNull(connector.getResponse());
		}
	}

	@Test
	public void failedRepliesThrow() {
		// An error list in the reply must raise ORSException carrying the reply text.
		mAnswer = "<xls:XLS xmlns:xls=\"http://www.opengis.net/xls\"><xls:Response><xls:ErrorList>"
			+ "<xls:Error errorCode=\"Unknown\" message=\"Ungültige Einheit\"/></xls:ErrorList></xls:Response></xls:XLS>";
		try {
			connector(ORSConnector.RequestMethod.ROUTEREQUEST).makeRequest();
			fail("an error list was read as a route");
		} catch (ORSException e) {
			// The UTF-8 reply is read as UTF-8 whatever the machine's default charset.
			assertTrue(e.getORSResponse(), e.getORSResponse().contains("Ungültige Einheit"));
		}
		mAnswer = RouteResponseTest.ROUTE;
		mCutOff = true;
		// Any ORSException passes; a partly received document must not be read as a route.
		try {
			connector(ORSConnector.RequestMethod.ROUTEREQUEST).makeRequest();
			fail("a reply cut off in transfer was read as a route");
		} catch (ORSException e) {
		}
	}
}
