/*
 * Holds a user-defined label's numeric id, name and image address.
 */
package com.telmerex.net.imusic.element;

public class UserCustomizeLabel {
    public int labelId;//标签Id
    public String labelName;//标签名称
    public String  laberImg;//标签图片
}
