package com.meldelia.levelup.core.annotation.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A model that the API wraps in an object under its type key: {"type_key": {...}}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WrappedModel {

    /** The key; empty means the one made from the simple class name. */
    String typeKey() default "";
}
