/*
 * Stand-in for the maker's promo server, which cannot be had here (see README): a small working one on
 * the JDK's HttpServer. Run: java stubs/promoserver/PromoServer.java PORT CODES_FILE, the file's lines "package code".
 * Both endpoints take the form fields email and package. checkAvailibilitypaid.php answers true when a
 * code is free for the package or the email already holds one; getCodepaid.php hands the email its code,
 * the next free one on the first call and the same one after, or answers nothing when none is left.
 */
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class PromoServer {
    private final List<String[]> codes = new ArrayList<>();
    private final Map<String, String> held = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }

    public static HttpServer start(int port, String codesFile) throws IOException {
        final PromoServer promo = new PromoServer();
        for (String line : Files.readAllLines(Paths.get(codesFile))) {
            String[] packageAndCode = line.trim().split("\\s+");
            if (packageAndCode.length == 2) {
                promo.codes.add(packageAndCode);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/willow/promo/checkAvailibilitypaid.php", exchange -> promo.answer(exchange, false));
        server.createContext("/willow/promo/getCodepaid.php", exchange -> promo.answer(exchange, true));
        server.start();
        return server;
    }

    private synchronized void answer(HttpExchange exchange, boolean claim) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
        for (String field : body.split("&")) {
            String[] nameAndValue = field.split("=", 2);
            form.put(nameAndValue[0], nameAndValue.length < 2 ? "" : URLDecoder.decode(nameAndValue[1], "UTF-8"));
        }
        String packageName = form.get("package");
        String holder = packageName + " " + form.get("email");
        String code = held.containsKey(holder) ? held.get(holder) : freeCode(packageName);
        if (claim && code != null) {
            held.put(holder, code);
        }
        byte[] answer = (claim ? (code == null ? "" : code) : String.valueOf(code != null)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private String freeCode(String packageName) {
        for (String[] packageAndCode : codes) {
            if (packageAndCode[0].equals(packageName) && !held.containsValue(packageAndCode[1])) {
                return packageAndCode[1];
            }
        }
        return null;
    }
}
