// Stand-in for the app's ad server (www.ads.example), which can't be had. Run it from this folder:
//   java AdServer.java <port>
// It listens on loopback. GET /showmobileads.php answers with d<N>.json, N being its d parameter
// (1 banner, 2 phone interstitial, 3 tablet interstitial); any other path serves the file of that name here.
// What is missing answers 404. Point the app's JVM at it with http.proxyHost and http.proxyPort.
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String name = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
            if (name.equals("showmobileads.php")) {
                name = ("&" + uri.getQuery()).replaceFirst("^.*&d=([^&]*).*$|^.*$", "d$1.json");
            }
            Path file = Paths.get(name);
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            System.out.println("ad server: GET " + uri + " -> " + (body == null ? 404 : 200));
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.out.println("ad server: listening on " + server.getAddress());
    }
}
