/*
 * Loopback replacement for the app's protocol servers (front address service and the XML session
 * server). GET /front lists the addresses as {"server":[".../bind"],"stat":[".../stat"]}.
 * POST /bind takes a deflated <body rid=.. sid=..> of stanzas and answers 206 with a deflated
 * <body>: a stream opening gets a new sid, the domain and the namespaces of auth, register,
 * session, bind and protocol; an iq to the register namespace makes a new account; an iq to
 * the auth namespace checks uid and password (401 error for an unknown account); any other iq
 * with a method gets the values put into this server for that namespace and method, or a 404
 * error when there are none. A body with an unknown sid gets condition="session"; failNext makes
 * the next body get the given condition instead.
 * POST /stat takes a deflated UA upload (an iq with method upload:analysis), keeps its content
 * and answers 206 with the deflated result that accepts it.
 * Point the app at it with the system property "selrorix.front.url" = url("/front").
 */
package com.selrorix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.xml.parsers.DocumentBuilderFactory;

public class ProtocolServer {
    public static final String DOMAIN = "service.test";
    public static final String AUTH_NS = "jabber:iq:auth";
    public static final String REGISTER_NS = "jabber:iq:register";

    private final HttpServer server;
    private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    private final Set<String> sessions = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Map<String, Map<String, String>> replies = new ConcurrentHashMap<String, Map<String, String>>();
    private final List<String> methods = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger counter = new AtomicInteger();
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
    private final java.util.concurrent.atomic.AtomicReference<String> nextCondition = new java.util.concurrent.atomic.AtomicReference<String>();
    private final AtomicInteger bodies = new AtomicInteger();

    public ProtocolServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/front", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String json = "{\"server\":[\"" + url("/bind") + "\"],\"stat\":[\"" + url("/stat") + "\"]}";
                send(exchange, 200, json.getBytes("UTF-8"));
            }
        });
        server.createContext("/bind", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String reply = answer(new String(inflate(readAll(exchange.getRequestBody())), "UTF-8"));
                    send(exchange, 206, deflate(reply.getBytes("UTF-8")));
                } catch (Exception e) {
                    send(exchange, 500, new byte[0]);
                }
            }
        });
        server.createContext("/stat", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    uploads.add(new String(inflate(readAll(exchange.getRequestBody())), "UTF-8"));
                    String reply = "<iq type=\"result\"><query xmlns=\"jabber:iq:interactive\">"
                            + "<method name=\"upload:analysis\"><enable>true</enable></method></query></iq>";
                    send(exchange, 206, deflate(reply.getBytes("UTF-8")));
                } catch (Exception e) {
                    send(exchange, 500, new byte[0]);
                }
            }
        });
        server.start();
    }

    /** The UA uploads received, as sent (inflated). */
    public List<String> uploads() {
        return uploads;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The values an iq to this namespace and method gets back, as text children. */
    public void putReply(String namespace, String method, Map<String, String> values) {
        replies.put(namespace + "#" + method, new LinkedHashMap<String, String>(values));
    }

    /** The next body is answered with this condition (e.g. "bad-request-id"). */
    public void failNext(String condition) {
        nextCondition.set(condition);
    }

    /** How many bodies were posted to /bind. */
    public int bodies() {
        return bodies.get();
    }

    public Map<String, String> accounts() {
        return accounts;
    }

    /** The namespace#method of every iq answered, in order. */
    public List<String> methods() {
        return methods;
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(String request) throws Exception {
        bodies.incrementAndGet();
        String condition = nextCondition.getAndSet(null);
        if (condition != null) {
            return "<body condition=\"" + condition + "\"/>";
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Element body = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.getBytes("UTF-8"))).getDocumentElement();
        StringBuilder out = new StringBuilder();
        Element first = firstChild(body, null);
        if (first != null && "stream:stream".equals(first.getNodeName())) {
            String sid = "s" + counter.incrementAndGet();
            sessions.add(sid);
            return "<body sid=\"" + sid + "\" domain=\"" + DOMAIN + "\"><stream:stream><stream:features>"
                    + "<auth xmlns=\"" + AUTH_NS + "\"/><register xmlns=\"" + REGISTER_NS + "\"/>"
                    + "<session xmlns=\"urn:session\"/><bind xmlns=\"urn:bind\"/><protocol xmlns=\"urn:protocol\"/>"
                    + "</stream:features></stream:stream></body>";
        }
        if (!sessions.contains(body.getAttribute("sid"))) {
            return "<body condition=\"session\"/>";
        }
        out.append("<body>");
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "iq".equals(n.getNodeName())) {
                out.append(answerIq((Element) n));
            }
        }
        return out.append("</body>").toString();
    }

    private String answerIq(Element iq) {
        String id = iq.getAttribute("id");
        Element query = firstChild(iq, "query");
        String ns = query == null ? "" : query.getAttribute("xmlns");
        Element method = query == null ? null : firstChild(query, "method");
        String methodName = method == null ? "" : method.getAttribute("name");
        methods.add(ns + "#" + methodName);
        String head = "<iq type=\"result\" id=\"" + id + "\"><query xmlns=\"" + ns + "\">";
        if (REGISTER_NS.equals(ns)) {
            String uid = "u" + counter.incrementAndGet();
            String password = "p" + Integer.toHexString(uid.hashCode());
            accounts.put(uid, password);
            return head + "<uid>" + uid + "</uid><password>" + password + "</password></query></iq>";
        }
        if (AUTH_NS.equals(ns)) {
            String uid = text(query, "uid");
            String password = text(query, "password");
            if (uid == null || password == null || !password.equals(accounts.get(uid))) {
                return error(id, "401", "unknown account");
            }
            return head + "<enable>true</enable></query></iq>";
        }
        if (method == null) {
            return head + "</query></iq>";
        }
        Map<String, String> values = replies.get(ns + "#" + methodName);
        if (values == null) {
            return error(id, "404", "no such method");
        }
        StringBuilder sb = new StringBuilder(head).append("<method name=\"").append(methodName).append("\">");
        for (Map.Entry<String, String> e : values.entrySet()) {
            sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
        }
        return sb.append("</method></query></iq>").toString();
    }

    private static String error(String id, String code, String text) {
        return "<iq type=\"error\" id=\"" + id + "\"><error><info code=\"" + code + "\" key=\"" + text + "\">" + text
                + "</info></error></iq>";
    }

    private static Element firstChild(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element e = firstChild(parent, name);
        if (e == null) {
            Element method = firstChild(parent, "method");
            e = method == null ? null : firstChild(method, name);
        }
        return e == null ? null : e.getTextContent();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int code, byte[] out) throws IOException {
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && inflater.needsInput()) {
                break;
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }
}
