package com.alipay.security.mobile.module.c;

/** A unit of work run by TaskRunner. */
public interface Task {
    void execute() throws Exception;
}
