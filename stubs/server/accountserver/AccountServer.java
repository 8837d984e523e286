/*
 * Plain stand-in for the account server (a sign-in service, not rebuilt), started by the tests on
 * 127.0.0.1:8000 (stubs/hosts points the app's server names there). It answers the app's JSON posts
 * with {"resultcode": N}, 0 for success, from the accounts it is given and the codes it issues.
 */
package accountserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToIntFunction;

public class AccountServer {

    public static final int WRONG_ACCOUNT_OR_PASSWORD = 1;
    public static final int UNKNOWN_MAIL = 2;
    public static final int WRONG_CODE = 3;

    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8000), 0);
        handle("/api/v1/loginUser", AccountServer::login);
        handle("/resetpwd_security_code_email.php", AccountServer::issueCode);
        handle("/resetpwd_member_email.php", AccountServer::resetPassword);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void addAccount(String mail, String password) {
        accounts.put(mail, password);
        codes.remove(mail);
    }

    public static String issuedCode(String mail) {
        return codes.get(mail);
    }

    private static int login(JsonObject body) {
        String password = accounts.get(body.get("account").getAsString());
        return password != null && password.equals(decode(body, "password")) ? 0 : WRONG_ACCOUNT_OR_PASSWORD;
    }

    private static int issueCode(JsonObject body) {
        String mail = body.get("email").getAsString();
        if (!accounts.containsKey(mail)) {
            return UNKNOWN_MAIL;
        }
        codes.put(mail, String.format("%06d", random.nextInt(1000000)));
        return 0;
    }

    private static int resetPassword(JsonObject body) {
        String mail = body.get("email").getAsString();
        String code = codes.get(mail);
        if (code == null || !code.equals(body.get("verificationcode").getAsString())) {
            return WRONG_CODE;
        }
        codes.remove(mail);
        accounts.put(mail, decode(body, "password"));
        return 0;
    }

    private static String decode(JsonObject body, String key) {
        return new String(Base64.getDecoder().decode(body.get(key).getAsString()), StandardCharsets.UTF_8);
    }

    /* answers each JSON body posted to path with {"resultcode": N} */
    private static void handle(String path, ToIntFunction<JsonObject> resultCode) {
        server.createContext(path, exchange -> {
            JsonObject request = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            byte[] body = ("{\"resultcode\": " + resultCode.applyAsInt(request) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
