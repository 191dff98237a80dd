/*
 * Exposes a response's payload as a string through a single getter.
 */
package com.telmerex.imusic.controller.upload;

public interface OKBaseResponse  {

    String getData();
}
