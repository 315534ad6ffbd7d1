package com.velvenia.neets.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server (https://&lt;host&gt;/api/...), for tests and local runs.
 * Serves the API under /api/ and stored or placeholder images under /files/. State lives in
 * memory ({@link Api}), seeded from data.json (class path /data.json, which the pom copies from stubs/server).
 */
public class StubServer {
    private final HttpServer http;
    private final Api api;

    private StubServer(HttpServer http, Api api) {
        this.http = http;
        this.api = api;
    }

    /** Starts on the loopback address; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            String base = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
            StubServer server = new StubServer(http, new Api(base, readSeed()));
            http.createContext("/", server::serve);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL the app should use, e.g. as the neets.server system property. */
    public String url() {
        return api.base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code issued to this phone by users/smses/login (stands in for the SMS service). */
    public String lastCode(String phone) {
        return api.lastCode(phone);
    }

    /** Chooses the splash ad the server serves, by its adSource (1 own ad, 2/4/6 SDK ads, another value none). */
    public void splashAdSource(int adSource) {
        api.setAdSource(adSource);
    }

    /** Lists a version as under review (sys-app-audits/audit-state answers "true" for it), or takes it off the list. */
    public void underReview(String versionNo, boolean listed) {
        api.setUnderReview(versionNo, listed);
    }

    /** The statistics events received of one kind ("ad-event", "page-enter"), each with its fields. */
    public List<JSONObject> statistics(String kind) {
        return api.statistics(kind);
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + server.url() + " (run the app with -Dneets.server=" + server.url() + ")");
    }

    private static String readSeed() throws IOException {
        return new String(readAll(StubServer.class.getResourceAsStream("/data.json")), StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                reply = api.file(path.substring("/files/".length()));
            } else if (path.startsWith("/api/")) {
                Request r = new Request(path.substring("/api/".length()));
                r.parse(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
                synchronized (api) {
                    reply = api.handle(r);
                }
            } else {
                reply = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Api.envelope("1", "服务器错误：" + e, null));
        }
        if (reply == null) {
            reply = Reply.json(404, Api.envelope("1", "接口不存在", null));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }

    /** An answer: status, content type and bytes. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, String text) {
            return new Reply(status, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One API call: path after /api/, query/form/multipart fields, JSON body, uploaded files. */
    static class Request {
        final String path;
        final String[] segs;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        JSONObject body = new JSONObject();

        Request(String path) {
            this.path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            this.segs = this.path.split("/");
        }

        /** Segment i of the path (0-based), or "" past the end. */
        String seg(int i) {
            return i < segs.length ? segs[i] : "";
        }

        /** A field from the query, the form, the multipart parts or the JSON body; "" when absent. */
        String param(String name) {
            String v = params.get(name);
            if (v == null && body.containsKey(name)) {
                v = body.getString(name);
            }
            return v == null ? "" : v;
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        void parse(String rawQuery, String contentType, byte[] data) throws IOException {
            form(rawQuery);
            String type = contentType == null ? "" : contentType.toLowerCase();
            if (type.startsWith("multipart/form-data")) {
                multipart(data, contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).trim());
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(data, StandardCharsets.UTF_8));
            } else if (data.length > 0) {
                Object parsed = JSON.parse(new String(data, StandardCharsets.UTF_8));
                if (parsed instanceof JSONObject) {
                    body = (JSONObject) parsed;
                }
            }
        }

        private void form(String text) throws IOException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** Splits the body on the boundary; parts with a filename go to files, the rest to params. */
        private void multipart(byte[] data, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(data, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(data, delimiter, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
                int contentEnd = next - 2; // CRLF before the next delimiter
                byte[] content = new byte[Math.max(0, contentEnd - (headEnd + 4))];
                System.arraycopy(data, headEnd + 4, content, 0, content.length);
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attribute(String head, String key) {
            String marker = " " + key + "=\"";
            int i = head.indexOf(marker);
            if (i < 0) {
                marker = ";" + key + "=\"";
                i = head.indexOf(marker);
            }
            if (i < 0) {
                return null;
            }
            int from = i + marker.length();
            return head.substring(from, head.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
