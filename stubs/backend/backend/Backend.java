// Stand-in for the app's backend (hosts backend.example and earn-server.example, pages /include/*.php),
// which can't be had: a JDK HttpsServer on 127.0.0.1 that keeps its users in memory, with a self-signed
// certificate for both hosts (stubs/backend/backend.p12). The app reaches it through the JVM's
// https.proxyHost/https.proxyPort settings, which point at the CONNECT proxy here. An unknown key gets a
// reply the app can't read.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    public static final String KEYSTORE = "stubs/backend/backend.p12";
    public static final String KEYSTORE_PASSWORD = "spincat";
    private static final byte[] EARN_KEY = "spincat-earn-key".getBytes(UTF_8); // the app's PayloadCipher key
    private static final int EARN_CREDIT = 10;
    private static final int SPINS_A_DAY = 3;
    private static final int[] PRIZES = {5, 10, 20, 50};
    private static final Map<String, Integer> PAYOUT_COSTS = Map.of("15", 550, "25", 1000);

    public static class User {
        public int points;
        public int spinsLeft = SPINS_A_DAY;
        final String mobile;
        final JSONArray payouts = new JSONArray();
        LocalDate spinDay = LocalDate.now();

        User(String mobile) {
            this.mobile = mobile;
        }
    }

    /** The version that get.php announces: a start setting, the app's own by default. */
    public volatile String appVersion = System.getProperty("backend.appVersion", "1.2");
    private final Map<String, User> users = new HashMap<>();
    private final Set<String> earnIds = new HashSet<>();
    private final Random random = new Random();
    private final HttpsServer server;
    private final ServerSocket proxy;

    public Backend() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEYSTORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/include/", this::handle);
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                }
            } catch (IOException stopped) {
                // the proxy is closed
            }
        });
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers the JVM's CONNECT request and joins the client to the HTTPS server. */
    private void tunnel(Socket client) {
        try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int b, last = 0; (b = in.read()) != -1 && !(b == '\n' && last == '\n'); ) {
                last = b == '\r' ? last : b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
            daemon(() -> {
                try {
                    in.transferTo(target.getOutputStream());
                    target.shutdownOutput();
                } catch (IOException closed) {
                    // the tunnel is gone
                }
            });
            target.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException closed) {
            // the tunnel is gone
        }
    }

    /** The port of the CONNECT proxy, for https.proxyPort. */
    public int port() {
        return proxy.getLocalPort();
    }

    public synchronized User user(String key) {
        return users.get(key);
    }

    public void stop() throws IOException {
        server.stop(0);
        proxy.close();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                form.put(URLDecoder.decode(field[0], UTF_8), URLDecoder.decode(field[1], UTF_8));
            }
        }
        String page = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
        byte[] reply;
        try {
            reply = answer(page, form).toString().getBytes(UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private synchronized JSONObject answer(String page, Map<String, String> form) throws JSONException {
        if (page.equals("register.php")) {
            String key = UUID.randomUUID().toString();
            users.put(key, new User(form.get("mobile")));
            return new JSONObject().put("apikey", key).put("unitid", "test-unit").put("appid", "test-app")
                    .put("Amount", "0");
        }
        if (page.equals("sping.php")) {
            return earn(form.get("key"));
        }
        User user = users.get(form.get("key"));
        if (user == null) {
            return new JSONObject().put("error", "unknown key");
        }
        if (!user.spinDay.equals(LocalDate.now())) {
            user.spinDay = LocalDate.now();
            user.spinsLeft = SPINS_A_DAY;
        }
        switch (page) {
            case "get.php":
                return new JSONObject().put("Amount", String.valueOf(user.points))
                        .put("main_note", "Earn points by viewing ads and spinning, then cash them out to Paytm.")
                        .put("spin", String.valueOf(user.spinsLeft)).put("app_version", appVersion)
                        .put("update_note", "A new version is out: update to keep earning.")
                        .put("update_link", "https://backend.example/update")
                        .put("youtube_link", "https://www.youtube.com/")
                        .put("redeem1", "Rs 15 for 550 Points").put("redeem2", "Rs 25 for 1000 Points");
            case "earninfo.php":
                return new JSONObject().put("Amount", String.valueOf(user.points))
                        .put("Earnnotice", "View the ad, visit the advertiser and stay 15 seconds to earn "
                                + EARN_CREDIT + " points.")
                        .put("Earnbutton", "View Ad").put("Earnnotice2", "One earn every 380 seconds, 50 a day.")
                        .put("Ad_click_toast_1", "The ad is loading, tap again in a moment")
                        .put("Ad_click_toast_2", "Tap the ad and stay 15 seconds")
                        .put("Ad_click_toast_3", "Visit the advertiser to earn")
                        .put("Ad_click_toast_4", "Come back after 15 seconds");
            case "spin.php":
                if (user.spinsLeft == 0) {
                    return status("FAILURE", "No spins left today, come back tomorrow");
                }
                int prize = PRIZES[random.nextInt(PRIZES.length)];
                user.spinsLeft--;
                user.points += prize;
                return status("SUCCESS", "You won " + prize + " Points");
            case "ptm.php":
                String amount = form.get("Amount");
                Integer cost = PAYOUT_COSTS.get(amount);
                if (cost == null) {
                    return status("FAILURE", "No payout of Rs " + amount);
                }
                if (user.points < cost) {
                    return status("FAILURE", "Rs " + amount + " needs " + cost + " Points");
                }
                user.points -= cost;
                user.payouts.put(new JSONObject().put("amount", amount).put("state", "pending"));
                return status("SUCCESS", "Rs " + amount + " to Paytm " + user.mobile + " is pending");
            case "status.php":
                return new JSONObject().put("payouts", user.payouts);
            default:
                return new JSONObject().put("error", "no such page");
        }
    }

    /** sping.php: the payload is PayloadCipher's nonce and AES-GCM text of {id1, key, id2, id}, in Base64. */
    private JSONObject earn(String payload) throws JSONException {
        JSONObject request;
        try {
            byte[] bytes = Base64.getDecoder().decode(payload);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(EARN_KEY, "AES"), new GCMParameterSpec(128, bytes, 0, 12));
            request = new JSONObject(new String(cipher.doFinal(bytes, 12, bytes.length - 12), UTF_8));
        } catch (Exception e) {
            return status("FAILURE", "The request can't be read");
        }
        User user = users.get(request.optString("key"));
        if (user == null) {
            return status("FAILURE", "Unknown user");
        }
        if (!earnIds.add(request.optString("id"))) {
            return status("FAILURE", "This earn is counted already");
        }
        user.points += EARN_CREDIT;
        return status("SUCCESS", EARN_CREDIT + " Points Added");
    }

    private static JSONObject status(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("statusMessage", message);
    }
}
