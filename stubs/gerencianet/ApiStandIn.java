// Stand-in for the Gerencianet API server, which can't be reached from here: the authorize route
// and the carnê routes that UtilitarioCarne calls, served on localhost at the port of the SDK's
// config.json, with the carnês kept in memory while it runs.
package gerencianet;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Usage: ApiStandIn CLIENT_ID CLIENT_SECRET. Only that pair gets an access token, and every carnê
 * route needs one of the tokens it issued.
 */
public class ApiStandIn {

  private static final Pattern CARNET_ROUTE =
      Pattern.compile("/v1/carnet/([^/]+)(?:/parcel/([^/]+))?(?:/(metadata|cancel|resend|history))?");

  private final String basicCredentials;
  private final Set<String> tokens = new HashSet<>();
  private final Map<String, JSONObject> carnets = new HashMap<>();
  private int lastCarnetId;
  private int lastChargeId;

  private ApiStandIn(String clientId, String clientSecret) {
    basicCredentials = "Basic "
        + Base64.getEncoder().encodeToString((clientId + ":" + clientSecret).getBytes(UTF_8));
  }

  public static void main(String[] args) throws IOException {
    if (args.length != 2) {
      System.err.println("usage: ApiStandIn CLIENT_ID CLIENT_SECRET");
      System.exit(2);
    }
    HttpServer server = start(args[0], args[1]);
    System.out.println("API stand-in on http://localhost:" + server.getAddress().getPort());
  }

  /** Starts serving on the port of the sandbox URL in the SDK's config.json; stop() ends it. */
  public static HttpServer start(String clientId, String clientSecret) throws IOException {
    JSONObject config;
    try (InputStream in = Thread.currentThread().getContextClassLoader()
        .getResourceAsStream("config.json")) {
      config = new JSONObject(new JSONTokener(in));
    }
    String url = config.getJSONObject("APIs").getJSONObject("DEFAULT").getJSONObject("URL")
        .getString("sandbox");
    HttpServer server = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(url).getPort()), 0);
    server.createContext("/", new ApiStandIn(clientId, clientSecret)::handle);
    server.start();
    return server;
  }

  private void handle(HttpExchange exchange) throws IOException {
    int status = 200;
    JSONObject answer;
    try {
      String text = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
      JSONObject body = text.isBlank() ? new JSONObject() : new JSONObject(text);
      answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
          exchange.getRequestHeaders().getFirst("Authorization"), body);
    } catch (Failure failure) {
      status = failure.status;
      answer = failure.body;
    } catch (JSONException e) {
      status = 400;
      answer = error(400, "validation_error", e.getMessage());
    }
    byte[] bytes = answer.toString().getBytes(UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private JSONObject route(String method, String path, String authorization, JSONObject body) {
    if (method.equals("POST") && path.equals("/v1/authorize")) {
      if (!basicCredentials.equals(authorization)) {
        throw new Failure(401, error(401, "invalid_client", "Credenciais inválidas"));
      }
      String token = UUID.randomUUID().toString();
      tokens.add(token);
      // expires_in is reported, yet a token issued here stays in tokens and is accepted for as
      // long as the server runs, whereas the Gerencianet API refuses an access token once it has
      // expired.
      return new JSONObject().put("access_token", token).put("token_type", "Bearer")
          .put("expires_in", 600);
    }
    if (authorization == null || !authorization.startsWith("Bearer ")
        || !tokens.contains(authorization.substring("Bearer ".length()))) {
      throw new Failure(401, error(401, "unauthorized", "Token de acesso inválido"));
    }
    if (method.equals("POST") && path.equals("/v1/carnet")) {
      return create(body);
    }
    Matcher route = CARNET_ROUTE.matcher(path);
    JSONObject carnet = route.matches() ? carnets.get(route.group(1)) : null;
    if (carnet == null) {
      throw notFound("Carnê não encontrado: " + path);
    }
    JSONArray history = carnet.getJSONArray("history");
    String action = method + " " + (route.group(3) == null ? "" : route.group(3));
    if (route.group(2) == null) {
      switch (action) {
        case "GET ":
          return ok().put("data", carnet);
        case "PUT metadata":
          carnet.put("custom_id", valueOf(body, "custom_id"));
          carnet.put("notification_url", valueOf(body, "notification_url"));
          return ok();
        case "PUT cancel":
          carnet.put("status", "canceled");
          for (Object charge : carnet.getJSONArray("charges")) {
            if (((JSONObject) charge).getString("status").equals("waiting")) {
              ((JSONObject) charge).put("status", "canceled");
            }
          }
          return ok();
        case "POST resend":
          history.put(entry("Carnê reenviado para " + required(body, "email")));
          return ok();
        case "POST history":
          history.put(entry(required(body, "description")));
          return ok();
        default:
          throw notFound("Rota não encontrada: " + method + " " + path);
      }
    }
    JSONObject parcel = null;
    for (Object charge : carnet.getJSONArray("charges")) {
      if (String.valueOf(((JSONObject) charge).getInt("parcel")).equals(route.group(2))) {
        parcel = (JSONObject) charge;
      }
    }
    if (parcel == null) {
      throw notFound("Parcela não encontrada: " + path);
    }
    switch (action) {
      case "PUT ":
        parcel.put("expire_at", date(body, "expire_at").toString());
        return ok();
      case "PUT cancel":
        parcel.put("status", "canceled");
        return ok();
      case "POST resend":
        history.put(entry("Parcela " + route.group(2) + " reenviada para "
            + required(body, "email")));
        return ok();
      default:
        throw notFound("Rota não encontrada: " + method + " " + path);
    }
  }

  private JSONObject create(JSONObject body) {
    JSONArray items = body.optJSONArray("items");
    if (items == null || items.length() == 0) {
      throw invalid("/items", "Informe ao menos um item");
    }
    if (body.optJSONObject("customer") == null) {
      throw invalid("/customer", "Informe o cliente");
    }
    LocalDate expireAt = date(body, "expire_at");
    int repeats = body.optInt("repeats");
    if (repeats < 1) {
      throw invalid("/repeats", "O carnê precisa de ao menos uma parcela");
    }
    int total = 0;
    for (int i = 0; i < items.length(); i++) {
      JSONObject item = items.getJSONObject(i);
      total += item.getInt("value") * item.optInt("amount", 1);
    }
    boolean splitItems = body.optBoolean("split_items");
    int value = splitItems ? total / repeats : total;
    JSONArray charges = new JSONArray();
    for (int n = 1; n <= repeats; n++) {
      charges.put(new JSONObject().put("charge_id", ++lastChargeId).put("parcel", n)
          .put("status", "waiting").put("value", value)
          .put("expire_at", expireAt.plusMonths(n - 1).toString()));
    }
    int id = ++lastCarnetId;
    JSONObject metadata = body.optJSONObject("metadata");
    carnets.put(String.valueOf(id), new JSONObject().put("carnet_id", id)
        .put("status", "up_to_date").put("repeats", repeats).put("split_items", splitItems)
        .put("custom_id", valueOf(metadata, "custom_id"))
        .put("notification_url", valueOf(metadata, "notification_url"))
        .put("charges", charges).put("history", new JSONArray()));
    return ok().put("data", new JSONObject().put("carnet_id", id).put("status", "up_to_date")
        .put("charges", charges));
  }

  private static Object valueOf(JSONObject from, String key) {
    return from == null || !from.has(key) ? JSONObject.NULL : from.get(key);
  }

  private static String required(JSONObject body, String key) {
    String text = body.optString(key);
    if (text.isEmpty()) {
      throw invalid("/" + key, "Campo obrigatório: " + key);
    }
    return text;
  }

  private static LocalDate date(JSONObject body, String key) {
    try {
      return LocalDate.parse(required(body, key));
    } catch (DateTimeParseException e) {
      throw invalid("/" + key, "Data inválida, use o formato YYYY-MM-DD");
    }
  }

  private static JSONObject entry(String message) {
    return new JSONObject().put("message", message)
        .put("created_at", LocalDateTime.now().withNano(0).toString());
  }

  private static JSONObject ok() {
    return new JSONObject().put("code", 200);
  }

  private static JSONObject error(int code, String error, Object description) {
    return new JSONObject().put("code", code).put("error", error)
        .put("error_description", description);
  }

  private static Failure invalid(String property, String message) {
    return new Failure(400, error(400, "validation_error",
        new JSONObject().put("property", property).put("message", message)));
  }

  private static Failure notFound(String message) {
    return new Failure(404, error(404, "not_found", message));
  }

  /** An answer other than 200, thrown from a route to the handler. */
  private static class Failure extends RuntimeException {
    private final int status;
    private final JSONObject body;

    Failure(int status, JSONObject body) {
      super(body.toString());
      this.status = status;
      this.body = body;
    }
  }
}
