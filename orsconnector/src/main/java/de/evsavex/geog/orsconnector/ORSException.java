package de.evsavex.geog.orsconnector;

/**
 * Exception to display an error which occrued within the ORS or the library
 */
public class ORSException extends Exception {
	
	private static final long serialVersionUID = 5829050032338422079L;
	/**
	 * Set only by the two-argument constructor; null otherwise.
	 */
	private String mOrsResponse;
	
	public ORSException(){
		super();
	}
	
	/**
	 * Create a new ORS exception using the error message.
	 * 
	 * @param err Error message
	 */
	public ORSException(String err) {
		super(err);
	}
	
	/**
	 * Create a new ORS exception using the error message and or the Response of the ORS
	 * 
	 * @param err Error message
	 * @param orsResponse XML Response text from ORS
	 */
	public ORSException(String err, String orsResponse){
		// Keeps the raw XML so callers can inspect the error list the service sent back.
		super(err);
		mOrsResponse = orsResponse;
	}
	
	/**
	 * Get the XML Response text from ORS
	 * @return Response text or null
	 */
	public String getORSResponse(){
		return mOrsResponse;
	}

}
