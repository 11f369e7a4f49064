/*
 * Stand-in backend, written for this machine. It replaces the app's backend (the SOAP services of
 * ApiConstants, the check_version / register_fcm JSON API and the reload image) and is a billing
 * stand-in for the payment gateway's transaction_query. The real servers can't be reached from
 * here. It is plain Java 17 (com.sun.net.httpserver), listens on loopback only (HTTPS on
 * 127.0.0.1:443 and :100), and keeps real state (stock, orders, vouchers, RM100 limits, registrations)
 * that starts from the small data file stubs/backend.properties. An order counts as paid only
 * after a test calls markPaid(orderId).
 */
package com.pelneno.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class Backend {
    private Backend() {}

    private static final char[] STORE_PASS = "changeit".toCharArray();
    private static final String[] DENOMS = {"5", "10", "30", "60", "100"};
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private static boolean started;
    private static final List<HttpServer> servers = new ArrayList<>();
    private static byte[] png;

    // ---- state (all guarded by Backend.class) ----
    private static final Map<String, Integer> stock = new LinkedHashMap<>();
    private static final Map<String, BigDecimal> fees = new LinkedHashMap<>();
    private static final Map<String, String> payNames = new LinkedHashMap<>();
    private static final Map<String, BigDecimal> vouchers = new LinkedHashMap<>();
    private static final Set<String> usedVouchers = new HashSet<>();
    private static final Set<String> limitReached = new HashSet<>();
    private static final Map<String, String> latestVersion = new LinkedHashMap<>();
    private static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private static final Map<String, String[]> locks = new LinkedHashMap<>(); // id -> {deno, units, state}
    private static final List<Map<String, String>> registrations = new ArrayList<>();
    private static BigDecimal serviceCharge = BigDecimal.ZERO;
    private static long nextOrderId;
    private static int nextLock;
    private static String lastOrderId;

    // ======================================================================= public API

    /** Loads the data file and binds 127.0.0.1:443 and :100 (HTTPS). Once per JVM. */
    public static synchronized void start() {
        if (started) return;
        reset();
        try {
            InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            });
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of(System.getProperty("standin.keystore")))) { store.load(in, STORE_PASS); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, STORE_PASS);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            for (int port : new int[] {443, 100}) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, port), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ctx));
                servers.add(https);
            }
            for (HttpServer s : servers) {
                s.createContext("/", Backend::handle);
                s.setExecutor(pool);
            }
            // started from a daemon thread, so the dispatcher threads are daemons too and never
            // keep the JVM alive
            Thread starter = new Thread(() -> servers.forEach(HttpServer::start), "standin-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (Exception e) {
            servers.forEach(s -> s.stop(0));
            servers.clear();
            throw new IllegalStateException("stand-in backend could not start: " + e, e);
        }
    }

    /** Drops all state and loads it again from the data file (System property standin.data). */
    public static synchronized void reset() {
        Properties p = new Properties();
        Path file = Path.of(System.getProperty("standin.data", "stubs/backend.properties"));
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in data file " + file.toAbsolutePath(), e);
        }
        stock.clear(); fees.clear(); payNames.clear(); vouchers.clear(); usedVouchers.clear();
        limitReached.clear(); latestVersion.clear(); orders.clear(); locks.clear(); registrations.clear();
        for (String k : p.stringPropertyNames()) {
            String v = p.getProperty(k).trim();
            if (k.startsWith("stock.")) stock.put(deno(k.substring(6)), Integer.parseInt(v));
            else if (k.startsWith("fee.")) fees.put(k.substring(4), money(v));
            else if (k.startsWith("payname.")) payNames.put(k.substring(8), v);
            else if (k.startsWith("voucher.")) vouchers.put(k.substring(8).toUpperCase(), money(v));
            else if (k.startsWith("version.")) latestVersion.put(k.substring(8), v);
        }
        for (String c : list(p, "vouchers.used")) usedVouchers.add(c.toUpperCase());
        for (String n : list(p, "limit.reached")) limitReached.add(phone(n));
        serviceCharge = money(p.getProperty("servicecharge", "0"));
        nextOrderId = Long.parseLong(p.getProperty("order.start", "100001").trim());
        nextLock = 1;
        lastOrderId = null;
    }

    /** Billing stand-in: the order is paid from now on (transaction id, PIN and expiry assigned). */
    public static synchronized void markPaid(String orderId) {
        Map<String, String> o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no such order: " + orderId);
        if ("true".equals(o.get("paid"))) return;
        LocalDateTime now = LocalDateTime.now();
        Random rnd = new Random(orderId.hashCode() * 31L + 7);
        StringBuilder pin = new StringBuilder();
        for (int i = 0; i < 16; i++) pin.append(rnd.nextInt(10));
        o.put("paid", "true");
        o.put("txnId", "T" + orderId);
        o.put("paidAt", STAMP.format(now));
        o.put("pin", pin.toString());
        o.put("expiry", DAY.format(now.plusDays(180)));
        // a paid RM100 reload uses up that number's RM100 limit
        if (deno(o.get("amount")).equals("100")) limitReached.add(phone(o.get("number")));
    }

    /** Tests: sets the latest version check_version compares with, until reset(). */
    public static synchronized void setLatestVersion(String appId, String version) {
        latestVersion.put(appId, version);
    }

    /** Units left of a denomination ("5", "10", ...); 0 when unknown. */
    public static synchronized int stock(String denomination) {
        return stock.getOrDefault(deno(denomination), 0);
    }

    /** Copies of the register_fcm posts (all posted fields), oldest first. */
    public static synchronized List<Map<String, String>> registrations() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : registrations) out.add(new LinkedHashMap<>(m));
        return out;
    }

    /** Id of the order created last, or null. */
    public static synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** A copy of an order's fields (amount, number, email, product, payType, fee, total, voucher, paid, pin...), or null. */
    public static synchronized Map<String, String> order(String orderId) {
        Map<String, String> o = orders.get(orderId);
        return o == null ? null : new LinkedHashMap<>(o);
    }

    // ======================================================================= HTTP

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/api/check_version")) {
                send(ex, 200, "application/json", checkVersion(form(ex, body)));
            } else if (path.equals("/api/register_fcm")) {
                send(ex, 200, "application/json", registerFcm(form(ex, body)));
            } else if (path.endsWith("/gateway/transaction_query")) {
                send(ex, 200, "application/json", transactionQuery(form(ex, body)));
            } else if (path.equals("/mobile_app/mobile_reload/mr_maxis.png")) {
                send(ex, 200, "image/png", png());
            } else if (method.equals("POST")) {
                soap(ex, body);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            try { send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); }
            catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // the server closes after a "Connection: close" request; saying so keeps clients from reusing the socket
        if ("close".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Connection"))) ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    /** Query string and form-encoded body fields (the body wins). */
    private static Map<String, String> form(HttpExchange ex, byte[] body) {
        Map<String, String> m = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), m);
        parseForm(new String(body, StandardCharsets.UTF_8), m);
        return m;
    }

    private static void parseForm(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ======================================================================= JSON API

    private static synchronized String checkVersion(Map<String, String> f) {
        String version = f.getOrDefault("app_version", "").trim(), app = f.getOrDefault("application_id", "").trim();
        if (version.isEmpty() || app.isEmpty()) return json("result", "false", "errMsg", "Missing parameter");
        String latest = latestVersion.get(app);
        if (latest == null) return json("result", "false", "errMsg", "Unknown application");
        return compareVersions(version, latest) < 0 ? json("result", "false", "errMsg", "Old Version") : json("result", "true");
    }

    private static synchronized String registerFcm(Map<String, String> f) {
        String id = f.getOrDefault("register_id", "").trim();
        if (id.isEmpty()) return json("result", "false");
        registrations.removeIf(r -> id.equals(r.get("register_id"))); // a token registers once
        registrations.add(new LinkedHashMap<>(f));
        return json("result", "true");
    }

    /** Billing stand-in: unpaid ("11") until markPaid(order), then "00". */
    private static synchronized String transactionQuery(Map<String, String> f) {
        String id = f.getOrDefault("ORDER_ID", "").trim();
        Map<String, String> o = orders.get(id);
        if (o == null)
            return json("STATUS_CODE", "99", "STATUS_DESC", "Order not found", "ORDER_ID", id,
                    "TXN_ID", "", "TXN_TIMESTAMP", "", "PAY_TYPE", "");
        boolean paid = "true".equals(o.get("paid"));
        return json("STATUS_CODE", paid ? "00" : "11", "STATUS_DESC", paid ? "Transaction successful" : "Payment pending",
                "ORDER_ID", id, "AMOUNT", o.getOrDefault("total", o.get("amount")),
                "TXN_ID", paid ? o.get("txnId") : "", "TXN_TIMESTAMP", paid ? o.get("paidAt") : "",
                "PAY_TYPE", payNames.getOrDefault(o.getOrDefault("payType", ""), ""));
    }

    private static String json(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(jsonString(kv[i])).append(':').append(jsonString(kv[i + 1] == null ? "" : kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String jsonString(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x2E7D32));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    // ======================================================================= SOAP

    private static final class Fault extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;
        Fault(String code, String msg) { super(msg); this.code = code; }
    }

    private static void soap(HttpExchange ex, byte[] body) throws IOException {
        String reply;
        int code = 200;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc;
            try {
                doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            } catch (Exception e) {
                throw new Fault("soap:Client", "Bad request: not an XML SOAP envelope");
            }
            Element env = doc.getDocumentElement();
            if (!"Envelope".equals(env.getLocalName())) throw new Fault("soap:Client", "Bad request: no Envelope");
            Element bodyEl = firstChild(env, "Body");
            Element call = bodyEl == null ? null : firstChild(bodyEl, null);
            if (call == null) throw new Fault("soap:Client", "Bad request: no operation in Body");
            String op = call.getLocalName(), ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
            Map<String, String> params = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) params.put(n.getLocalName(), n.getTextContent().trim());
            String result;
            try {
                result = operation(op, params);
            } catch (Fault fault) {
                throw fault;
            } catch (RuntimeException e) {
                throw new Fault("soap:Server", op + " failed: " + e);
            }
            reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><" + op + "Response xmlns=\"" + xml(ns) + "\"><" + op + "Result>" + xml(result)
                    + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
        } catch (Fault fault) {
            code = 500;
            reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><soap:Fault><faultcode>" + fault.code + "</faultcode><faultstring>" + xml(fault.getMessage())
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(ex, code, "text/xml; charset=utf-8", reply);
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        return null;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** One SOAP operation on the shared state; returns the Result element's text. */
    private static synchronized String operation(String op, Map<String, String> p) throws Fault {
        switch (op) {
            case "checkMaxisBal": // "true" = that denomination is out of stock
                return String.valueOf(stock.getOrDefault(deno(p.get("deno")), 0) <= 0);
            case "updateMaxisBal": { // one unit sold; "false" when none was left
                String d = deno(p.get("deno"));
                int left = stock.getOrDefault(d, 0);
                if (left <= 0) return "false";
                stock.put(d, left - 1);
                return "true";
            }
            case "checkMaxisMax": // "true" = the number has used its RM100 limit
                return String.valueOf(limitReached.contains(phone(p.get("phoneNumber"))));
            case "GetOrderID_MobileReload":
                return newOrder(op, p.get("reloadAmt"), p.get("PhoneNo"), p.get("Email"), p.get("ProdID"), p);
            case "InsertSQLOrders":
                return newOrder(op, p.get("topupAmt"), p.get("billcontact"), "", p.get("productID"), p);
            case "getserviceFee": {
                Map<String, String> o = orders.get(str(p.get("order_id")));
                String pay = str(p.get("payment_id"));
                if (o == null || !fees.containsKey(pay)) return "false";
                BigDecimal total = money(o.get("amount")), fee = fees.get(pay), amount = total.add(fee);
                o.put("payType", pay);
                o.put("serviceId", str(p.get("service_id")));
                o.put("fee", two(fee));
                o.put("total", two(amount));
                return two(total) + "," + two(fee) + "," + two(amount) + ",0.00," + payNames.getOrDefault(pay, "Pay type " + pay) + " fee";
            }
            case "DeductVoucherAmount": {
                String c = str(p.get("_voucherCode")).toUpperCase();
                if (!vouchers.containsKey(c)) return "Voucher doesn't exist";
                if (usedVouchers.contains(c)) return "Voucher already used";
                BigDecimal current = moneyOrNull(p.get("_topupAmount"));
                Map<String, String> o = orders.get(str(p.get("orderID")));
                if (current == null && o != null) current = money(o.getOrDefault("total", o.get("amount")));
                if (current == null) return "Invalid amount";
                BigDecimal value = vouchers.get(c), newTotal = current.subtract(value).max(BigDecimal.ZERO);
                usedVouchers.add(c);
                if (o != null) { o.put("voucher", c); o.put("voucherValue", two(value)); o.put("total", two(newTotal)); }
                return two(newTotal) + "," + two(value);
            }
            case "voucher_mobile": {
                String code = str(p.get("voucherCode")), c = code.toUpperCase();
                if (!vouchers.containsKey(c)) return "false," + code + ",,Not found";
                if (usedVouchers.contains(c)) return "false," + code + ",,voucherAvailed";
                Map<String, String> o = orders.get(str(p.get("orderNo")));
                if (o == null) return "false," + code + ",,Order not found";
                BigDecimal price = money(o.getOrDefault("total", o.get("amount")));
                BigDecimal after = price.subtract(vouchers.get(c)).max(BigDecimal.ZERO);
                usedVouchers.add(c);
                o.put("voucher", c); o.put("voucherValue", two(vouchers.get(c))); o.put("total", two(after));
                return "true," + code + "," + two(price) + "," + two(after);
            }
            case "reloadDetails": { // status,txnId,amount,PIN,expiry,productType,error
                Map<String, String> o = orders.get(str(p.get("orderID")));
                if (o == null) return "false";
                String amount = two(money(o.get("amount"))), product = o.get("product");
                return paid(o) ? "00," + o.get("txnId") + "," + amount + "," + o.get("pin") + "," + o.get("expiry") + "," + product + ","
                        : "11,," + amount + ",,," + product + ",Payment pending";
            }
            case "GetReloadDetails": { // PIN,expiry,amount,txnId once paid; "," (no PIN) before
                Map<String, String> o = orders.get(str(p.get("OrderID")));
                if (o == null || !paid(o)) return ",";
                return o.get("pin") + "," + o.get("expiry") + "," + two(money(o.get("amount"))) + "," + o.get("txnId");
            }
            case "GetPaymentStatus_MobileReload": { // status,txnId,timestamp,amount
                Map<String, String> o = orders.get(str(p.get("OrderID")));
                if (o == null) return "false";
                String amount = two(money(o.getOrDefault("total", o.get("amount"))));
                return paid(o) ? "00," + o.get("txnId") + "," + o.get("paidAt") + "," + amount : "11,,," + amount;
            }
            case "LoadReloadAmount_WS": { // denominations in stock, e.g. "5,10,60"
                List<String> in = new ArrayList<>();
                for (String d : DENOMS) if (stock.getOrDefault(d, 0) > 0) in.add(d);
                return String.join(",", in);
            }
            case "SendEmailToUser": {
                Map<String, String> o = orders.get(str(p.get("OrderID")));
                String to = str(p.get("emailUser"));
                if (o == null || !to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "false";
                o.put("emailsSent", String.valueOf(Integer.parseInt(o.getOrDefault("emailsSent", "0")) + 1));
                o.put("emailedTo", to);
                return "true";
            }
            case "LockAStock": { // reserves units; "" when it can't
                String d = deno(p.get("dblPrice"));
                int n = intOr(p.get("iNoOfStockToLock"), 1), left = stock.getOrDefault(d, 0);
                if (n <= 0 || left < n) return "";
                stock.put(d, left - n);
                String id = "L" + (nextLock++);
                locks.put(id, new String[] {d, String.valueOf(n), "locked"});
                return id;
            }
            case "UnlockAStock": { // gives a locked reservation back
                String[] l = locks.get(str(p.get("sLock")));
                if (l == null || !l[2].equals("locked")) return "false";
                stock.merge(l[0], Integer.parseInt(l[1]), Integer::sum);
                l[2] = "released";
                return "true";
            }
            case "GetPin_WS": { // turns a locked reservation into a sold PIN: "PIN,expiry"
                String lockId = str(p.get("sLock"));
                String[] l = locks.get(lockId);
                if (l == null || !l[2].equals("locked")) return "false";
                l[2] = "sold";
                Random rnd = new Random(lockId.hashCode() * 17L + str(p.get("fpxtransaction")).hashCode());
                StringBuilder pin = new StringBuilder();
                for (int i = 0; i < 16; i++) pin.append(rnd.nextInt(10));
                return pin + "," + DAY.format(LocalDateTime.now().plusDays(180));
            }
            case "MaxisEReload": { // reloads a paid order (by order id or transaction id)
                Map<String, String> o = findOrder(str(p.get("fpxtransaction")));
                if (o == null || !paid(o)) return "false";
                o.put("reloaded", "true");
                return "true";
            }
            case "GetServiceCharge":
                return two(serviceCharge);
            default:
                throw new Fault("soap:Client", "Unknown operation: " + op);
        }
    }

    private static String newOrder(String op, String amount, String number, String email, String product, Map<String, String> all) {
        BigDecimal amt = moneyOrNull(amount);
        if (amt == null || amt.signum() <= 0) return "false";
        String id = String.valueOf(nextOrderId++);
        Map<String, String> o = new LinkedHashMap<>(all);
        o.put("id", id);
        o.put("operation", op);
        o.put("amount", amt.stripTrailingZeros().toPlainString());
        o.put("number", str(number));
        o.put("email", str(email));
        o.put("product", str(product));
        o.put("paid", "false");
        orders.put(id, o);
        lastOrderId = id;
        return id;
    }

    private static Map<String, String> findOrder(String idOrTxn) {
        if (orders.containsKey(idOrTxn)) return orders.get(idOrTxn);
        for (Map<String, String> o : orders.values()) if (idOrTxn.equals(o.get("txnId"))) return o;
        return null;
    }

    // ======================================================================= helpers

    private static boolean paid(Map<String, String> o) { return "true".equals(o.get("paid")); }

    private static String str(String s) { return s == null ? "" : s.trim(); }

    private static int intOr(String s, int dflt) {
        try { return Integer.parseInt(str(s)); } catch (NumberFormatException e) { return dflt; }
    }

    private static BigDecimal money(String s) {
        BigDecimal m = moneyOrNull(s);
        if (m == null) throw new IllegalArgumentException("not an amount: " + s);
        return m;
    }

    private static BigDecimal moneyOrNull(String s) {
        try { return new BigDecimal(str(s).replaceAll("(?i)^RM\\s*", "")); } catch (NumberFormatException e) { return null; }
    }

    private static String two(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** "5", "5.00", "RM5" -> "5". */
    private static String deno(String s) {
        BigDecimal b = moneyOrNull(s);
        return b == null ? str(s) : b.stripTrailingZeros().toPlainString();
    }

    /** Digits only; a Malaysian "60..." prefix becomes the local "0...". */
    private static String phone(String s) {
        String d = str(s).replaceAll("\\D", "");
        return d.startsWith("60") && d.length() > 10 ? d.substring(1) : d;
    }

    private static List<String> list(Properties p, String key) {
        List<String> out = new ArrayList<>();
        for (String s : p.getProperty(key, "").split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** Dotted numbers compared part by part ("1.10" > "1.9"; "1.0" == "1"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? part(x[i]) : 0, v = i < y.length ? part(y[i]) : 0;
            if (u != v) return Long.compare(u, v);
        }
        return 0;
    }

    private static long part(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d.length() > 18 ? d.substring(0, 18) : d);
    }
}
