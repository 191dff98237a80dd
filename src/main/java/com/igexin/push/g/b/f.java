/*
 * Holds one package-visible static e_2 instance, created when class f initializes.
 */
package com.igexin.push.g.b;

public class f {
    static final e_2 a = new e_2();
}
