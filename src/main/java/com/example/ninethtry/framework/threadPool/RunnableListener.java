/*
 * Callback pair for BaseRunnable. complate receives the perform result and may throw. error
 * defaults to doing nothing, so subclasses override it only when they need failure handling.
 */
package com.example.ninethtry.framework.threadPool;

/**
 * 用于Activity回调
 */
public abstract class RunnableListener {
    public abstract void complate(Object object) throws Exception;

    public void error(Exception e, Object parame) {
    }
}
