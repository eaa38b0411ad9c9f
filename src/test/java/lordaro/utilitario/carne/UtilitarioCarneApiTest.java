/*
 * Drives the carnê blocks of UtilitarioCarne over HTTP against an ApiStandIn server that startApi
 * opens once for the class and stopApi closes. Most tests create a fresh carnê through newCarnet,
 * change it with one block, then read it back through detailCarnet and check what the server now
 * reports. The server keeps carnês, charge ids and history from test to test, so each test works
 * only on the id it got back and assumes no fixed id.
 */
package lordaro.utilitario.carne;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import gerencianet.ApiStandIn;

import java.util.List;

import lordaro.Var;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The API blocks against the API stand-in, which the SDK reaches through the test config.json.
 */
class UtilitarioCarneApiTest {

  private static final Var ID = Var.valueOf("client-id");
  private static final Var SECRET = Var.valueOf("client-secret");
  /**
   * The server listens on the port of config.json's sandbox URL, so the blocks reach it only with
   * sandbox set to true.
   */
  private static final Var SANDBOX = Var.valueOf("true");
  private static final Var NONE = new Var();

  private static HttpServer server;

  @BeforeAll
  static void startApi() throws Exception {
    server = ApiStandIn.start("client-id", "client-secret");
  }

  @AfterAll
  static void stopApi() {
    server.stop(0);
  }

  private static Var v(Object value) {
    return Var.valueOf(value);
  }

  /**
   * The customer has only a name, CPF and phone. The carnê has three monthly parcels from
   * 2027-01-31, with its other optional inputs left empty. splitItems is the text "true" or
   * "false", and secret lets a test send credentials the server refuses.
   */
  private static Var createCarnet(Var secret, List<Object> items, String splitItems)
      throws Exception {
    Var customer = UtilitarioCarne.createClient(v("Ana"), v("12345678909"), NONE,
        v("11999999999"), NONE, NONE, NONE);
    return UtilitarioCarne.createCarnet(ID, secret, SANDBOX, customer, v(items), v("2027-01-31"),
        v("3"), v(splitItems), NONE, NONE, NONE, NONE, NONE);
  }

  /** A new carnê of three parcels of 1000 each; its id. */
  private static String newCarnet() throws Exception {
    Var item = UtilitarioCarne.createItem(v("Caneta"), v("1000"), NONE);
    JSONObject answer = (JSONObject) createCarnet(SECRET, List.of(item.getObject()), "false")
        .getObject();
    // The server keys carnês by the text of their int id, so the id goes back to text for the
    // later blocks.
    return String.valueOf(answer.getJSONObject("data").getInt("carnet_id"));
  }

  private static JSONObject detail(String id) {
    return ((JSONObject) UtilitarioCarne.detailCarnet(ID, SECRET, SANDBOX, v(id)).getObject())
        .getJSONObject("data");
  }

  private static String lastHistoryMessage(String id) {
    JSONArray history = detail(id).getJSONArray("history");
    // History is appended in order, so the last entry is the newest.
    return history.getJSONObject(history.length() - 1).getString("message");
  }

  private static String parcelStatus(JSONObject carnet, int parcel) {
    return carnet.getJSONArray("charges").getJSONObject(parcel - 1).getString("status");
  }

  @Test
  void createCarnetSplitsItemsAcrossMonthlyParcels() throws Exception {
    Var pens = UtilitarioCarne.createItem(v("Caneta"), v("1000"), v("2"));
    Var book = UtilitarioCarne.createItem(v("Livro"), v("1000"), NONE);
    // pens goes in unwrapped and book as its Var, so the block is expected to take both in one
    // list. The total is 1000 × 2 + 1000 = 3000, and split over 3 parcels that gives 1000 each.
    JSONArray charges = ((JSONObject) createCarnet(SECRET, List.of(pens.getObject(), book),
        "true").getObject()).getJSONObject("data").getJSONArray("charges");
    assertEquals(3, charges.length());
    // This JSONObject constructor copies only the named keys, leaving out charge_id, which grows
    // with every charge that earlier tests made. Parcel 3 falls due two months after 2027-01-31,
    // on 2027-03-31.
    assertEquals(new JSONObject("{parcel: 3, expire_at: '2027-03-31', value: 1000, status: 'waiting'}")
        .toMap(), new JSONObject(charges.getJSONObject(2), new String[] {"parcel", "expire_at",
            "value", "status"}).toMap());
  }

  @Test
  void createCarnetNotSplitChargesTheWholeTotalEachParcel() throws Exception {
    JSONObject carnet = detail(newCarnet());
    assertEquals(false, carnet.getBoolean("split_items"));
    for (Object charge : carnet.getJSONArray("charges")) {
      assertEquals(1000, ((JSONObject) charge).getInt("value"));
    }
  }

  @Test
  void updateMetadataIsStored() throws Exception {
    String id = newCarnet();
    UtilitarioCarne.updateMetadata(ID, SECRET, SANDBOX, v(id), v("pedido-9"), v("http://localhost/n"));
    JSONObject carnet = detail(id);
    assertEquals("pedido-9", carnet.getString("custom_id"));
    assertEquals("http://localhost/n", carnet.getString("notification_url"));
  }

  @Test
  void updateParcelChangesItsExpireAt() throws Exception {
    String id = newCarnet();
    // Parcel 2 is index 1. Its due date before the change was 2027-02-28, because plusMonths
    // clamps 31 January to the end of February.
    UtilitarioCarne.updateParcel(ID, SECRET, SANDBOX, v(id), v("2"), v("2027-03-05"));
    assertEquals("2027-03-05",
        detail(id).getJSONArray("charges").getJSONObject(1).getString("expire_at"));
  }

  @Test
  void cancelParcelAndThenTheCarnet() throws Exception {
    String id = newCarnet();
    UtilitarioCarne.cancelParcel(ID, SECRET, SANDBOX, v(id), v("2"));
    JSONObject carnet = detail(id);
    assertEquals("waiting", parcelStatus(carnet, 1));
    assertEquals("canceled", parcelStatus(carnet, 2));
    // Cancelling the carnê turns every parcel still waiting to canceled, so parcel 1 now follows.
    // Parcel 2 was canceled before and stays so.
    UtilitarioCarne.cancelCarnet(ID, SECRET, SANDBOX, v(id));
    carnet = detail(id);
    assertEquals("canceled", carnet.getString("status"));
    assertEquals("canceled", parcelStatus(carnet, 1));
  }

  @Test
  void resendsAreRecordedWithTheEmail() throws Exception {
    String id = newCarnet();
    UtilitarioCarne.resendCarnet(ID, SECRET, SANDBOX, v(id), v("ana@example.com"));
    assertEquals("Carnê reenviado para ana@example.com", lastHistoryMessage(id));
    UtilitarioCarne.resendParcel(ID, SECRET, SANDBOX, v(id), v("3"), v("bia@example.com"));
    assertEquals("Parcela 3 reenviada para bia@example.com", lastHistoryMessage(id));
  }

  @Test
  void createCarnetHistorySendsTheDescriptionText() throws Exception {
    String id = newCarnet();
    JSONObject answer = (JSONObject) UtilitarioCarne.createCarnetHistory(ID, SECRET, SANDBOX, v(id),
        v("Segunda via pedida")).getObject();
    assertEquals(200, answer.getInt("code"));
    assertEquals("Segunda via pedida", lastHistoryMessage(id));
  }

  @Test
  void failuresReturnAsTheCodeSays() throws Exception {
    Var item = UtilitarioCarne.createItem(v("Caneta"), v("1000"), NONE);
    // An unknown secret fails at authorization, and an empty items list fails validation; the test
    // expects an empty Var from both.
    assertTrue(createCarnet(v("wrong"), List.of(item.getObject()), "false").isNull());
    assertTrue(createCarnet(SECRET, List.of(), "false").isNull());
    // Using a real carnê leaves the secret as the only fault. Both failed reads are expected to
    // give an empty JSONObject, not an empty Var.
    assertEquals("{}", UtilitarioCarne.detailCarnet(ID, v("wrong"), SANDBOX, v(newCarnet()))
        .getObject().toString());
    assertEquals("{}", UtilitarioCarne.detailCarnet(ID, SECRET, SANDBOX, v("999999"))
        .getObject().toString());
  }
}
