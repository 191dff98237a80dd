/*
 * Simple XML mapping of a part's <param> limits: the backup flag and the maximum size.
 */
package com.actions.ibluz.ota.data.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class XmlPartParam {
    @Attribute(name = "needbackup")
    private int backupFlag;//该分区的备份需求标志位
    @Attribute(name = "size")
    private String size;// 最大大小

    /**
     * Integer.decode accepts hex, so "0x10000" yields 65,536; a malformed string throws
     * NumberFormatException.
     */
    public int getSize() {
        return Integer.decode(size);
    }

    public boolean needBackUp() {
        return backupFlag == 1;
    }

    public XmlPartParam(int backupFlag, String size) {
        this.backupFlag = backupFlag;
        this.size = size;
    }

    public XmlPartParam() {
    }
}
