// Stand-in for the host platform's part in a run: it calls one block of UtilitarioCarne the way
// the host does, with every input wrapped in a Var, and prints what the block returns.
package lordaro;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import lordaro.utilitario.carne.UtilitarioCarne;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Usage: BlockRunner METHOD [INPUT ...]. An input "null" is an empty Var, text starting with "{"
 * a JSONObject, text starting with "[" a List of the array's elements, anything else the text.
 */
public class BlockRunner {

  public static void main(String[] args) throws Exception {
    if (args.length == 0) {
      System.err.println("usage: BlockRunner METHOD [INPUT ...]");
      System.exit(2);
    }
    Var[] inputs = new Var[args.length - 1];
    for (int i = 1; i < args.length; i++) {
      inputs[i - 1] = toVar(args[i]);
    }
    for (Method method : UtilitarioCarne.class.getMethods()) {
      if (method.getName().equals(args[0]) && Modifier.isStatic(method.getModifiers())
          && method.getParameterCount() == inputs.length) {
        Var result = (Var) method.invoke(null, (Object[]) inputs);
        System.out.println(result.getObject());
        return;
      }
    }
    System.err.println("no block " + args[0] + " with " + inputs.length + " inputs");
    System.exit(2);
  }

  private static Var toVar(String input) {
    if (input.equals("null")) {
      return new Var();
    }
    if (input.startsWith("{")) {
      return Var.valueOf(new JSONObject(input));
    }
    if (input.startsWith("[")) {
      JSONArray array = new JSONArray(input);
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
        list.add(array.get(i));
      }
      return Var.valueOf(list);
    }
    return Var.valueOf(input);
  }
}
