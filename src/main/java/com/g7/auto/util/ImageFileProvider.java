package com.g7.auto.util;

import android.support.v4.content.FileProvider;

/**
 * 自定义FileProvider
 */

public class ImageFileProvider extends FileProvider {
}
