// Stand-in for the app's web server (http://app.example/mobiapp/), which can't be had here: it answers
// register.php, login.php and feedback.php, keeping users and feedback in memory. Run: java stubs/MobiApp.java
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class MobiApp {
    static final List<Map<String, String>> users = new ArrayList<>(), feedback = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
        server.createContext("/mobiapp/", exchange -> {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            byte[] reply = answer(exchange.getRequestURI().getPath(), query, form).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null) for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return fields;
    }

    static Map<String, String> user(String email) {
        for (Map<String, String> user : users) if (user.get("email").equals(email)) return user;
        return null;
    }

    static String empty(Map<String, String> form, String... names) {
        for (String name : names) if (form.getOrDefault(name, "").isEmpty()) return "Error: " + name + " is empty";
        return null;
    }

    static synchronized String answer(String path, Map<String, String> query, Map<String, String> form) {
        String error = "Error: no such page";
        if (path.equals("/mobiapp/register.php")) {
            error = empty(form, "first_name", "last_name", "email", "phone", "password");
            if (error == null && user(form.get("email")) != null) error = "Error: this email is already registered";
            if (error == null) users.add(form);
        } else if (path.equals("/mobiapp/login.php")) {
            Map<String, String> user = user(form.get("email"));
            if (user != null && user.get("password").equals(form.get("password"))) return "" + (users.indexOf(user) + 1);
            error = "Error: wrong email or password";
        } else if (path.equals("/mobiapp/feedback.php")) {
            error = user(query.get("handshake")) == null ? "Error: unknown user" : empty(form, "title", "message");
            if (error == null) feedback.add(form);
        }
        return error == null ? "1" : error;
    }
}
