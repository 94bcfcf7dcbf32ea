/*
 * Runs HttpRequester against an in-process JDK HttpServer on a loopback port, with handlers that
 * echo the request, answer 500, demand Basic authentication and redirect to the URL given in the
 * query string. The Recorder notes which callback of the response processor fires, success, fail
 * or error. Each test then checks how a status, a credential challenge, a redirect or a refused
 * connection is routed.
 */
package com.teltavo.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HttpRequesterTest {

    private static HttpServer server;
    private static String base;
    /**
     * Counts the 401 challenges sent by the auth handler; shared by the whole class.
     */
    private static final AtomicInteger CHALLENGES = new AtomicInteger();

    static class Recorder implements HttpResponseProcessor {
        String body;
        boolean json;
        Integer failStatus;
        final List<Throwable> errors = new ArrayList<>();

        @Override
        public void success(HttpResponse httpResponse, ContentType contentType) {
            body = getBodyContent(httpResponse);
            json = isJsonContentType(httpResponse);
        }

        @Override
        public void fail(HttpResponse httpResponse) {
            failStatus = httpResponse.getStatusLine().getStatusCode();
        }

        @Override
        public void error(Throwable e) {
            errors.add(e);
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Every answer is declared as JSON, which is why success reports json for the echo call.
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @BeforeAll
    static void startServer() throws IOException {
        // Port 0 picks a free port; base is built from the bound port once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the method, the X-Test header, the Content-Type and the body joined by |; an
        // absent header prints as null.
        server.createContext("/echo", exchange -> respond(exchange, 200, exchange.getRequestMethod() + "|"
                + exchange.getRequestHeaders().getFirst("X-Test") + "|"
                + exchange.getRequestHeaders().getFirst("Content-Type") + "|"
                + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        server.createContext("/fail", exchange -> respond(exchange, 500, "{}"));
        server.createContext("/auth", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null) {
                CHALLENGES.incrementAndGet();
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"test\"");
                respond(exchange, 401, "");
            } else {
                // Drops the 6-character Basic prefix and echoes the decoded user:password.
                respond(exchange, 200, new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8));
            }
        });
        server.createContext("/redirect", exchange -> {
            // The redirect target is the whole query string.
            exchange.getResponseHeaders().set("Location", exchange.getRequestURI().getQuery());
            respond(exchange, 302, "");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @Test
    void requestsReachTheServerAsAsked() {
        HttpRequester requester = HttpObjectCreator.getInstance().createHttpRequester();
        Recorder get = new Recorder();
        requester.get(base + "/echo", Collections.singletonMap("X-Test", "h1"), get);
        assertEquals("GET|h1|null|", get.body);
        assertTrue(get.json);

        Recorder post = new Recorder();
        requester.post(base + "/echo", Arrays.asList(new BasicNameValuePair("name", "中 文"), new BasicNameValuePair("a", "&")), post);
        // Form fields are URL-encoded as UTF-8: 中 becomes %E4%B8%AD, the space becomes + and &
        // becomes %26.
        assertEquals("POST|null|application/x-www-form-urlencoded; charset=UTF-8|name=%E4%B8%AD+%E6%96%87&a=%26", post.body);

        Recorder put = new Recorder();
        requester.put(base + "/echo", new StringEntity("put-body", ContentType.TEXT_PLAIN), put);
        // ContentType.TEXT_PLAIN carries ISO-8859-1, and the header is sent as given.
        assertEquals("PUT|null|text/plain; charset=ISO-8859-1|put-body", put.body);

        Recorder delete = new Recorder();
        requester.delete(base + "/echo", Collections.singletonMap("X-Test", "d"), new StringEntity("gone", ContentType.APPLICATION_JSON), delete);
        assertEquals("DELETE|d|application/json; charset=UTF-8|gone", delete.body);
    }

    @Test
    void basicCredentialsFollowTheChallengeOnTheRequestedHostOnly() {
        HttpRequester requester = HttpObjectCreator.getInstance().createHttpRequester("user", "secret", false);
        Recorder auth = new Recorder();
        requester.get(base + "/auth", auth);
        assertEquals("user:secret", auth.body);
        // One challenge: the first request went without credentials, got 401, and was sent again
        // with them.
        assertEquals(1, CHALLENGES.get());

        Recorder sameHost = new Recorder();
        requester.get(base + "/redirect?" + base + "/auth", sameHost);
        // A redirect to the same host and port still gets the credentials.
        assertEquals("user:secret", sameHost.body);

        Recorder otherHost = new Recorder();
        // localhost names the same server under another host name, so no credentials are sent and
        // the 401 reaches fail.
        requester.get(base + "/redirect?" + base.replace("127.0.0.1", "localhost") + "/auth", otherHost);
        assertNull(otherHost.body);
        assertEquals(401, otherHost.failStatus);
    }

    @Test
    void otherStatusesFailAndOnlyTheLastTrysErrorIsReported() throws IOException {
        Recorder fail = new Recorder();
        // A 500 goes to fail, not to success or error.
        HttpObjectCreator.getInstance().createHttpRequester(2).get(base + "/fail", fail);
        assertEquals(500, fail.failStatus);
        assertNull(fail.body);
        assertTrue(fail.errors.isEmpty());

        int closedPort;
        // Binds a free port and then closes it, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Recorder refused = new Recorder();
        long start = System.currentTimeMillis();
        new HttpRequester(HttpObjectCreator.getInstance().createHttpClient(), 2, 200L, false)
                .get("http://127.0.0.1:" + closedPort + "/", refused);
        // At least 400 ms must pass, twice the 200 ms argument.
        assertTrue(System.currentTimeMillis() - start >= 400);
        // Only one error is reported for the whole request.
        assertEquals(1, refused.errors.size());
        assertInstanceOf(ConnectException.class, refused.errors.get(0).getCause());
        assertNull(refused.failStatus);
    }
}
