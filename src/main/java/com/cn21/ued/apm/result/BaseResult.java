/*
 * Base for result types; each subclass passes a fixed type code upward.
 */
package com.cn21.ued.apm.result;

public class BaseResult {
    public int type;

    protected BaseResult(int type) {
        this.type = type;
    }
}
