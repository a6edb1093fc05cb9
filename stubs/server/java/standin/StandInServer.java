/*
 * An HTTP server on the loopback address that answers the app's poll and match requests from the
 * JSON files in its data folder. It reads the files again on every request, so a test can rewrite
 * them while an activity is open. Votes exist only in this instance's map and start at zero. A
 * vote counts only when sent by POST with a poll id and an option id that match a served poll and
 * option. The handler is synchronized, so requests are answered one at a time.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the two servers the app talks to, which cannot be had here: the poll API (/api/...)
 * and the match feed (/cbzandroid/2.0/currentmatches.json). It listens on 127.0.0.1 only, serves
 * the polls of polls.json in its data folder, counts votes in memory, and serves
 * currentmatches.json; both files are read at each request.
 * Run alone: StandInServer PORT [DATA_FOLDER, default stubs/server]
 */
public class StandInServer {
    private final HttpServer server;
    private final Path data;
    /** Votes counted, by "poll id/option id". */
    private final Map<String, Integer> votes = new HashMap<>();

    public StandInServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonArray polls = JsonParser.parseString(Files.readString(data.resolve("polls.json"))).getAsJsonArray();
        switch (exchange.getRequestURI().getPath()) {
            case "/api/polls":
                send(exchange, 200, polls.toString());
                break;
            case "/api/polls_available":
                JsonObject available = new JsonObject();
                available.addProperty("available", String.valueOf(polls.size() > 0));
                send(exchange, 200, available.toString());
                break;
            case "/api/submit_poll":
                boolean counted = "POST".equals(exchange.getRequestMethod()) && submit(exchange, polls);
                send(exchange, counted ? 200 : 400, "");
                break;
            case "/api/poll_results":
                send(exchange, 200, results(polls).toString());
                break;
            case "/cbzandroid/2.0/currentmatches.json":
                send(exchange, 200, Files.readString(data.resolve("currentmatches.json")));
                break;
            default:
                send(exchange, 404, "");
        }
    }

    /** Counts the vote of a body {"poll_id", "option_id"} that names an option of that poll. */
    private boolean submit(HttpExchange exchange, JsonArray polls) throws IOException {
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
        if (!body.has("poll_id") || !body.has("option_id")) {
            return false;
        }
        String pollId = body.get("poll_id").getAsString();
        String optionId = body.get("option_id").getAsString();
        for (JsonElement poll : polls) {
            for (JsonElement option : poll.getAsJsonObject().getAsJsonArray("options")) {
                if (pollId.equals(id(poll)) && optionId.equals(id(option))) {
                    votes.merge(pollId + "/" + optionId, 1, Integer::sum);
                    return true;
                }
            }
        }
        return false;
    }

    /** For each poll, the count of every option, zero counts included. */
    private JsonArray results(JsonArray polls) {
        JsonArray results = new JsonArray();
        for (JsonElement poll : polls) {
            JsonArray counts = new JsonArray();
            for (JsonElement option : poll.getAsJsonObject().getAsJsonArray("options")) {
                JsonObject count = new JsonObject();
                count.addProperty("poll_id", id(poll));
                count.addProperty("option_id", id(option));
                count.addProperty("vote_count", votes.getOrDefault(id(poll) + "/" + id(option), 0));
                counts.add(count);
            }
            JsonObject result = new JsonObject();
            result.addProperty("poll_id", id(poll));
            result.add("votes", counts);
            results.add(result);
        }
        return results;
    }

    private static String id(JsonElement element) {
        return element.getAsJsonObject().get("id").getAsString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]),
                Paths.get(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port());
    }
}
