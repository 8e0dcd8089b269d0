// A plain stand-in for the OpenRouteService OpenLS 1.1 route service, so that the library can be run
// here: it computes a straight-line route from the start to the end of each DetermineRouteRequest.
// It is not the real service. Start it with: java stubs/OpenLSRouteService.java [port] (default 8080);
// it answers on http://127.0.0.1:<port>/routing only.

import java.io.IOException;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OpenLSRouteService {
	static final String XLS = "http://www.opengis.net/xls";
	static final String GML = "http://www.opengis.net/gml";
	static final double EARTH_RADIUS_KM = 6371;
	/** Speed in km/h for each route preference */
	static final Map<String, Double> SPEEDS = Map.of("Fastest", 90.0, "Shortest", 60.0, "Pedestrian", 5.0);
	/** Distance units and how many of them make a kilometre */
	static final Map<String, Double> UNITS = Map.of("KM", 1.0, "M", 1000.0, "MI", 1 / 1.609344);

	/** A request that the service refuses, with the OpenLS error code to answer */
	static class Refused extends Exception {
		final String mCode;

		Refused(String code, String message) {
			super(message);
			mCode = code;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/routing", OpenLSRouteService::handle);
		server.start();
		System.out.println("OpenLS route service stand-in answering on http://127.0.0.1:" + port + "/routing");
	}

	static void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			if (!exchange.getRequestMethod().equals("POST")) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			byte[] answer;
			try {
				answer = answer(exchange).getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				throw new IOException(e);
			}
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
		}
	}

	/** Reads the posted XLS document and writes the XLS answer: the route, or the error list. */
	static String answer(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document res = builder.newDocument();
		Element root = add(res, res, XLS, "xls:XLS");
		root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xls", XLS);
		root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:gml", GML);
		root.setAttribute("version", "1.1");
		add(res, root, XLS, "xls:ResponseHeader");
		Element response = add(res, root, XLS, "xls:Response");
		try {
			Document req = builder.parse(exchange.getRequestBody());
			Element request = first(req.getDocumentElement(), XLS, "Request");
			response.setAttribute("requestID", request.getAttribute("requestID"));
			response.setAttribute("version", request.getAttribute("version"));
			route(request, res, response);
		} catch (Exception e) {
			Element error = add(res, add(res, response, XLS, "xls:ErrorList"), XLS, "xls:Error");
			error.setAttribute("errorCode", e instanceof Refused ? ((Refused) e).mCode : "Unknown");
			error.setAttribute("severity", "Error");
			error.setAttribute("message", e instanceof Refused ? e.getMessage() : "Request could not be read: " + e);
		}
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(res), new StreamResult(out));
		return out.toString();
	}

	/** Computes the straight-line route that the request asks for and adds it to the response. */
	static void route(Element request, Document res, Element response) throws Refused {
		if (!request.getAttribute("methodName").equals("RouteRequest")) {
			throw new Refused("NotSupported", "methodName '" + request.getAttribute("methodName") + "' is not supported, only RouteRequest");
		}
		Element determine = first(request, XLS, "DetermineRouteRequest");
		String unit = determine.getAttribute("distanceUnit");
		if (!UNITS.containsKey(unit)) {
			throw new Refused("ValueNotRecognized", "distanceUnit '" + unit + "' is not supported, only KM, M or MI");
		}
		double speed = SPEEDS.get(first(determine, XLS, "RoutePreference").getTextContent().trim());
		double[] start = position(first(determine, XLS, "StartPoint"));
		double[] end = position(first(determine, XLS, "EndPoint"));

		double km = haversineKm(start, end);
		long seconds = Math.round(km / speed * 3600);
		Element route = add(res, response, XLS, "xls:DetermineRouteResponse");
		Element summary = add(res, route, XLS, "xls:RouteSummary");
		add(res, summary, XLS, "xls:TotalTime").setTextContent(String.format("PT%dH%dM%dS", seconds / 3600, seconds / 60 % 60, seconds % 60));
		Element distance = add(res, summary, XLS, "xls:TotalDistance");
		distance.setAttribute("uom", unit);
		distance.setAttribute("value", String.format(Locale.ROOT, "%.3f", km * UNITS.get(unit)));
		Element box = add(res, summary, XLS, "xls:BoundingBox");
		box.setAttribute("srsName", "EPSG:4326");
		add(res, box, GML, "gml:pos").setTextContent(Math.min(start[0], end[0]) + " " + Math.min(start[1], end[1]));
		add(res, box, GML, "gml:pos").setTextContent(Math.max(start[0], end[0]) + " " + Math.max(start[1], end[1]));
		Element line = add(res, add(res, route, XLS, "xls:RouteGeometry"), GML, "gml:LineString");
		line.setAttribute("srsName", "EPSG:4326");
		add(res, line, GML, "gml:pos").setTextContent(start[0] + " " + start[1]);
		add(res, line, GML, "gml:pos").setTextContent(end[0] + " " + end[1]);
	}

	/** The x (longitude) and y (latitude) of the gml:Point in a StartPoint or EndPoint */
	static double[] position(Element wayPoint) throws Refused {
		Element point = first(wayPoint, GML, "Point");
		if (!point.getAttribute("srsName").equals("EPSG:4326")) {
			throw new Refused("ValueNotRecognized", wayPoint.getLocalName() + " srsName '" + point.getAttribute("srsName") + "' is not supported, only EPSG:4326");
		}
		String[] pos = first(point, GML, "pos").getTextContent().trim().split("\\s+");
		return new double[] {Double.parseDouble(pos[0]), Double.parseDouble(pos[1])};
	}

	/** Great-circle distance in km between two points given as longitude, latitude in degrees */
	static double haversineKm(double[] from, double[] to) {
		double dLat = Math.toRadians(to[1] - from[1]);
		double dLon = Math.toRadians(to[0] - from[0]);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from[1])) * Math.cos(Math.toRadians(to[1])) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
	}

	static Element first(Element parent, String namespace, String localName) {
		return (Element) parent.getElementsByTagNameNS(namespace, localName).item(0);
	}

	static Element add(Document doc, org.w3c.dom.Node parent, String namespace, String name) {
		return (Element) parent.appendChild(doc.createElementNS(namespace, name));
	}
}
