/*
 * Holds one skin's ID, name, preview and file addresses, size, version, description, and flags for
 * default and VIP skins.
 */
package com.telmerex.net.imusic.element;

public class Skin {
    public Integer id;              //皮肤ID    4
    public String previewPic;		//封面地址  	256
    public String fileUrl;			//皮肤文件地址	256
    public String name;				//皮肤名称  	128
    public Integer fileSize;		//皮肤大小  	11
    public String version;
    public boolean isDefault;
    public String desc;             //描述信息    256
    public Integer isVipSkin;	//ifCheck:1
}
