/*
 * Builds an OpenLS route request and sends it to a routing service. The setters store the start
 * and end points, preference, distance unit, method and version in fields. sendRequest reads those
 * fields when it is called, so every setter must run before it. It then builds an xls:XLS DOM
 * document, turns it into a string with a Transformer, POSTs that string as UTF-8 XML to the given
 * URL and returns the response body. Each of the three stages has its own try block, and a failure
 * in any stage prints a message and returns null rather than throwing.
 */
package de.evsavex.geog.orsconnector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 *	OpenRouteService request creating and sending
 * 
 */
public class Request {
	String mVersion;
	int mRequestId;
	ORSConnector.RequestMethod mMethodName;
	String mUom;
	/**
	 * UNDEFINED falls to the default branch in sendRequest, so a request with no preference set is
	 * sent as "Fastest".
	 */
	ORSConnector.RoutePreference mPref = ORSConnector.RoutePreference.UNDEFINED;
	/**
	 * Start and end begin as empty waypoints with no SRS until setStart or setEnd replaces them.
	 */
	Waypoint mStart = new Waypoint();
	Waypoint mEnd = new Waypoint();
	ArrayList<Waypoint> mVia = new ArrayList<Waypoint>();
	
	/**
	 * Public constructor
	 */
	public Request(){
		Random rand = new Random();
		// nextInt(Integer.MAX_VALUE) yields 0 to Integer.MAX_VALUE - 1, so the ID is never
		// negative. It is drawn once, so every send from this instance reuses the same ID.
		mRequestId = rand.nextInt(Integer.MAX_VALUE);
	}

	/**
	 * Set Start point
	 * 
	 * @param x
	 * @param y
	 * @param srs
	 */
	public void setStart(float x, float y, String srs){
		mStart = new Waypoint(x, y, srs);
	}

	/**
	 * Set end point
	 * 
	 * @param x
	 * @param y
	 * @param srs
	 */
	public void setEnd(float x, float y, String srs){
		mEnd = new Waypoint(x, y, srs);
	}

	/**
	 * Routing preference
	 * 
	 * @param pref RoutePreference
	 */
	public void setPref(ORSConnector.RoutePreference pref){
		mPref = pref;
	}

	/**
	 * Unit of Measure for the distance values
	 * 
	 * @param uom Reference Uri
	 */
	public void setUom(String uom){
		this.mUom = uom;
	}

	/**
	 * OLS Method Name
	 * 
	 * @param method
	 */
	public void setMethod(ORSConnector.RequestMethod method){

		mMethodName = method;
		
	}

	/**
	 * OLS Version to use
	 * 
	 * @param version
	 */
	public void setVersion(String version){
		mVersion = version;
	}

	/**
	 * Generates the XML-Document for the request and sends it to the service.
	 * @param url URL of the routingservice
	 * @return The HTTP Response as a String
	 */
	public String sendRequest(String url){
		// Declared outside the try block so the serialization stage below can read the finished
		// document.
		Document req = null;
		StringBuffer responseBuffer = new StringBuffer();
		try {
			//Request doc
			DocumentBuilderFactory buildFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = buildFactory.newDocumentBuilder();
			req = builder.newDocument();
			req.setXmlVersion("1.0");
			
			// Elements are created by qualified name, not with createElementNS, so the xmlns
			// attributes are ordinary attributes that the serializer writes out as given.
			Element root = req.createElement("xls:XLS");
			root.setAttribute("xmlns:xls", "http://www.opengis.net/xls");
			root.setAttribute("xmlns:sch", "http://www.ascc.net/xml/schematron");
			root.setAttribute("xmlns:gml", "http://www.opengis.net/gml");
			root.setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
			root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			root.setAttribute("xsi:schemaLocation", "http://www.opengis.net/xls http://schemas.opengis.net/ols/1.1.0/RouteService.xsd");
			root.setAttribute("version", "1.1");
			root.setAttribute("xls:lang", "en");
			req.appendChild(root);
			
			Element header = req.createElement("xls:RequestHeader");
			root.appendChild(header);
			
			Element request = req.createElement("xls:Request");
			// A switch on a null enum throws NullPointerException, which the catch below turns
			// into a null return, so setMethod must be called first. ROUTEREQUEST is the only
			// constant.
			switch(this.mMethodName){
				case ROUTEREQUEST: request.setAttribute("methodName", "RouteRequest");
					break;
			}
			request.setAttribute("requestID", Integer.toString(this.mRequestId));
			request.setAttribute("version", this.mVersion);
			root.appendChild(request);
			
			Element routeRequest = req.createElement("xls:DetermineRouteRequest");
			// The unit string from setUom is copied verbatim into the distanceUnit attribute.
			routeRequest.setAttribute("distanceUnit", this.mUom);
			request.appendChild(routeRequest);
			
			Element routePlan = req.createElement("xls:RoutePlan");
			routeRequest.appendChild(routePlan);
			
			Element routePreference = req.createElement("xls:RoutePreference");
			// Each known preference maps to its capitalised OpenLS name; for example SHORTEST
			// becomes "Shortest".
			switch(this.mPref){
				case FASTEST: routePreference.setTextContent("Fastest");
					break;
				case SHORTEST: routePreference.setTextContent("Shortest");
				    break;
				case PEDESTRIAN: routePreference.setTextContent("Pedestrian");
					break;
				default: routePreference.setTextContent("Fastest");
				    break;
			}
			routePlan.appendChild(routePreference);
			
			Element wayPointList = req.createElement("xls:WayPointList");
			routePlan.appendChild(wayPointList);
			
			Element startpoint = req.createElement("xls:StartPoint");
			wayPointList.appendChild(startpoint);
			Element startPos = req.createElement("xls:Position");
			startpoint.appendChild(startPos);
			// The point element is created by the waypoint using req as its owner document, which
			// DOM requires before it can be appended here.
			startPos.appendChild(this.mStart.generateGmlPoint(req));
			
			Element endpoint = req.createElement("xls:EndPoint");
			wayPointList.appendChild(endpoint);
			Element endPos = req.createElement("xls:Position");
			endpoint.appendChild(endPos);
			endPos.appendChild(this.mEnd.generateGmlPoint(req));
			
			// The instruction and geometry requests are siblings of RoutePlan under
			// DetermineRouteRequest. The geometry request asks for the xls:RouteGeometry that
			// RouteResponse reads.
			Element instReq = req.createElement("xls:RouteInstructionsRequest");
			routeRequest.appendChild(instReq);
			
			Element geomReq = req.createElement("xls:RouteGeometryRequest");
			routeRequest.appendChild(geomReq);
			
		} catch(Exception e){
			System.out.println("Error generating xml document: " + e);
			return null;
		}
		
		String xmlRequest = "";
		try{
			//Transform to xml stream
			TransformerFactory fact = TransformerFactory.newInstance();
			// A Transformer made without a stylesheet is an identity transform, so the DOM is
			// written to the StringWriter unchanged.
			Transformer transformer = fact.newTransformer();
			StringWriter stringWriter = new StringWriter();
			transformer.transform(new DOMSource(req), new StreamResult(stringWriter));
			xmlRequest = stringWriter.toString();
		} catch(Exception e) {
			System.out.println("Error transforming XML: " + e);
			return null;
		}
		
		
		//Send to openrouteservice
		HttpURLConnection connection = null;
		OutputStreamWriter writer = null;
		BufferedReader reader = null;
		try{
			URL reqUrl = new URL(url);
			connection = (HttpURLConnection)reqUrl.openConnection();
			connection.setDoInput(true);
			// setDoOutput(true) lets the connection send a request body, which the POST needs.
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept", "text/xml");
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			
			
			//Send the request
			writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
			// Closing the writer before getInputStream completes the request body. The second
			// close in the finally block has no effect on an already closed writer.
			writer.write(xmlRequest);
			writer.flush();
			writer.close();
			
			
			//Process the response
			InputStream responseStream = connection.getInputStream();
			// The body is always decoded as UTF-8, whatever charset the response header declares.
			reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
			String line;
			// readLine strips line terminators and '\n' is appended after each line, so CRLF
			// endings come back as LF and non-empty output ends with a newline.
			while ((line = reader.readLine()) != null){
				responseBuffer.append(line).append('\n');
			}
		} catch (Exception e){
			// HttpURLConnection.getInputStream throws IOException for HTTP status 400 and above,
			// so error statuses also end up here and return null.
			System.out.println("Error sending request: " + e);
			return null;
		} finally {
			// disconnect runs on both success and failure, releasing the connection once the body
			// has been read or the request has failed.
			if (connection != null){
				connection.disconnect();
				connection = null;
			}
			if (writer != null){
				try{
					writer.close();
					writer = null;
				} catch(IOException ioe){
					System.out.println("Error closing Stream Writer: " + ioe);
				}
			}
			if (reader != null){
				try{
					reader.close();
					reader = null;
				} catch(IOException ioe){
					System.out.println("Error closing reader: " + ioe);
				}
			}
		}

		// The result is an empty string if the service answered with no body.
		return responseBuffer.toString();
	}
}
