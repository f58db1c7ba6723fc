package com.solnevik.calendarpro.model;

/**
 * 占位 g
 */
public class PlaceholderG {
}
