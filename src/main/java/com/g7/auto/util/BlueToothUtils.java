package com.g7.auto.util;

/**
 * 蓝牙开关工具类
 */

public class BlueToothUtils {
}
