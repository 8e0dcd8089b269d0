/*
 * Holds the settings of one route request in mutable fields: service settings (route type, method,
 * version, unit of measure), geometry (start, end and via points, avoid polygons) and a free-form
 * preferences map. Callers fill it through setters and read it back through getters, with no
 * validation.
 */
package de.evsavex.geog.ORSConnector;

import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.HashMap;

public class ORSRouteRequestProperties {
	
	public enum RequestMethod {
		ROUTE_REQUEST
	}
	
	public enum RouteType {
		FASTEST,
		SHORTEST,
		PEDESTRIAN,
		WHEELCHAIR,
		UNDEFINED
	}
	
	/**
	 * These fields have no initial value and stay null until their setter is called.
	 */
	private RouteType mRouteType;
	private RequestMethod mMethod;
	private String mVersion;
	private String mUOM;
	private Point mStartPoint;
	private Point mEndPoint;
	/**
	 * The collections start empty rather than null, so callers can add to them through the getters
	 * without calling a setter first.
	 */
	private ArrayList<Point> mViaPoints = new ArrayList<Point>();
	private ArrayList<Polygon> mAvoidAreas = new ArrayList<Polygon>();
	private HashMap<String, Object> mPreferences = new HashMap<String, Object>();
	
	/**
	 * Service properties
	 */
	
	public RouteType getRouteType() {
		return mRouteType;
	}
	
	public void setRouteType(RouteType _type) {
		mRouteType = _type;
	}
	
	public RequestMethod getMethod() {
		return mMethod;
	}
	
	public void setMethod(RequestMethod _method) {
		mMethod = _method;
	}
	
	public String getVersion() {
		return mVersion;
	}
	
	public void setVersion(String _version) {
		mVersion = _version;
	}
	
	public String getUOM() {
		return mUOM;
	}
	
	public void setUOM(String _uOM) {
		mUOM = _uOM;
	}
	
	/**
	 * Geographical properties
	 */

	public Point getStartPoint() {
		return mStartPoint;
	}

	public void setStartPoint(Point _startPoint) {
		mStartPoint = _startPoint;
	}

	public Point getEndPoint() {
		return mEndPoint;
	}

	public void setEndPoint(Point _endPoint) {
		mEndPoint = _endPoint;
	}

	/**
	 * Returns the stored list itself, so changes to it alter this request.
	 */
	public ArrayList<Point> getViaPoints() {
		return mViaPoints;
	}

	/**
	 * Keeps the passed list itself, so later changes to it show up here; passing null leaves no
	 * list.
	 */
	public void setViaPoints(ArrayList<Point> _viaPoints) {
		mViaPoints = _viaPoints;
	}

	public ArrayList<Polygon> getAvoidAreas() {
		return mAvoidAreas;
	}

	public void setAvoidAreas(ArrayList<Polygon> _avoidAreas) {
		mAvoidAreas = _avoidAreas;
	}
	
	/** 
	 * Preferences
	 */
	
	public HashMap<String, Object> getPreferences() {
		return mPreferences;
	}
	
	public void setPreferences(HashMap<String, Object> prefs) {
		mPreferences = prefs;
	}

}
