/*
 * A two-way byte transform; BlankCipher implements it as the identity, used while encryption is
 * off.
 */
package com.ralvilin.net.transport.encryption.impl;

public interface ICipher {

   byte[] encode(byte[] source);

   byte[] decode(byte[] source);
}
