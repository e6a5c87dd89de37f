/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanvivik.lediaotong.adapters;

public class ListViewAdapter_WeatherForecast {
}
