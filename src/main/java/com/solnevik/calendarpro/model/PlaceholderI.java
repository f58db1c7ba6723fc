package com.solnevik.calendarpro.model;

/**
 * 占位 I
 */
public class PlaceholderI {
}
