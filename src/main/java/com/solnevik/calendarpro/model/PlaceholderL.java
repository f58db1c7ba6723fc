package com.solnevik.calendarpro.model;

/**
 * 占位 L
 */
public class PlaceholderL {
}
