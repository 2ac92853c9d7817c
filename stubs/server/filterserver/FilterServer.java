package filterserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the filter server that the app names (color.photofuneditor.com), which can't be
 * had here. It listens on 127.0.0.1, port 443 for https, with the key of the
 * keystore that javax.net.ssl.trustStore names.
 * <ul>
 * <li>GET /&lt;filter&gt;.html and GET /&lt;filter&gt;: a page whose script names the filter and
 * builds its upload path, upload/&lt;filter&gt;.php.</li>
 * <li>POST /upload/&lt;filter&gt;.php: multipart/form-data whose field fileToUpload holds a Base64
 * image. The named filter's cartoon effect is applied and the answer is {"file_link": "&lt;file&gt;"}.</li>
 * <li>GET /output/&lt;file&gt;: that result as PNG.</li>
 * </ul>
 * An unknown filter, file or path gets 404, an image that won't decode 400.
 */
public final class FilterServer {

    private static final Pattern FILTER = Pattern.compile("[a-z]+[0-9]*(-[0-9]+)?(-th)?-hd");
    private static final Pattern PAGE = Pattern.compile("/(" + FILTER + ")(\\.html)?");
    private static final Pattern UPLOAD = Pattern.compile("/upload/(" + FILTER + ")\\.php");
    private static final Map<String, byte[]> outputs = new ConcurrentHashMap<>();
    private static final AtomicInteger counter = new AtomicInteger();
    private static HttpsServer https;

    private FilterServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Filter server on https://127.0.0.1:443");
    }

    /** Starts the listener, unless this JVM already runs it. */
    public static synchronized void start() throws Exception {
        if (https != null) {
            return;
        }
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", FilterServer::handle);
        https.start();
    }

    /** Stops the listener, so that the app finds the server unreachable. */
    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            https = null;
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Matcher page = PAGE.matcher(path);
        Matcher upload = UPLOAD.matcher(path);
        if (path.startsWith("/output/") && outputs.containsKey(path.substring(8))) {
            send(exchange, 200, "image/png", outputs.get(path.substring(8)));
        } else if (exchange.getRequestMethod().equals("POST") && upload.matches()) {
            BufferedImage image = null;
            try {
                String field = field(body, exchange.getRequestHeaders().getFirst("Content-Type"), "fileToUpload");
                image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(field)));
            } catch (RuntimeException | IOException unreadable) {
                // answered with 400 below
            }
            if (image == null) {
                send(exchange, 400, "text/plain", "The image won't decode".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(cartoon(image, upload.group(1)), "png", png);
            String file = upload.group(1) + "-" + counter.incrementAndGet() + ".png";
            outputs.put(file, png.toByteArray());
            send(exchange, 200, "application/json", ("{\"file_link\": \"" + file + "\"}").getBytes(StandardCharsets.UTF_8));
        } else if (exchange.getRequestMethod().equals("GET") && page.matches()) {
            String html = "<html><head><script>\n"
                    + "var filtern = \"" + page.group(1) + "\";\n"
                    + "var upload = 'upload/'+filtern+'.php';\n"
                    + "</script></head><body></body></html>\n";
            send(exchange, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The value of the named field of a multipart/form-data body, or null. */
    private static String field(byte[] body, String contentType, String name) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
                return part.substring(headersEnd + 4, part.lastIndexOf("\r\n"));
            }
        }
        return null;
    }

    /**
     * A cartoon-like effect: colours cut to a few levels and tinted, with dark outlines where the
     * brightness jumps. The number of levels, the tint and the outline threshold follow from the
     * filter's name, so that two filters give two different images.
     */
    static BufferedImage cartoon(BufferedImage image, String filter) {
        int hash = filter.hashCode() & 0x7fffffff;
        int levels = 2 + hash % 5;
        int tint = 0xff000000 | hash;
        int threshold = 24 + (hash >> 8) % 48;
        int width = image.getWidth(), height = image.getHeight();
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                int edge = Math.max(Math.abs(luma(rgb) - luma(image.getRGB(Math.min(x + 1, width - 1), y))),
                        Math.abs(luma(rgb) - luma(image.getRGB(x, Math.min(y + 1, height - 1)))));
                int out = 0;
                for (int shift = 0; shift <= 16 && edge < threshold; shift += 8) {
                    int step = 255 / (levels - 1);
                    int channel = Math.round(((rgb >> shift) & 0xff) / (float) step) * step;
                    out |= ((channel * 3 + ((tint >> shift) & 0xff)) / 4) << shift;
                }
                result.setRGB(x, y, out);
            }
        }
        return result;
    }

    private static int luma(int rgb) {
        return (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
