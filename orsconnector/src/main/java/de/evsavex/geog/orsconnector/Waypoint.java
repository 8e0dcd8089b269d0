package de.evsavex.geog.orsconnector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is a class for defining points for use in a route request.
 * It is more or less a wrapper for Point that adds the SRS parameter to it.
 *
 */
public class Waypoint extends Point {
	private String mSrs;
	
	/**
	 * Constructor for empty waypoint without SRS
	 */
	public Waypoint(){
		super();
	}
	
	/**
	 * Constructor for waypoint
	 * 
	 * @param x
	 * @param y
	 * @param srs EPSG-Code
	 */
	public Waypoint(float x, float y, String srs){
		super(x, y);
		this.mSrs = srs;
	}
	
	/**
	 * Get the EPSG-Code of the SRS
	 * @return EPSG-Code of the Spatial Reference System or null
	 */
	public String getSrs(){
		return this.mSrs;
	}
	
	/**
	 * Creates a <gml:Point> XML-Element from the waypoint for use in the routing service
	 * 
	 * @param doc The owner Document
	 * @return <gml:Point>-Element
	 */
	public Element generateGmlPoint(Document doc){
		// Created by the given document so the caller can append it into that same document.
		Element elem = doc.createElement("gml:Point");
		// Waypoints built with the no-argument constructor have a null SRS here.
		elem.setAttribute("srsName", this.mSrs);
		Element posEl = doc.createElement("gml:pos");
		// Written as "x y" using float-to-string conversion, e.g. 8.5f and 49.0f give "8.5 49.0".
		// This is the same form RouteResponse splits on a space.
		posEl.setTextContent(this.mX + " " + this.mY);
		elem.appendChild(posEl);
		return elem;
	}
}
