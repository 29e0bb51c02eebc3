/*
 * Tests Utils helpers against a JDK HttpServer started on a free loopback port before each test
 * and stopped after it. The server answers only /status.php, with a UTF-8 JSON body, and gives 404
 * "Not found" for every other path. The tests cover jsonToBean filling beans from JSONObjects, the
 * answers of sendHttpRequest and sendTryHttpRequest for a found path, a 404 and a closed port, and
 * splitIP with and without a port.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import vn.torvabex.smartlist.v1.SongStatusDTO;
import vn.torvabex.smartlist.v1.data.Playlist;

/** The rules box status, the playlist and the scan rest on: JSON to bean, the HTTP failure forms, the IP split. */
public class UtilsTest {

    private HttpServer server;
    private String root;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; root is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/status.php");
            // The body is encoded before sending, and its byte length, not its character count,
            // goes into sendResponseHeaders, because the Vietnamese text has multi-byte
            // characters.
            byte[] body = (found ? "{\"songname\":\"Bài hát\"}" : "Not found").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void jsonToBeanFillsTheStatusAndThePlaylistEntry() throws Exception {
        // The numeric sn must come back as the string "7". A JSON null leaves singer2 null, the
        // absent singer1 stays null, and the unknown member must not cause an error.
        SongStatusDTO status = (SongStatusDTO) Utils.jsonToBean(new JSONObject(
                "{\"sn\":7,\"playing\":\"1\",\"songname\":\"Bài hát\",\"singer2\":null,\"unknown\":\"x\"}"),
                SongStatusDTO.class);
        assertEquals("7", status.getSn());
        assertEquals("1", status.getPlaying());
        assertEquals("Bài hát", status.getSongname());
        assertNull(status.getSinger2());
        assertNull(status.getSinger1());

        Playlist entry = (Playlist) Utils.jsonToBean(new JSONObject(
                "{\"id\":12,\"fn\":\"00123\",\"nm\":\"Song\",\"s1\":\"A\",\"s2\":\"\"}"), Playlist.class);
        assertEquals("12", entry.getId());
        assertEquals("00123", entry.getFn());
        assertEquals("Song", entry.getNm());
        assertEquals("A", entry.getS1());
        // An empty JSON string stays empty rather than becoming null.
        assertEquals("", entry.getS2());
    }

    @Test
    public void sendHttpRequestGivesTheBodyOrAnErrorText() throws Exception {
        assertEquals("{\"songname\":\"Bài hát\"}", Utils.sendHttpRequest(root + "status.php?act=song"));
        // Only the "Error" prefix is checked, so the rest of the error text may vary.
        assertTrue(Utils.sendHttpRequest(root + "missing.php").startsWith("Error"));
        // freePort gives a port whose socket was just closed, so the connection is refused; either
        // null or an error text is accepted.
        String refused = Utils.sendHttpRequest("http://127.0.0.1:" + freePort() + "/status.php?act=song");
        assertTrue(refused == null || refused.startsWith("Error"));
    }

    @Test
    public void sendTryHttpRequestGivesNullWhenNoBoxAnswers() throws Exception {
        assertEquals("{\"songname\":\"Bài hát\"}", Utils.sendTryHttpRequest(root + "status.php"));
        // Unlike sendHttpRequest, a 404 here gives null rather than an error text.
        assertNull(Utils.sendTryHttpRequest(root + "apptestdatabase.php"));
        assertNull(Utils.sendTryHttpRequest("http://127.0.0.1:" + freePort() + "/apptestdatabase.php"));
        // A host that takes the connection and never answers: the probe gives up by itself.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            long start = System.currentTimeMillis();
            assertNull(Utils.sendTryHttpRequest("http://127.0.0.1:" + silent.getLocalPort() + "/apptestdatabase.php"));
            // The system completes the connection through the backlog even though accept is never
            // called, and nothing is ever written, so only a timeout inside sendTryHttpRequest can
            // return within five seconds.
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
    }

    @Test
    public void splitIPGivesTheFourPartsWithOrWithoutAPort() {
        assertArrayEquals(new String[]{"127", "0", "0", "1"}, Utils.splitIP("127.0.0.1"));
        assertArrayEquals(new String[]{"127", "0", "0", "1"}, Utils.splitIP("127.0.0.1:8080"));
    }

    /**
     * Binds port 0 to learn a free port and closes the socket on return, leaving a port on which
     * nothing listens.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
