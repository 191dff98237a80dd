package com.telmerex.globalLibrary.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an entity class stored by DatabaseHelper. An empty name means the class's simple name;
 * a table whose stored version is lower than version() is dropped and created again.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name() default "";

    int version() default 1;
}
