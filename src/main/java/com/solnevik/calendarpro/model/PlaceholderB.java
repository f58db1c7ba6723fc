package com.solnevik.calendarpro.model;

/**
 * 占位 B
 */
public class PlaceholderB {
}
