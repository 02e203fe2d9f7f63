package fontserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

/**
 * Stand-in for the font download server of communication/Urls.BASE_FONT_URL, which cannot be
 * reached from here. It serves the files of one folder by name under /fonts/ on this machine, with
 * '+' read as a space as the app sends it, and answers 404 for a name the folder lacks.
 *
 * Usage: FontServer PORT FOLDER
 */
public class FontServer {

    private final HttpServer mServer;

    public FontServer(int port, final File folder) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/fonts/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/fonts/".length()), "UTF-8");
                File file = new File(folder, name);
                if (name.contains("/") || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, file.length());
                    OutputStream body = exchange.getResponseBody();
                    Files.copy(file.toPath(), body);
                    body.close();
                }
                exchange.close();
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new FontServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " at http://127.0.0.1:" + args[0] + "/fonts/");
    }
}
