/*
 * Configuration type with no fields, so any JSON maps to an empty instance.
 */
package com.rennenor.hi25.config;

public class ScoreConfig {
}
