package com.ralvilin.net.transport.socket;

public interface ISocketAddress {

   /**
    * Raw address, or null when the host name is to be resolved.
    */
   byte[] getIp();

   String getHostname();

   int getPort();
}
