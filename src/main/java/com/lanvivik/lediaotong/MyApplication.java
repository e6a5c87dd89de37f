package com.lanvivik.lediaotong;

/**
 * The application class the manifest names; YSYApplication does the work.
 */
public class MyApplication extends YSYApplication {
}
