/*
 * Event payload that says whether something is bound; isBind is false until setBind.
 */
package com.mivatec.common.events;

public class BindCancelEventBusBean {
    private boolean isBind;

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }
}
