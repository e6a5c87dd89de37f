/*
 * Empty subclass of the androidx FileProvider that inherits all its behaviour.
 */
package com.lanvivik.lediaotong;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
