/*
 * Wraps the tag user list that O2tingClassPageInfo carries.
 */
package com.telmerex.imusic.o2ting.element;

import java.util.List;

public class O2tingTagUserList {

   public List<O2tingTagUser> tagUsers;
}
