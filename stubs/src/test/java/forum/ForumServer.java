// Stand-in for the forum's server (see README).
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the forum's server, on 127.0.0.1 at a free port. Its flags and user accounts come
 * from stubs/forum.properties. Each request posts a properties form and gets a properties reply:
 * /config the flags, /login a session for right credentials, /user the session's user, /logout
 * whether a session ended.
 */
public class ForumServer {
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Properties data = new Properties();
    private final HttpServer server;

    public ForumServer() throws IOException {
        try (InputStream in = new FileInputStream("stubs/forum.properties")) {
            data.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Properties form = new Properties();
        form.load(exchange.getRequestBody());
        Properties reply = new Properties();
        String session = form.getProperty("session", "");
        switch (exchange.getRequestURI().getPath()) {
            case "/config":
                for (String key : data.stringPropertyNames()) {
                    if (key.startsWith("forum.")) {
                        reply.setProperty(key.substring(6), data.getProperty(key));
                    }
                }
                break;
            case "/login":
                String name = form.getProperty("name");
                String account = data.getProperty("user." + name);
                if (account != null && account.split(",")[0].equals(form.getProperty("password"))) {
                    session = UUID.randomUUID().toString();
                    sessions.put(session, name);
                    reply.setProperty("session", session);
                }
                break;
            case "/user":
                String userName = sessions.get(session);
                if (userName != null) {
                    String[] user = data.getProperty("user." + userName).split(",", -1);
                    reply.setProperty("name", userName);
                    reply.setProperty("id", user[1]);
                    reply.setProperty("avatar", user[2]);
                }
                break;
            case "/logout":
                reply.setProperty("ended", String.valueOf(sessions.remove(session) != null));
                break;
        }
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            reply.store(out, null);
        }
    }
}
