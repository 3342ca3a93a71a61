/*
 * Stand-in for the game's online score server, which can't be had here. It answers the two requests
 * that the game makes, on this machine's loopback address, and keeps the scores in memory:
 *   GET /wapsite/SubmitScore.asp?game=..&name=..&score=..&series=..  records the name and score
 *   GET /wapsite/ShowScore.asp?game=..&series=..&top=N                the N best: name~~score~~name~~score
 * Start it with: java stubs/scoreserver/ScoreServer.java 8080
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer implements HttpHandler {
    /** Name and score of each submission, best first. */
    final List<String[]> scores = new ArrayList<String[]>();
    final HttpServer http;

    public static void main(String[] args) throws IOException {
        ScoreServer server = new ScoreServer(Integer.parseInt(args[0]));
        System.out.println("Score server listening on http://127.0.0.1:" + server.http.getAddress().getPort());
    }

    ScoreServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/wapsite/", this);
        http.start();
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        StringBuilder body = new StringBuilder();
        int status = 200;
        synchronized (scores) {
            if (path.equals("/wapsite/SubmitScore.asp")) {
                int score = Integer.parseInt(query.get("score"));
                int at = 0;
                while (at < scores.size() && Integer.parseInt(scores.get(at)[1]) >= score) {
                    at++;
                }
                scores.add(at, new String[] {query.get("name"), String.valueOf(score)});
                body.append("OK");
            } else if (path.equals("/wapsite/ShowScore.asp")) {
                int top = Math.min(Integer.parseInt(query.get("top")), scores.size());
                for (int i = 0; i < top; i++) {
                    body.append(i == 0 ? "" : "~~").append(scores.get(i)[0]).append("~~").append(scores.get(i)[1]);
                }
            } else {
                status = 404;
            }
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
