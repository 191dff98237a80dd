/*
 * Holds one task's name, type fields, remark, scores and state; it has no methods.
 */
package com.telmerex.net.imusic.element;

public class Mission {
    public int score;
    public String taskName;
    public String taskTypeId;
    public String taskRemark;
    public int subScore;
    public String taskType;
    public int taskState;
}
