/*
 * Collects one timed event, then hands it to BlockDataQueue. create() fills in the core count,
 * process name and available memory, and the chained setters add the message, stack, foreground
 * flag and times. submit() flattens the stack and message to single lines and enqueues everything
 * with the current time. setMessage must be called before submit: a null message throws inside
 * submit, which is caught and logged, so nothing is enqueued.
 */
package com.cn21.ued.apm.device;

import android.content.Context;

import com.cn21.ued.apm.core.ApmCore;
import com.cn21.ued.apm.report.BlockDataQueue;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtils;

import java.util.ArrayList;

/**
 * Record of a timed event with its stack, handed to the report queue on submit.
 */
public final class EventRecord {

    private long startTime;
    private long endTime;
    private long wallDuration;
    private long cpuDuration;
    /**
     * setStackTrace can replace this with null; submit then skips the stack.
     */
    private ArrayList<String> stackTrace = new ArrayList<>();

    /**
     * Stack lines in "stack = ..." form.
     */
    private StringBuilder reportBuilder = new StringBuilder();

    /**
     * Appended to on every submit, so submitting the same record twice repeats the stack in the
     * second report.
     */
    private StringBuilder stackText = new StringBuilder();

    /**
     * Static and shared by all records; loaded from ApmCore the first time it is needed.
     */
    static Context context = null;

    private int coreCount;
    public String processName;
    private String freeMemory;
    private String message;
    private boolean foreground;

    private EventRecord() {
        initContext();
    }

    public static EventRecord create() {
        EventRecord eventRecord = new EventRecord();
        eventRecord.coreCount = SystemResources.getCoreCount();
        eventRecord.processName = ProcessInfo.getProcessName();
        eventRecord.freeMemory = String.valueOf(SystemResources.getFreeMemory());
        return eventRecord;
    }

    /**
     * Returns the application context, loading it on first use.
     */
    public static Context initContext() {
        if (context == null) {
            context = ApmCore.getInstance().getContext();
        }
        return context;
    }

    public EventRecord setForeground(boolean foreground) {
        this.foreground = foreground;
        return this;
    }

    public EventRecord setMessage(String message) {
        this.message = message;
        return this;
    }

    public EventRecord setStackTrace(ArrayList<String> stack) {
        this.stackTrace = stack;
        return this;
    }

    /**
     * Durations are end minus start; for example, wallStart 1000 and wallEnd 1250 give a wall
     * duration of 250, and the CPU values are handled the same way.
     */
    public EventRecord setTimes(long wallStart, long wallEnd, long cpuStart, long cpuEnd) {
        this.wallDuration = wallEnd - wallStart;
        this.cpuDuration = cpuEnd - cpuStart;
        this.startTime = wallStart;
        this.endTime = wallEnd;
        return this;
    }

    /**
     * Formats the stack and queues the record for reporting.
     */
    public EventRecord submit() {
        try {
            if (stackTrace != null && !stackTrace.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String stack : stackTrace) {
                    stringBuilder.append(stack).append("\r\n");
                    // Each CRLF becomes the [apmdnt] marker and any remaining newline is removed,
                    // and lines are joined with no separator; for example, "a\r\nb\n" becomes
                    // "a[apmdnt]b".
                    stackText.append(stack.replaceAll("\\r\\n", "[apmdnt]").replaceAll("\\n", ""));
                }
                reportBuilder.append("stack").append(" = ").append(stringBuilder.toString()).append("\r\n");
            }
            // Foreground is sent as 1 or 0, and the message is flattened the same way as the stack
            // lines.
            BlockDataQueue.enqueueBlockData(System.currentTimeMillis(), coreCount, processName, freeMemory, wallDuration, cpuDuration, startTime, endTime, foreground ? 1 : 0, message.replaceAll("\\r\\n", "[apmdnt]").replaceAll("\\n", ""), stackText.toString());
        } catch (Throwable throwable) {
            // Every throwable is logged here, so submit never throws and still returns this record
            // for chaining.
            LogUtils.error("uxSDK", CommonUtils.stackTraceToString(throwable));
        }
        return this;
    }

}
