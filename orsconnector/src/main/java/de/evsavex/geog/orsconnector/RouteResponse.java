/*
 * Turns the XML text returned by the routing service into route results: total time, distance with
 * its unit, a bounding box and the route geometry as a LineString. The constructor does all the
 * work. It parses the text, throws ORSException when parsing fails or an xls:ErrorList is present,
 * and then walks the children of the first xls:RouteSummary and the first xls:RouteGeometry.
 * Fields whose elements are absent from the summary keep their default of null or 0. The getters
 * only return the parsed values.
 */
package de.evsavex.geog.orsconnector;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RouteResponse {
	String mTotalTime;
	String mUom;
	float mDistance;
	BoundingBox mBoundingBox;
	LineString mPoints;
	
	/**
	 * Create a new Resonse element
	 * @param responseText Full response send by the ORS
	 * @throws ORSException
	 */
	public RouteResponse(String responseText) throws ORSException {
		Document doc = null;
		try{
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			try{
				// With this feature on, any DOCTYPE in the response makes parse throw, which ends
				// in an ORSException.
				docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException pce){
				// Parser lacks the feature; at least keep entities unexpanded
				docFactory.setExpandEntityReferences(false);
			}
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			// A null responseText, which Request.sendRequest returns on failure, makes the
			// StringReader constructor throw NullPointerException, so it too is reported as an
			// ORSException.
			doc = docBuilder.parse(new InputSource(new StringReader(responseText)));
		} catch (Exception e){
			System.out.println("Error parsing response: "+ e);
			throw new ORSException("Error reading the response from ORS");
		}
		doc.getDocumentElement().normalize();
		
		//Errorhandling
		boolean err = doc.getElementsByTagName("xls:ErrorList").getLength() > 0;
		// The presence of an ErrorList alone triggers the exception. The raw response is attached
		// so callers can read it with getORSResponse.
		if (err){
			System.out.println("Error recieved from the ORS");
			throw new ORSException("Error recieved from the ORS", responseText);
		}
		
		
		// The factory is not namespace-aware, so getElementsByTagName matches the literal prefixed
		// name "xls:RouteSummary".
		Node summaryNode = doc.getElementsByTagName("xls:RouteSummary").item(0);
		NodeList summaryNodes = summaryNode.getChildNodes();
		for(int i = 0; i < summaryNodes.getLength(); i++){
			Node n = summaryNodes.item(i);
			// Whitespace text nodes have the name "#text", match no case and are skipped.
			switch(n.getNodeName()){
				case "xls:TotalTime": this.mTotalTime = n.getTextContent();
					break;
				case "xls:TotalDistance": 
					this.mUom = n.getAttributes().getNamedItem("uom").getNodeValue();
					// The value attribute is parsed as a float, so value="12.5" gives 12.5f. The
					// unit is kept as the raw string.
					this.mDistance = Float.parseFloat(n.getAttributes().getNamedItem("value").getNodeValue());
					break;
				case "xls:BoundingBox":
					String crs = n.getAttributes().getNamedItem("srsName").getNodeValue();
					NodeList boundingChildren = n.getChildNodes();
					Point[] corners = new Point[2];
					int cornersFound = 0;
					// At most two positions are read and any further ones are ignored. If fewer
					// than two appear, the missing corners stay null.
					for(int j = 0; j < boundingChildren.getLength(); j++){
						Node child = boundingChildren.item(j);
						if (child.getNodeName().equals("gml:pos") && cornersFound < corners.length){
							// The position text is split on a single space into x and y, so "8.68
							// 49.41" gives x=8.68 and y=49.41.
							Point pt = new Point(Float.parseFloat(child.getTextContent().split(" ")[0]), Float.parseFloat(child.getTextContent().split(" ")[1]));
							corners[cornersFound] = pt;
							cornersFound++;
						}
					}
					// The first gml:pos is the lower-left corner, the second the upper-right.
					this.mBoundingBox = new BoundingBox(corners[1], corners[0], crs);
					break;
			}
		}
		
		Node routeGeom = doc.getElementsByTagName("xls:RouteGeometry").item(0);
		NodeList routeGeomChildren = routeGeom.getChildNodes();
		for(int i = 0; i < routeGeomChildren.getLength(); i++){
			Node n = routeGeomChildren.item(i);
			if (n.getNodeName().equals(LineString.GML_TAG)){
				// For an attribute node, getTextContent returns the attribute's value, here the
				// srsName of the line.
				String crs = n.getAttributes().getNamedItem(LineString.SRS_TAG).getTextContent();
				this.mPoints = new LineString(crs);
				NodeList lineChildren = n.getChildNodes();
				for(int j = 0; j < lineChildren.getLength(); j++){
					Node ptNode = lineChildren.item(j);
					if (ptNode.getNodeName().equals("gml:pos")){
						// Points are added in document order, so the LineString keeps the sequence
						// the service sent.
						Point pt = new Point(Float.parseFloat(ptNode.getTextContent().split(" ")[0]), Float.parseFloat(ptNode.getTextContent().split(" ")[1]));
						this.mPoints.addPoint(pt);
					}
				}
				// The break leaves the for loop, so only the first gml:LineString under
				// RouteGeometry is used.
				break;
			}
		}
	}
	
	/**
	 * Get the total travel duration
	 * @return Total time as sent by the ORS
	 */
	public String getTotalTime(){
		return this.mTotalTime;
	}
	
	/**
	 * Get the unit of measure used for the distance to travel
	 * @return Unit of measure as sent by the ORS
	 */
	public String getUom(){
		return this.mUom;
	}
	
	/**
	 * Get the distance of the route
	 */
	public float getDistance(){
		// The distance is 0 when the summary has no xls:TotalDistance.
		return this.mDistance;
	}
	
	/**
	 * Get the boundingbox of the route
	 */
	public BoundingBox getBoundingBox(){
		return this.mBoundingBox;
	}
	
	public LineString getPoints(){
		return this.mPoints;
	}
	
	/**
	 * An inner, non-static class, so each instance is tied to an enclosing RouteResponse. The
	 * constructor takes the upper-right corner first, then the lower-left corner.
	 */
	public class BoundingBox {
		Point mUpperRight;
		Point mLowerLeft;
		String mSrs;
		public BoundingBox(Point ur, Point ll, String srs){
			this.mUpperRight = ur;
			this.mLowerLeft = ll;
			this.mSrs = srs;
		}
		
		public Point getUpperRight(){
			return this.mUpperRight;
		}
		
		public Point getLowerLeft(){
			return this.mLowerLeft;
		}
		
		public String getSrs(){
			return this.mSrs;
		}
	}
	
}
