package de.evsavex.geog.orsconnector;

import java.util.ArrayList;

public class LineString {
	/**
	 * Element and attribute names that RouteResponse matches when it reads the route geometry into
	 * a LineString.
	 */
	public static String GML_TAG = "gml:LineString";
	public static String SRS_TAG = "srsName";
	ArrayList<Point> mPoints = new ArrayList<Point>();
	String mSrs;
	
	/**
	 * Constructor for a new line string
	 * @param srs EPSG Identifier
	 */
	public LineString(String srs){
		this.mSrs = srs;
	}
	
	/**
	 * Add a new point to the linestring
	 * @param pt New Point instance
	 */
	public void addPoint(Point pt){
		this.mPoints.add(pt);
	}
	
	/**
	 * Get all points from the linestring
	 * @return An array of the points
	 */
	public Point[] getPoints(){
		// The returned array is new, so changing it does not change the points held here.
		return this.mPoints.toArray(new Point[0]);
	}
	
	/**
	 * Get the SRS of this linestring
	 * @return EPSG Identifier
	 */
	public String getSrs(){
		return this.mSrs;
	}
	
	/**
	 * Get a Point at a given position
	 * @param i Index
	 * @return Point at position
	 */
	public Point getPointAt(int i){
		// Throws IndexOutOfBoundsException unless 0 <= i < getLength().
		return this.mPoints.get(i);
	}
	
	/**
	 * Get the number of Points the LineString consists of.
	 * @return Number of points
	 */
	public int getLength(){
		return this.mPoints.size();
	}
}
