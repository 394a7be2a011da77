/*
 * Stand-in for the app's tips service, which can't be had here: a small HTTP server for this
 * machine that serves the tips of its data file (GET /api/getTips), averages the ratings it
 * receives (POST /api/submitTipRating) and records coupon mails to an address that can take mail
 * (POST /coupons-ws/mail). Every call must carry the app's Basic header. See the README.
 */
package tipsservice;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TipsService {

	private static final String AUTHORIZATION = "Basic "
			+ Base64.getEncoder().encodeToString("USERNAME_PLACEHOLDER:PASSWORD_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));

	private final File data;
	private final Map<Integer, List<Integer>> ratings = new HashMap<Integer, List<Integer>>();
	private final List<String> mails = new ArrayList<String>();
	private HttpServer server;

	public TipsService(File data) {
		this.data = data;
	}

	/** Starts on 127.0.0.1 (port 0 takes a free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/getTips", exchange -> {
			if (authorized(exchange)) {
				answer(exchange, 200, new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
			}
		});
		server.createContext("/api/submitTipRating", exchange -> {
			if (authorized(exchange)) {
				Map<String, String> form = form(exchange);
				answer(exchange, 200, rate(Integer.parseInt(form.get("tpId")), Integer.parseInt(form.get("rate"))));
			}
		});
		server.createContext("/coupons-ws/mail", exchange -> {
			if (authorized(exchange)) {
				Map<String, String> form = form(exchange);
				String address = form.get("email_address");
				if (address == null || !address.contains("@")) {
					answer(exchange, 200, "{\"result\":{\"status\":\"Failure\"}}");
					return;
				}
				synchronized (mails) {
					mails.add(address + " " + form.get("couponId"));
				}
				answer(exchange, 200, "{\"result\":{\"status\":\"Success\"}}");
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The mails asked for so far, each as "address couponId". */
	public List<String> mails() {
		synchronized (mails) {
			return new ArrayList<String>(mails);
		}
	}

	private synchronized String rate(int tipId, int rate) throws IOException {
		if (!knownTip(tipId)) {
			return "{\"result\":{\"status\":\"Failure\"}}";
		}
		List<Integer> tipRatings = ratings.computeIfAbsent(tipId, id -> new ArrayList<Integer>());
		tipRatings.add(rate);
		int average = Math.round((float) tipRatings.stream().mapToInt(Integer::intValue).sum() / tipRatings.size());
		return "{\"result\":{\"status\":\"Success\"},\"rating\":{\"id\":" + tipId + ",\"averageRating\":" + average + "}}";
	}

	private boolean knownTip(int tipId) throws IOException {
		JsonObject tips = new Gson().fromJson(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8), JsonObject.class);
		for (JsonElement tip : tips.getAsJsonArray("tips")) {
			if (tip.getAsJsonObject().get("id").getAsInt() == tipId) {
				return true;
			}
		}
		return false;
	}

	private static boolean authorized(HttpExchange exchange) throws IOException {
		if (AUTHORIZATION.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			return true;
		}
		answer(exchange, 401, "{\"result\":{\"status\":\"Unauthorized\"}}");
		return false;
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
