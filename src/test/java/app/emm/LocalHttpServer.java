package app.emm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A local HTTP server on 127.0.0.1, port chosen by the system. GET /file serves {@link #content}
 * with Range support (unless {@link #honourRange} is off, then always 200 with the whole file);
 * while {@link #cut} is set, a reply to a Range with an end ("bytes=a-b") sends half its bytes,
 * then the one from byte 0 drops the connection and the others wait for the latch to send the
 * rest. Every GET's Range header (or "none") is kept in {@link #ranges}.
 * POST /upload keeps the body and Content-Type and answers {@link #uploadReply} with
 * {@link #uploadStatus}.
 */
final class LocalHttpServer implements AutoCloseable {
    final byte[] content;
    final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    volatile boolean honourRange = true;
    volatile CountDownLatch cut;
    volatile String uploadReply = "{\"result\":1}";
    volatile int uploadStatus = 200;
    volatile byte[] uploadBody;
    volatile String uploadContentType;
    private final HttpServer server;

    LocalHttpServer(byte[] content) throws IOException {
        this.content = content;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/file", this::serveFile);
        server.createContext("/upload", ex -> {
            uploadContentType = ex.getRequestHeaders().getFirst("Content-Type");
            uploadBody = ex.getRequestBody().readAllBytes();
            send(ex, uploadStatus, uploadReply.getBytes(), 0, uploadReply.length());
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "none" : range);
        if (range == null || !honourRange) {
            send(ex, 200, content, 0, content.length);
            return;
        }
        String[] p = range.substring("bytes=".length()).split("-", -1);
        int start = Integer.parseInt(p[0]);
        int end = p[1].isEmpty() ? content.length - 1 : Math.min(content.length - 1, Integer.parseInt(p[1]));
        ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
        int length = end - start + 1;
        CountDownLatch cut = this.cut;
        if (cut != null && !p[1].isEmpty()) {
            ex.sendResponseHeaders(206, length);
            OutputStream out = ex.getResponseBody();
            try {
                out.write(content, start, length / 2);
                out.flush();
                if (start > 0) {
                    cut.await(20, TimeUnit.SECONDS);
                    out.write(content, start + length / 2, length - length / 2);
                }
            } catch (IOException | InterruptedException clientLeft) {
            }
            ex.close(); // short of its length the connection is dropped
            return;
        }
        send(ex, 206, content, start, length);
    }

    private static void send(HttpExchange ex, int code, byte[] body, int off, int len) throws IOException {
        try {
            ex.sendResponseHeaders(code, len);
            ex.getResponseBody().write(body, off, len);
        } catch (IOException clientLeft) {
            // the connect probe reads only the headers and disconnects
        } finally {
            ex.close();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
