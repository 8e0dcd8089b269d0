package de.evsavex.geog.orsconnector;

/**
 * Simple library for using an OpenRouteService (ORS) and an OSM map database as a routing engine.
 *
 */
public class ORSConnector {
	/** Optimization criteria for the route calculation */
	public enum RoutePreference {FASTEST, SHORTEST, PEDESTRIAN, UNDEFINED}
	/** Possible OLS Methods*/
	public enum RequestMethod {ROUTEREQUEST}
	
	private String mOrsUrl = System.getProperty("ors.url", "http://openls.geog.uni-heidelberg.de/osm/eu/routing");
	private Request mRequest;
	private RouteResponse mResponse;
	
	/**
	 * Creates an new instance of the service requester
	 */
	public ORSConnector(){
		// One Request per connector. Changes made through getRequest() apply to every later
		// makeRequest() call.
		mRequest = new Request();
	}
	
	/**
	 * Gets a reference to the Request class used for building up the request
	 * @return Request class reference
	 */
	public Request getRequest(){
		return mRequest;
	}
	
	/**
	 * Makes a OLS Request XML document out of the object data, sends it and parses the response.
	 * @throws ORSException 
	 */
	public RouteResponse makeRequest() throws ORSException {
		// Each call serializes and posts the current Request state. The stored response is
		// replaced only if parsing succeeds; if the constructor throws, the previous response
		// stays.
		mResponse = new RouteResponse(mRequest.sendRequest(mOrsUrl));
		return mResponse;
	}
	
	/**
	 * Null until makeRequest() has succeeded once.
	 */
	public RouteResponse getResponse(){
		return mResponse;
	}
}
