package com.dalravex.dalravex;

/**
 * 采集模块的应用单例类型（SingleCapture 持有其引用）
 */
public class SysApplication {
}
