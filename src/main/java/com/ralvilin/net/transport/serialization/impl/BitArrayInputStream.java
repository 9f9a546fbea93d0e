/*
 * Reads a byte stream MSB-first at bit granularity, and read returns the next 8 bits even when not
 * byte-aligned. bitIndex counts the bits already consumed from currentByte, with 0 meaning
 * aligned.
 */
package com.ralvilin.net.transport.serialization.impl;

import java.io.IOException;
import java.io.InputStream;

public class BitArrayInputStream extends InputStream {

   private final InputStream input;
   private int bitIndex = 0;
   private int currentByte = 0;
   
   public BitArrayInputStream(final InputStream input) {
      this.input = input;
   }
   
   @Override
   public int read() throws IOException {
      if (bitIndex == 0) {
         return input.read();
      }
      
      int next = input.read();
      // E.g. bitIndex 3, currentByte 10110010, next 01100000: returns the 5 unread bits 10010
      // followed by 011, giving 10010011. bitIndex is unchanged.
      int result = ((currentByte << bitIndex) | (next >> (8 - bitIndex))) & 0xFF;
      currentByte = next;
      
      return result;
   }
   
   public int readBit() throws IOException {
      if (bitIndex == 0) {
         currentByte = input.read();
      }
      
      bitIndex++;
      
      // After the increment, bitIndex 1 selects the top bit and 8 selects the lowest.
      int result = (currentByte >> (8 - bitIndex)) & 1;
      
      if (bitIndex > 7) {
         bitIndex = 0;
      }
      return result;
   }
   
   public long readBits(int count) throws IOException {
      if (count > 64) {
         throw new IllegalArgumentException("Wrong bits count : " + count);
      }
      
      long result = 0;
      for (int i = 0; i < count && i <= 64; i++) {
         // The first bit read ends up highest, so bits 1,0,1 give 5.
         result = (result << 1) | readBit();
      }
      return result;
   }

   @Override
   public int available() throws IOException {
      return input.available();
   }
}
