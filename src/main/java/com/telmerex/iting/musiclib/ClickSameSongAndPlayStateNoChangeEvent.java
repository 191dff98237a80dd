/*
 * An empty class with no fields or methods, so an instance carries only its type.
 */
package com.telmerex.iting.musiclib;

public class ClickSameSongAndPlayStateNoChangeEvent {}
