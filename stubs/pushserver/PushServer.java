/*
 * Stand-in push server (the real one can't be had): java stubs/pushserver/PushServer.java [port]
 * One message a line: type, space, JSON body. It answers "device_login" with
 * {"session":N,"device":<request>} and "user_login"/"user_logout" with the account sent; each
 * console line goes to every device as "push <line>", or as it is when it starts with "bi ".
 */
package pushserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer {

    private final ServerSocket serverSocket;

    private final List<Socket> devices = new CopyOnWriteArrayList<>();

    private final AtomicInteger sessions = new AtomicInteger();

    public PushServer(int port) throws IOException {
        serverSocket = new ServerSocket(port);
        Thread acceptor = new Thread(this::accept);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void send(String consoleLine) {
        for (Socket device : devices) {
            write(device, consoleLine.startsWith("bi ") ? consoleLine : "push " + consoleLine);
        }
    }

    public void close() throws IOException {
        serverSocket.close();
        for (Socket device : devices) {
            device.close();
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket device = serverSocket.accept();
                devices.add(device);
                new Thread(() -> serve(device)).start();
            }
        } catch (IOException e) {
            System.out.println("closed: " + e);
        }
    }

    private void serve(Socket device) {
        try (device) {
            BufferedReader in = new BufferedReader(new InputStreamReader(device.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                System.out.println("device: " + line);
                String type = line.split(" ", 2)[0];
                String body = line.substring(type.length()).trim();
                if (type.equals("device_login")) {
                    write(device, type + " {\"session\":" + sessions.incrementAndGet() + ",\"device\":" + body + "}");
                } else if (type.equals("user_login") || type.equals("user_logout")) {
                    write(device, line);
                }
            }
        } catch (IOException e) {
            System.out.println("device dropped: " + e);
        } finally {
            devices.remove(device);
        }
    }

    private static synchronized void write(Socket device, String line) {
        try {
            device.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("write failed: " + e);
        }
    }

    public static void main(String[] args) throws IOException {
        PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 9527);
        System.out.println("push server on port " + server.getPort() + "; type a line to push it");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            server.send(line);
        }
        server.close();
    }
}
