/*
 * Empty FileProvider subclass that inherits all behaviour from the support library class.
 */
package com.ixvavel.readnews.utils;

import android.support.v4.content.FileProvider;

public class NewsFileProvider extends FileProvider {
}
