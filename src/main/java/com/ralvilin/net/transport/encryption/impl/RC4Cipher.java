/*
 * RC4 stream cipher: setKey runs the key schedule into a 256-byte state, and encode XORs the input
 * with keystream drawn from a fresh copy of that state.
 */
package com.ralvilin.net.transport.encryption.impl;

public class RC4Cipher implements ICipher {
   
   private byte[] key;
   private byte[] state = new byte[256];
   
   /**
    * Leaves key and state unset until setKey is called.
    */
   public RC4Cipher() {
   }
   
   public RC4Cipher(final byte[] key) {
      setKey(key);
   }

   public void setKey(byte[] key) {
      this.key = key;
      
      for (int i = 0; i < state.length; i++) {
         state[i] = (byte)i;
      }
      
      for (int i = 0, k = 0, l = 0; i < 256; i++) {
         // Bytes are signed, but adding them and masking with 0xFF gives the same sum mod 256 as
         // unsigned values would.
         l = (key[k] & 0xFF) + state[i] + l & 0xFF;
         byte t = state[i];
         state[i] = state[l];
         state[l] = t;
         k = ++k % key.length;
      }
   }
   
   @Override
   public byte[] encode(final byte[] source) {
      byte[] result = new byte[source.length];
      
      // Working on a copy keeps the keyed state unchanged, so every call starts the keystream
      // afresh, and decode, being the same XOR, reverses an encode of the same message.
      byte[] s = new byte[state.length];
      System.arraycopy(state, 0, s, 0, s.length);
      
      for (int i = 0, x = 0, y = 0; i < source.length; i++) {
         x = ++x & 0xFF;
         y = s[x] + y & 0xFF;
         byte t = s[x];
         s[x] = s[y];
         s[y] = t;
         result[i] = (byte)(source[i] ^ s[s[x] + s[y] & 0xFF]);
      }
      
      return result;
   }

   @Override
   public byte[] decode(final byte[] source) {
      return encode(source);
   }
}
