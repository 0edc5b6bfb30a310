/*
 * Single-method callback that delivers a string result to its caller.
 */
package com.lormetix.common;

public interface StringCallback
{
    public void onResult(String result);
}
