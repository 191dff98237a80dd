/*
 * Serializable holder for one sub-package tag whose public memo, type and name fields are read and
 * written directly.
 */
package com.mivatec.query.bean;

import java.io.Serializable;

public class CumulPkgTag  implements Serializable {
    private static final long serialVersionUID = 1564685323L;
    public String memo;
    /**
     * 1当月间接使用公共分摊的流量
     * 2非当月使用公共分摊的流量（有效期内的流量）
     */
    public int type;
    public String name;

}
