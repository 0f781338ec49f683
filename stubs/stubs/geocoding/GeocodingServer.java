// Stand-in for Google's reverse-geocoding web service (maps/api/geocode/json), which
// can't be reached here: a small local HTTP server that answers the JSON shape the
// app's two Geocoders parse with the nearest place of a small table, or with no
// result (ZERO_RESULTS) where no place of the table lies within RANGE_KM. Point
// com.soldario.geocode.Geocoder.GEOCODE_URL and
// com.soldario.gps.test.geodesy.Geocoder.GEOCODE_URL at the URL that start() returns.
package stubs.geocoding;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class GeocodingServer {

	private static final String PATH = "/maps/api/geocode/json";

	// latitude, longitude, formatted address, then type / long name pairs
	private static final String[][] PLACES = {
		{ "48.137199", "11.575599", "Marienplatz 1, 80331 München, Deutschland",
			"route", "Marienplatz", "street_number", "1", "postal_code", "80331",
			"locality", "München", "administrative_area_level_1", "Bayern", "country", "Deutschland" },
		{ "51.503364", "-0.127625", "10 Downing Street, London SW1A 2AA, UK",
			"route", "Downing Street", "street_number", "10", "postal_code", "SW1A 2AA",
			"postal_town", "London", "administrative_area_level_1", "England", "country", "United Kingdom" },
	};

	// Farther than this from every place of the table, a point has no address.
	private static final double RANGE_KM = 50;

	private HttpServer server;

	/** Starts on 127.0.0.1 (port 0: a free one) and returns the base URL for GEOCODE_URL. */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, this::answer);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		byte[] body = reply(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String reply(String query) {
		double lat, lng;
		try {
			String latlng = null;
			for (String pair : query.split("&")) {
				if (pair.startsWith("latlng=")) {
					latlng = URLDecoder.decode(pair.substring(7), "UTF-8");
				}
			}
			String[] parts = latlng.split(",");
			lat = Double.parseDouble(parts[0]);
			lng = Double.parseDouble(parts[1]);
		} catch (RuntimeException | IOException e) {
			return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
		}
		String[] nearest = PLACES[0];
		for (String[] place : PLACES) {
			if (distance(place, lat, lng) < distance(nearest, lat, lng)) {
				nearest = place;
			}
		}
		if (distance(nearest, lat, lng) > RANGE_KM) {
			return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
		}
		StringBuilder json = new StringBuilder("{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"")
				.append(nearest[2]).append("\",\"address_components\":[");
		for (int i = 3; i < nearest.length; i += 2) {
			json.append(i > 3 ? "," : "").append("{\"long_name\":\"").append(nearest[i + 1])
					.append("\",\"short_name\":\"").append(nearest[i + 1])
					.append("\",\"types\":[\"").append(nearest[i]).append("\"]}");
		}
		return json.append("]}]}").toString();
	}

	// kilometres, on a sphere of the Earth's mean radius (equirectangular: close enough within the range)
	private static double distance(String[] place, double lat, double lng) {
		double dLat = Math.toRadians(Double.parseDouble(place[0]) - lat);
		double dLng = Math.toRadians(Double.parseDouble(place[1]) - lng) * Math.cos(Math.toRadians(lat));
		return 6371 * Math.sqrt(dLat * dLat + dLng * dLng);
	}

	/** Runs the server alone: java -cp target/classes stubs.geocoding.GeocodingServer [port] */
	public static void main(String[] args) throws IOException {
		System.out.println(new GeocodingServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}
}
