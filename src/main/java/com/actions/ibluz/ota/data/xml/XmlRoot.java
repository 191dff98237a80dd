/*
 * Root <firmwareupdate> element holding the inline list of <part> entries; strict=false skips
 * unknown elements and attributes while reading.
 */
package com.actions.ibluz.ota.data.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name ="firmwareupdate",strict=false)
public class XmlRoot {
    @ElementList(inline = true)
    private List<XmlPartConfig> parts;

    public XmlRoot(List<XmlPartConfig> parts){
        this.parts = parts;
    }

    public XmlRoot(){}

    public List<XmlPartConfig> getXmlPartConfigs(){
        return parts;
    }
}
