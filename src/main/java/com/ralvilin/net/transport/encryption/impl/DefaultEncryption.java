/*
 * Delegates encode and decode to a current cipher, which turnEncryption swaps between the
 * configured cipher and BlankCipher.SINGLETON; encryption starts on.
 */
package com.ralvilin.net.transport.encryption.impl;

import com.ralvilin.net.transport.encryption.IEncryption;

public class DefaultEncryption implements IEncryption {

	private final ICipher cipher;
	/**
	 * Read on every call, so a switch takes effect from the next message.
	 */
	private ICipher currentCipher;
	public DefaultEncryption(final ICipher cipher) {
		this.cipher = cipher;
		this.currentCipher = this.cipher;
	}
	@Override
	public void turnEncryption(boolean turnOn) {
	   currentCipher = turnOn ? cipher : BlankCipher.SINGLETON;
	}
	@Override
	public byte[] encode(byte[] message) {
		return currentCipher.encode(message);
	}
	@Override
	public byte[] decode(byte[] message) {
		return currentCipher.decode(message);
	}
}
