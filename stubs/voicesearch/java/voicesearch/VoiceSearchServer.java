/*
 * Stand-in for the voice-search server that ProviderVoiceSearch asks (https on port 8444), which
 * can't be had here. It serves /channels, /vod/v2 and /vod/v2/{source}/search-titles from the JSON
 * files in stubs/voicesearch/data, filtering a source's titles by the query and honouring the limit;
 * a source without a titles file fails with 500. TLS uses its own certificate (server.p12).
 * Manual run: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=voicesearch.VoiceSearchServer
 */
package voicesearch;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class VoiceSearchServer {
    public static final int PORT = 8444;

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final File mDir;
    private final HttpsServer mServer;
    private final List<Map<String, String>> mRequests = Collections.synchronizedList(new ArrayList<>());

    /** Serves from dir (stubs/voicesearch) on the loopback address. */
    public VoiceSearchServer(File dir) throws Exception {
        mDir = dir;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        mServer.setExecutor(Executors.newFixedThreadPool(4));
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The path and headers of each request served, in the order they came. */
    public List<Map<String, String>> requests() {
        return mRequests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = new HashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> request.put(name, values.get(0)));
        request.put(":path", exchange.getRequestURI().getRawPath());
        mRequests.add(request);

        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        byte[] body;
        int status = 200;
        if (path.equals("/channels")) {
            body = read("channels.json");
        } else if (path.equals("/vod/v2")) {
            body = read("sources.json");
        } else if (parts.length == 5 && path.startsWith("/vod/v2/") && parts[4].equals("search-titles")
                && new File(mDir, "data/titles-" + parts[3] + ".json").isFile()) {
            body = search(parts[3], query(exchange.getRequestURI().getRawQuery()));
        } else {
            status = path.startsWith("/vod/v2/") ? 500 : 404;
            body = "{\"error\":\"not available\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] read(String name) throws IOException {
        return MAPPER.writeValueAsBytes(MAPPER.readTree(new File(mDir, "data/" + name)));
    }

    private byte[] search(String source, Map<String, String> query) throws IOException {
        String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        ObjectNode result = MAPPER.createObjectNode();
        ArrayNode found = result.putArray("titles");
        for (JsonNode title : MAPPER.readTree(new File(mDir, "data/titles-" + source + ".json")).get("titles")) {
            if (found.size() < limit && title.get("title").asText().toLowerCase(Locale.ROOT).contains(text))
                found.add(title);
        }
        return MAPPER.writeValueAsBytes(result);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    public static void main(String[] args) throws Exception {
        new VoiceSearchServer(new File(args.length > 0 ? args[0] : "stubs/voicesearch"));
        System.out.println("Voice-search server stand-in on https://127.0.0.1:" + PORT + " (Ctrl-C stops it)");
    }
}
