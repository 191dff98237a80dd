package com.telmerex.net.imusic.element;

/**
 * A product that an operator package includes.
 */
public class ProductOFFInfo {
}
