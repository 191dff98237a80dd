/*
 * Simple XML mapping of a <sub> element whose name attribute names one file belonging to a part.
 */
package com.actions.ibluz.ota.data.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "sub")
public class XmlPartSub {
    @Attribute(name = "name")
    private String name;

    public String getName() {
        return name;
    }

    public XmlPartSub(String name){
        this.name = name;
    }

    public XmlPartSub(){}
}
