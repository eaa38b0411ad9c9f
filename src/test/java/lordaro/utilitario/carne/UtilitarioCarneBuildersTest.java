/*
 * Calls each builder block of UtilitarioCarne as the host would and compares the JSONObject it
 * returns with one written as relaxed JSON. The cases pin which text inputs come out as numbers
 * and which stay text. They also check that an empty optional input leaves its key out, and how an
 * address and a juridical person nest inside a client.
 */
package lordaro.utilitario.carne;

import static org.junit.jupiter.api.Assertions.assertEquals;

import lordaro.Var;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The builder blocks, called as the host calls them: every input wrapped in a Var.
 */
class UtilitarioCarneBuildersTest {

  private static final Var NONE = new Var();

  private static Var v(Object value) {
    return Var.valueOf(value);
  }

  /**
   * Comparing through toMap ignores key order but not value types, so a block that kept "1000" as
   * a String would not equal the Integer 1000 parsed from the expected text.
   */
  private static void assertJson(String expected, Var actual) {
    assertEquals(new JSONObject(expected).toMap(), ((JSONObject) actual.getObject()).toMap());
  }

  @Test
  void createItemSetsAmountOnlyWhenGiven() throws Exception {
    assertJson("{name: 'Caneta', value: 1000, amount: 2}",
        UtilitarioCarne.createItem(v("Caneta"), v("1000"), v("2")));
    // With an empty amount the key is absent altogether, not stored as null.
    assertJson("{name: 'Caneta', value: 1000}", UtilitarioCarne.createItem(v("Caneta"), v("1000"), NONE));
  }

  @Test
  void createAddressKeepsZipcodeAsText() throws Exception {
    // number comes out as the number 12, while zipcode stays the text '01000000' and keeps its
    // leading zero.
    assertJson("{street: 'Rua A', number: 12, neighborhood: 'Centro', zipcode: '01000000',"
        + " city: 'São Paulo', state: 'SP', complement: 'Apto 3'}",
        UtilitarioCarne.createAddress(v("Rua A"), v("12"), v("Centro"), v("Apto 3"), v("São Paulo"),
            v("SP"), v("01000000")));
  }

  @Test
  void createPJMetadataAndConfigurations() throws Exception {
    assertJson("{corporate_name: 'ACME', cnpj: '12345678000199'}",
        UtilitarioCarne.createPJ(v("ACME"), v("12345678000199")));
    assertJson("{custom_id: 'pedido-1', notification_url: 'http://localhost/n'}",
        UtilitarioCarne.createMetadata(v("pedido-1"), v("http://localhost/n")));
    assertJson("{fine: 200, interest: 33}", UtilitarioCarne.createConfigurations(v("200"), v("33")));
  }

  @Test
  void discountsMapMoedaToCurrencyAndAnythingElseToPercentage() throws Exception {
    assertJson("{type: 'currency', value: 500}", UtilitarioCarne.createDiscount(v("Moeda"), v("500")));
    assertJson("{type: 'percentage', value: 1500}",
        UtilitarioCarne.createDiscount(v("Porcentagem"), v("1500")));
    assertJson("{type: 'currency', value: 500, until_date: '2027-01-10'}",
        UtilitarioCarne.createConditionalDiscount(v("Moeda"), v("500"), v("2027-01-10")));
    // Only the exact text "Moeda" selects currency; the lower-case "moeda" here gets percentage.
    assertJson("{type: 'percentage', value: 1500, until_date: '2027-01-10'}",
        UtilitarioCarne.createConditionalDiscount(v("moeda"), v("1500"), v("2027-01-10")));
  }

  @Test
  void createClientLeavesOutMissingOptionalsAndNestsAddressAndPJ() throws Exception {
    // email, birth, address and juridical_person are left empty and so do not appear at all.
    assertJson("{name: 'Ana', cpf: '12345678909', phone_number: '11999999999'}",
        UtilitarioCarne.createClient(v("Ana"), v("12345678909"), NONE, v("11999999999"), NONE, NONE,
            NONE));
    Var address = UtilitarioCarne.createAddress(v("Rua A"), v("12"), v("Centro"), NONE, v("Recife"),
        v("PE"), v("50000000"));
    Var pj = UtilitarioCarne.createPJ(v("ACME"), v("12345678000199"));
    // The address goes in as its Var and the juridical person as the JSON text of its object; the
    // test expects both to be nested as objects. complement, left empty in the address, is left
    // out of it.
    assertJson("{name: 'Ana', cpf: '12345678909', phone_number: '11999999999',"
        + " email: 'ana@example.com', birth: '1990-01-31',"
        + " address: {street: 'Rua A', number: 12, neighborhood: 'Centro', zipcode: '50000000',"
        + " city: 'Recife', state: 'PE'},"
        + " juridical_person: {corporate_name: 'ACME', cnpj: '12345678000199'}}",
        UtilitarioCarne.createClient(v("Ana"), v("12345678909"), v("ana@example.com"),
            v("11999999999"), v("1990-01-31"), address, v(pj.getObject().toString())));
  }
}
