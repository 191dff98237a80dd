/*
 * Empty class with no members; instances differ only by their type.
 */
package com.telmerex.imusic.controller.zeroflowpackage;

public class UpdataFreeDateTagEvent {
}
