// Stand-in for the host platform (the low-code platform that loads these blocks), which no
// registry serves: only what UtilitarioCarne uses, so that it compiles and runs here.
package lordaro;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a block category and a static method as a block.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface LordaroMetaData {

  /** The kinds of value a block takes or returns. */
  enum ObjectType {
    STRING, OBJECT, LIST, BOOLEAN
  }

  String categoryName() default "";

  String type() default "";

  String name() default "";

  String description() default "";

  ObjectType returnType() default ObjectType.STRING;
}
