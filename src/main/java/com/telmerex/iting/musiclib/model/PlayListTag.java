/*
 * Plain holder for a playlist tag: a numeric id, a name and a type string.
 */
package com.telmerex.iting.musiclib.model;

public class PlayListTag {
      public Long tag_id;
      public String tag_name;
      public String type;
}
