/*
 * Declares an empty class with no fields or methods.
 */
package com.lanvivik.lediaotong.service;

public class LocationService {
}
