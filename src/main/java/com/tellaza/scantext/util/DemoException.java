/*
 * Checked exception that carries only its message up to Exception.
 */
package com.tellaza.scantext.util;

/***
 * 自定义异常处理类
 */
public class DemoException extends Exception {
    /**
     * 传送同一错误信息
     */
    public DemoException(String detailMessage) {
        super(detailMessage);
    }
}
