package com.g7.auto.interfaces;

/**
 * 屏幕亮灭的监听
 */
public interface ScreenListener {
}
