// Stand-in for the host platform (the low-code platform that loads these blocks), which no
// registry serves: only the members of its Var that UtilitarioCarne calls.
package lordaro;

import java.util.List;

import org.json.JSONObject;

/**
 * The value the host hands to a block and takes back from it: any object, or nothing.
 */
public class Var {

  private final Object object;

  /** An empty Var, holding nothing. */
  public Var() {
    this(null);
  }

  private Var(Object object) {
    this.object = object;
  }

  /** Wraps an object; a Var given here is handed back as it is. */
  public static Var valueOf(Object object) {
    if (object instanceof Var) {
      return (Var) object;
    }
    return new Var(object);
  }

  public Object getObject() {
    return object;
  }

  public boolean isNull() {
    return object == null;
  }

  public String getObjectAsString() {
    return object == null ? null : object.toString();
  }

  public int getObjectAsInt() {
    if (object instanceof Number) {
      return ((Number) object).intValue();
    }
    return Integer.parseInt(getObjectAsString());
  }

  /** A Boolean as it is, or the text "true"/"false"; false for nothing. */
  public boolean getObjectAsBoolean() {
    if (object instanceof Boolean) {
      return (Boolean) object;
    }
    return Boolean.parseBoolean(getObjectAsString());
  }

  @SuppressWarnings("unchecked")
  public List<Object> getObjectAsList() {
    return (List<Object>) object;
  }

  /** The object when it already is of the type asked for, else a JSONObject read from its text. */
  public <T> T getTypedObject(Class<T> type) {
    if (object == null || type.isInstance(object)) {
      return type.cast(object);
    }
    return type.cast(new JSONObject(getObjectAsString()));
  }
}
