// Stand-in for vivo push's keep annotation (com.vivo.push.NoPorGuard), written from the app's
// VivoMessageReceiver: marks a class the shrinker must keep as it is.
package com.vivo.push;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface NoPorGuard {
}
