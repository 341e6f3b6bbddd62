// Stand-in for the championship's results server, for runs and tests on this machine: the real
// server can't be had here. It serves the path of the app's endpoints on the loopback address;
// the app reaches it for both of its hosts through the JVM's http.proxyHost and http.proxyPort.
// On each request it reads its data from a JSON file ("auft", "spiel", "tabelle", each row with
// a "changed" time in UTC) and answers with the rows changed after the posted "last".
package resultsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ResultsServer {

    public static final String PATH = "/api/hem2016/user_hem2016_endpoint2.php";

    private final HttpServer server;
    private final File data;

    /**
     * Port 0 takes any free port; start() returns the one taken.
     */
    public ResultsServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        String last = formField(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "last");
        if (last == null) {
            status = 400;
            body = "missing form field last";
        } else {
            try {
                JSONObject source = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
                JSONObject para = new JSONObject().put("time", now()).put("auft", source.getString("auft"));
                body = new JSONObject()
                        .put("para", new JSONArray().put(para))
                        .put("spiel", changedAfter(source.getJSONArray("spiel"), last))
                        .put("tabelle", changedAfter(source.getJSONArray("tabelle"), last))
                        .toString();
            } catch (IOException | JSONException e) {
                status = 500;
                body = "cannot read " + data + ": " + e.getMessage();
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The times are "yyyy-MM-dd HH:mm:ss", so text order is time order.
     */
    private static JSONArray changedAfter(JSONArray rows, String last) throws JSONException {
        JSONArray changed = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("changed").compareTo(last) > 0) {
                changed.put(row);
            }
        }
        return changed;
    }

    private static String formField(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
