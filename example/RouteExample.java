// Example: gets a route through the library and prints what came back. Build first (mvn -B package),
// start the stand-in route service (java stubs/OpenLSRouteService.java), then run at the root:
// java -Dors.url=http://127.0.0.1:8080/routing -cp orsconnector/target/classes example/RouteExample.java START_X START_Y END_X END_Y PREFERENCE UNIT
// Coordinates are in EPSG:4326; PREFERENCE is FASTEST, SHORTEST, PEDESTRIAN or UNDEFINED; UNIT e.g. KM, M or MI.

import de.evsavex.geog.orsconnector.LineString;
import de.evsavex.geog.orsconnector.ORSConnector;
import de.evsavex.geog.orsconnector.ORSException;
import de.evsavex.geog.orsconnector.Point;
import de.evsavex.geog.orsconnector.Request;
import de.evsavex.geog.orsconnector.RouteResponse;

public class RouteExample {
	public static void main(String[] args) {
		ORSConnector connector = new ORSConnector();
		Request request = connector.getRequest();
		request.setStart(Float.parseFloat(args[0]), Float.parseFloat(args[1]), "EPSG:4326");
		request.setEnd(Float.parseFloat(args[2]), Float.parseFloat(args[3]), "EPSG:4326");
		request.setPref(ORSConnector.RoutePreference.valueOf(args[4]));
		request.setUom(args[5]);
		request.setMethod(ORSConnector.RequestMethod.ROUTEREQUEST);
		request.setVersion("1.1");
		try {
			RouteResponse route = connector.makeRequest();
			System.out.println("Total time: " + route.getTotalTime());
			System.out.println("Distance: " + route.getDistance() + " " + route.getUom());
			RouteResponse.BoundingBox box = route.getBoundingBox();
			System.out.println("Bounding box (" + box.getSrs() + "): lower left " + box.getLowerLeft().getX() + " " + box.getLowerLeft().getY()
				+ ", upper right " + box.getUpperRight().getX() + " " + box.getUpperRight().getY());
			LineString line = route.getPoints();
			System.out.println("Route (" + line.getSrs() + "), " + line.getLength() + " points:");
			for (Point pt : line.getPoints()) {
				System.out.println("  " + pt.getX() + " " + pt.getY());
			}
		} catch (ORSException e) {
			System.out.println("ORSException: " + e.getMessage());
			System.out.println(e.getORSResponse());
		}
	}
}
