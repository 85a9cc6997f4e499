// Stand-in for the feedback server, which is not part of this project: a JDK HttpServer on
// 127.0.0.1 that keeps each feedback POSTed to /users/feedback_read.php as one JSON line in a file.
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackServer {

    public static final String PATH = "/users/feedback_read.php";
    /** The keys the app sends; a feedback without one of them as a string is refused. */
    public static final String[] KEYS = {"Question1", "Question2", "Question3", "Feedback", "Name", "Mobile"};

    private final HttpServer server;
    private final Path keptFile;

    /** Starts serving on the given port of 127.0.0.1 (0 for any free one), keeping to keptFile. */
    public FeedbackServer(int port, Path keptFile) throws IOException {
        this.keptFile = keptFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** The address to set as FeedbackUrls.FEEDBACK_READ_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject feedback = parseFeedback(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int status;
        String message;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            message = "POST only";
        } else if (feedback == null) {
            status = 400;
            message = "expected a JSON object with " + String.join(", ", KEYS);
        } else {
            synchronized (this) {
                Files.writeString(keptFile, feedback + "\n", StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            status = 200;
            message = "success";
        }
        byte[] answer = ("{\"message\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The body as a JSON object, or null when it is not one with each of KEYS as a string. */
    private static JSONObject parseFeedback(String body) {
        try {
            JSONObject feedback = new JSONObject(body);
            for (String key : KEYS) {
                if (!(feedback.opt(key) instanceof String)) {
                    return null;
                }
            }
            return feedback;
        } catch (JSONException e) {
            return null;
        }
    }
}
