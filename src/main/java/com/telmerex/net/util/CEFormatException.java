/*
 * An IOException subtype that carries a detail message supplied by the caller.
 */
package com.telmerex.net.util;

import java.io.IOException;

public class CEFormatException extends IOException {
    public CEFormatException(String s) {
        super(s);
    }
}
