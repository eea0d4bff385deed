/*
 * Stand-in for the permissions service that AsyncServiceApi asks (BASE/check.php?id=PACKAGE),
 * which can't be had here. Run it with the JDK alone:
 *
 *     java stubs/PermissionsService.java PORT DIR
 *
 * It answers POST and GET /check.php?id=PACKAGE from DIR/PACKAGE.xml, that app's
 * AndroidManifest.xml: when android.permission.INTERNET is among its uses-permission names, the
 * body is those names, one a line; without it, the body is "no". An id with no file gets 404 and
 * an empty body. Port 0 takes a free port; the first line printed names the address.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PermissionsService {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public static void main(String[] args) throws IOException {
        File dir = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/check.php", exchange -> answer(exchange, dir));
        server.start();
        System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void answer(HttpExchange exchange, File dir) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
            }
        }
        File manifest = id == null ? null : new File(dir, id + ".xml");
        int status = 404;
        byte[] body = new byte[0];
        if (manifest != null && manifest.isFile()) {
            List<String> permissions = permissions(manifest);
            status = 200;
            body = (permissions.contains("android.permission.INTERNET") ? String.join("\n", permissions) : "no")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static List<String> permissions(File manifest) throws IOException {
        List<String> names = new ArrayList<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            NodeList uses = factory.newDocumentBuilder().parse(manifest).getElementsByTagName("uses-permission");
            for (int i = 0; i < uses.getLength(); i++) {
                names.add(((Element) uses.item(i)).getAttributeNS(ANDROID_NS, "name"));
            }
        } catch (Exception e) {
            throw new IOException("Can't read " + manifest, e);
        }
        return names;
    }
}
