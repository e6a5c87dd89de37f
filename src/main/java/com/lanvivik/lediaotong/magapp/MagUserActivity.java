/*
 * Declares an empty class with no fields or methods.
 */
package com.lanvivik.lediaotong.magapp;

public class MagUserActivity {
}
