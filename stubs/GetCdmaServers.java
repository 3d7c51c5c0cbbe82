// Stand-in for GetCDMA's servers, which can't be had here: one HTTPS process on port 443 for
// otp.example (sends the one-time code), verify.example (checks the code, takes the CDMA data) and
// sales.example (the sales form). Its SMS gateway is a file: each code sent is a line "mobile code"
// in DIR/sms.txt; the uploaded records go to DIR/records.txt. Both are printed too.
// Start: java stubs/GetCdmaServers.java DIR, with DIR/stub.p12 its key (stubs/run.sh makes it).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GetCdmaServers {
    static final SecureRandom random = new SecureRandom();
    // reference -> {mobile number, code}
    static final Map<String, String[]> sent = new ConcurrentHashMap<>();
    static Path dir;

    public static void main(String[] args) throws Exception {
        dir = Path.of(args[0]);
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("stub.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        serve(server, "/SMSOTP1/sendotp1", GetCdmaServers::sendOtp);
        serve(server, "/GuruTest/Home/CodeReceived", GetCdmaServers::codeReceived);
        serve(server, "/GuruTest/Home/CdmaDataReceived", GetCdmaServers::cdmaDataReceived);
        serve(server, "/ESSP_Forms/Default.aspx", form -> "<html><head><title>Sales form</title></head>"
                + "<body><form method=post>Customer <input name=name> <input type=submit></form></body></html>");
        server.start();
    }

    static String sendOtp(Map<String, String> form) throws IOException {
        String mobile = form.getOrDefault("mobileno", "");
        if (mobile.isEmpty()) {
            return "";
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String reference = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        sent.put(reference, new String[]{mobile, code});
        keep("sms.txt", mobile + " " + code);
        return reference;
    }

    static String codeReceived(Map<String, String> form) {
        String[] s = sent.get(form.getOrDefault("reference", ""));
        return String.valueOf(s != null && s[0].equals(form.get("mobileNumber")) && s[1].equals(form.get("code")));
    }

    static String cdmaDataReceived(Map<String, String> form) throws IOException {
        if (form.getOrDefault("cdmaNumber", "").isEmpty()) {
            return "false";
        }
        StringJoiner record = new StringJoiner("\t");
        for (String name : new String[]{"cdmaNumber", "name", "contactNumber", "address", "remarks", "gpsLocation", "mobileNumber"}) {
            record.add(name + "=" + form.getOrDefault(name, ""));
        }
        keep("records.txt", record.toString());
        return "true";
    }

    interface Page {
        String answer(Map<String, String> form) throws IOException;
    }

    static void serve(HttpsServer server, String path, Page page) {
        server.createContext(path, exchange -> {
            byte[] body = page.answer(form(exchange)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    // the query's fields and, for a POST, the form body's
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static synchronized void keep(String file, String line) throws IOException {
        System.out.println(file + ": " + line);
        Files.writeString(dir.resolve(file), line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
