/*
 * Simple XML mapping of one <part> element: id and desc attributes, a required <param> child with
 * the part's limits, and optional inline <sub> children naming its files. When no <sub> is present
 * the list stays null, so callers of getXmlPartSubs must handle null; the no-argument constructor
 * serves the XML reader.
 */
package com.actions.ibluz.ota.data.xml;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "part")
public class XmlPartConfig {
    @Attribute(name = "id")
    private int id;//分区Id
    @Attribute(name = "desc")
    private String description; //分区相关描述

    @Element(name = "param")
    private XmlPartParam param ; //配置限制参数
    @ElementList(inline = true, required = false)
    private List<XmlPartSub> subs;    //分区下包含的文件名称
    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public XmlPartParam getXmlPartParam() {
        return param;
    }

    public List<XmlPartSub> getXmlPartSubs() {
        return subs;
    }

    public XmlPartConfig(String description, int id, XmlPartParam param, List<XmlPartSub> subs){
        this.description = description;
        this.id = id;
        this.param = param;
        this.subs = subs;
    }

    public XmlPartConfig(){}
}
