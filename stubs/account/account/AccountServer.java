/*
 * Stand-in for the app's account service (log-in, OTP request and verify, update-premium-flag),
 * which can't be had: a small HTTP server on localhost that answers with the app's own DTOs
 * (com.task.data.dto), from what it is sent. With no SMS here, an OTP is written to the log.
 * The app finds it through the "account_url" setting.
 */
package account;

import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.task.data.dto.RequestLogin;
import com.task.data.dto.RequestOtp;
import com.task.data.dto.ResponseLogin;
import com.task.data.dto.ResponseOtp;
import com.task.data.dto.ResponseUpdatePremiumFlag;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class AccountServer {
  private final Moshi moshi = new Moshi.Builder().build();
  private final HttpServer server;
  private final Map<String, String> otps = new HashMap<>();
  /** Tokens that the sign-in page gave, with the mobile number each was given for. */
  public final Map<String, String> signInTokens = new HashMap<>();
  /** Users by access token. */
  private final Map<String, Map<String, Object>> sessions = new HashMap<>();
  private final Map<String, Map<String, Object>> users = new HashMap<>();

  /** Listens on localhost at the port (0: any free one). */
  public AccountServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/auth/otp", this::otp);
    server.createContext("/auth/login", this::login);
    server.createContext("/user/premium", this::premium);
    server.start();
  }

  /** The address to put in the app's "account_url" setting. */
  public String url() {
    return "http://localhost:" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  private void otp(HttpExchange exchange) throws IOException {
    RequestOtp request = moshi.adapter(RequestOtp.class).fromJson(body(exchange));
    if (request.getMobileNumber().isBlank()) {
      answer(exchange, 400, ResponseOtp.class, new ResponseOtp("mobileNumber is required", null));
      return;
    }
    String code = String.format("%06d", new Random().nextInt(1_000_000));
    synchronized (otps) {
      otps.put(request.getMobileNumber(), code);
    }
    System.out.println("account service: OTP for " + request.getMobileNumber() + " is " + code);
    answer(exchange, 200, ResponseOtp.class, new ResponseOtp("OTP sent",
        new ResponseOtp.Result("OTP sent", new ResponseOtp.ResultX("OTP sent", "success"))));
  }

  private void login(HttpExchange exchange) throws IOException {
    RequestLogin request = moshi.adapter(RequestLogin.class).fromJson(body(exchange));
    String key = null;
    String mobile = null;
    switch (request.getLoginMethod()) {
      case "otp":
        synchronized (otps) {
          String code = otps.get(request.getMobileNumber());
          if (code != null && code.equals(request.getOtp())) {
            otps.remove(request.getMobileNumber());
            key = mobile = request.getMobileNumber();
          }
        }
        break;
      case "token":
        synchronized (signInTokens) {
          key = mobile = signInTokens.get(request.getWaToken());
        }
        break;
      case "google":
        // No Google account service here to check the ID token against.
        break;
    }
    if (key == null) {
      answer(exchange, 401, ResponseLogin.class, new ResponseLogin(null, null, null, null, null, "refused", null));
      return;
    }
    Map<String, Object> user;
    String token = UUID.randomUUID().toString();
    synchronized (users) {
      user = users.get(key);
      if (user == null) {
        user = new LinkedHashMap<>();
        user.put("_id", UUID.randomUUID().toString());
        user.put("name", "User " + mobile.substring(Math.max(0, mobile.length() - 4)));
        user.put("mobileNumber", mobile);
        user.put("premiumStatus", false);
        users.put(key, user);
      }
      user.put("loginMethod", request.getLoginMethod());
      user.put("platform", request.getPlatform());
      user.put("flavor", request.getFlavor());
      user.put("packageId", request.getDevice().getPackageID());
      sessions.put(token, user);
    }
    ResponseLogin.User dto = moshi.adapter(ResponseLogin.User.class).fromJsonValue(user);
    answer(exchange, 200, ResponseLogin.class, new ResponseLogin(token, dto.getId(),
        Collections.singletonList(request.getLoginMethod()), null, null, "success", dto));
  }

  private void premium(HttpExchange exchange) throws IOException {
    Object flag = ((Map<?, ?>) moshi.adapter(Object.class).fromJson(body(exchange))).get("premiumStatus");
    String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
    Map<String, Object> user;
    synchronized (users) {
      user = sessions.get(auth.replaceFirst("^Bearer ", ""));
      if (user != null && flag instanceof Boolean) user.put("premiumStatus", flag);
    }
    if (user == null || !(flag instanceof Boolean)) {
      answer(exchange, user == null ? 401 : 400, ResponseUpdatePremiumFlag.class,
          new ResponseUpdatePremiumFlag("refused"));
    } else {
      answer(exchange, 200, ResponseUpdatePremiumFlag.class, new ResponseUpdatePremiumFlag("premium flag updated"));
    }
  }

  private static String body(HttpExchange exchange) throws IOException {
    return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
  }

  private <T> void answer(HttpExchange exchange, int status, Class<T> type, T value) throws IOException {
    byte[] bytes = moshi.adapter(type).toJson(value).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }
}
