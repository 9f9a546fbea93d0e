/*
 * Contract for reversible byte-array encoding that can be switched off at run time.
 */
package com.ralvilin.net.transport.encryption;

public interface IEncryption {
   
   void turnEncryption(boolean turnOn);
	byte[] encode(byte[] message);
	byte[] decode(byte[] message);
}
