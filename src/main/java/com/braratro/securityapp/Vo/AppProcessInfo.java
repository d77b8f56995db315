/*
 * Mutable record whose public fields are written and read directly, with no accessors.
 */
package com.braratro.securityapp.Vo;

/**
 * One running app process as CoreService reports it. memory is in bytes; checked marks a process
 * that the task cleaner ends, which is every process that is not a system one.
 */
public class AppProcessInfo {
    public String processName;
    public int pid;
    public int uid;
    public long memory;
    public boolean isSystem;
    public boolean checked;
}
