/*
 * Declares a scan that takes another ICapture plus rotation and flag options and returns an
 * EXIDCardResult.
 */
package com.dalravex.dalravex;

import dalravex.exocrengine.EXIDCardResult;

public interface ICapture {
    public EXIDCardResult captureScan(ICapture front, boolean leftRotate, boolean flag);

}
