package de.norriza.hit.norriza2016;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the results server for everything that changed since the last update.
 */
public class HttpServerRequest {

    /**
     * POSTs the form field last=<time of the last update> to the endpoint. Returns the body of
     * the answer, or null when the request fails or the server answers with an error status.
     */
    public String doRequestLast(String endpoint, String last) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(("last=" + URLEncoder.encode(last, "UTF-8")).getBytes("UTF-8"));
            out.close();

            // getInputStream throws for an error status
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder answer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                answer.append(line).append('\n');
            }
            reader.close();
            return answer.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
