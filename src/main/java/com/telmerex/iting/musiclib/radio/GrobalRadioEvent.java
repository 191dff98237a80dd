/*
 * Carries a chosen province's code and name to EventBus subscribers.
 */
package com.telmerex.iting.musiclib.radio;

public class GrobalRadioEvent {

    public long code;
    public String name;
    public GrobalRadioEvent(long code,String name){
        this.code=code;
        this.name=name;
    }
}
