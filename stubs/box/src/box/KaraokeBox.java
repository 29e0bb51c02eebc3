/*
 * Each request is handled on one of four daemon threads: handle picks the answer by path and, for
 * status.php and bmmsvc.php, by the act parameter; unknown routes get 404, and any exception gets
 * 500 with its text. Player state is read and changed only inside the synchronized status,
 * songList and command methods. Every accepted command raises sn at least once, playlist changes
 * also raise sn_songlist, and next raises sn_currentsong, so a client can compare these counters
 * to tell what changed. Progress is the stored milliseconds plus the time elapsed since
 * playingSince while playing, capped at 240 seconds. Each catalogue read opens a new SQLite
 * connection. In this stub, mute is always "0", every song's time is 240, and singer pictures are
 * single-colour squares.
 */
package box;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.sqlite.SQLiteDataSource;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * A small working replacement of the karaoke box, for the tests and the start command. It answers
 * the HTTP routes the app calls (status.php, bmmsvc.php, dbop.php, apptestdatabase.php, song.db,
 * singer/NAME.png) on the host and port it is given. Its playlist and player state are real and
 * change with each command. The catalogue is an SQLite file, workDir/song.db, built from
 * stubs/box/song.sql at start; the version is that file's PRAGMA user_version, read on each request,
 * so a caller may change the file (new songs, a higher user_version) while the box runs.
 */
public class KaraokeBox {

    /** Length in seconds reported as "time" for every song. */
    private static final int SONG_SECONDS = 240;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dbFile;

    // Player state, guarded by this.
    private final List<Entry> playlist = new ArrayList<>();
    private Entry current;
    private int nextEntryId = 1;
    private int sn = 1, snCurrentSong = 1, snSongList = 1;
    private int volume = 50;
    private boolean playing, original;
    private long progressMillis, playingSince;

    private static class Entry {
        String id, fn, nm, s1, s2, s1id, s2id;
    }

    private KaraokeBox(String host, int port, File workDir) throws IOException {
        workDir.mkdirs();
        dbFile = new File(workDir, "song.db");
        buildCatalogue();
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "karaoke-box");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a box on host:port (port 0 = any free port) with its catalogue in workDir. */
    public static KaraokeBox start(String host, int port, File workDir) throws IOException {
        return new KaraokeBox(host, port, workDir);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The catalogue file served as song.db. */
    public File getDatabaseFile() {
        return dbFile;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Arguments: host port [workDir]. Runs until the process is ended. */
    public static void main(String[] args) throws IOException {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        File workDir = args.length > 2 ? new File(args[2]) : Files.createTempDirectory("karaoke-box").toFile();
        KaraokeBox box = start(host, port, workDir);
        System.out.println("Karaoke box at http://" + host + ":" + box.getPort() + "/ (catalogue " + box.dbFile + ")");
    }

    // ---- catalogue ----

    private Connection open() throws SQLException {
        SQLiteDataSource dataSource = new SQLiteDataSource();
        dataSource.setUrl("jdbc:sqlite:" + dbFile.getAbsolutePath());
        return dataSource.getConnection();
    }

    /** Runs song.sql (next to src/, or the path in system property karaoke.box.sql) into a new song.db. */
    private void buildCatalogue() throws IOException {
        File script = new File(System.getProperty("karaoke.box.sql", "stubs/box/song.sql"));
        String sql = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
        Files.deleteIfExists(dbFile.toPath());
        try (Connection c = open(); Statement st = c.createStatement()) {
            StringBuilder text = new StringBuilder();
            for (String line : sql.split("\n")) {
                if (!line.trim().startsWith("--")) text.append(line).append('\n');
            }
            for (String statement : text.toString().split(";\\s*\n")) {
                if (!statement.trim().isEmpty()) st.executeUpdate(statement);
            }
        } catch (SQLException e) {
            throw new IOException("Cannot build " + dbFile + " from " + script, e);
        }
    }

    private String version() throws SQLException {
        try (Connection c = open(); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("PRAGMA user_version")) {
            return rs.next() ? rs.getString(1) : "0";
        }
    }

    private Entry lookUpSong(String fileName) throws SQLException {
        try (Connection c = open(); PreparedStatement ps = c.prepareStatement(
                "SELECT SongName, SingerName1, SingerName2, SingerID1, SingerID2 FROM song WHERE FileName = ?")) {
            ps.setString(1, fileName);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                Entry e = new Entry();
                e.fn = fileName;
                e.nm = text(rs.getString(1));
                e.s1 = text(rs.getString(2));
                e.s2 = text(rs.getString(3));
                e.s1id = text(rs.getString(4));
                e.s2id = text(rs.getString(5));
                return e;
            }
        }
    }

    private boolean singerPictureExists(String fileName) throws SQLException {
        try (Connection c = open(); PreparedStatement ps = c.prepareStatement(
                "SELECT 1 FROM singer WHERE FileName = ?")) {
            ps.setString(1, fileName);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String act = text(q.get("act"));
            if (path.equals("/status.php") && act.equals("song")) {
                send(exchange, 200, "application/json; charset=UTF-8", status().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/bmmsvc.php") && act.equals("songlist")) {
                send(exchange, 200, "application/json; charset=UTF-8", songList().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/dbop.php")) {
                send(exchange, 200, "text/html; charset=UTF-8", command(act, q).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/apptestdatabase.php")) {
                String body = "{\"ver\":\"" + version() + "\"}";
                send(exchange, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/song.db")) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(dbFile.toPath()));
            } else if (path.startsWith("/singer/") && path.endsWith(".png")
                    && singerPictureExists(path.substring(8, path.length() - 4))) {
                send(exchange, 200, "image/png", picture(path.substring(8, path.length() - 4)));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", ("Error " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- player state ----

    private synchronized String status() {
        Entry c = current;
        String[][] fields = {
                {"sn", "" + sn}, {"sn_currentsong", "" + snCurrentSong}, {"sn_songlist", "" + snSongList},
                {"progress", "" + progressSeconds()}, {"volume", "" + volume},
                {"original", original ? "1" : "0"}, {"playing", playing ? "1" : "0"}, {"mute", "0"},
                {"time", c == null ? "0" : "" + SONG_SECONDS},
                {"songname", c == null ? "" : c.nm}, {"singer1", c == null ? "" : c.s1},
                {"singer2", c == null ? "" : c.s2}, {"songid", c == null ? "0" : c.fn},
                {"singer1id", c == null ? "0" : c.s1id}, {"singer2id", c == null ? "0" : c.s2id}};
        StringBuilder sb = new StringBuilder("{");
        for (String[] f : fields) {
            if (sb.length() > 1) sb.append(',');
            sb.append(json(f[0])).append(':').append(json(f[1]));
        }
        return sb.append('}').toString();
    }

    private synchronized String songList() {
        StringBuilder sb = new StringBuilder("[");
        for (Entry e : playlist) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":").append(json(e.id)).append(",\"fn\":").append(json(e.fn))
                    .append(",\"nm\":").append(json(e.nm)).append(",\"s1\":").append(json(e.s1))
                    .append(",\"s2\":").append(json(e.s2)).append('}');
        }
        return sb.append(']').toString();
    }

    /** Answers the new entry's id for queue, "1" for other done commands, "-1" when refused. */
    private synchronized String command(String act, Map<String, String> q) throws SQLException {
        String i = text(q.get("i"));
        switch (act) {
            case "queue": {
                Entry e = lookUpSong(i);
                if (e == null) return "-1";
                e.id = "" + nextEntryId++;
                playlist.add(e);
                songListChanged();
                return e.id;
            }
            case "pr":
            case "re": {
                Entry e = find(i);
                if (e == null) return "-1";
                playlist.remove(e);
                if (act.equals("pr")) playlist.add(0, e);
                songListChanged();
                return "1";
            }
            case "next":
                current = playlist.isEmpty() ? null : playlist.remove(0);
                if (current != null) songListChanged();
                snCurrentSong++;
                progressMillis = 0;
                playing = current != null;
                playingSince = System.currentTimeMillis();
                break;
            case "play":
                progressMillis = progressSeconds() * 1000L;
                playingSince = System.currentTimeMillis();
                playing = !playing;
                break;
            case "stereo":
                original = !original;
                break;
            case "volinc":
            case "voldec": {
                int v = toInt(q.get("v"));
                volume = Math.max(0, Math.min(100, volume + (act.equals("volinc") ? v : -v)));
                break;
            }
            case "replay":
                progressMillis = 0;
                playingSince = System.currentTimeMillis();
                break;
            default:
                return "-1";
        }
        sn++;
        return "1";
    }

    private Entry find(String id) {
        for (Entry e : playlist) {
            if (e.id.equals(id)) return e;
        }
        return null;
    }

    private void songListChanged() {
        snSongList++;
        sn++;
    }

    private long progressSeconds() {
        if (current == null) return 0;
        long millis = progressMillis + (playing ? System.currentTimeMillis() - playingSince : 0);
        return Math.min(SONG_SECONDS, millis / 1000);
    }

    // ---- helpers ----

    /** A 64x64 PNG of one colour taken from the name. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.5f, 0.8f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(text(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
