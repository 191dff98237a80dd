/*
 * Holds a name paired with an integer type, which the two-argument constructor sets together.
 */
package com.telmerex.iting.musiclib.model;

public class MrlEntry{

    public String name;

    public int type;


    public MrlEntry(){

    }

    public MrlEntry(String name, int type){
        this.name= name;
        this.type = type;
    }
}
