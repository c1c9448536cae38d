/*
 * Sends JSON requests to one REST API using Java's built-in HTTP client and Gson. Every public
 * method goes through send, which builds the URL, adds the key header and serializes any body.
 * Send also turns a non-2xx status, an I/O failure or an interruption into a RuntimeException. The
 * typed get and post parse the response text into the requested class, while the untyped post and
 * put discard it.
 */
package ch.dradador.commons.http;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * A JSON client of one REST API: each path is appended to the base URL, and each request carries
 * the API key in the header Api-Token.
 */
public class HttpClient {

    private final String apiKey;
    private final String baseUrl;
    private final Gson gson = new Gson();
    /**
     * One client is built per instance and reused for every request.
     */
    private final java.net.http.HttpClient client = java.net.http.HttpClient.newHttpClient();

    private HttpClient(final String apiKey, final String baseUrl) {
        this.apiKey = apiKey;
        this.baseUrl = baseUrl;
    }

    public static HttpClient of(final String apiKey, final String baseUrl) {
        return new HttpClient(apiKey, baseUrl);
    }

    public <T> T get(final String path, final Class<T> type) {
        return this.gson.fromJson(this.send("GET", path, null), type);
    }

    public <T> T post(final String path, final Object body, final Class<T> type) {
        return this.gson.fromJson(this.send("POST", path, body), type);
    }

    public void post(final String path, final Object body) {
        this.send("POST", path, body);
    }

    public void put(final String path, final Object body) {
        this.send("PUT", path, body);
    }

    private String send(final String method, final String path, final Object body) {
        // The path is joined with a slash, so base .../api/3 and path contacts give
        // .../api/3/contacts; a path that starts with / would give a double slash.
        final HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(this.baseUrl + "/" + path))
                .header("Api-Token", this.apiKey);
        // Without a body, no Content-Type header is sent.
        if (body == null) {
            request.method(method, HttpRequest.BodyPublishers.noBody());
        } else {
            request.header("Content-Type", "application/json")
                    .method(method, HttpRequest.BodyPublishers.ofString(this.gson.toJson(body)));
        }

        final HttpResponse<String> response;
        try {
            response = this.client.send(request.build(), HttpResponse.BodyHandlers.ofString());
        } catch (final IOException e) {
            throw new RuntimeException(method + " " + path + " failed: " + e.getMessage(), e);
        } catch (final InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so callers can
            // still see it.
            Thread.currentThread().interrupt();
            throw new RuntimeException(method + " " + path + " was interrupted", e);
        }
        // Integer division accepts any 2xx: 201/100 is 2 and passes, while 302 and 403 give 3 and
        // 4 and throw; the response body is left out of the message.
        if (response.statusCode() / 100 != 2) {
            throw new RuntimeException(method + " " + path + " failed with status " + response.statusCode());
        }
        return response.body();
    }
}
