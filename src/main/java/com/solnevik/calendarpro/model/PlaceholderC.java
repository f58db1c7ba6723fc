package com.solnevik.calendarpro.model;

/**
 * 占位 C
 */
public class PlaceholderC {
}
