/*
 * Holds a server endpoint as an optional raw IP, a host name and a port, and parses a packed list
 * of endpoints from bytes. createSocketAddresses walks the buffer entry by entry, and each entry
 * yields one immutable SocketAddress.
 */
package com.ralvilin.net.transport.socket;

import com.ralvilin.util.Bits;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SocketAddress implements ISocketAddress {

   private final byte[] ip;
   private final String hostname;
   private final int port;

   public SocketAddress(final String hostname, final int port) {
      // A null ip means getIp reports that the host name is to be resolved.
      this(null, hostname, port);
   }

   private SocketAddress(final byte[] ip, final String hostname, final int port) {
      this.ip = ip;
      this.hostname = hostname;
      this.port = port;
   }

   /**
    * Reads addresses one after another, each as: u8 kind, then 4 (IPv4) or 16 (IPv6) address
    * bytes for kinds 4 and 16, or u8 length and an ASCII host name for kind 0; then u16 port.
    */
   public static ISocketAddress[] createSocketAddresses(final byte[] data) {
      List<ISocketAddress> addresses = new ArrayList<>();
      int i = 0;
      while (i < data.length) {
         // The mask turns the signed byte into 0 to 255, so kind 16 is read correctly.
         int kind = data[i++] & 0xFF;
         byte[] ip = null;
         String hostname;
         if (kind == 0) {
            // For example, kind 0 with length 3 spans 1 + 1 + 3 + 2 = 7 bytes. The String
            // constructor throws IndexOutOfBoundsException if length runs past the end of data.
            int length = data[i++] & 0xFF;
            hostname = new String(data, i, length, StandardCharsets.US_ASCII);
            i += length;
         } else if (kind == 4 || kind == 16) {
            // The kind doubles as the address byte count: 4 bytes for IPv4 and 16 for IPv6.
            ip = Bits.copyOfRange(data, i, i + kind);
            i += kind;
            try {
               // getByAddress with a raw IP does no lookup, so hostname becomes the numeric text
               // form of the address.
               hostname = InetAddress.getByAddress(ip).getHostAddress();
            } catch (UnknownHostException e) {
               throw new IllegalArgumentException(e);
            }
         } else {
            throw new IllegalArgumentException("Unknown address kind: " + kind);
         }
         // The port is the two bytes read by Bits.get, cast to int; then i moves to the next
         // entry.
         int port = (int) Bits.get(data, i, 2);
         i += 2;
         addresses.add(new SocketAddress(ip, hostname, port));
      }
      // Empty data gives an empty array, not null.
      return addresses.toArray(new ISocketAddress[0]);
   }

   @Override
   public byte[] getIp() {
      return ip;
   }

   @Override
   public String getHostname() {
      return hostname;
   }

   @Override
   public int getPort() {
      return port;
   }

   @Override
   public String toString() {
      // For IP entries this prints the numeric address, because hostname holds its text form.
      return hostname + ":" + port;
   }
}
