/*
 * A mutable row record holding resource ids and type, display name and subname, selection state,
 * and an optional Flag.
 */
package com.telmerex.imusic.selectitem;

import com.telmerex.net.imusic.element.Flag;

public class SelectClass {
    /**资源id*/
    public long resId = -1;
    /**父节点id*/
    public long parentId = -1;
    /**名字*/
    public String name;
    /**其它标题名*/
    public String subname;
    /**是否被选中*/
    public boolean isSelect;
    /**资源类型*/
    public int resType = 0;
    public Flag flag;
}
