/*
 * Exposes the Gerencianet carnet API as static block functions, described to the Lordaro runtime
 * through LordaroMetaData and ParamMetaData annotations. One group of methods only assembles
 * JSONObject fragments (item, address, company data, metadata, fine and interest, discounts,
 * customer) and wraps them in Var. createCarnet takes those fragments back, unwraps them into one
 * request body and sends it. The other API methods address an existing carnet through an id (and
 * sometimes a parcel number) in a params map. No state is kept between calls: every API method
 * rebuilds its credentials object, creates its own client, logs failures to standard output and
 * returns a value instead of rethrowing.
 */
package lordaro.utilitario.carne;

import br.com.gerencianet.gnsdk.Gerencianet;
import br.com.gerencianet.gnsdk.exceptions.GerencianetException;

import lordaro.LordaroMetaData;
import lordaro.LordaroMetaData.ObjectType;
import lordaro.ParamMetaData;
import lordaro.Var;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so the block functions below are independent and may be called in any order;
 * the only coupling is that builder outputs are meant to be passed as OBJECT or LIST arguments to
 * createCarnet and createClient.
 */
@LordaroMetaData(categoryName = "API Carnê")
public class UtilitarioCarne {

  /**
   * Builds one entry for the items list of createCarnet; name and value are always written, and
   * amount is written only when a value was given.
   */
  @LordaroMetaData(type = "function", name = "Inserir Item", description = "Insere item para "
      + "ser adicionado ao boleto", returnType = ObjectType.STRING)
  public static Var createItem(
      @ParamMetaData(type = ObjectType.STRING, description = "Nome*: Nome do item, produto ou serviço")
      Var itemName,
      @ParamMetaData(type = ObjectType.STRING, description = "Valor*: Valor, em centavos. Ex: R$ "
          + "10,00 = 1000")
      Var itemValue,
      @ParamMetaData(type = ObjectType.STRING, description = "Quantidade: Quantidade de itens")
      Var amount)
  throws Exception {
    JSONObject item = new JSONObject();
    item.put("name", itemName.getObjectAsString());
    // When amount is absent the key is left out of the JSON entirely rather than sent as null or
    // zero.
    if (!amount.isNull()) {
      item.put("amount", amount.getObjectAsInt());
    }
    // The value is an integer in cents, as the parameter description states, so R$ 10,00 is passed
    // as 1000 and stored as {"value": 1000}.
    item.put("value", itemValue.getObjectAsInt());
    return Var.valueOf(item);
  }

  /**
   * Builds the address fragment that createClient places under the customer's "address" key.
   */
  @LordaroMetaData(type = "function", name = "Inserir Endereço", description = "Insere endereço para "
      + "ser adicionado ao cliente", returnType = ObjectType.STRING)
  public static Var createAddress(@ParamMetaData(type = ObjectType.STRING, description = "Rua*: "
      + "Nome da rua") Var street,
      @ParamMetaData(type = ObjectType.STRING, description = "Número*: Número") Var number,
      @ParamMetaData(type = ObjectType.STRING, description = "Bairro*") Var neighborhood,
      @ParamMetaData(type = ObjectType.STRING, description = "Complemento") Var complement,
      @ParamMetaData(type = ObjectType.STRING, description = "Cidade*") Var city,
      @ParamMetaData(type = ObjectType.STRING, description = "Estado*:Estado, 2 caracteres")
      Var state,
      @ParamMetaData(type = ObjectType.STRING, description = "CEP*: Sem pontos ou hífen") Var zipcode)
  throws Exception {
    // All seven keys are written without a null check, so every address produced here has the same
    // shape.
    JSONObject billingAddress = new JSONObject();
    billingAddress.put("street", street.getObjectAsString());
    // Number is the only address field converted to an integer; zipcode stays a string, so a value
    // given with leading zeros keeps its text form.
    billingAddress.put("number", number.getObjectAsInt());
    billingAddress.put("neighborhood", neighborhood.getObjectAsString());
    billingAddress.put("zipcode", zipcode.getObjectAsString());
    billingAddress.put("city", city.getObjectAsString());
    billingAddress.put("state", state.getObjectAsString());
    billingAddress.put("complement", complement.getObjectAsString());
    return Var.valueOf(billingAddress);
  }

  /**
   * Builds the company fragment that createClient stores under "juridical_person"; the CNPJ string
   * is passed through without a length or digit check.
   */
  @LordaroMetaData(type = "function", name = "Inserir PJ", description = "Inserir pessoa Juridica", returnType = ObjectType.STRING)
  public static Var createPJ(@ParamMetaData(type = ObjectType.STRING, description = "Nome*: "
      + "Nome da razão social.") Var companyName,
      @ParamMetaData(type = ObjectType.STRING, description = "CNPJ*: CNPJ da empresa, com 14 caracteres.") Var cnpj)
  throws Exception {
    JSONObject juridicalData = new JSONObject();
    juridicalData.put("corporate_name", companyName.getObjectAsString());
    juridicalData.put("cnpj", cnpj.getObjectAsString());
    return Var.valueOf(juridicalData);
  }

  /**
   * Builds the metadata fragment for createCarnet; updateMetadata later sends the same two keys,
   * custom_id and notification_url, for an existing carnet.
   */
  @LordaroMetaData(type = "function", name = "Inserir Metadados", description = "Define dados "
      + "específicos da transação.", returnType = ObjectType.STRING)
  public static Var createMetadata(
      @ParamMetaData(type = ObjectType.STRING, description = "Custom ID: associar uma transação "
          + "Gerencianet a uma ID específica")
      Var customID,
      @ParamMetaData(type = ObjectType.STRING, description = "Url: endereço de sua URL válida que "
          + "receberá as notificações de mudanças de status das transações")
      Var notificationURL)
  throws Exception {
    JSONObject metadata = new JSONObject();
    metadata.put("custom_id", customID.getObjectAsString());
    metadata.put("notification_url", notificationURL.getObjectAsString());
    return Var.valueOf(metadata);
  }

  /**
   * Builds the late-payment fragment for createCarnet from two integers scaled by 100, per the
   * parameter descriptions.
   */
  @LordaroMetaData(type = "function", name = "Configurações", description = "Permite incluir "
      + "no carnê multa e juros caso seja pago após o vencimento.", returnType = ObjectType.STRING)
  public static Var createConfigurations(@ParamMetaData(type = ObjectType.STRING, description =
      "Multa: valor cobrado de multa após o vencimento. Por exemplo: se você quiser 2%, você deve "
          + "informar 200. Mínimo de 0 e máximo de 1000.")
      Var fine,
      @ParamMetaData(type = ObjectType.STRING, description = "Juros: valor cobrado de juros por "
          + "dia após a data de vencimento. Por exemplo: se você quiser 0,033%, você deve "
          + "informar 33. Mínimo de 0 e máximo de 330.")
      Var interest)
  throws Exception {
    JSONObject configurations = new JSONObject();
    // A 2% fine is passed as 200 and a daily interest of 0.033% as 33; the stated ranges (0 to
    // 1000 and 0 to 330) are not checked here.
    configurations.put("fine", fine.getObjectAsInt());
    configurations.put("interest", interest.getObjectAsInt());
    return Var.valueOf(configurations);
  }

  /**
   * Builds the discount fragment for createCarnet, translating the dropdown label into the API's
   * type word.
   */
  @LordaroMetaData(type = "function", name = "Desconto", description = "Define dados de "
      + "desconto sobre a cobrança.", returnType = ObjectType.STRING)
  public static Var createDiscount(
      @ParamMetaData(type = ObjectType.STRING, description = "Tipo: Tipo do desconto",
          blockType = "util_dropdown", keys = {"Moeda", "Porcentagem"})
      Var type,
      @ParamMetaData(type = ObjectType.STRING, description = "Valor: Valor do desconto (Integer). "
          + "Se o tipo do desconto for currency, o valor desta tag deverá ser informada pelo "
          + "integrador em centavos (ou seja, 500 equivale a R$ 5,00). Caso o tipo do desconto "
          + "seja percentage, o valor deverá ser multiplicado por 100 (ou seja, 1500 equivale a "
          + "15%). Exemplos:1) currency // deve ser informado em centavos, ou seja, se o desconto "
          + "será de R$ 5,99, o integrador deve informar 599;2) percentage // deve ser informado "
          + "em centavos, ou seja, se o desconto é de 15%, o integrador deve informar 1500.")
      Var value)
  throws Exception {
    JSONObject discount = new JSONObject();
    // String.equals is exact and case-sensitive, so only "Moeda" yields currency; "Porcentagem",
    // any other spelling or an empty string all fall to percentage.
    if (type.getObjectAsString().equals("Moeda")) {
      discount.put("type", "currency");
    } else {
      discount.put("type", "percentage");
    }
    // For currency the value is in cents (R$ 5,99 is 599); for percentage it is the percent times
    // 100 (15% is 1500), so {"type":"percentage","value":1500} means 15%.
    discount.put("value", value.getObjectAsInt());
    return Var.valueOf(discount);
  }

  /**
   * Same type mapping and value scale as createDiscount, with an added date after which the
   * discount no longer applies.
   */
  @LordaroMetaData(type = "function", name = "Desconto Condicional", description = "Define "
      + "dados de desconto sobre a cobrança até uma data especifica.", returnType = ObjectType.STRING)
  public static Var createConditionalDiscount(
      @ParamMetaData(type = ObjectType.STRING, description = "Tipo: Tipo do desconto",
          blockType = "util_dropdown", keys = {"Moeda", "Porcentagem"})
      Var type,
      @ParamMetaData(type = ObjectType.STRING, description = "Valor: Valor do desconto (Integer). "
          + "Se o tipo do desconto for currency, o valor desta tag deverá ser informada pelo "
          + "integrador em centavos (ou seja, 500 equivale a R$ 5,00). Caso o tipo do desconto "
          + "seja percentage, o valor deverá ser multiplicado por 100 (ou seja, 1500 equivale a "
          + "15%). Exemplos:1) currency // deve ser informado em centavos, ou seja, se o desconto "
          + "será de R$ 5,99, o integrador deve informar 599;2) percentage // deve ser informado em "
          + "centavos, ou seja, se o desconto é de 15%, o integrador deve informar 1500.")
      Var value,
      @ParamMetaData(type = ObjectType.STRING, description = "Data Limte: Data máxima que o "
          + "desconto será concedido(Formato: YYYY-MM-DD)")
      Var untilDate)
  throws Exception {
    JSONObject condDiscount = new JSONObject();
    // Only the exact label "Moeda" gives currency; every other input becomes percentage, matching
    // createDiscount.
    if (type.getObjectAsString().equals("Moeda")) {
      condDiscount.put("type", "currency");
    } else {
      condDiscount.put("type", "percentage");
    }
    condDiscount.put("value", value.getObjectAsInt());
    // The date string is copied as given; the YYYY-MM-DD format in the description is not
    // validated here.
    condDiscount.put("until_date", untilDate.getObjectAsString());
    return Var.valueOf(condDiscount);
  }

  /**
   * Builds the customer object for createCarnet, nesting the fragments from createAddress and
   * createPJ when supplied.
   */
  @LordaroMetaData(type = "function", name = "Inserir Cliente", description = "Inserir cliente para "
      + "ser adicionado ao boleto", returnType = ObjectType.STRING)
  public static Var createClient(
      @ParamMetaData(type = ObjectType.STRING, description = "Nome*: nome do cliente") Var clientName,
      @ParamMetaData(type = ObjectType.STRING, description = "Cpf*: CPF do cliente "
          + "(sem pontos, vírgulas ou hífen)") Var clientCpf,
      @ParamMetaData(type = ObjectType.STRING, description = "Email: Endereço de email válido do "
          + "cliente") Var clientEmail,
      @ParamMetaData(type = ObjectType.STRING, description = "Telefone*: Telefone válido do "
          + "cliente, sem caracteres especiais") Var clientPhone,
      @ParamMetaData(type = ObjectType.STRING, description = "Nascimento: Data de Nascimento "
          + "(data válida em formato YYYY-MM-DD)") Var clientBirth,
      @ParamMetaData(type = ObjectType.OBJECT, description = "Endereço*: Endereço do Cliente") Var clientAddress,
      @ParamMetaData(type = ObjectType.OBJECT, description = "PJ: Dados de pessoa jurídica") Var clientPJ)
  throws Exception {
    JSONObject customer = new JSONObject();
    // Name, CPF and phone are written unconditionally; email, birth, address and company data are
    // added only when their argument is not null.
    customer.put("name", clientName.getObjectAsString());
    customer.put("cpf", clientCpf.getObjectAsString());
    if (!clientEmail.isNull()) {
      customer.put("email", clientEmail.getObjectAsString());
    }
    if (!clientBirth.isNull()) {
      customer.put("birth", clientBirth.getObjectAsString());
    }
    if (!clientAddress.isNull()) {
      // getTypedObject expects the argument to already hold a JSONObject, such as the output of
      // createAddress.
      customer.put("address", clientAddress.getTypedObject(JSONObject.class));
    }
    if (!clientPJ.isNull()) {
      // The company fragment goes under "juridical_person", the key createPJ's output is meant to
      // fill.
      customer.put("juridical_person", clientPJ.getTypedObject(JSONObject.class));
    }
    customer.put("phone_number", clientPhone.getObjectAsString());
    return Var.valueOf(customer);
  }

  /**
   * Assembles the full carnet request from credentials and fragments, sends it with the
   * createCarnet endpoint and returns the wrapped response.
   */
  @LordaroMetaData(type = "function", name = "Criar Carnê", description = "Função para "
      + "criar carnê", returnType = ObjectType.STRING)
  public static Var createCarnet(@ParamMetaData(type = ObjectType.STRING, description = "ClientID*: id "
      + "do cliente") Var clientID,
      @ParamMetaData(type = ObjectType.STRING, description = "ClientSecret*: senha") Var clientSecret,
      @ParamMetaData(type = ObjectType.BOOLEAN, description = "Sandbox*: true para "
          + "desenvolvimento") Var sandbox,
      @ParamMetaData(type = ObjectType.OBJECT, description = "Cliente*: Dados pessoais do "
          + "pagador.") Var customer,
      @ParamMetaData(type = ObjectType.LIST, description = "Items*: Item que está "
          + "sendo vendido. Uma mesma transação pode possuir ilimitados itens.") Var items,
      @ParamMetaData(type = ObjectType.STRING, description = "Validade*: Formato: YYYY-MM-DD. "
          + "Data de vencimento do carnê. O intervalo das parcelas de um carnê é sempre de 1 "
          + "(um) mês entre elas.") Var expiration,
      @ParamMetaData(type = ObjectType.STRING, description = "Parcelas*: Número de "
          + "parcelas do carnê.") Var repeats,
      @ParamMetaData(type = ObjectType.BOOLEAN, description = "Dividir: Define se os "
          + "itens do carnê serão divididos entre as parcelas (true), ou se o valor de cada "
          + "parcela será o valor total dos itens (false).", blockType = "util_dropdown",
          keys = {"true", "false"}) Var splitItems,
      @ParamMetaData(type = ObjectType.OBJECT, description = "Metadata: Define dados específicos da "
          + "transação.") Var metadata,
      @ParamMetaData(type = ObjectType.OBJECT, description = "Configurações: Permite incluir no "
          + "carnê multa e juros caso seja pago após o vencimento.") Var configurations,
      @ParamMetaData(type = ObjectType.STRING, description = "Mensagem: Permite incluir no boleto "
          + "uma observação, ou em outras palavras, uma mensagem para o cliente. Essa mensagem "
          + "poderá ser vista nos e-mails relacionados à cobrança, no boleto ou carnê.") Var message,
      @ParamMetaData(type = ObjectType.OBJECT, description = "Desconto: Define dados de desconto "
          + "sobre a cobrança") Var discount,
      @ParamMetaData(type = ObjectType.OBJECT, description = "Desconto Condicional: Define "
          + "desconto condicional que é válido até uma data específica. Se o pagamento não for "
          + "efetuado até aquela data, o desconto é invalidado.") Var conditionalDiscount)
  throws Exception {
    JSONObject body = new JSONObject();
    JSONArray itemsArray = new JSONArray();
    // Starts as an empty Var, so on any API failure the caller receives an empty Var, unlike the
    // other API methods, which return a wrapped empty JSONObject.
    Var retorno = new Var();

    // Credentials and environment flag are passed to the client constructor as a JSONObject; the
    // same three keys are built by every API method.
    JSONObject options = new JSONObject();
    options.put("client_id", clientID.getObjectAsString());
    options.put("client_secret", clientSecret.getObjectAsString());
    // Sandbox is stored as its string form rather than a boolean, for example "true".
    options.put("sandbox", sandbox.getObjectAsString());

    // Each list element is rewrapped in a Var so it can be read as a JSONObject, such as a
    // createItem result; an empty list yields an empty items array.
    for (int i = 0; i < items.getObjectAsList().size(); i++) {
      itemsArray.put(Var.valueOf(items.getObjectAsList().get(i)).getTypedObject(JSONObject.class));
    }
    // Items, customer, expiry date, repeat count and split flag are always written, while the
    // fields below are added only when given.
    body.put("items", itemsArray);
    body.put("customer", customer.getTypedObject(JSONObject.class));
    body.put("expire_at", expiration.getObjectAsString());
    // Repeats is the number of monthly parcels; with 3 and an expiry of 2024-01-10 the
    // descriptions imply three parcels a month apart starting on that date.
    body.put("repeats", repeats.getObjectAsInt());
    body.put("split_items", splitItems.getObjectAsBoolean());
    // Optional fragments are skipped when null so the API receives no key for them rather than a
    // null value.
    if (!metadata.isNull()) {
      body.put("metadata", metadata.getTypedObject(JSONObject.class));
    }
    if (!configurations.isNull()) {
      body.put("configurations", configurations.getTypedObject(JSONObject.class));
    }
    if (!message.isNull()) {
      body.put("message", message.getObjectAsString());
    }
    if (!discount.isNull()) {
      // The discount is placed as the raw wrapped object, while the neighbouring fragments go
      // through getTypedObject.
      body.put("discount", discount.getObject());
    }
    if (!conditionalDiscount.isNull()) {
      body.put("conditional_discount", conditionalDiscount.getTypedObject(JSONObject.class));
    }

    // Only the client creation and the call sit inside the try; conversions above it are outside,
    // so anything they throw reaches the caller through the throws clause.
    try {
      Gerencianet gn = new Gerencianet(options);
      // createCarnet addresses no existing resource, so it sends an empty params map and carries
      // everything in the body.
      JSONObject response = gn.call("createCarnet", new HashMap<>(), body);
      retorno = Var.valueOf(response);
    } catch (GerencianetException e) {
      System.out.println(e.getCode());
      System.out.println(e.getError());
      System.out.println(e.getErrorDescription());
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(e.getMessage());
    }
    return retorno;
  }

  /**
   * Fetches one carnet by id; the request has only the id parameter and an empty body.
   */
  @LordaroMetaData(type = "function", name = "Detalhar Carnê", description = "Função para "
      + "detalhar carnê", returnType = ObjectType.STRING)
  public static Var detailCarnet(
      @ParamMetaData(type = ObjectType.STRING, description = "ClientID*: id do cliente") Var clientID,
      @ParamMetaData(type = ObjectType.STRING, description = "ClientSecret*: senha") Var clientSecret,
      @ParamMetaData(type = ObjectType.BOOLEAN, description = "Sandbox*: true para desenvolvimento") Var sandbox,
      @ParamMetaData(type = ObjectType.STRING, description = "CarnetID*: id do carnê") Var carnetID) {
    // The empty JSONObject default means a failed call still returns a wrapped, empty JSON object
    // rather than null.
    JSONObject response = new JSONObject();
    HashMap<String, String> params = new HashMap<>();
    // The id goes into the params map, which the client uses to address the carnet, not into the
    // body.
    params.put("id", carnetID.getObjectAsString());

    JSONObject options = new JSONObject();
    options.put("client_id", clientID.getObjectAsString());
    options.put("client_secret", clientSecret.getObjectAsString());
    options.put("sandbox", sandbox.getObjectAsString());
    try {
      Gerencianet gn = new Gerencianet(options);
      // An empty body is passed because this read-only call needs no payload.
      response = gn.call("detailCarnet", params, new JSONObject());
    } catch (GerencianetException e) {
      System.out.println(e.getCode());
      System.out.println(e.getError());
      System.out.println(e.getErrorDescription());
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(e.getMessage());
    }
    return Var.valueOf(response);
  }

  /**
   * Replaces custom_id and notification_url on an existing carnet, using the same keys that
   * createMetadata builds for a new one.
   */
  @LordaroMetaData(type = "function", name = "Atualizar Metadados", description = "Função "
      + "para atualizar o metadados", returnType = ObjectType.STRING)
  public static Var updateMetadata(
      @ParamMetaData(type = ObjectType.STRING, description = "ClientID*: id do cliente") Var clientID,
      @ParamMetaData(type = ObjectType.STRING, description = "ClientSecret*: senha") Var clientSecret,
      @ParamMetaData(type = ObjectType.BOOLEAN, description = "Sandbox*: true para desenvolvimento") Var sandbox,
      @ParamMetaData(type = ObjectType.STRING, description = "ID*: id do carnê") Var carnetID,
      @ParamMetaData(type = ObjectType.STRING, description = "MetadadosID*: id do metadados") Var customID,
      @ParamMetaData(type = ObjectType.STRING, description = "Url*: Endereço de sua URL válida "
          + "que receberá as notificações de mudanças de status do carnê e de suas parcelas.") Var notificationURL)
  throws Exception {
    JSONObject response = new JSONObject();
    HashMap<String, String> params = new HashMap<>();
    // The carnet id addresses the resource, while both metadata values travel in the body.
    params.put("id", carnetID.getObjectAsString());
    JSONObject body = new JSONObject();
    // Both keys are always sent, so leaving one unchanged requires passing its current value
    // again.
    body.put("custom_id", customID.getObjectAsString());
    body.put("notification_url", notificationURL.getObjectAsString());

    JSONObject options = new JSONObject();
    options.put("client_id", clientID.getObjectAsString());
    options.put("client_secret", clientSecret.getObjectAsString());
    options.put("sandbox", sandbox.getObjectAsString());
    try {
      Gerencianet gn = new Gerencianet(options);
      response = gn.call("updateCarnetMetadata", params, body);
    } catch (GerencianetException e) {
      System.out.println(e.getCode());
      System.out.println(e.getError());
      System.out.println(e.getErrorDescription());
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(e.getMessage());
    }
    return Var.valueOf(response);
  }

  /**
   * Changes the expiry date of one parcel of a carnet, addressed by carnet id plus parcel number.
   */
  @LordaroMetaData(type = "function", name = "Atualizar Parcela", description = "Função "
      + "para atualizar a parcela", returnType = ObjectType.STRING)
  public static Var updateParcel(
      @ParamMetaData(type = ObjectType.STRING, description = "ClientID*: id do cliente") Var clientID,
      @ParamMetaData(type = ObjectType.STRING, description = "ClientSecret*: senha") Var clientSecret,
      @ParamMetaData(type = ObjectType.BOOLEAN, description = "Sandbox*: true para desenvolvimento") Var sandbox,
      @ParamMetaData(type = ObjectType.STRING, description = "ID*: id do carnê") Var carnetID,
      @ParamMetaData(type = ObjectType.STRING, description = "Parcela*: numero da "
          + "parcela") Var parcel,
      @ParamMetaData(type = ObjectType.STRING, description = "Validade*: data de "
          + "validade") Var expireAt)
  throws Exception {
    JSONObject response = new JSONObject();
    HashMap<String, String> params = new HashMap<>();
    params.put("id", carnetID.getObjectAsString());
    // Parcel is sent as a string in the params map, for example "2" for the second parcel.
    params.put("parcel", parcel.getObjectAsString());

    JSONObject body = new JSONObject();
    // Only expire_at is sent; the date string is passed as given, without format checking.
    body.put("expire_at", expireAt.getObjectAsString());

    JSONObject options = new JSONObject();
    options.put("client_id", clientID.getObjectAsString());
    options.put("client_secret", clientSecret.getObjectAsString());
    options.put("sandbox", sandbox.getObjectAsString());
    try {
      Gerencianet gn = new Gerencianet(options);
      response = gn.call("updateParcel", params, body);
    } catch (GerencianetException e) {
      System.out.println(e.getCode());
      System.out.println(e.getError());
      System.out.println(e.getErrorDescription());
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(e.getMessage());
    }
    return Var.valueOf(response);
  }

  /**
   * Cancels a whole carnet by id with an empty body; on failure it returns a wrapped empty
   * JSONObject, like detailCarnet.
   */
  @LordaroMetaData(type = "function", name = "Cancelar Carnê", description = "Função para "
      + "cancelar o carnê", returnType = ObjectType.STRING)
  public static Var cancelCarnet(
      @ParamMetaData(type = ObjectType.STRING, description = "ClientID*: id do cliente") Var clientID,
      @ParamMetaData(type = ObjectType.STRING, description = "ClientSecret*: senha") Var clientSecret,
      @ParamMetaData(type = ObjectType.BOOLEAN, description = "Sandbox*: true para desenvolvimento") Var sandbox,
      @ParamMetaData(type = ObjectType.STRING, description = "ID*: id do carnê") Var carnetID) {
    JSONObject response = new JSONObject();
    HashMap<String, String> params = new HashMap<>();
    params.put("id", carnetID.getObjectAsString());

    JSONObject options = new JSONObject();
    options.put("client_id", clientID.getObjectAsString());
    options.put("client_secret", clientSecret.getObjectAsString());
    options.put("sandbox", sandbox.getObjectAsString());
    try {
      Gerencianet gn = new Gerencianet(options);
      response = gn.call("cancelCarnet", params, new JSONObject());
    } catch (GerencianetException e) {
      System.out.println(e.getCode());
      System.out.println(e.getError());
      System.out.println(e.getErrorDescription());
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(e.getMessage());
    }
    return Var.valueOf(response);
  }

  /**
   * Cancels one parcel, addressed like updateParcel by carnet id and parcel number, and sends an
   * empty body.
   */
  @LordaroMetaData(type = "function", name = "Cancelar Parcela", description = "Função para "
      + "cancelar Parcela", returnType = ObjectType.STRING)
  public static Var cancelParcel(
      @ParamMetaData(type = ObjectType.STRING, description = "ClientID*: id do cliente") Var clientID,
      @ParamMetaData(type = ObjectType.STRING, description = "ClientSecret*: senha") Var clientSecret,
      @ParamMetaData(type = ObjectType.BOOLEAN, description = "Sandbox*: true para desenvolvimento") Var sandbox,
      @ParamMetaData(type = ObjectType.STRING, description = "ID*: id do carnê") Var carnetID,
      @ParamMetaData(type = ObjectType.STRING, description = "Parcela*: numero da parcela") Var parcel) {
    JSONObject response = new JSONObject();
    HashMap<String, String> params = new HashMap<>();
    params.put("id", carnetID.getObjectAsString());
    params.put("parcel", parcel.getObjectAsString());

    JSONObject options = new JSONObject();
    options.put("client_id", clientID.getObjectAsString());
    options.put("client_secret", clientSecret.getObjectAsString());
    options.put("sandbox", sandbox.getObjectAsString());
    try {
      Gerencianet gn = new Gerencianet(options);
      // The response replaces the empty default only when the call returns normally; both catch
      // paths leave it empty.
      response = gn.call("cancelParcel", params, new JSONObject());

    } catch (GerencianetException e) {
      System.out.println(e.getCode());
      System.out.println(e.getError());
      System.out.println(e.getErrorDescription());
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(e.getMessage());
    }
    return Var.valueOf(response);

  }

  /**
   * Asks the API to resend the whole carnet to one email address, passed in the body while the id
   * stays in params.
   */
  @LordaroMetaData(type = "function", name = "Reenviar Carnê", description = "Função "
      + "para Reenviar Carnê", returnType = ObjectType.STRING)
  public static Var resendCarnet(
      @ParamMetaData(type = ObjectType.STRING, description = "ClientID*: id do cliente") Var clientID,
      @ParamMetaData(type = ObjectType.STRING, description = "ClientSecret*: senha") Var clientSecret,
      @ParamMetaData(type = ObjectType.BOOLEAN, description = "Sandbox*: true para desenvolvimento") Var sandbox,
      @ParamMetaData(type = ObjectType.STRING, description = "CarnetID*: id do carnê") Var carnetID,
      @ParamMetaData(type = ObjectType.STRING, description = "Email*: email") Var email)
  throws Exception {
    JSONObject response = new JSONObject();
    HashMap<String, String> params = new HashMap<>();
    params.put("id", carnetID.getObjectAsString());

    JSONObject body = new JSONObject();
    body.put("email", email.getObjectAsString());

    JSONObject options = new JSONObject();
    options.put("client_id", clientID.getObjectAsString());
    options.put("client_secret", clientSecret.getObjectAsString());
    options.put("sandbox", sandbox.getObjectAsString());
    try {
      Gerencianet gn = new Gerencianet(options);
      response = gn.call("resendCarnet", params, body);
    } catch (GerencianetException e) {
      System.out.println(e.getCode());
      System.out.println(e.getError());
      System.out.println(e.getErrorDescription());
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(e.getMessage());
    }
    return Var.valueOf(response);
  }

  /**
   * Resends a single parcel to an email address; the address is read from the parameter named
   * email despite its description.
   */
  @LordaroMetaData(type = "function", name = "Reenviar Parcela", description = "Função "
      + "para Reenviar Parcela", returnType = ObjectType.STRING)
  public static Var resendParcel(
      @ParamMetaData(type = ObjectType.STRING, description = "ClientID*: id do cliente") Var clientID,
      @ParamMetaData(type = ObjectType.STRING, description = "ClientSecret*: senha") Var clientSecret,
      @ParamMetaData(type = ObjectType.BOOLEAN, description = "Sandbox*: true para desenvolvimento") Var sandbox,
      @ParamMetaData(type = ObjectType.STRING, description = "CarnetID*: id do carnê") Var carnetID,
      @ParamMetaData(type = ObjectType.STRING, description = "Parcela*: numero parcela") Var parcel,
      @ParamMetaData(type = ObjectType.STRING, description = "Email*: numero do carne") Var email)
  throws Exception {
    JSONObject response = new JSONObject();
    HashMap<String, String> params = new HashMap<>();
    params.put("id", carnetID.getObjectAsString());
    params.put("parcel", parcel.getObjectAsString());

    JSONObject options = new JSONObject();
    options.put("client_id", clientID.getObjectAsString());
    options.put("client_secret", clientSecret.getObjectAsString());
    options.put("sandbox", sandbox.getObjectAsString());

    // The body is built after the options here, unlike resendCarnet; the order has no effect since
    // neither object is used until the call.
    JSONObject body = new JSONObject();
    body.put("email", email.getObjectAsString());
    try {
      Gerencianet gn = new Gerencianet(options);
      response = gn.call("resendParcel", params, body);
    } catch (GerencianetException e) {
      System.out.println(e.getCode());
      System.out.println(e.getError());
      System.out.println(e.getErrorDescription());
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(e.getMessage());
    }
    return Var.valueOf(response);
  }

  /**
   * Adds a free-text history entry to a carnet, sending the description in the body and the carnet
   * id in params.
   */
  @LordaroMetaData(type = "function", name = "Criar descrição", description = "Criar "
      + "descrição do carnê", returnType = ObjectType.STRING)
  public static Var createCarnetHistory(
      @ParamMetaData(type = ObjectType.STRING, description = "ClientID*: id do cliente") Var clientID,
      @ParamMetaData(type = ObjectType.STRING, description = "ClientSecret*: senha") Var clientSecret,
      @ParamMetaData(type = ObjectType.BOOLEAN, description = "Sandbox*: true para desenvolvimento") Var sandbox,
      @ParamMetaData(type = ObjectType.STRING, description = "CarnetID*: id do carnê") Var carnetID,
      @ParamMetaData(type = ObjectType.STRING, description = "Descrição*: descrição do carnê") Var description)
  throws Exception {
    JSONObject response = new JSONObject();
    HashMap<String, String> params = new HashMap<>();
    params.put("id", carnetID.getObjectAsString());

    JSONObject options = new JSONObject();
    options.put("client_id", clientID.getObjectAsString());
    options.put("client_secret", clientSecret.getObjectAsString());
    options.put("sandbox", sandbox.getObjectAsString());

    JSONObject body = new JSONObject();
    body.put("description", description.getObjectAsString());
    try {
      Gerencianet gn = new Gerencianet(options);
      // Uses the same error handling as the other calls, so a rejected entry only prints its
      // details and returns a wrapped empty JSONObject.
      response = gn.call("createCarnetHistory", params, body);
    } catch (GerencianetException e) {
      System.out.println(e.getCode());
      System.out.println(e.getError());
      System.out.println(e.getErrorDescription());
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(e.getMessage());
    }
    return Var.valueOf(response);
  }

}
