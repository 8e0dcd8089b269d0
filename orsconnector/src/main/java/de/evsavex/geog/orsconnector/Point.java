package de.evsavex.geog.orsconnector;

/**
 * A point given by its x and y coordinates.
 *
 */
public class Point {
	protected float mX;
	protected float mY;
	
	/**
	 * Constructor for a point at 0 0
	 */
	public Point(){
	}
	
	/**
	 * Constructor for a point
	 * 
	 * @param x
	 * @param y
	 */
	public Point(float x, float y){
		this.mX = x;
		this.mY = y;
	}
	
	/**
	 * Get the x coordinate
	 * @return x coordinate
	 */
	public float getX(){
		return this.mX;
	}
	
	/**
	 * Get the y coordinate
	 * @return y coordinate
	 */
	public float getY(){
		return this.mY;
	}
}
