package com.solnevik.calendarpro.model;

/**
 * 占位 F
 */
public class PlaceholderF {
}
