/*
 * Stand-in for the app's own server, which cannot be had: the auth-key server (TLS), the primary
 * and resource connectors (one port; the handshake tells them apart), the HTTP statistics
 * acceptor and the HTTP server of story media. Everything runs on loopback ports and keeps its
 * state in memory. Written from the client's code; it reuses the project's protocol classes.
 */
package com.rennenor.hi25.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Starts every part of the stand-in server. Ports (system properties): standin.authPort (22225),
 * standin.port (22223, primary and resource connectors), standin.httpPort (8989, POST /collect for
 * statistics, kept in memory and appended to statistics.log (new at each start), and GET /media/{resourceId} for story
 * media); 0 takes a free port. The TLS key pair
 * is made at start into standin.dir (target/standin): keystore.p12 for the server and
 * truststore.p12 (password "standin") for the app's JVM, set as javax.net.ssl.trustStore.
 * Console lines: "down"/"up" switch server availability, "close VERSION" closes an app version,
 * "config KEY VALUE" and "text LOCALE KEY VALUE" change a value and push it to connected clients.
 */
public class StandInServer {

    public static final String PASSWORD = "standin";

    public final State state;
    private final ServerSocket authSocket;
    private final ServerSocket mainSocket;
    private final HttpServer http;
    public final File trustStore;

    public StandInServer(File dir, int authPort, int port, int httpPort) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        File keyStore = new File(dir, "keystore.p12");
        trustStore = new File(dir, "truststore.p12");
        makeKeys(dir, keyStore);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        authSocket = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(authPort, 50, loopback);
        mainSocket = new ServerSocket(port, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
        File statistics = new File(dir, "statistics.log");
        statistics.delete();
        String base = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
        state = new State(base);
        http.createContext("/collect", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("11".equals(query(exchange.getRequestURI().getQuery(), "v"))) {
                body = new GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes();
            }
            state.collect(new String(body, StandardCharsets.UTF_8));
            Files.write(statistics.toPath(), Arrays.asList(new String(body, StandardCharsets.UTF_8)),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.createContext("/media/", exchange -> {
            byte[] media = null;
            try {
                media = state.media(Long.parseLong(exchange.getRequestURI().getPath().substring(7)));
            } catch (NumberFormatException ignore) {
            }
            exchange.sendResponseHeaders(media == null ? 404 : 200, media == null ? -1 : media.length);
            if (media != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(media);
                }
            }
            exchange.close();
        });
        http.start();
        accept(authSocket, this::authKey, "standin-auth");
        accept(mainSocket, socket -> new Link(socket, state).run(), "standin-main");
    }

    public int getAuthPort() {
        return authSocket.getLocalPort();
    }

    public int getPort() {
        return mainSocket.getLocalPort();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public void stop() throws IOException {
        authSocket.close();
        mainSocket.close();
        http.stop(0);
    }

    /**
     * One exchange per socket: u8 4, u16 1, u16 device type, 2 country bytes, u8 length, version;
     * the reply is u8 1, i64 key id, i16 key length, key.
     */
    private void authKey(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        int kind = in.readUnsignedByte();
        int version = in.readUnsignedShort();
        in.readUnsignedShort();
        in.readFully(new byte[2]);
        in.readFully(new byte[in.readUnsignedByte()]);
        if (kind != 4 || version != 1) {
            out.writeByte(0);
        } else {
            Map.Entry<Long, byte[]> key = state.newAuthKey();
            out.writeByte(1);
            out.writeLong(key.getKey());
            out.writeShort(key.getValue().length);
            out.write(key.getValue());
        }
        out.flush();
    }

    private interface Handler {
        void handle(Socket socket) throws IOException;
    }

    private static void accept(ServerSocket server, Handler handler, String name) {
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> {
                        try (Socket s = socket) {
                            handler.handle(s);
                        } catch (IOException ignore) {
                            // the client went away
                        }
                    }, name).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, name);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Makes a fresh RSA key pair with a self-signed certificate for localhost/127.0.0.1 and
     * exports the certificate into a trust store, with the JDK's keytool.
     */
    private static void makeKeys(File dir, File keyStore) throws Exception {
        dir.mkdirs();
        File cert = new File(dir, "server.cer");
        File trustStore = new File(dir, "truststore.p12");
        keyStore.delete();
        cert.delete();
        trustStore.delete();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        keytool(keytool, "-genkeypair", "-keystore", keyStore.getPath(), "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1");
        keytool(keytool, "-exportcert", "-keystore", keyStore.getPath(), "-alias", "standin", "-file", cert.getPath());
        keytool(keytool, "-importcert", "-noprompt", "-keystore", trustStore.getPath(), "-alias", "standin",
                "-file", cert.getPath());
    }

    private static void keytool(String... command) throws Exception {
        String[] full = new String[command.length + 4];
        System.arraycopy(command, 0, full, 0, command.length);
        full[command.length] = "-storepass";
        full[command.length + 1] = PASSWORD;
        full[command.length + 2] = "-storetype";
        full[command.length + 3] = "PKCS12";
        Process process = new ProcessBuilder(full).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    private static String query(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(System.getProperty("standin.dir", "target/standin")),
                Integer.getInteger("standin.authPort", 22225), Integer.getInteger("standin.port", 22223),
                Integer.getInteger("standin.httpPort", 8989));
        System.out.println("stand-in server: auth key (TLS) 127.0.0.1:" + server.getAuthPort()
                + ", connectors 127.0.0.1:" + server.getPort() + ", http 127.0.0.1:" + server.getHttpPort()
                + "; app JVM: -Dhi25.server.host=127.0.0.1 -Djavax.net.ssl.trustStore="
                + server.trustStore.getAbsolutePath() + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("down") || line.equals("up")) {
                server.state.setAvailable(line.equals("up"));
            } else if (line.startsWith("close ")) {
                server.state.closeVersion(line.substring(6).trim());
            } else if (line.startsWith("config ") && line.split(" ", 3).length == 3) {
                server.state.setConfig(line.split(" ", 3)[1], line.split(" ", 3)[2]);
            } else if (line.startsWith("text ") && line.split(" ", 4).length == 4) {
                String[] words = line.split(" ", 4);
                server.state.setText(words[1], words[2], words[3]);
            }
        }
        // stdin closed (e.g. run in the background): keep serving
        Thread.currentThread().join();
    }
}
