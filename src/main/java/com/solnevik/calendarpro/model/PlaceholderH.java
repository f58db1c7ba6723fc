package com.solnevik.calendarpro.model;

/**
 * 占位 h
 */
public class PlaceholderH {
}
