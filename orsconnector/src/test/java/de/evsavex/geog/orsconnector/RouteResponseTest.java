/*
 * Parses fixed XLS text straight into RouteResponse without any network. The tests check the
 * values read from a route, and that an error list or text that is not XML is rejected with
 * ORSException.
 */
package de.evsavex.geog.orsconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RouteResponseTest {
	/**
	 * Also served as the reply in ORSConnectorTest. The bounding box lists lower left, then upper
	 * right, and the line has three positions, the middle one 7.1 50.74.
	 */
	static final String ROUTE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<xls:XLS xmlns:xls=\"http://www.opengis.net/xls\" xmlns:gml=\"http://www.opengis.net/gml\" version=\"1.1\">\n"
		+ "\t<xls:ResponseHeader/>\n"
		+ "\t<xls:Response requestID=\"7\" version=\"1.1\">\n"
		+ "\t\t<xls:DetermineRouteResponse>\n"
		+ "\t\t\t<xls:RouteSummary>\n"
		+ "\t\t\t\t<xls:TotalTime>PT5M12S</xls:TotalTime>\n"
		+ "\t\t\t\t<xls:TotalDistance uom=\"KM\" value=\"3.4\"/>\n"
		+ "\t\t\t\t<xls:BoundingBox srsName=\"EPSG:4326\">\n"
		+ "\t\t\t\t\t<gml:pos>7.09 50.73</gml:pos>\n"
		+ "\t\t\t\t\t<gml:pos>7.12 50.75</gml:pos>\n"
		+ "\t\t\t\t</xls:BoundingBox>\n"
		+ "\t\t\t</xls:RouteSummary>\n"
		+ "\t\t\t<xls:RouteGeometry>\n"
		+ "\t\t\t\t<gml:LineString srsName=\"EPSG:4326\">\n"
		+ "\t\t\t\t\t<gml:pos>7.09 50.73</gml:pos>\n"
		+ "\t\t\t\t\t<gml:pos>7.1 50.74</gml:pos>\n"
		+ "\t\t\t\t\t<gml:pos>7.12 50.75</gml:pos>\n"
		+ "\t\t\t\t</gml:LineString>\n"
		+ "\t\t\t</xls:RouteGeometry>\n"
		+ "\t\t</xls:DetermineRouteResponse>\n"
		+ "\t</xls:Response>\n"
		+ "</xls:XLS>\n";

	/**
	 * A delta of 0 makes this an exact float comparison, so each parsed value must equal the
	 * literal bit for bit.
	 */
	static void assertPoint(float x, float y, Point pt) {
		assertEquals(x, pt.getX(), 0f);
		assertEquals(y, pt.getY(), 0f);
	}

	@Test
	public void readsSummaryAndGeometry() throws ORSException {
		RouteResponse res = new RouteResponse(ROUTE);
		assertEquals("PT5M12S", res.getTotalTime());
		// The TotalDistance value "3.4", with uom KM, must come back as the distance and its unit.
		assertEquals(3.4f, res.getDistance(), 0f);
		assertEquals("KM", res.getUom());
		assertEquals("EPSG:4326", res.getBoundingBox().getSrs());
		assertPoint(7.09f, 50.73f, res.getBoundingBox().getLowerLeft());
		assertPoint(7.12f, 50.75f, res.getBoundingBox().getUpperRight());
		LineString line = res.getPoints();
		assertEquals("EPSG:4326", line.getSrs());
		assertEquals(3, line.getLength());
		assertPoint(7.09f, 50.73f, line.getPointAt(0));
		assertPoint(7.1f, 50.74f, line.getPointAt(1));
		assertPoint(7.12f, 50.75f, line.getPointAt(2));
	}

	@Test
	public void errorListAndUnreadableAnswersThrow() {
		// The ErrorList sits directly under xls:XLS here, not under xls:Response as in
		// ORSConnectorTest.
		String errors = "<xls:XLS xmlns:xls=\"http://www.opengis.net/xls\" version=\"1.1\"><xls:ErrorList>"
			+ "<xls:Error errorCode=\"Unknown\" severity=\"Error\" message=\"no route\"/></xls:ErrorList></xls:XLS>";
		try {
			new RouteResponse(errors);
			fail("error list was read as a route");
		} catch (ORSException e) {
			// The exception must carry the whole reply text unchanged.
			assertEquals(errors, e.getORSResponse());
		}
		try {
			new RouteResponse("Service Unavailable");
			fail("text that is not XML was read as a route");
		} catch (ORSException e) {
			// For text that is not XML, the exception must carry no reply.
			assertNull(e.getORSResponse());
		}
	}
}
