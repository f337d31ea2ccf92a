// Stand-in for the receipt server and the query page, which can't be had here: a small HTTP server on this
// machine. It refuses every receipt unless a test's own call accepts that purchase token, and serves a plain
// query page that calls QueriousJSInterface.onQuerySent() and defines inject_title_list(list).
// Run it with: java stubs/server/StandInServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
  private static final Map<String, String> customerOfToken = new ConcurrentHashMap<>();

  private static final String QUERY_PAGE = "<html><body><h3>Ask a question</h3><input id='q'>"
      + "<button onclick='QueriousJSInterface.onQuerySent()'>Ask</button><pre id='topics'></pre><script>"
      + "function inject_title_list(list) { document.getElementById('topics').textContent = JSON.stringify(list); }"
      + "</script></body></html>";

  /** Makes the server verify receipts that carry this purchase token, as bought by this customer. */
  public static void accept(String purchaseToken, String customerId) {
    customerOfToken.put(purchaseToken, customerId);
  }

  public static HttpServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/querious", exchange -> reply(exchange, "text/html", QUERY_PAGE));
    server.createContext("/receipt", exchange -> {
      String receipt = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      String customerId = customerOfToken.get(field(receipt, "purchaseToken"));
      reply(exchange, "application/json", customerId == null
          ? "{\"status\":false,\"message\":\"This receipt could not be verified.\"}"
          : "{\"status\":true,\"message\":\"Verified\",\"customerId\":\"" + customerId
              + "\",\"productSlug\":\"" + field(receipt, "productId") + "\"}");
    });
    server.start();
    return server;
  }

  private static String field(String json, String name) {
    Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
    return matcher.find() ? matcher.group(1) : "";
  }

  private static void reply(HttpExchange exchange, String type, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
    exchange.sendResponseHeaders(200, bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    start(port);
    System.out.println("Stand-in server on http://localhost:" + port + "/querious and /receipt");
  }
}
