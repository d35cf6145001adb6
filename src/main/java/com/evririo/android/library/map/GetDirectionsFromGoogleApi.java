package com.evririo.android.library.map;

import android.os.AsyncTask;

import com.evririo.android.library.log.Logger;
import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Asks the Google Directions web service (XML output) for a route between two points and hands
 * the route to onSuccess as the points of its line. Without an answer, or without a route, the
 * list is empty.
 */
public abstract class GetDirectionsFromGoogleApi extends AsyncTask<Void, Void, Document> {

	private static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/xml";

	private final LatLng fromPosition;
	private final LatLng toPosition;
	private final String mode;

	/**
	 * @param mode travel mode of the Directions API: "driving", "walking", "bicycling" or "transit"
	 */
	public GetDirectionsFromGoogleApi(LatLng fromPosition, LatLng toPosition, String mode) {
		this.fromPosition = fromPosition;
		this.toPosition = toPosition;
		this.mode = mode;
	}

	/**
	 * Called on the main thread with the route's points in order (empty when there is no route)
	 * and the copyright text the route must be shown with.
	 */
	public abstract void onSuccess(ArrayList<LatLng> directions, String copyrightsText);

	@Override
	protected Document doInBackground(Void... params) {
		String url = DIRECTIONS_URL
				+ "?origin=" + formatPosition(fromPosition)
				+ "&destination=" + formatPosition(toPosition)
				+ "&sensor=false&units=metric&mode=" + mode;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			try {
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				return builder.parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.e("GetDirectionsFromGoogleApi", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Document document) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		String copyrights = "";
		if (document != null) {
			Logger.i("Directions status: " + getText(document.getDocumentElement(), "status"));
			NodeList routes = document.getElementsByTagName("route");
			if (routes.getLength() > 0) {
				Element route = (Element) routes.item(0);
				// each step carries its own detailed line; together they follow the whole route
				NodeList steps = route.getElementsByTagName("step");
				for (int i = 0; i < steps.getLength(); i++) {
					Element step = (Element) steps.item(i);
					NodeList polylines = step.getElementsByTagName("polyline");
					if (polylines.getLength() > 0) {
						points.addAll(decodePolyline(getText((Element) polylines.item(0), "points")));
					}
				}
				copyrights = getText(route, "copyrights");
			}
		}
		onSuccess(points, copyrights);
	}

	private static String formatPosition(LatLng position) {
		return String.format(Locale.US, "%f,%f", position.latitude, position.longitude);
	}

	private static String getText(Element parent, String tagName) {
		NodeList nodes = parent.getElementsByTagName(tagName);
		if (nodes.getLength() == 0) {
			return "";
		}
		Node node = nodes.item(0);
		return node.getTextContent() != null ? node.getTextContent() : "";
	}

	/**
	 * Decodes Google's encoded polyline format: each coordinate is a difference to the previous
	 * one, in 1e-5 degrees, zig-zag signed and written in 5-bit chunks offset by 63.
	 */
	private static ArrayList<LatLng> decodePolyline(String encoded) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		int index = 0;
		int length = encoded.length();
		// latitude, then longitude
		int[] coordinates = new int[2];
		// a truncated string ends the list at the last whole point
		while (index < length) {
			for (int c = 0; c < coordinates.length; c++) {
				int shift = 0;
				int result = 0;
				int b;
				do {
					if (index >= length) {
						return points;
					}
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				coordinates[c] += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
			}
			points.add(new LatLng(coordinates[0] / 1E5, coordinates[1] / 1E5));
		}
		return points;
	}
}
