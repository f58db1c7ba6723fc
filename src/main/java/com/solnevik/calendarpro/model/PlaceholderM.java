/*
 * Declares an empty class with no fields or methods.
 */
package com.solnevik.calendarpro.model;

public class PlaceholderM {
}
