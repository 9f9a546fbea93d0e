/*
 * Checked exception type for media operations; it carries no fields.
 */
package com.rennenor.hi25.media;

public class MediaException extends Exception {
}
