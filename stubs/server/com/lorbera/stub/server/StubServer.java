// Stand-in for the app's backend server, which can't be had: a local HTTP server
// that serves replies from files in a data folder and records every request.
package com.lorbera.stub.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubServer {
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");

    private final File dataDir;
    private final List<Req> requests = new ArrayList<>();
    private MockWebServer server;

    public static class Req {
        public final String method, path;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Req(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.headers = Collections.unmodifiableMap(headers);
        }
    }

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public File dataDir() {
        return dataDir;
    }

    public String start() {
        try {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    try {
                        return answer(request);
                    } catch (IOException e) {
                        return new MockResponse().setResponseCode(500);
                    }
                }
            });
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            return "http://127.0.0.1:" + server.getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        try {
            if (server != null) server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<Req> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public Req last(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.equals(path)) return requests.get(i);
            }
            return null;
        }
    }

    public void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    /**
     * Every request is recorded first, with its query, urlencoded-form and multipart fields merged
     * into one map (a later key overwrites an earlier one). Only then is a reply chosen. A path
     * containing .. gets 404, and a GET under uploads/ serves the saved file. Otherwise rel.json
     * and rel.status decide the reply: the status defaults to 200 and the json supplies the body.
     * Failing both, a PUT or a non-empty non-form POST is saved under uploads by its last path
     * segment, e.g. POST /a/b.png stores uploads/b.png.
     */
    private MockResponse answer(RecordedRequest request) throws IOException {
        String method = request.getMethod();
        String full = request.getPath();
        int q = full.indexOf('?');
        String path = q < 0 ? full : full.substring(0, q);
        String type = request.getHeader("Content-Type") == null ? "" : request.getHeader("Content-Type");
        byte[] body = request.getBody().readByteArray();

        Map<String, String> params = new LinkedHashMap<>();
        if (q >= 0) parseForm(full.substring(q + 1), params);
        boolean form = type.toLowerCase().startsWith("application/x-www-form-urlencoded");
        boolean multipart = type.toLowerCase().startsWith("multipart/form-data");
        if (form) parseForm(new String(body, StandardCharsets.UTF_8), params);
        if (multipart) parseMultipart(body, type, params);
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String name : request.getHeaders().names()) headers.put(name, request.getHeader(name));
        synchronized (requests) {
            requests.add(new Req(method, path, params, headers));
        }

        if (path.contains("..")) return new MockResponse().setResponseCode(404);
        String rel = path.startsWith("/") ? path.substring(1) : path;
        if ("GET".equals(method) && rel.startsWith("uploads/")) {
            File file = new File(dataDir, rel);
            if (!file.isFile()) return new MockResponse().setResponseCode(404);
            return new MockResponse().setResponseCode(200)
                    .setHeader("Content-Type", "application/octet-stream")
                    .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        }
        File json = new File(dataDir, rel + ".json");
        File status = new File(dataDir, rel + ".status");
        if (json.isFile() || status.isFile()) {
            int code = 200;
            if (status.isFile()) {
                code = Integer.parseInt(new String(Files.readAllBytes(status.toPath()), StandardCharsets.UTF_8).trim());
            }
            MockResponse response = new MockResponse().setResponseCode(code);
            if (json.isFile()) {
                response.setHeader("Content-Type", "application/json; charset=utf-8")
                        .setBody(new Buffer().write(Files.readAllBytes(json.toPath())));
            }
            return response;
        }
        boolean put = "PUT".equals(method);
        if (!form && !multipart && (put || ("POST".equals(method) && body.length > 0))) {
            save(rel.substring(rel.lastIndexOf('/') + 1), body);
            return new MockResponse().setResponseCode(200);
        }
        return new MockResponse().setResponseCode(404);
    }

    private static void parseForm(String text, Map<String, String> params) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String type, Map<String, String> params) throws IOException {
        Matcher m = BOUNDARY.matcher(type);
        if (!m.find()) return;
        // Prefixing CRLF lets the first delimiter match the same pattern as the others.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') return;
            start = indexOf(data, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 2;
            int next = indexOf(data, delimiter, start);
            if (start < 2 || next < 0) return;
            int split = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (split < 0 || split > next) return;
            String head = new String(data, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, split + 4, next);
            String disposition = "";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) disposition = line;
            }
            Matcher name = NAME.matcher(disposition.substring(disposition.indexOf(':') + 1));
            Matcher filename = FILENAME.matcher(disposition);
            if (name.find()) {
                if (filename.find()) {
                    String saved = new File(filename.group(1)).getName();
                    if (!saved.isEmpty()) save(saved, content);
                    params.put(name.group(1), saved);
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private void save(String name, byte[] content) throws IOException {
        File dir = new File(dataDir, "uploads");
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), content);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
