// Stand-in for the ad code and stat servers, reached as the HTTP proxy through http.proxyHost and http.proxyPort.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AdServer {

	public final int port;
	public final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
	private final HttpServer mServer;

	// Answers getAdCodev4.php with adCode and any other request with "ok"; keeps each request as "URL body"
	public AdServer(final String adCode) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			String url = exchange.getRequestURI().toString();
			requests.add(url + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] answer = (url.endsWith("/getAdCodev4.php") ? adCode : "ok").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		mServer.start();
		port = mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}
}
