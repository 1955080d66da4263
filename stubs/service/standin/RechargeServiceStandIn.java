/*
 * Stand-in for the recharge company's servers at 203.0.113.x:65502, which cannot be had: the WCF service
 * MobileRechargeService.svc (SOAP 1.1, one string parameter requestXML, answer XML text in <OpResult>), the
 * ASMX service GisWebService.asmx (SOAP 1.2, GetGisPoints with xmlPoint), the update description
 * /update.xml and the package it offers, /recharge.apk.
 *
 * The app reaches it through the JVM proxy setting (http.proxyHost/http.proxyPort): requests arrive with an
 * absolute URI such as http://203.0.113.10:65502/MobileRechargeService.svc and are routed by the URI's path,
 * whatever the host. The state lives in memory (StandInState), loaded from stubs/service/standin-data.json
 * at start; every answer is computed from that state and the request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public final class RechargeServiceStandIn {
    static final String TEMPURI = "http://tempuri.org/";
    static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    static final String DATA_FILE = "stubs/service/standin-data.json";

    private static HttpServer server;
    private static volatile StandInState state;
    /** JVM-wide, so that setOfferedVersion reaches the server whichever class loader started it. */
    private static final String VERSION_PROPERTY = "standin.offeredVersion";

    private RechargeServiceStandIn() {
    }

    /** Starts the service once per JVM on 127.0.0.1:port; returns quietly when the port is already bound. */
    public static synchronized void start(int port) {
        if (server != null) return;
        HttpServer srv;
        try {
            srv = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 16);
        } catch (BindException e) {
            return; // another class loader (or process) already serves this port
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            state = StandInState.load(Path.of(System.getProperty("standin.data", DATA_FILE)));
        } catch (RuntimeException e) {
            srv.stop(0);
            throw e;
        }
        srv.createContext("/", RechargeServiceStandIn::handle);
        srv.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-service");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread, the server's dispatcher thread is a daemon too: a test JVM can exit.
        Thread starter = new Thread(srv::start, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = srv;
    }

    public static void main(String[] args) throws InterruptedException {
        String port = args.length > 0 ? args[0] : System.getProperty("http.proxyPort");
        if (port == null) {
            System.err.println("usage: RechargeServiceStandIn <port>   (or -Dhttp.proxyPort=<port>)");
            System.exit(2);
        }
        start(Integer.parseInt(port));
        if (server == null) {
            System.err.println("[standin] port " + port + " is already in use");
            System.exit(1);
        }
        System.out.println("[standin] listening on 127.0.0.1:" + port);
        new CountDownLatch(1).await(); // serve until killed
    }

    /** Changes the version that /update.xml offers (the data file's offeredVersion until then). */
    public static void setOfferedVersion(String v) {
        System.setProperty(VERSION_PROPERTY, v);
    }

    private static String offeredVersion() {
        return System.getProperty(VERSION_PROPERTY, state.offeredVersion);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            path = path == null ? "/" : path;
            if (path.equalsIgnoreCase("/update.xml") && (method.equals("GET") || method.equals("POST"))) {
                updateXml(ex);
            } else if (path.equalsIgnoreCase("/recharge.apk") && method.equals("GET")) {
                apk(ex);
            } else if (path.equalsIgnoreCase("/MobileRechargeService.svc") && method.equals("POST")) {
                soap(ex, body, false);
            } else if (path.equalsIgnoreCase("/GisWebService.asmx") && method.equals("POST")) {
                soap(ex, body, true);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("no " + method + " " + path + " here\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- SOAP

    private static void soap(HttpExchange ex, byte[] body, boolean gis) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        boolean v12 = contentType != null && contentType.toLowerCase().contains("soap+xml");
        try {
            Element envelope;
            try {
                envelope = parse(new InputSource(new ByteArrayInputStream(body))).getDocumentElement();
            } catch (Exception e) {
                throw new IllegalArgumentException("The request is not well-formed XML: " + e.getMessage());
            }
            String ns = envelope.getNamespaceURI();
            check("Envelope".equals(local(envelope)) && (SOAP11.equals(ns) || SOAP12.equals(ns)), "The request is not a SOAP 1.1 or 1.2 envelope.");
            v12 = SOAP12.equals(ns);
            Element soapBody = child(envelope, "Body");
            Element opElement = soapBody == null ? null : firstChild(soapBody);
            check(opElement != null, "The SOAP body holds no operation.");
            String op = local(opElement);
            String action = v12 ? actionParameter(contentType) : ex.getRequestHeaders().getFirst("SOAPAction");
            action = action == null ? "" : action.trim().replace("\"", "");
            String expected = gis ? TEMPURI + op : TEMPURI + "IMobileRechargeService/" + op;
            check(action.isEmpty() || action.equals(expected), "The SOAP action '" + action + "' does not match the operation " + op + ".");
            String paramName = gis ? "xmlPoint" : "requestXML";
            Element param = child(opElement, paramName);
            check(param != null, "Operation " + op + " needs the parameter " + paramName + ".");
            String answer = !gis ? state.call(op, param.getTextContent())
                    : "GetGisPoints".equals(op) ? state.getGisPoints(param.getTextContent()) : null;
            check(answer != null, "The service " + (gis ? "GisWebService" : "MobileRechargeService") + " has no operation " + op + ".");
            Matcher code = Pattern.compile("<RetCode>(.*?)</RetCode>").matcher(answer);
            System.out.println("[standin] " + op + " -> " + (code.find() ? code.group(1) : "?"));
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + ns + "\"><s:Body>"
                    + "<" + op + "Response xmlns=\"" + TEMPURI + "\"><" + op + "Result>" + esc(answer) + "</" + op + "Result></"
                    + op + "Response></s:Body></s:Envelope>";
            send(ex, 200, soapType(v12), xml.getBytes(StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            fault(ex, v12, e.getMessage());
        }
    }

    private static void check(boolean ok, String faultReason) {
        if (!ok) throw new IllegalArgumentException(faultReason);
    }

    private static void fault(HttpExchange ex, boolean v12, String reason) throws IOException {
        System.out.println("[standin] fault: " + reason);
        String f = v12
                ? "<s:Fault><s:Code><s:Value>s:Sender</s:Value></s:Code><s:Reason><s:Text xml:lang=\"en\">" + esc(reason)
                        + "</s:Text></s:Reason></s:Fault>"
                : "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + esc(reason) + "</faultstring></s:Fault>";
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + (v12 ? SOAP12 : SOAP11)
                + "\"><s:Body>" + f + "</s:Body></s:Envelope>";
        send(ex, 500, soapType(v12), xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String soapType(boolean v12) {
        return v12 ? "application/soap+xml; charset=utf-8" : "text/xml; charset=utf-8";
    }

    private static String actionParameter(String contentType) {
        Matcher m = Pattern.compile("action\\s*=\\s*\"?([^\";]*)").matcher(contentType == null ? "" : contentType);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- update.xml and the offered file

    private static void updateXml(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String authority = uri.getRawAuthority() != null ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host");
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><info><version>" + esc(offeredVersion()) + "</version><url>http://"
                + esc(authority == null ? "203.0.113.10:65502" : authority) + "/recharge.apk</url><description>"
                + esc(state.updateDescription) + "</description></info>";
        System.out.println("[standin] update.xml -> " + offeredVersion());
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** A small, deterministic zip (an .apk is a zip) naming the offered version; honours "Range: bytes=N-". */
    private static void apk(HttpExchange ex) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; text.length() < 4096; i++) {
            text.append("recharge stand-in package, version ").append(offeredVersion()).append(", line ").append(i).append('\n');
        }
        byte[] data = text.toString().getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(data);
        ZipEntry entry = new ZipEntry("assets/standin.txt");
        entry.setTime(1356998400000L);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCrc(crc.getValue());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(entry);
            zip.write(data);
            zip.closeEntry();
        }
        byte[] all = bytes.toByteArray();
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only the open form bytes=N- is served in part. HTTP also defines bounded and suffix
        // ranges, which get the whole file with status 200 here. A start at or past the end also
        // gets the whole file, where HTTP provides 416.
        Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(range == null ? "" : range);
        if (m.find() && Long.parseLong(m.group(1)) < all.length) {
            int from = Integer.parseInt(m.group(1));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
            send(ex, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(all, from, all.length));
        } else {
            send(ex, 200, "application/vnd.android.package-archive", all);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /** Parses XML namespace-aware, refusing DTDs, failing without printing. */
    static Document parse(InputSource source) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        try {
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception ignored) {
            // a parser without the feature
        }
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new DefaultHandler());
        return b.parse(source);
    }

    static Document parse(String xml) throws Exception {
        return parse(new InputSource(new StringReader(xml)));
    }

    static String local(Node n) {
        String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(local(n))) return (Element) n;
        }
        return null;
    }

    static String esc(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
