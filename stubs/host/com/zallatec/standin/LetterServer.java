// Letter server stand-in: the server behind letters.example and resumes.example can't be had, so
// this HTTPS server on 127.0.0.1:443 takes the app's multipart form at the four template addresses
// and answers a PDF of that letter (TextPdf). stubs/hosts and the JVM's key and trust store
// settings (pom.xml, hostArgs) point the names and the certificate here.
package com.zallatec.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public final class LetterServer {
    static final Map<String, String> TEMPLATES = Map.of(
            "/recfiles/plaincover.php", "SIMPLE", "/recfiles/cover.php", "LETTERHEAD",
            "/cv/cvfile/greenappsa.php", "GREEN", "/cv/cvfile/tryinaa.php", "FABULOUS");

    private LetterServer() {
    }

    public static HttpsServer start() throws IOException, GeneralSecurityException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange) throws IOException {
        String template = TEMPLATES.get(exchange.getRequestURI().getPath());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (template == null || !"POST".equals(exchange.getRequestMethod()) || type == null || !type.contains("boundary=")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> fields = new HashMap<>();
        List<byte[]> images = new ArrayList<>();
        readForm(body, type.substring(type.indexOf("boundary=") + 9), fields, images);
        String letter = fields.getOrDefault("orgname", "") + "\n" + fields.getOrDefault("address", "") + "\n"
                + fields.getOrDefault("phone", "") + "   " + fields.getOrDefault("email", "") + "\n\n"
                + fields.getOrDefault("date", "") + "\n\n"
                + fields.getOrDefault("recepient", "") + "\n" + fields.getOrDefault("receadd", "") + "\n\n"
                + fields.getOrDefault("salutation", "") + "\n\n" + fields.getOrDefault("title", "") + "\n\n"
                + fields.getOrDefault("body", "") + "\n\n" + fields.getOrDefault("sign", "") + "\n"
                + fields.getOrDefault("ownernameval", "") + "\n" + fields.getOrDefault("roleval", "") + "\n"
                + fields.getOrDefault("orgnameval", "") + "\n\nTemplate: " + template;
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        TextPdf.write(letter, images, pdf);
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(200, pdf.size());
        try (OutputStream out = exchange.getResponseBody()) {
            pdf.writeTo(out);
        }
    }

    /** Splits multipart/form-data into its text fields and its files. */
    static void readForm(byte[] body, String boundary, Map<String, String> fields, List<byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.add(value);
            } else {
                fields.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
    }
}
