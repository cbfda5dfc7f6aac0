/*
 * Stand-in for the registration web service that RegistrationActivity and ViewProfile post their
 * forms to; the real service can't be reached from here. It answers only what the app sends, from
 * the states and districts in stubs/states.tsv, and records each registration it accepts (in
 * memory, and as a line on standard output).
 *
 * Start it:  java stubs/registration/RegistrationService.java [port] [data file]
 * (port 8765 and stubs/states.tsv by default), then point the app's "service_url" setting at
 * http://127.0.0.1:<port>/api/Registration.aspx. The tests start it in-process on a free port.
 */
package registration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegistrationService {
    public static final String SUCCESS = "You have successfully registered";

    /** code -> {English name, Hindi name}, in file order. */
    private final Map<String, String[]> states = new LinkedHashMap<>();
    /** state code -> (district code -> {English name, Hindi name}). */
    private final Map<String, Map<String, String[]>> districts = new HashMap<>();
    private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public RegistrationService(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("S")) {
                states.put(f[1], new String[]{f[2], f[3]});
            } else if (f[0].equals("D")) {
                districts.computeIfAbsent(f[1], k -> new LinkedHashMap<>()).put(f[2], new String[]{f[3], f[4]});
            }
        }
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The registrations accepted so far, each the form as it was posted. */
    public List<Map<String, String>> registrations() {
        return registrations;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] answer = answer(form).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    String answer(Map<String, String> form) {
        int language = "1".equals(form.get("LCode")) ? 1 : 0;
        String level = String.valueOf(form.get("Level"));
        if (level.equals("State")) {
            return list(states, "StateCd", "StateNM", language);
        }
        if (level.equals("District")) {
            return list(districts.getOrDefault(form.get("StateCD"), Collections.emptyMap()),
                    "DistrictCD", "DistrictNM", language);
        }
        if (level.equals("Registration")) {
            String refusal = refusal(form);
            if (refusal != null) {
                return "Registration refused: " + refusal;
            }
            registrations.add(form);
            System.out.println("registered: " + form);
            return SUCCESS;
        }
        return "Unknown Level: " + level;
    }

    private String refusal(Map<String, String> form) {
        if (form.getOrDefault("Name", "").trim().isEmpty()) {
            return "a name is needed";
        }
        if (!form.getOrDefault("Mobile", "").matches("[0-9]{10}")) {
            return "the mobile number must have 10 digits";
        }
        if (!districts.getOrDefault(form.get("StateCD"), Collections.emptyMap()).containsKey(form.get("DistrictCD"))) {
            return "the district is not one of that state";
        }
        return null;
    }

    private static String list(Map<String, String[]> entries, String codeKey, String nameKey, int language) {
        StringBuilder json = new StringBuilder("[");
        for (Map.Entry<String, String[]> e : entries.entrySet()) {
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"").append(codeKey).append("\":\"").append(escape(e.getKey()))
                    .append("\",\"").append(nameKey).append("\":\"").append(escape(e.getValue()[language]))
                    .append("\"}");
        }
        return json.append("]").toString();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/states.tsv");
        new RegistrationService(data).start(port);
        System.out.println("registration service stand-in on http://127.0.0.1:" + port + "/api/Registration.aspx");
    }
}
