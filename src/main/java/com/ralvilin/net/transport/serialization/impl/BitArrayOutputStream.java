/*
 * Byte buffer that also takes single bits, packed MSB-first, and writes whole bytes at any bit
 * offset. bitIndex counts the bits already used in the last byte of buf, with 0 meaning aligned.
 */
package com.ralvilin.net.transport.serialization.impl;

import java.io.ByteArrayOutputStream;

public class BitArrayOutputStream extends ByteArrayOutputStream {

   private int bitIndex = 0;
   
   public BitArrayOutputStream() {
      super(1024);
   }
   
   @Override
   public void write(int value) {
      if (bitIndex == 0) {
         super.write(value);
      } else {
         // Masking keeps a negative int from shifting ones in. E.g. bitIndex 3 and 0xAB: 00010101
         // is ORed into the last byte and 01100000 is appended.
         value &= 0xFF;
         buf[count - 1] |= (value >> bitIndex);
         super.write((byte)(value << (8 - bitIndex)));
      }
   }
   
   @Override
   public void write(byte[] bytes, int offset, int len) {
      if (len == 0) {
         return;
      }
      if (bitIndex == 0) {
         super.write(bytes, offset, len);
      } else {
         // The first byte merges into the existing last byte, and the later bytes plus the final
         // remainder are appended, so count grows by len.
         byte remains = buf[count - 1];
         for (int i = offset; i < offset + len; i++) {
            int currentByte = bytes[i] >= 0 ? bytes[i] : 256 + bytes[i];

            remains = (byte)(remains | (currentByte >> bitIndex));
            
            if (i == offset) {
               buf[count - 1] = remains;
            } else {
               super.write(remains);
            }
            
            remains = (byte)(currentByte << (8 - bitIndex));
         }
         super.write(remains);
      }
   }
   
   public void writeBit(boolean value) {
      writeBit(value ? 1 : 0);
   }
   
   public void writeBits(long value, int bitsCount) {
      for (int i = bitsCount - 1; i >= 0; i--) {
         writeBit(((value >> i) & 1) != 0);
      }
   }
   
   private void writeBit(int bit) {
      // At a byte boundary a new byte is appended with the bit on top. Inside a byte a 0 needs no
      // write, since appended bytes start clear.
      if (bitIndex >= 8 || bitIndex <= 0) {
         super.write(bit == 0 ? 0 : 128);
      } else if (bit != 0) {
         buf[count - 1] |= (128 >> bitIndex);
      }
      bitIndex++;
      bitIndex %= 8;
   }
   
   public int getTailSize() {
      return bitIndex;
   }
}
