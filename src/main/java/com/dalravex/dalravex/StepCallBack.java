/*
 * Single-method callback that signals a step with no arguments.
 */
package com.dalravex.dalravex;

public interface StepCallBack {
    public void step();
}
