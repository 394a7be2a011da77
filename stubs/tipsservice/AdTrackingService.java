/*
 * Stand-in for the ad networks' install tracking (Jumptap's conversion and AdTheorent's silent
 * ping), which can't be had here and is not rebuilt: a small HTTP server for this machine that
 * answers every request with 200 and no jt-error header, and keeps what it got. See the README.
 */
package tipsservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class AdTrackingService {

	private final List<String> requests = new ArrayList<String>();

	/** Starts on 127.0.0.1 (port 0 takes a free one) and returns the port. */
	public int start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			synchronized (requests) {
				requests.add(exchange.getRequestURI().toString());
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		return server.getAddress().getPort();
	}

	/** The requests received so far, each as path and query. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}
}
