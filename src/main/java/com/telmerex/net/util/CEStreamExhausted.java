/*
 * An IOException subtype with no message or fields of its own, told apart by type alone.
 */
package com.telmerex.net.util;

import java.io.IOException;

public class CEStreamExhausted extends IOException {}
