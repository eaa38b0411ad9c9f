// Stand-in for the host platform (the low-code platform that loads these blocks), which no
// registry serves: only what UtilitarioCarne uses, so that it compiles and runs here.
package lordaro;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import lordaro.LordaroMetaData.ObjectType;

/**
 * Describes one input of a block.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParamMetaData {

  ObjectType type() default ObjectType.STRING;

  String description() default "";

  String blockType() default "";

  String[] keys() default {};
}
