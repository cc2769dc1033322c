/*
 * A stand-in for the internet-radio directory service (vTuner) that vtuner.ControlvTuner browses at the fixed hosts
 * of its BASE_URL. It serves the stations of its own data file (stations.xml, invented: no data from the real
 * service) on 127.0.0.1, in the XML that vtuner.service.TokenLoadingTask and LoadingAndParsingTask read.
 * The app reaches it as its HTTP proxy, so absolute request-URIs (any host) and origin-form are both answered,
 * routed on path and query only. URLs in replies name the app's fixed hosts, so follow-ups also go through the proxy.
 * Run: java stubs/vtuner/VTunerServer.java [port] [data-file]   (port 0 = any free port)
 */
package stubs.vtuner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class VTunerServer {

    /** Primary and backup bases of reply URLs: the hosts of ControlvTuner.BASE_URL and BASE_URL_BACKUP. */
    static final String BASE = "http://denon.vtuner.com:80/setupapp/denon/asp/browsexm2/";
    static final String BASE_BACKUP = "http://denon2.vtuner.com:80/setupapp/denon/asp/browsexm2/";
    static final String NO_STATIONS = "No Stations found";
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n";
    private static final String ROOT = "loginXML.asp";

    private final HttpServer mServer;
    private final Element mData;
    private final String mToken = String.format("%016x", new SecureRandom().nextLong());

    private VTunerServer(int port, Path data) throws Exception {
        mData = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data.toFile()).getDocumentElement();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) serving the data file. */
    public static VTunerServer start(int port, Path data) throws Exception {
        return new VTunerServer(port, data);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/vtuner/stations.xml");
        System.out.println("vTuner stand-in on 127.0.0.1:" + start(port, data).getPort() + " serving " + data);
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath() == null ? "" : uri.getPath();
        Map<String, String> q = query(uri.getRawQuery());
        String body = null;
        if ("GET".equals(ex.getRequestMethod())) {
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case ROOT:
                    body = q.containsKey("token") ? HEAD + tag("EncryptedToken", mToken) + "\n" : root(q);
                    break;
                case "navXML.asp":
                    body = nav(q);
                    break;
                case "search.asp":
                    body = search(q);
                    break;
                default:
            }
        }
        byte[] bytes = (body == null ? "not found\n" : body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }

    /** The root list: the three folders whose gofile names the app looks for. */
    private String root(Map<String, String> q) {
        List<String> items = new ArrayList<>();
        items.add(dir("Search Stations", "navXML.asp?gofile=Search"));
        items.add(dir("Location", "navXML.asp?gofile=LocationLevelTwo"));
        items.add(dir("Genre", "navXML.asp?gofile=GenreLevelTwo"));
        return list(items, null, q);
    }

    private String nav(Map<String, String> q) {
        String go = q.getOrDefault("gofile", "");
        List<String> items = new ArrayList<>();
        switch (go) {
            case "Search": // ControlvTuner looks for the Location and Genre folders in this page (AdapterUpdater)
                items.add(dir("Location", "navXML.asp?gofile=LocationLevelTwo"));
                items.add(dir("Genre", "navXML.asp?gofile=GenreLevelTwo"));
                return list(items, ROOT, q);
            case "LocationLevelTwo":
            case "GenreLevelTwo":
                String kind = go.startsWith("Location") ? "location" : "genre";
                for (Element e : all(kind)) {
                    items.add(dir(e.getAttribute("name"), "navXML.asp?gofile=" + go.replace("Two", "Three")
                            + "&" + kind + "=" + enc(e.getAttribute("id"))));
                }
                return list(items, ROOT, q);
            case "LocationLevelThree":
            case "GenreLevelThree":
                String key = go.startsWith("Location") ? "location" : "genre";
                String id = q.getOrDefault(key, "");
                for (Element s : all("station")) {
                    if (s.getAttribute(key).equals(id)) {
                        items.add(station(s));
                    }
                }
                for (Element s : all("show")) {
                    if (s.getAttribute(key).equals(id)) {
                        String to = "navXML.asp?gofile=ShowEpisodes&show=" + enc(s.getAttribute("id"));
                        items.add(item("ShowOnDemand", "ShowOnDemandName", s.getAttribute("name"),
                                "ShowOnDemandURL", BASE + to, "ShowOnDemandURLBackUp", BASE_BACKUP + to));
                    }
                }
                return list(items, "navXML.asp?gofile=" + go.replace("Three", "Two"), q);
            case "ShowEpisodes":
                for (Element s : all("show")) {
                    if (s.getAttribute("id").equals(q.get("show"))) {
                        NodeList eps = s.getElementsByTagName("episode");
                        for (int i = 0; i < eps.getLength(); i++) {
                            items.add(item("ShowEpisode", "ShowEpisodeName", ((Element) eps.item(i)).getAttribute("name")));
                        }
                        return list(items, "navXML.asp?gofile=LocationLevelThree&location="
                                + enc(s.getAttribute("location")), q);
                    }
                }
                return null;
            default:
                return null;
        }
    }

    /** Stations whose name holds the search text (any case); none gives the "No Stations found" row. */
    private String search(Map<String, String> q) {
        String text = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        List<String> items = new ArrayList<>();
        for (Element s : all("station")) {
            if (s.getAttribute("name").toLowerCase(Locale.ROOT).contains(text)) {
                items.add(station(s));
            }
        }
        if (items.isEmpty()) {
            items.add(item("Display", "Display", NO_STATIONS));
        }
        return list(items, ROOT, q);
    }

    /** One page (startitems..enditems, 1-based) of the items, after a Previous item when previous is set. */
    private static String list(List<String> items, String previous, Map<String, String> q) {
        int total = items.size();
        int start = Math.max(1, number(q.get("startitems"), 1));
        int end = Math.min(total, number(q.get("enditems"), total));
        StringBuilder sb = new StringBuilder(HEAD).append("<ListOfItems>\n").append(tag("ItemCount", "" + total)).append('\n');
        if (previous != null) {
            sb.append(item("Previous", "UrlPrevious", BASE + previous, "UrlPreviousBackUp", BASE_BACKUP + previous));
        }
        for (int i = start; i <= end; i++) {
            sb.append(items.get(i - 1));
        }
        return sb.append("</ListOfItems>\n").toString();
    }

    private String station(Element s) {
        return item("Station", "StationId", s.getAttribute("id"), "StationName", s.getAttribute("name"),
                "StationUrl", s.getAttribute("url"), "StationLocation", name("location", s.getAttribute("location")),
                "StationFormat", name("genre", s.getAttribute("genre")),
                "StationBandwidth", s.getAttribute("bandwidth"), "StationMime", s.getAttribute("mime"));
    }

    private static String dir(String title, String to) {
        return item("Dir", "Title", title, "UrlDir", BASE + to, "UrlDirBackUp", BASE_BACKUP + to);
    }

    /** An Item of the given ItemType with the (element, text) pairs that follow. */
    private static String item(String type, String... fields) {
        StringBuilder sb = new StringBuilder("<Item>").append(tag("ItemType", type));
        for (int i = 0; i + 1 < fields.length; i += 2) {
            sb.append(tag(fields[i], fields[i + 1]));
        }
        return sb.append("</Item>\n").toString();
    }

    private static String tag(String name, String text) {
        String t = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + t + "</" + name + ">";
    }

    private List<Element> all(String tagName) {
        NodeList nodes = mData.getElementsByTagName(tagName);
        List<Element> result = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add((Element) nodes.item(i));
        }
        return result;
    }

    /** The name of the location or genre with that id. */
    private String name(String kind, String id) {
        for (Element e : all(kind)) {
            if (e.getAttribute("id").equals(id)) {
                return e.getAttribute("name");
            }
        }
        return id;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static int number(String value, int def) {
        try {
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
