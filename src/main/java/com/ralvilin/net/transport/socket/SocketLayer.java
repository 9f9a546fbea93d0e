/*
 * Bottom of the layer stack: a TCP socket owned by a Manager thread that opens it, polls it for
 * reads and closes it. connect starts the thread and blocks until the socket opens, fails or the
 * timeout passes, while sendPacket writes on the caller's thread. lock guards the socketManager
 * field, and managerLock guards the manager's socket, openException, stopConnect and closed.
 * Nested acquisitions take lock first. disconnect raises closed and waits for the thread to finish
 * its cleanup.
 */
package com.ralvilin.net.transport.socket;

import com.ralvilin.net.transport.ITransportLayer;
import com.ralvilin.net.transport.ITransportLayerListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public class SocketLayer implements ITransportLayer<byte[]> {
 
   private final Object lock = new Object();
   private final ISocketLayerConfig config;
   private Manager socketManager;
   
   /**
    * Shared read buffer reused by every read; received bytes are copied out before delivery.
    */
   private final byte[] buffer;
   
   public SocketLayer(final ISocketLayerConfig config) {
      this.config = config;
      this.buffer = new byte[config.getSocketBufferSize()];
   }
   
   @Override
   public void connect(final ITransportLayerListener<byte[]> listener) {
      try {
         ISocketAddress address = config.getServerEndpoint();
         long connectTimeout = config.getSocketConnectingTimeout();
         synchronized (lock) {
            // Refuses a second connect while the previous manager has not closed.
            if (isConnected()) {
               throw new IOException("Connection already opened");
            }
            this.socketManager = new Manager(address, connectTimeout, listener);
            this.socketManager.start();
            synchronized (socketManager.managerLock) {
               try { 
                  // A connectTimeout of 0 waits without limit. The outcome is read from the fields
                  // initSocket sets, not from how the wait ended.
                  socketManager.managerLock.wait(connectTimeout); 
               } catch (InterruptedException ignore) { }
               
               IOException e = socketManager.openException;
               if (e != null) {
                  this.socketManager = null;
                  throw e;
               }
               
               if (socketManager.socket == null) {
                  // Tells initSocket to close a socket that opens after this point instead of
                  // publishing it.
                  socketManager.stopConnect = true;
                  this.socketManager = null;
                  throw new IOException("Open socket connectTimeout (" + connectTimeout + ")");
               }
            }
         }
      } catch (IOException e) {
         // the interface method declares no checked exceptions, so the IOException is rethrown unchecked
         throw sneakyThrow(e);
      }
   }

   @Override
   public void sendPacket(final byte[] packet) throws IOException {
      Manager socketManager;
      synchronized (lock) {
         if (!isConnected()) {
            throw new IOException("Connection not opened");
         }
         // The manager is copied under the lock so the write itself runs outside it and does not
         // hold up isConnected or disconnect.
         socketManager = this.socketManager;
      }
      socketManager.write(packet);
   }

   @Override
   public boolean isConnected() {
      synchronized(lock) {
         if (socketManager == null) { return false; }
         
         synchronized (socketManager.managerLock) {
            // Stays true from the manager's start until the listen loop or disconnect sets closed.
            return !socketManager.closed;
         }
      }
   }

   @Override
   public void disconnect() throws IOException {
      synchronized (lock) {
         if (socketManager == null) {
            throw new IOException("Connection not opened");
         }
         synchronized (socketManager.managerLock) {
            if (socketManager.closed) {
               // Already closed by the listen loop, e.g. after the peer hung up; the stale manager
               // is dropped.
               socketManager = null;
               throw new IOException("Connection closed");
            }
            
            // wait releases managerLock so the listen loop can see closed, clean up and call
            // notifyAll; lock stays held throughout.
            socketManager.closed = true;
            try { socketManager.managerLock.wait(); } catch (InterruptedException ignore) { }
         }
         socketManager = null;
      }
   }

   @Override
   public ITransportLayer getDownLayer() {
      return null;
   }
	
   private Socket openSocket(final ISocketAddress address,
                             final long connectTimeout) throws IOException {
      Socket socket = new Socket();
      socket.setKeepAlive(true);
      // Disables Nagle batching so each small packet is sent at once.
      socket.setTcpNoDelay(true);
      // A read timeout of at least 1 ms keeps reads from blocking forever, as 0 would, so the
      // listen loop regularly rechecks closed and the write timeout.
      socket.setSoTimeout(Math.max(1, (int) config.getSocketReadSleepTime()));
      
      int port = address.getPort();
      if (address.getIp() != null) {
         socket.connect(new InetSocketAddress(InetAddress.getByAddress(address.getIp()), port), (int)connectTimeout);
      } else {
         socket.connect(new InetSocketAddress(address.getHostname(), port), (int)connectTimeout);
      }
      return socket;
   }
   
   @Override
   public String toString() {
      return "SocketLayer @ " + socketManager;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
      throw (T) thrown;
   }
   
   private class Manager extends Thread {
      
      private final ISocketAddress endpoint;
      private final long connectTimeout;
      private final ITransportLayerListener<byte[]> listener;
      
      Socket socket;
      
      IOException openException;
      boolean stopConnect;
      /**
       * The thread object itself serves as the monitor for the fields below.
       */
      final Object managerLock = this;
      boolean closed;
      
      /**
       * Start time of a write in progress on another thread, 0 when none; read by
       * checkWriteTimeout.
       */
      private final AtomicLong startWriteTime = new AtomicLong();
      
      private Manager(final ISocketAddress endpoint,
                      final long connectTimeout,
                      final ITransportLayerListener<byte[]> listener) {
         super("SocketConnectionManager@" + endpoint.toString());
         this.endpoint = endpoint;
         this.connectTimeout = connectTimeout;
         this.listener = listener;
      }
      
      @Override
      public void run() {
         if (initSocket()) {
            listenSocket();
         }
      }
      
      private boolean initSocket() {
         try {
            Socket socket = openSocket(endpoint, connectTimeout);
            synchronized (managerLock) {
               if (!stopConnect) {
                  this.socket = socket;
                  managerLock.notify();
                  return true;
               } else {
                  try { socket.close(); } catch (IOException ignore) { }
               }
            }
         } catch (IOException e) {
            synchronized (managerLock) {
               // If connect already gave up, the error is dropped, as nothing waits for it.
               if (!stopConnect) {
                  openException = e;
                  managerLock.notify();
               }
            }
         }
         return false;
      }
      
      private void listenSocket() {
         try {
            while (true) {
               synchronized (managerLock) {
                  if (closed) { break; }
               }
               if (!readData()) {
                  checkWriteTimeout();
                  sleep();
               }
            }
         } catch (Throwable e) {
            // Any failure, including a write timeout or a peer close, ends the loop and falls
            // through to cleanup.
            logError(e);
         } 

         safeCloseSocket();
         
         try {
            listener.disconnected();
         } catch (Throwable ex) {
            logError(ex);
         }
         
         synchronized (managerLock) {
            // closed is set only after the listener is told, then notifyAll wakes a disconnect
            // waiting on managerLock.
            closed = true;
            managerLock.notifyAll();
         }
      }
      
      private boolean readData() throws IOException {
         InputStream input = socket.getInputStream();
         final int readed;
         try {
            readed = input.read(buffer);
         } catch (SocketTimeoutException e) {
            return false;
         }
         // -1 means end of stream: the peer closed the connection.
         if (readed < 0) {
            throw new IOException("Connection closed by remote peer");
         }
         if (readed > 0) {
            final byte[] bytes = new byte[readed];
            System.arraycopy(buffer, 0, bytes, 0, readed);
            
            try {
               listener.packetReceived(bytes);
            } catch (Throwable ex) {
               // A listener failure is logged without ending the read loop.
               logError(ex);
            }
            return true;
         }
         return false;
      }

      void write(final byte[] packet) throws IOException { 
         startWriteTime.set(System.currentTimeMillis());
         try {
            OutputStream output = socket.getOutputStream();
            output.write(packet);
            output.flush();
         } catch (IOException e) {
            // Closing the socket makes the listen loop's next read fail, so the connection shuts
            // down.
            safeCloseSocket();
            throw e;
         } finally {
            startWriteTime.set(0);
         }
      }
      
      private void safeCloseSocket() {
         try {
            socket.close();
         } catch (Throwable e) {
         }
      }
      
      private void checkWriteTimeout() throws IOException {
         long start = startWriteTime.get();
         if (start > 0) {
            // Checked only on idle polls; e.g. with a 5000 ms limit, a write begun 6000 ms ago
            // aborts the connection through the listen loop.
            if (System.currentTimeMillis() - start > config.getSocketWriteTimeout()) {
               throw new IOException();
            }
         }
      }
      
      private void sleep() {
         try { 
            Thread.sleep(config.getSocketReadSleepTime()); 
         } catch (InterruptedException e) {
         }
      }
      
      private void logError(final Throwable e) {
         try {
            // Failures in the listener's own logging are swallowed so the manager thread carries
            // on.
            listener.logError(e);
         } catch (Throwable ex) {
         }
      }
   }
}
