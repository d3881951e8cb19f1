/*
 * Adds nothing to the support library FileProvider; all behaviour is inherited.
 */
package org.cocos2dx.cpp;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
