/*
 * Drives WebUsageApplet against a one-request HTTP server on loopback and reads its private title
 * label and graph data by reflection. serve must run before start, because init fetches the data
 * synchronously, and the tests assert right after it returns. The remaining tests step through the
 * views with the arrow buttons, hover over bars in a visible frame, paint BarGraphCanvas into
 * images, and check that init still finishes when no server is listening.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

public class WebUsageAppletTest {
    /**
     * These seven values are expected back unchanged in the Daily Summary view.
     */
    private static final String DAILY = "1\n2\n3\n4\n5\n6\n7\n";

    /**
     * Builds 24 lines holding 100 to 123, so the last Hourly Summary bar is 123.
     */
    private static String hourly() {
        StringBuilder s = new StringBuilder();
        for (int h = 0; h < 24; h++) s.append(100 + h).append('\n');
        return s.toString();
    }

    /**
     * Lays out the sections in the order the tests expect the applet to read them: seven daily
     * values, 24 hourly values, the stamp, and then the five-minute values.
     */
    private static String body(String stamp, String values) {
        return "Daily\n" + DAILY + "Hourly\n" + hourly() + "Last updated\n" + stamp + "\n" + values;
    }

    /** Serves one request with the body on a loopback port; the request line lands in requestLine[0]. */
    private static int serve(final String body, final String[] requestLine) throws Exception {
        // Port 0 lets the system pick a free port. The socket exists before this method returns,
        // so the applet can connect as soon as it has the port number.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (ServerSocket ss = server; Socket s = ss.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                requestLine[0] = in.readLine();
                while (!in.readLine().isEmpty());
                OutputStream out = s.getOutputStream();
                // No Content-Length is sent, so the body ends when try-with-resources closes the
                // socket.
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n" + body).getBytes("ISO-8859-1"));
                out.flush();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // A daemon thread cannot keep the JVM alive if no client ever connects.
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    private static WebUsageApplet start(int port, Map<String, String> params) throws Exception {
        final URL base = new URL("http://localhost:" + port + "/");
        // The webdata and port entries are written after the caller's parameters, so they always
        // override them. Any other name returns null from getParameter.
        final Map<String, String> all = new HashMap<>(params);
        all.put("webdata", "/data.txt");
        all.put("port", String.valueOf(port));
        WebUsageApplet applet = new WebUsageApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public String getParameter(String name) { return all.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        applet.init();
        return applet;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static String title(WebUsageApplet applet) throws Exception {
        return ((Label) field(applet, "title")).getText();
    }

    private static Vector graphData(WebUsageApplet applet) throws Exception {
        return (Vector) field(field(applet, "webGraph"), "data");
    }

    /**
     * Boxing the values into a List lets them compare equal to a Vector with the same elements,
     * because List.equals compares element by element.
     */
    private static List<Double> values(double... v) {
        Double[] d = new Double[v.length];
        for (int i = 0; i < v.length; i++) d[i] = v[i];
        return Arrays.asList(d);
    }

    @Test
    public void startFetchesAndShowsFiveMinuteReport() throws Exception {
        String[] request = new String[1];
        int port = serve(body("2026 12 1 10 50", "3\n0\n7.5\n"), request);
        WebUsageApplet applet = start(port, new HashMap<String, String>());
        // The request line shows that the applet asked for the webdata path.
        assertEquals("GET /data.txt HTTP/1.0", request[0]);
        assertEquals("5 Minute Report", title(applet));
        assertEquals(values(3, 0, 7.5), graphData(applet));
    }

    @Test
    public void buttonsStepThroughReportsAndSummaries() throws Exception {
        // 12/1 10:50 to 12/17 23:55, a count of 1 a point: 158 points on the first day, 288 on each other.
        StringBuilder v = new StringBuilder();
        for (int i = 0; i < 158 + 16 * 288; i++) v.append("1\n");
        Map<String, String> params = new HashMap<>();
        params.put("hourlyReport", "Per Hour");
        WebUsageApplet applet = start(serve(body("2026 12 1 10 50", v.toString()), new String[1]), params);

        // Going back from the first view leaves it unchanged.
        applet.action(null, " < ");
        assertEquals("5 Minute Report", title(applet));

        applet.action(null, " > ");
        assertEquals("Per Hour", title(applet));
        Vector hours = graphData(applet);
        // The first hour holds only the 10:50 and 10:55 points, which gives 2; hours 11 to 23 add
        // 13 full hours of 12 points each, and each of the 16 full days adds 24.
        assertEquals(1 + 13 + 16 * 24, hours.size());
        assertEquals(values(2, 12, 12), hours.subList(0, 3));
        assertEquals(12.0, hours.lastElement());

        applet.action(null, " > ");
        assertEquals("Daily Report", title(applet));
        Vector days = graphData(applet);
        assertEquals(17, days.size());
        assertEquals(values(158, 288), days.subList(0, 2));
        assertEquals(288.0, days.lastElement());

        applet.action(null, " > ");
        assertEquals("Weekly Report", title(applet));
        // 12/1 (a Tuesday) 10:50 to 12/7 23:55, 12/8 to 12/14, then 12/15 to 12/17.
        assertEquals(values(158 + 6 * 288, 7 * 288, 3 * 288), graphData(applet));

        applet.action(null, " > ");
        assertEquals("Hourly Summary", title(applet));
        assertEquals(24, graphData(applet).size());
        assertEquals(123.0, graphData(applet).lastElement());

        applet.action(null, " > ");
        assertEquals("Daily Summary", title(applet));
        assertEquals(values(1, 2, 3, 4, 5, 6, 7), graphData(applet));

        // Going forward from the last view leaves it unchanged.
        applet.action(null, " > ");
        assertEquals("Daily Summary", title(applet));

        applet.action(null, " < ");
        assertEquals("Hourly Summary", title(applet));
    }

    @Test
    public void hoverSelectsBarUnderPointerAndExitClearsIt() throws Exception {
        final WebUsageApplet applet = start(serve(body("2026 12 1 10 50", "1\n2\n3\n4\n"), new String[1]),
                new HashMap<String, String>());
        Frame frame = new Frame();
        try {
            frame.add(applet);
            frame.setSize(500, 300);
            // Showing the frame gives the canvas a size and a Graphics to paint on, which needs a
            // display.
            frame.setVisible(true);
            final BarGraphCanvas graph = (BarGraphCanvas) field(applet, "webGraph");
            final int[] selected = new int[2];
            // The paint and mouse calls run on the event thread so they cannot interleave with
            // AWT's own painting; the results come out through the array.
            EventQueue.invokeAndWait(() -> {
                try {
                    graph.paint(graph.getGraphics());
                    int w = graph.getSize().width;
                    // The third of four bars spans the third quarter of the area right of x = 50.
                    graph.mouseMove(null, 50 + (w - 50) * 5 / 8, 10);
                    selected[0] = (Integer) field(graph, "dataLabelNum");
                    graph.mouseExit(null, 0, 0);
                    selected[1] = (Integer) field(graph, "dataLabelNum");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            assertEquals(2, selected[0]);
            assertEquals(-1, selected[1]);
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void canvasPaintsOnlyWithRoomAndBarsRiseFromRangeMinimum() throws Exception {
        Vector<Double> data = new Vector<>(values(1, 2));
        // The label maker starts at time 0 with a five-minute step.
        BarGraphCanvas graph = new BarGraphCanvas(data, new DateLabelMaker(0, 1000L * 60 * 5));
        // The range minimum equals bar 0's value and the maximum equals bar 1's value.
        graph.setMinMax(1, 2);
        Frame frame = new Frame();
        try {
            frame.add(graph);
            frame.addNotify();
            // At zero size, painting must finish without error; the width field is checked later
            // to show that the 300-pixel paint did take place.
            graph.setSize(0, 0);
            graph.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
            graph.setSize(300, 200);
            BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
            graph.paint(image.getGraphics());
            assertEquals(300, field(graph, "width"));
            // Bar 0 (at the minimum) is empty and bar 1 (at the maximum) is full, at half height.
            assertEquals(new Color(240, 240, 180).getRGB(), image.getRGB(112, 100));
            // Both points lie at y = 100, half of the 200-pixel height: bar 0's column still shows
            // the pale fill, while bar 1's column is blue.
            assertEquals(Color.blue.getRGB(), image.getRGB(237, 100));
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void initFinishesWithEmptyGraphWhenServerIsDown() throws Exception {
        // Opening and then closing the socket yields a port with no listener, so the connection is
        // refused; init must still set the title and leave the data empty.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        WebUsageApplet applet = start(port, new HashMap<String, String>());
        assertEquals("5 Minute Report", title(applet));
        assertTrue(graphData(applet).isEmpty());
    }
}
