/*
 * Opens a TLS connection to the auth server, sends one request that describes the client, and
 * reads back a key id and key bytes into an AuthKeyBean. The socket is kept in a volatile field so
 * that close() can be called from another thread, as the controller's watchdog does, to break a
 * blocked read. generateAuthKey also closes the socket itself when it finishes, whether it
 * succeeds or throws.
 */
package com.ralvilin.android.authkey;

import com.ralvilin.app.user.model.authkey.AuthKeyBean;
import com.ralvilin.app.user.model.device.DeviceType;
import com.ralvilin.net.transport.socket.ISocketAddress;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.LOGV;

public class AuthKeyGenerator {

    private static final String TAG = "AuthKeyGenerator";

    private final byte[] clientVersion;
    private final byte[] country;
    private final SSLSocketFactory socketFactory;
    private final ISocketAddress endpoint;

    private volatile SSLSocket sslSocket;

    public AuthKeyGenerator(SSLSocketFactory socketFactory, ISocketAddress endpoint, String clientVersion, String country) {
        // The check counts characters, not the bytes that getBytes later produces for the request.
        if(country.length() != 2) {
            throw new IllegalArgumentException("wrong country: " + country);
        }
        this.socketFactory = socketFactory;
        this.endpoint = endpoint;
        this.clientVersion = clientVersion.getBytes();
        this.country = country.getBytes();
    }

    public AuthKeyBean generateAuthKey() throws IOException {
        LOGV(TAG, "generate auth key");
        sslSocket = (SSLSocket) socketFactory.createSocket(endpoint.getHostname(), endpoint.getPort());
        try {
            final DataOutputStream outputStream = new DataOutputStream(sslSocket.getOutputStream());
            // Request layout, big-endian: one byte, a two-byte value 1, the two-byte Android
            // device number, the country bytes, then the version length as one byte followed by
            // the version bytes.
            outputStream.writeByte(0x04);
            outputStream.writeShort(1);
            outputStream.writeShort(DeviceType.Android.num);
            outputStream.write(country);
            // writeByte sends only the low eight bits of the length, so a 300-byte version would
            // be announced as 44.
            outputStream.writeByte(clientVersion.length);
            outputStream.write(clientVersion);
            final DataInputStream inputStream = new DataInputStream(sslSocket.getInputStream());
            // The reply starts with a status byte; any value other than 1, including -1 at end of
            // stream, throws IllegalStateException before anything else is read.
            final int result = inputStream.read();
            if(result != 1) {
                throw new IllegalStateException("Server return unavailable status");
            } else {
                long id = inputStream.readLong();
                // Next come an eight-byte id and a two-byte key length; a negative length makes
                // the array allocation throw.
                short keyLength = inputStream.readShort();
                byte[] key = new byte[keyLength];
                // read() may return fewer bytes than asked, so keep reading until keyLength bytes
                // are filled. At end of stream before that, it throws an IOException.
                for(int i = 0; ; ) {
                    int readBytes = inputStream.read(key, i, keyLength - i);
                    if (readBytes < 0) {
                        throw new IOException("Stream ended before the full key was read");
                    }
                    // For example, with keyLength 256 and a first read of 100 bytes, i becomes 100
                    // and the next read asks for the remaining 156; a length of 0 finishes on the
                    // first pass.
                    if((i += readBytes) >= keyLength) {
                        break;
                    }
                }
                LOGV(TAG, "generation complete : " + id + "/" + key.length);
                AuthKeyBean bean = new AuthKeyBean();
                bean.setId(id);
                bean.setKey(key);
                return bean;
            }
        } finally {
            close();
        }
    }

    public void close() {
        LOGV(TAG, "close");
        // The field is set to null after closing, so a second call from the finally block or the
        // watchdog skips the close; a failure while closing is only logged.
        if(sslSocket != null) {
            try {
                sslSocket.close();
            } catch (Exception ee) {
                LOGE(TAG, "error while closing ssl socket", ee);
            }
            sslSocket = null;
        }
    }

}
