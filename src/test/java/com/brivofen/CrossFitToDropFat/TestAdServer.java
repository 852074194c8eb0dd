/*
 * A JUnit rule that runs the app's ad server in the test JVM. Before each test it starts an
 * HttpServer on a free loopback port and points http.proxyHost and http.proxyPort at it, so every
 * HTTP URL the app opens lands here whatever its host; after the test it stops the server. Tests
 * fill answers before starting an activity and read requests afterwards. Both collections are
 * concurrent because the server thread writes while the test thread reads. runMainLooperUntil
 * pumps Robolectric's paused main looper so that work posted from background threads actually
 * runs.
 */
package com.brivofen.CrossFitToDropFat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The app's ad server on loopback, reached through the JVM's HTTP proxy; answers by "d=N" or a file's path. */
class TestAdServer extends ExternalResource {
    final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        // Port 0 asks the system for a free port, and backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            requests.add(uri.toString());
            // The key is the first query parameter, or the path when there is no query. For
            // example, "/showmobileads.php?d=3&ad=1&o=L" gives "d=3", and "/banner.gif" stays
            // "/banner.gif".
            byte[] body = answers.get(uri.getQuery() == null ? uri.getPath() : uri.getQuery().split("&")[0]);
            // -1 means no response body, used for the 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The properties stay set after after(); the next test's before() overwrites them.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    /** Answers the ad link d=N with an ad whose image is the ad server stand-in's file. */
    void ad(int d, int type, int time, String imageFile, String clickURL) throws IOException {
        answers.put("d=" + d, String.format("{\"type\": %d, \"time\": %d, \"image_url\": \"http://www.ads.example/%s\","
                + " \"url\": \"%s\"}", type, time, imageFile, clickURL).getBytes());
        // The image is read from stubs/adserver relative to the working directory and keyed
        // "/name", which matches the path of image_url.
        answers.put("/" + imageFile, Files.readAllBytes(Paths.get("stubs/adserver", imageFile)));
    }

    /** Runs the main looper while the app's threads work, until the condition holds or ten seconds pass. */
    static void runMainLooperUntil(BooleanSupplier condition) throws InterruptedException {
        // Stops on the condition or after ten seconds of real time. A timeout returns silently, so
        // the caller's assertions report the failure.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean()
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            // idle() runs only what is already due. The 10 ms sleeps give worker threads time to
            // post more.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
