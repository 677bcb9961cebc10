/*
 * Runtime-retained marker annotation for methods or types; presence alone carries meaning,
 * readable by reflection.
 */
package pl.prisafen.lib.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface RunOnly {

}
