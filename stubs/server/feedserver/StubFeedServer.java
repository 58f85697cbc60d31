package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the station feed server, on 127.0.0.1:443 with the certificate made at build time;
 * the run's hosts file points feed.example and mirror.example here. It serves the feed
 * (stations.json) for both hosts, a logo (logo.png) for every /logo/ path, and for each stream
 * named in streams.txt an MP3 of silent frames; anything else is 404.
 */
public final class StubFeedServer {
    private static final Path DATA = Path.of("stubs", "server");
    /** A silent MPEG-1 layer III frame: 128 kbit/s, 44.1 kHz, 417 bytes, 26 ms. */
    private static final byte[] FRAME = new byte[417];
    private static final int FRAMES = 10000;
    private static StubFeedServer running;

    /** Hosts whose feed requests are answered with 500, as a failing server would. */
    public final Set<String> failingHosts = ConcurrentHashMap.newKeySet();
    /** Feed requests answered so far, failed ones included. */
    public final AtomicInteger feedRequests = new AtomicInteger();

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x90;
        FRAME[3] = (byte) 0x64;
    }

    /** Starts the server once for this class loader, and answers it on later calls. */
    public static synchronized StubFeedServer start() throws Exception {
        if (running == null) {
            running = new StubFeedServer();
        }
        running.failingHosts.clear();
        return running;
    }

    private StubFeedServer() throws Exception {
        char[] password = System.getProperty("stub.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-feed-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        List<String> streams = Files.readAllLines(DATA.resolve("streams.txt"));
        if (path.equals("/json/stations.json")) {
            feedRequests.incrementAndGet();
            if (failingHosts.contains(host)) {
                send(exchange, 500, "text/plain", "failing".getBytes());
            } else {
                send(exchange, 200, "application/json", Files.readAllBytes(DATA.resolve("stations.json")));
            }
        } else if (path.startsWith("/logo/")) {
            send(exchange, 200, "image/png", Files.readAllBytes(DATA.resolve("logo.png")));
        } else if (path.startsWith("/stream/") && streams.contains(path.substring(8).replaceFirst("\\.mp3$", ""))) {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, (long) FRAME.length * FRAMES);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < FRAMES; i++) {
                    out.write(FRAME);
                }
            } catch (IOException closedByPlayer) {
                // The player stopped reading: nothing more to send.
            }
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes());
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
