/*
 * Serializable wrapper that carries a list of ChatMsg entries as one object.
 */
package com.telmerex.iting.musiclib.model;

import java.io.Serializable;
import java.util.List;

public class LocalChatList implements Serializable {
    public List<ChatMsg> list;
}
