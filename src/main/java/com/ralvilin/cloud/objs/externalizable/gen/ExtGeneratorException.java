/*
 * Unchecked exception with no message, fields or constructors of its own.
 */
package com.ralvilin.cloud.objs.externalizable.gen;

public class ExtGeneratorException extends RuntimeException {
}
