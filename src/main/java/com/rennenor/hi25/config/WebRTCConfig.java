/*
 * Declares a WebRTCConfig type with no fields or behaviour.
 */
package com.rennenor.hi25.config;

public class WebRTCConfig {
}
