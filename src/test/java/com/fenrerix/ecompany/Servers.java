package com.fenrerix.ecompany;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Starts the stand-in servers of stubs/ (stubs.StubServers) in a process of their own, once for all tests of this
 * JVM; they stop when it ends. Their log is target/stubs.log, where an SMS code is read as a user would.
 */
public final class Servers {
    private static final File LOG = new File("target/stubs.log");
    private static Process process;

    private Servers() {
    }

    public static synchronized void ensureStarted() throws IOException, InterruptedException {
        if (listening()) {
            return;
        }
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "stubs.StubServers",
                String.valueOf(ProcessHandle.current().pid()))
                .redirectErrorStream(true).redirectOutput(LOG).start();
        for (int i = 0; i < 200 && !listening(); i++) {
            Thread.sleep(100);
        }
        if (!listening()) {
            throw new IllegalStateException("the stand-in servers did not start; see " + LOG);
        }
    }

    /** Stops the stand-in servers, as when the network is gone; ensureStarted brings them back, with their data anew. */
    public static void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
        while (listening()) {
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The last SMS code the backend logged for this phone. */
    public static String smsCode(String phone) throws IOException {
        List<String> lines = Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("SMS to " + phone + ": ")) {
                return lines.get(i).substring(lines.get(i).length() - 6);
            }
        }
        throw new IllegalStateException("no SMS to " + phone);
    }
}
