/*
 * Stand-in picture server, for tests and the start under Robolectric only: the app's hosts can't be
 * reached here, so this serves their JSON and pictures on 127.0.0.1:80, computed from a small
 * catalog and the request. stubs/hosts points the app's host names at it; surefire registers it as
 * a JUnit RunListener, which starts it before the tests and stops it after.
 */

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Routes each request by its path: the four JSON patterns go to builders that page the fixed
 * ALBUMS, CATEGORIES and SETS tables, and any path under /content/img/ gets a one-colour PNG whose
 * colour comes from the path's hash and whose size comes from the query; a builder's null (a page
 * past the last, or a list page other than 0) or any other path becomes a 404 with no body.
 */
public class PictureServer extends RunListener {

    static final String IMAGE_BASE = "http://img.picture-cdn.example/content/img/";
    static final int PAGE_SIZE = 12;

    /** Wallpaper albums: id, title, number of pictures. */
    static final Object[][] ALBUMS = {{11, "Mountains", 20}, {12, "Sea", 18}, {13, "Cities", 3}};
    /** Avatar categories: id, title, columns, number of pictures. */
    static final Object[][] CATEGORIES = {{21, "Cats", 3, 16}, {22, "Flowers", 4, 13}};
    static final int SETS = 5;

    private static final Pattern ALBUM_LIST = Pattern.compile("/content/json/images/lc-(\\d+)\\.json");
    private static final Pattern PICTURES = Pattern.compile("/content/json/images/li-(\\d+)-(\\d+)\\.json");
    private static final Pattern CATEGORY_LIST = Pattern.compile("/content/json/avatars/lc-(\\d+)\\.json");
    private static final Pattern SET_LIST = Pattern.compile("/content/json/qqset/set-(\\d+)\\.json");

    private HttpServer server;

    @Override
    public void testRunStarted(Description description) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        Object json = null;
        Matcher m;
        if ((m = ALBUM_LIST.matcher(path)).matches()) {
            json = albums(Integer.parseInt(m.group(1)));
        } else if ((m = PICTURES.matcher(path)).matches()) {
            json = pictures(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        } else if ((m = CATEGORY_LIST.matcher(path)).matches()) {
            json = categories(Integer.parseInt(m.group(1)));
        } else if ((m = SET_LIST.matcher(path)).matches()) {
            json = sets(Integer.parseInt(m.group(1)));
        } else if (path.startsWith("/content/img/")) {
            send(exchange, "image/png", png(path, query));
            return;
        }
        if (json == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "application/json", new Gson().toJson(json).getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> albums(int page) {
        if (page != 0) {
            return null;
        }
        List<Object> data = new ArrayList<>();
        for (Object[] album : ALBUMS) {
            data.add(map("id", album[0], "ti", album[1], "col", 4));
        }
        return map("mp", 0, "cp", 0, "len", data.size(), "data", data);
    }

    /** One page of an album's or a category's pictures, ids id*100+n, named id/n.png. */
    private static Map<String, Object> pictures(int id, int page) {
        int count = 0;
        for (Object[] row : ALBUMS) {
            if ((int) row[0] == id) count = (int) row[2];
        }
        for (Object[] row : CATEGORIES) {
            if ((int) row[0] == id) count = (int) row[3];
        }
        int maxPage = (count - 1) / PAGE_SIZE;
        if (count == 0 || page > maxPage) {
            return null;
        }
        List<Object> data = new ArrayList<>();
        for (int n = page * PAGE_SIZE; n < Math.min(count, (page + 1) * PAGE_SIZE); n++) {
            data.add(map("id", id * 100 + n, "in", id + "/" + n + ".png"));
        }
        return map("bu", IMAGE_BASE, "pp", "?size=preview", "tp", "?size=thumb",
                "cp", page, "mp", maxPage, "len", data.size(), "data", data);
    }

    private static Map<String, Object> categories(int page) {
        if (page != 0) {
            return null;
        }
        List<Object> data = new ArrayList<>();
        for (Object[] category : CATEGORIES) {
            int id = (int) category[0];
            List<Object> imgs = new ArrayList<>();
            for (int n = 0; n < 4; n++) {
                imgs.add(map("id", id * 100 + n, "in", id + "/" + n + ".png"));
            }
            data.add(map("id", id, "ti", category[1], "col", category[2], "imgs", imgs));
        }
        return map("bu", IMAGE_BASE, "pp", "?size=preview", "tp", "?size=thumb", "data", data);
    }

    private static Map<String, Object> sets(int page) {
        int maxPage = (SETS - 1) / 3;
        if (page > maxPage) {
            return null;
        }
        List<Object> data = new ArrayList<>();
        for (int n = page * 3; n < Math.min(SETS, page * 3 + 3); n++) {
            data.add(map("card", "set/card" + n + ".png", "avatar", "set/avatar" + n + ".png"));
        }
        return map("bu", IMAGE_BASE, "tp", "?size=thumb", "pp", "?size=preview", "ap", "?size=avatar",
                "len", data.size(), "tlen", SETS, "cp", page, "mp", maxPage, "data", data);
    }

    /** A plain picture, coloured from its path; its size from the size parameter. */
    static byte[] png(String path, String query) throws IOException {
        int width = 120, height = 160;
        if ("size=preview".equals(query)) {
            width = 60;
            height = 80;
        } else if ("size=thumb".equals(query) || "size=avatar".equals(query)) {
            width = height = 24;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
