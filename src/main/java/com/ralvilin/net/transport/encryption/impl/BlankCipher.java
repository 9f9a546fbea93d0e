package com.ralvilin.net.transport.encryption.impl;

/**
 * Passes data through unchanged while encryption is off.
 */
public class BlankCipher implements ICipher {

   public static final BlankCipher SINGLETON = new BlankCipher();

   @Override
   public byte[] encode(final byte[] source) {
      return source;
   }

   @Override
   public byte[] decode(final byte[] source) {
      return source;
   }
}
