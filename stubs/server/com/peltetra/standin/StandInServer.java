/*
 * Unlike the real services, every answer is built from the data files and the clock alone. Figures
 * stay the same between calls except fields that follow the current time. Nothing limits how often
 * a client may call, and many fields that the services fill item by item get one constant value
 * here.
 */
package com.peltetra.standin;

/*
 * Stand-in for the web services the app calls over https (BlockCypher, btc.com, blockexplorer,
 * blockchain.info, CoinMarketCap, CryptoCompare, CoinCap, Messari, CoinPaprika and the Google
 * Apps Script sheet). One JDK HttpsServer on 127.0.0.1:443 answers every host by its Host header
 * and path, computing each answer from the request and the data files in stubs/data (a small
 * made-up chain, coins, news, exchanges, the sheet). The hosts file stubs/hosts points the host
 * names here; the keystore stubs/standin.p12 holds the certificate for them.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    private static HttpsServer server;
    private static boolean tried;

    private static final long SAT = 100000000L;
    private static final String ZERO_HASH = "0000000000000000000000000000000000000000000000000000000000000000";

    // Datos cargados
    private static JsonObject coinsData, newsData, exchangesData, sheetData;
    private static final List<JsonObject> blocks = new ArrayList<>();
    private static final Map<String, Integer> blockByHash = new HashMap<>();
    private static final Map<String, Tx> txs = new LinkedHashMap<>();
    private static final List<Tx> mempool = new ArrayList<>();
    private static final Map<String, String[]> spentBy = new HashMap<>();   // "hash:n" -> {hash, input index}
    private static final Set<String> knownAddresses = new LinkedHashSet<>();

    /** One transaction of the chain, with its inputs resolved from the outputs they spend. */
    private static final class Tx {
        String hash;
        int height = -1, index = -1;   // -1: in the mempool
        long time;
        boolean coinbase;
        final List<String> inAddr = new ArrayList<>(), outAddr = new ArrayList<>();
        final List<Long> inValue = new ArrayList<>(), outValue = new ArrayList<>();
        final List<String> inPrev = new ArrayList<>();
        final List<Integer> inPrevN = new ArrayList<>();

        long in() { return inValue.stream().mapToLong(Long::longValue).sum(); }
        long out() { return outValue.stream().mapToLong(Long::longValue).sum(); }
        long fee() { return coinbase ? 0 : in() - out(); }
        /**
         * Size is estimated from counts, not from serialized bytes as on a real chain: 10 bytes,
         * plus 100 for a coinbase input or 148 per input, plus 34 per output. One input and two
         * outputs give 10 + 148 + 68 = 226.
         */
        int size() { return 10 + (coinbase ? 100 : 148 * inAddr.size()) + 34 * outAddr.size(); }
    }

    private StandInServer() {
    }

    /**
     * Starts the server once per JVM on 127.0.0.1 (port -Dstandin.port, 443 by default) with the
     * data in -Dstandin.data (stubs/data) and the key store named by -Djavax.net.ssl.trustStore
     * (stubs/standin.p12). It also creates one SSLEngine of the default context, so the JDK's TLS
     * is set up before Robolectric installs Conscrypt. Returns whether this call started it; a
     * port already bound (another JVM of ours) is only logged.
     */
    public static synchronized boolean start() {
        if (tried) return false;
        tried = true;
        try {
            SSLContext.getDefault().createSSLEngine();
            load(Paths.get(System.getProperty("standin.data", "stubs/data")));
            String ksPath = System.getProperty("standin.keystore", System.getProperty("javax.net.ssl.trustStore", "stubs/standin.p12"));
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ksPath)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            ssl.createSSLEngine();
            int port = Integer.getInteger("standin.port", 443);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", StandInServer::handle);
            // Started from a daemon thread, so the dispatcher thread it creates is a daemon too
            // and does not keep the JVM alive.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.err.println("[standin] serving https on 127.0.0.1:" + port + " from " + System.getProperty("standin.data", "stubs/data"));
            return true;
        } catch (BindException e) {
            System.err.println("[standin] port already bound, using the server already there: " + e.getMessage());
        } catch (Exception e) {
            System.err.println("[standin] not started: " + e);
        }
        return false;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        tried = false;
    }

    public static void main(String[] args) throws Exception {
        if (!start()) System.exit(1);
        Thread.currentThread().join();
    }

    // ----------------------------------------------------------------------------------------
    // Datos

    private static JsonObject read(Path dir, String name) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void load(Path dir) throws Exception {
        blocks.clear();
        blockByHash.clear();
        txs.clear();
        mempool.clear();
        spentBy.clear();
        knownAddresses.clear();
        coinsData = read(dir, "coins.json");
        newsData = read(dir, "news.json");
        exchangesData = read(dir, "exchanges.json");
        sheetData = read(dir, "sheet.json");
        JsonObject chain = read(dir, "chain.json");
        for (JsonElement e : chain.getAsJsonArray("blocks")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("height").getAsInt() != blocks.size()) throw new IllegalStateException("blocks must run 0, 1, 2...");
            blockByHash.put(b.get("hash").getAsString(), blocks.size());
            int index = 0;
            for (JsonElement t : b.getAsJsonArray("txs")) {
                Tx tx = tx(t.getAsJsonObject());
                tx.height = blocks.size();
                tx.index = index++;
                tx.time = b.get("time").getAsLong();
            }
            blocks.add(b);
        }
        for (JsonElement t : chain.getAsJsonArray("mempool")) {
            Tx tx = tx(t.getAsJsonObject());
            tx.time = t.getAsJsonObject().get("received").getAsLong();
            mempool.add(tx);
        }
        for (JsonElement a : chain.getAsJsonArray("unused")) knownAddresses.add(a.getAsString());
    }

    private static Tx tx(JsonObject o) {
        Tx tx = new Tx();
        tx.hash = o.get("hash").getAsString();
        tx.coinbase = o.getAsJsonArray("in").size() == 0;
        for (JsonElement e : o.getAsJsonArray("in")) {
            String prev = e.getAsJsonArray().get(0).getAsString();
            int n = e.getAsJsonArray().get(1).getAsInt();
            Tx p = txs.get(prev);
            tx.inPrev.add(prev);
            tx.inPrevN.add(n);
            tx.inAddr.add(p.outAddr.get(n));
            tx.inValue.add(p.outValue.get(n));
            spentBy.put(prev + ":" + n, new String[]{tx.hash, String.valueOf(tx.inPrev.size() - 1)});
        }
        for (JsonElement e : o.getAsJsonArray("out")) {
            tx.outAddr.add(e.getAsJsonArray().get(0).getAsString());
            tx.outValue.add(e.getAsJsonArray().get(1).getAsLong());
            knownAddresses.add(e.getAsJsonArray().get(0).getAsString());
        }
        if (!tx.coinbase && tx.fee() < 0) throw new IllegalStateException("tx spends more than it has: " + tx.hash);
        txs.put(tx.hash, tx);
        return tx;
    }

    private static int tip() {
        return blocks.size() - 1;
    }

    private static long subsidy(int height) {
        return (50 * SAT) >> (height / 210000);
    }

    private static List<Tx> blockTxs(int height) {
        List<Tx> list = new ArrayList<>();
        for (JsonElement t : blocks.get(height).getAsJsonArray("txs")) list.add(txs.get(t.getAsJsonObject().get("hash").getAsString()));
        return list;
    }

    private static long blockFees(int height) {
        return blockTxs(height).stream().mapToLong(Tx::fee).sum();
    }

    private static int blockSize(int height) {
        return 81 + blockTxs(height).stream().mapToInt(Tx::size).sum();
    }

    private static JsonArray txids(int height) {
        JsonArray a = new JsonArray();
        for (Tx t : blockTxs(height)) a.add(t.hash);
        return a;
    }

    private static String iso(long seconds) {
        return DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochSecond(seconds));
    }

    private static String scriptType(String address) {
        return address.startsWith("3") ? "pay-to-script-hash" : address.startsWith("bc1") ? "pay-to-witness-pubkey-hash" : "pay-to-pubkey-hash";
    }

    /** A number written plainly (no exponent), rounded to the given decimals. */
    private static Number num(double v, int scale) {
        return new BigDecimal(BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
    }

    private static String plain(double v, int scale) {
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    // ----------------------------------------------------------------------------------------
    // Peticiones

    private static final class Answer {
        final int code;
        final String type, body;

        Answer(int code, String type, String body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Answer ok(JsonElement e) {
        return new Answer(200, "application/json; charset=utf-8", e.toString());
    }

    private static Answer fail(int code, JsonElement e) {
        return new Answer(code, "application/json; charset=utf-8", e.toString());
    }

    private static Answer text(int code, String s) {
        return new Answer(code, "text/plain; charset=utf-8", s);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            JsonElement e = v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString());
            o.add((String) kv[i], e);
        }
        return o;
    }

    private static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) {
            if (o instanceof JsonElement) a.add((JsonElement) o);
            else if (o instanceof Number) a.add((Number) o);
            else a.add(String.valueOf(o));
        }
        return a;
    }

    private static void handle(HttpExchange ex) {
        Answer a;
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String p : raw.split("&")) {
                    int i = p.indexOf('=');
                    if (i > 0) q.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
                }
            }
            String key = ex.getRequestHeaders().getFirst("X-CMC_PRO_API_KEY");
            if (key != null && !q.containsKey("CMC_PRO_API_KEY")) q.put("CMC_PRO_API_KEY", key);
            a = route(host, path, q);
        } catch (Exception e) {
            e.printStackTrace();
            a = text(500, "stand-in server error: " + e);
        }
        if (Boolean.getBoolean("standin.log")) System.err.println("[standin] " + a.code + " https://" + host + ex.getRequestURI());
        try {
            byte[] body = a.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", a.type);
            ex.sendResponseHeaders(a.code, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            System.err.println("[standin] answer not sent: " + e);
        } finally {
            ex.close();
        }
    }

    private static Answer route(String host, String path, Map<String, String> q) {
        String[] p = path.replaceAll("/+$", "").split("/");   // p[0] = ""
        switch (host) {
            case "api.blockcypher.com":
                if (p.length == 6 && path.startsWith("/v1/btc/main/")) {
                    switch (p[4]) {
                        case "addrs": return bcAddress(p[5], q);
                        case "blocks": return bcBlock(p[5]);
                        case "txs": return bcTx(p[5], q);
                    }
                }
                return fail(404, obj("error", "Not found: " + path));
            case "chain.api.btc.com":
                if (p.length == 5 && path.startsWith("/v3/block/date/")) return btcDate(p[4]);
                if (p.length == 4 && path.startsWith("/v3/block/")) return btcBlock(p[3]);
                if (p.length == 4 && path.startsWith("/v3/tx/")) return btcTx(p[3]);
                return btcNotFound();
            case "blockexplorer.com":
                if (p.length == 4 && path.startsWith("/api/block/")) return explorerBlock(p[3]);
                if (p.length == 4 && path.startsWith("/api/block-index/")) return explorerIndex(p[3]);
                return text(404, "Not found");
            case "blockchain.info":
                if (p.length == 3 && p[1].equals("q")) return blockchainQ(p[2]);
                return text(404, "Not found");
            case "pro-api.coinmarketcap.com":
                if (path.equals("/v1/cryptocurrency/listings/latest")) return cmcListings(q);
                return fail(404, obj("status", obj("timestamp", iso(now()), "error_code", 404, "error_message", "Not found", "elapsed", 0, "credit_count", 0)));
            case "min-api.cryptocompare.com":
                if (path.equals("/data/histominute")) return ccHisto(q, 60);
                if (path.equals("/data/histohour")) return ccHisto(q, 3600);
                if (path.equals("/data/v2/news") || path.equals("/data/v2/news/")) return ccNews(q);
                if (path.equals("/data/exchanges/general")) return ccExchanges();
                return fail(404, obj("Response", "Error", "Message", "Path does not exist", "HasWarning", false, "Type", 2, "RateLimit", new JsonObject(), "Data", new JsonObject()));
            case "api.coincap.io":
                if (path.equals("/v2/exchanges")) return coincapExchanges();
                return fail(404, obj("error", "Not found"));
            case "data.messari.io":
                if (p.length == 5 && path.startsWith("/api/v1/news/")) return messariNews(p[4]);
                return fail(404, obj("status", obj("elapsed", 0, "timestamp", iso(now()), "error_code", 404, "error_message", "Not Found")));
            case "api.coinpaprika.com":
                if (path.equals("/v1/coins")) return paprikaCoins();
                if (p.length == 4 && path.startsWith("/v1/coins/")) return paprikaCoin(p[3]);
                if (p.length == 4 && path.startsWith("/v1/people/")) return paprikaPeople(p[3]);
                return fail(404, obj("error", "id not found"));
            case "script.google.com":
                if (p.length == 5 && p[1].equals("macros") && p[2].equals("s") && p[4].equals("exec")) return sheet(p[3], q.get("id"));
                return text(404, "Not found");
            default:
                return text(404, "Unknown host " + host);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int height(String s) {
        if (s.matches("0|[1-9]\\d{0,8}")) {
            int h = Integer.parseInt(s);
            return h <= tip() ? h : -1;
        }
        Integer h = blockByHash.get(s.toLowerCase());
        return h == null ? -1 : h;
    }

    // ----------------------------------------------------------------------------------------
    // BlockCypher

    private static Answer bcAddress(String address, Map<String, String> q) {
        if (!knownAddresses.contains(address)) return fail(404, obj("error", "Address " + address + " not found."));
        long received = 0, sent = 0, balance = 0, unconfirmed = 0;
        int nTx = 0;
        List<JsonObject> refs = new ArrayList<>();
        for (Tx t : txs.values()) {
            if (t.height < 0 || !(t.inAddr.contains(address) || t.outAddr.contains(address))) continue;
            nTx++;
            List<JsonObject> rows = new ArrayList<>();
            for (int i = 0; i < t.inAddr.size(); i++) {
                if (!t.inAddr.get(i).equals(address)) continue;
                sent += t.inValue.get(i);
                balance -= t.inValue.get(i);
                rows.add(obj("tx_hash", t.hash, "block_height", t.height, "tx_input_n", i, "tx_output_n", -1, "value", t.inValue.get(i)));
            }
            for (int n = 0; n < t.outAddr.size(); n++) {
                if (!t.outAddr.get(n).equals(address)) continue;
                received += t.outValue.get(n);
                balance += t.outValue.get(n);
                String[] spender = spentBy.get(t.hash + ":" + n);
                JsonObject r = obj("tx_hash", t.hash, "block_height", t.height, "tx_input_n", -1, "tx_output_n", n, "value", t.outValue.get(n), "spent", spender != null);
                if (spender != null) r.addProperty("spent_by", spender[0]);
                rows.add(r);
            }
            for (JsonObject r : rows) {
                r.addProperty("ref_balance", balance);
                r.addProperty("confirmations", tip() - t.height + 1);
                r.addProperty("confirmed", iso(t.time));
                r.addProperty("double_spend", false);
            }
            // Lo más reciente primero: las salidas de cada transacción delante de sus entradas
            java.util.Collections.reverse(rows);
            refs.addAll(0, rows);
        }
        List<JsonObject> unconfirmedRefs = new ArrayList<>();
        int nUnconfirmed = 0;
        for (Tx t : mempool) {
            if (!(t.inAddr.contains(address) || t.outAddr.contains(address))) continue;
            nUnconfirmed++;
            for (int i = 0; i < t.inAddr.size(); i++) {
                if (!t.inAddr.get(i).equals(address)) continue;
                unconfirmed -= t.inValue.get(i);
                unconfirmedRefs.add(0, obj("tx_hash", t.hash, "block_height", -1, "tx_input_n", i, "tx_output_n", -1, "value", t.inValue.get(i),
                        "spent", false, "received", iso(t.time), "confirmations", 0, "double_spend", false));
            }
            for (int n = 0; n < t.outAddr.size(); n++) {
                if (!t.outAddr.get(n).equals(address)) continue;
                unconfirmed += t.outValue.get(n);
                unconfirmedRefs.add(0, obj("tx_hash", t.hash, "block_height", -1, "tx_input_n", -1, "tx_output_n", n, "value", t.outValue.get(n),
                        "spent", false, "received", iso(t.time), "confirmations", 0, "double_spend", false));
            }
        }
        JsonObject o = obj("address", address, "total_received", received, "total_sent", sent, "balance", balance,
                "unconfirmed_balance", unconfirmed, "final_balance", balance + unconfirmed,
                "n_tx", nTx, "unconfirmed_n_tx", nUnconfirmed, "final_n_tx", nTx + nUnconfirmed);
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 50;
        if (!refs.isEmpty()) {
            o.add("txrefs", arr(refs.subList(0, Math.min(limit, refs.size()))));
            if (refs.size() > limit) o.addProperty("hasMore", true);
        }
        if (!unconfirmedRefs.isEmpty()) o.add("unconfirmed_txrefs", arr(unconfirmedRefs));
        o.addProperty("tx_url", "https://api.blockcypher.com/v1/btc/main/txs/");
        return ok(o);
    }

    private static Answer bcBlock(String id) {
        int h = height(id);
        if (h < 0) return fail(404, obj("error", "Block " + id + " not found."));
        JsonObject b = blocks.get(h);
        long total = blockTxs(h).stream().filter(t -> !t.coinbase).mapToLong(Tx::out).sum();
        // Every block reports version 1, vsize equal to size, and received_time equal to the block
        // time, where the service reports the moment it first saw the block.
        JsonObject o = obj("hash", b.get("hash").getAsString(), "height", h, "chain", "BTC.main", "total", total, "fees", blockFees(h),
                "size", blockSize(h), "vsize", blockSize(h), "ver", 1, "time", iso(b.get("time").getAsLong()), "received_time", iso(b.get("time").getAsLong()),
                "relayed_by", "127.0.0.1", "bits", b.get("bits").getAsLong(), "nonce", b.get("nonce").getAsLong(), "n_tx", blockTxs(h).size(),
                "prev_block", h == 0 ? ZERO_HASH : blocks.get(h - 1).get("hash").getAsString(), "txids", txids(h), "depth", tip() - h,
                "prev_block_url", "https://api.blockcypher.com/v1/btc/main/blocks/" + (h == 0 ? ZERO_HASH : blocks.get(h - 1).get("hash").getAsString()),
                "tx_url", "https://api.blockcypher.com/v1/btc/main/txs/");
        return ok(o);
    }

    private static Answer bcTx(String hash, Map<String, String> q) {
        Tx t = txs.get(hash.toLowerCase());
        if (t == null) return fail(404, obj("error", "Transaction " + hash + " not found."));
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 20;
        int instart = q.containsKey("instart") ? Integer.parseInt(q.get("instart")) : 0;
        int outstart = q.containsKey("outstart") ? Integer.parseInt(q.get("outstart")) : 0;
        JsonArray inputs = new JsonArray();
        if (t.coinbase) {
            // Every coinbase input carries the same fixed script and no prev_hash, whatever its
            // block, where real coinbase scripts differ from block to block.
            if (instart == 0) inputs.add(obj("output_index", -1, "script", "04ffff001d0104", "sequence", 4294967295L, "script_type", "empty", "age", t.height));
        } else {
            for (int i = instart; i < Math.min(t.inAddr.size(), instart + limit); i++) {
                inputs.add(obj("prev_hash", t.inPrev.get(i), "output_index", t.inPrevN.get(i), "output_value", t.inValue.get(i), "sequence", 4294967295L,
                        "addresses", arr(List.of(t.inAddr.get(i))), "script_type", scriptType(t.inAddr.get(i)), "age", txs.get(t.inPrev.get(i)).height));
            }
        }
        JsonArray outputs = new JsonArray();
        for (int n = outstart; n < Math.min(t.outAddr.size(), outstart + limit); n++) {
            JsonObject o = obj("value", t.outValue.get(n), "addresses", arr(List.of(t.outAddr.get(n))), "script_type", scriptType(t.outAddr.get(n)));
            String[] spender = spentBy.get(t.hash + ":" + n);
            if (spender != null) o.addProperty("spent_by", spender[0]);
            outputs.add(o);
        }
        Set<String> addresses = new LinkedHashSet<>(t.inAddr);
        addresses.addAll(t.outAddr);
        JsonObject o = new JsonObject();
        if (t.height >= 0) o.addProperty("block_hash", blocks.get(t.height).get("hash").getAsString());
        o.addProperty("block_height", t.height);
        o.addProperty("block_index", t.index);
        JsonObject rest = obj("hash", t.hash, "addresses", arr(addresses), "total", t.out(), "fees", t.fee(), "size", t.size(), "vsize", t.size(),
                "preference", t.fee() > 50000 ? "high" : "low", "relayed_by", "127.0.0.1");
        rest.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        if (t.height >= 0) o.addProperty("confirmed", iso(t.time));
        // A confirmed transaction's received time is its block time, so received and confirmed
        // always agree, where the service gives the moment it first saw the transaction.
        o.addProperty("received", iso(t.time));
        // double_spend is always false here, whatever the inputs spend.
        JsonObject tail = obj("ver", 1, "double_spend", false, "vin_sz", t.coinbase ? 1 : t.inAddr.size(), "vout_sz", t.outAddr.size(),
                "confirmations", t.height >= 0 ? tip() - t.height + 1 : 0, "inputs", inputs, "outputs", outputs);
        tail.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return ok(o);
    }

    // ----------------------------------------------------------------------------------------
    // btc.com, blockexplorer, blockchain.info

    private static Answer btcNotFound() {
        return fail(404, obj("data", null, "err_code", 1, "err_no", 1, "message", "Resource Not Found", "status", "fail"));
    }

    private static Answer btcWrap(JsonElement data) {
        return ok(obj("data", data, "err_code", 0, "err_no", 0, "message", "success", "status", "success"));
    }

    private static JsonObject btcBlockData(int h) {
        JsonObject b = blocks.get(h);
        long time = b.get("time").getAsLong();
        // Every block is version 1 and not segwit. stripped_size equals size, weight is four times
        // size, reward_block is the plain subsidy and pool_name is unknown, where btc.com gives
        // each block its own figures.
        return obj("height", h, "version", 1, "timestamp", time, "bits", b.get("bits").getAsLong(), "nonce", b.get("nonce").getAsLong(),
                "hash", b.get("hash").getAsString(), "prev_block_hash", h == 0 ? ZERO_HASH : blocks.get(h - 1).get("hash").getAsString(),
                "next_block_hash", h == tip() ? ZERO_HASH : blocks.get(h + 1).get("hash").getAsString(), "size", blockSize(h),
                "difficulty", b.get("difficulty").getAsLong(), "tx_count", blockTxs(h).size(), "reward_block", subsidy(h), "reward_fees", blockFees(h),
                "created_at", time, "confirmations", tip() - h + 1, "is_orphan", false, "is_sw_block", false, "stripped_size", blockSize(h),
                "weight", 4 * blockSize(h), "extras", obj("pool_name", "unknown", "pool_link", ""));
    }

    private static Answer btcBlock(String id) {
        int h = height(id);
        return h < 0 ? btcNotFound() : btcWrap(btcBlockData(h));
    }

    private static Answer btcDate(String date) {
        LocalDate day;
        try {
            day = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return btcNotFound();
        }
        long from = day.atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        JsonArray list = new JsonArray();
        for (int h = tip(); h >= 0; h--) {
            long t = blocks.get(h).get("time").getAsLong();
            if (t >= from && t < from + 86400) list.add(btcBlockData(h));
        }
        // Un día sin bloques de esta cadena no trae datos
        return btcWrap(list.size() == 0 ? JsonNull.INSTANCE : list);
    }

    private static String btcType(String address) {
        return address.startsWith("3") ? "P2SH" : address.startsWith("bc1") ? "P2WPKH_V0" : "P2PKH";
    }

    private static Answer btcTx(String hash) {
        Tx t = txs.get(hash.toLowerCase());
        // Una transacción que no conoce: respuesta correcta sin datos
        if (t == null) return btcWrap(JsonNull.INSTANCE);
        JsonArray inputs = new JsonArray();
        if (t.coinbase) {
            inputs.add(obj("prev_addresses", new JsonArray(), "prev_position", -1, "prev_tx_hash", ZERO_HASH, "prev_type", "NONSTANDARD", "prev_value", 0, "sequence", 4294967295L));
        }
        for (int i = 0; i < t.inAddr.size(); i++) {
            inputs.add(obj("prev_addresses", arr(List.of(t.inAddr.get(i))), "prev_position", t.inPrevN.get(i), "prev_tx_hash", t.inPrev.get(i),
                    "prev_type", btcType(t.inAddr.get(i)), "prev_value", t.inValue.get(i), "sequence", 4294967295L));
        }
        JsonArray outputs = new JsonArray();
        for (int n = 0; n < t.outAddr.size(); n++) {
            String[] spender = spentBy.get(t.hash + ":" + n);
            outputs.add(obj("addresses", arr(List.of(t.outAddr.get(n))), "value", t.outValue.get(n), "type", btcType(t.outAddr.get(n)),
                    "spent_by_tx", spender == null ? null : spender[0], "spent_by_tx_position", spender == null ? -1 : Integer.parseInt(spender[1])));
        }
        boolean confirmed = t.height >= 0;
        // Every transaction is reported as carrying no witness data: lock_time 0, witness_hash
        // equal to hash, vsize equal to size and weight four times size.
        return btcWrap(obj("block_hash", confirmed ? blocks.get(t.height).get("hash").getAsString() : "", "block_height", t.height,
                "block_time", confirmed ? t.time : 0, "confirmations", confirmed ? tip() - t.height + 1 : 0, "created_at", t.time, "fee", t.fee(),
                "hash", t.hash, "inputs_count", inputs.size(), "inputs_value", t.in(), "is_coinbase", t.coinbase, "is_double_spend", false,
                "is_sw_tx", false, "lock_time", 0, "outputs_count", t.outAddr.size(), "outputs_value", t.out(), "size", t.size(), "version", 1,
                "vsize", t.size(), "weight", 4 * t.size(), "witness_hash", t.hash, "inputs", inputs, "outputs", outputs));
    }

    private static Answer explorerBlock(String hash) {
        Integer h = blockByHash.get(hash.toLowerCase());
        if (h == null) return text(404, "Not found");
        JsonObject b = blocks.get(h);
        JsonObject o = obj("hash", b.get("hash").getAsString(), "size", blockSize(h), "height", h, "version", 1, "tx", txids(h),
                "time", b.get("time").getAsLong(), "nonce", b.get("nonce").getAsLong(), "bits", Long.toHexString(b.get("bits").getAsLong()),
                "difficulty", b.get("difficulty").getAsLong(), "confirmations", tip() - h + 1);
        if (h > 0) o.addProperty("previousblockhash", blocks.get(h - 1).get("hash").getAsString());
        if (h < tip()) o.addProperty("nextblockhash", blocks.get(h + 1).get("hash").getAsString());
        // The reward is the subsidy alone, in BTC, and poolInfo is always empty.
        o.add("reward", new JsonPrimitive(num(subsidy(h) / (double) SAT, 8)));
        o.addProperty("isMainChain", true);
        o.add("poolInfo", new JsonObject());
        return ok(o);
    }

    private static Answer explorerIndex(String height) {
        int h = height.matches("0|[1-9]\\d{0,8}") ? height(height) : -1;
        return h < 0 ? text(404, "Not found") : ok(obj("blockHash", blocks.get(h).get("hash").getAsString()));
    }

    private static Answer blockchainQ(String name) {
        int tip = tip();
        long tipTime = blocks.get(tip).get("time").getAsLong();
        // Las cifras de "24 h" se cuentan en el día que acaba en el último bloque
        List<Integer> day = new ArrayList<>();
        for (int h = tip; h >= 0 && blocks.get(h).get("time").getAsLong() > tipTime - 86400; h--) day.add(h);
        long first = blocks.get(day.get(day.size() - 1)).get("time").getAsLong();
        double interval = day.size() > 1 ? (tipTime - first) / (double) (day.size() - 1) : 600;
        double difficulty = blocks.get(tip).get("difficulty").getAsDouble();
        switch (name) {
            case "getblockcount":
                return text(200, String.valueOf(tip));
            case "bcperblock":
                return text(200, num(subsidy(tip + 1) / (double) SAT, 8).toString());
            case "totalbc": {
                long total = 0;
                for (int h = 0; h <= tip; h++) total += subsidy(h);
                return text(200, String.valueOf(total));
            }
            case "avgtxnumber": {
                int n = 0;
                for (int h : day) n += blockTxs(h).size();
                return text(200, plain(n / (double) day.size(), 4));
            }
            case "hashestowin":
                return text(200, BigDecimal.valueOf(difficulty).multiply(BigDecimal.valueOf(4294967296L)).setScale(0, RoundingMode.HALF_UP).toPlainString());
            case "interval":
                return text(200, plain(interval, 4));
            case "unconfirmedcount":
                return text(200, String.valueOf(mempool.size()));
            case "24hrtransactioncount": {
                int n = 0;
                for (int h : day) n += blockTxs(h).size();
                return text(200, String.valueOf(n));
            }
            case "24hrbtcsent": {
                long sent = 0;
                for (int h : day) for (Tx t : blockTxs(h)) if (!t.coinbase) sent += t.out();
                return text(200, String.valueOf(sent));
            }
            case "hashrate":
                // GH/s
                return text(200, String.valueOf(Math.round(difficulty * 4294967296.0 / interval / 1e9)));
            default:
                return text(404, "Unknown query " + name);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Mercado: CoinMarketCap, CryptoCompare, CoinCap, Messari, CoinPaprika

    /** Coins by market cap, largest first. */
    private static List<JsonObject> coins() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : coinsData.getAsJsonArray("coins")) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparingDouble((JsonObject c) -> -c.get("price_usd").getAsDouble() * c.get("circulating_supply").getAsDouble()));
        return list;
    }

    private static JsonObject coinBy(String field, String value) {
        for (JsonObject c : coins()) if (c.get(field).getAsString().equalsIgnoreCase(value)) return c;
        return null;
    }

    private static Answer cmcListings(Map<String, String> q) {
        String key = q.get("CMC_PRO_API_KEY");
        boolean valid = false;
        // A key is accepted only if the data file lists it under cmc_keys. Nothing is counted
        // against it, and each call reports one credit.
        for (JsonElement k : coinsData.getAsJsonArray("cmc_keys")) valid |= k.getAsString().equals(key);
        if (!valid) {
            return fail(401, obj("status", obj("timestamp", iso(now()), "error_code", key == null ? 1002 : 1001,
                    "error_message", key == null ? "API key missing." : "This API Key is invalid.", "elapsed", 0, "credit_count", 0)));
        }
        String convert = q.getOrDefault("convert", "USD").toUpperCase();
        JsonObject rates = coinsData.getAsJsonObject("rates");
        if (!rates.has(convert) || convert.equals("USDT")) {
            return fail(400, obj("status", obj("timestamp", iso(now()), "error_code", 400,
                    "error_message", "Invalid value for \"convert\": \"" + convert + "\"", "elapsed", 0, "credit_count", 0)));
        }
        double rate = rates.get(convert).getAsDouble();
        int start = Integer.parseInt(q.getOrDefault("start", "1"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "100"));
        List<JsonObject> coins = coins();
        double totalCap = 0;
        for (JsonObject c : coins) totalCap += c.get("price_usd").getAsDouble() * c.get("circulating_supply").getAsDouble();
        JsonArray data = new JsonArray();
        String updated = iso(now());
        for (int i = start - 1; i < Math.min(coins.size(), start - 1 + limit); i++) {
            JsonObject c = coins.get(i);
            double price = c.get("price_usd").getAsDouble() * rate;
            double supply = c.get("circulating_supply").getAsDouble();
            JsonElement max = c.get("max_supply");
            double fullSupply = max.isJsonNull() ? supply : max.getAsDouble();
            // Prices and volumes convert from USD by one fixed rate from the data file. The
            // percent changes are the USD figures for every convert currency, where a real listing
            // gives each currency its own changes.
            JsonObject quote = obj("price", num(price, 8), "volume_24h", num(c.get("volume_24h_usd").getAsDouble() * rate, 2),
                    "percent_change_1h", c.get("percent_change_1h"), "percent_change_24h", c.get("percent_change_24h"),
                    "percent_change_7d", c.get("percent_change_7d"), "market_cap", num(price * supply, 2),
                    "market_cap_dominance", num(100 * price * supply / (totalCap * rate), 4), "fully_diluted_market_cap", num(price * fullSupply, 2),
                    "last_updated", updated);
            data.add(obj("id", c.get("cmc_id"), "name", c.get("name"), "symbol", c.get("symbol"), "slug", c.get("slug"),
                    "date_added", c.get("date_added"), "max_supply", max, "circulating_supply", c.get("circulating_supply"),
                    "total_supply", c.get("circulating_supply"), "cmc_rank", i + 1, "last_updated", updated, "quote", obj(convert, quote)));
        }
        return ok(obj("status", obj("timestamp", updated, "error_code", 0, "error_message", null, "elapsed", 1, "credit_count", 1,
                "notice", null, "total_count", coins.size()), "data", data));
    }

    private static JsonObject ccError(String message, String param) {
        return obj("Response", "Error", "Message", message, "HasWarning", false, "Type", 2, "RateLimit", new JsonObject(), "Data", new JsonObject(), "ParamWithError", param);
    }

    /** Price of the coin at a moment: a slow wave around its listed price, the same at every call. */
    private static double wave(JsonObject coin, long t) {
        double phase = Math.abs(coin.get("symbol").getAsString().hashCode() % 1000) / 1000.0 * 2 * Math.PI;
        return coin.get("price_usd").getAsDouble() * (1 + 0.03 * Math.sin(2 * Math.PI * t / 86400.0 + phase)
                + 0.02 * Math.sin(2 * Math.PI * t / (7 * 86400.0) + 2 * phase) + 0.004 * Math.sin(2 * Math.PI * t / 3600.0));
    }

    private static Answer ccHisto(Map<String, String> q, int unit) {
        JsonObject coin = coinBy("symbol", q.getOrDefault("fsym", ""));
        String tsym = q.getOrDefault("tsym", "").toUpperCase();
        if (coin == null) return ok(ccError("There is no data for the symbol " + q.getOrDefault("fsym", "") + " .", "fsym"));
        if (!coinsData.getAsJsonObject("rates").has(tsym)) return ok(ccError("There is no data for the toSymbol " + tsym + " .", "tsym"));
        double rate = coinsData.getAsJsonObject("rates").get(tsym).getAsDouble();
        int limit = Math.max(1, Math.min(2000, Integer.parseInt(q.getOrDefault("limit", unit == 60 ? "1440" : "168"))));
        int step = unit * Math.max(1, Integer.parseInt(q.getOrDefault("aggregate", "1")));
        long to = now() / unit * unit;
        long from = to - (long) limit * step;
        int scale = coin.get("price_usd").getAsDouble() < 1 ? 6 : 2;
        double volumePerStep = coin.get("volume_24h_usd").getAsDouble() / coin.get("price_usd").getAsDouble() * step / 86400.0;
        JsonArray data = new JsonArray();
        // Como el servicio: limit + 1 puntos, de TimeFrom a TimeTo
        for (long t = from; t <= to; t += step) {
            double open = wave(coin, t - step) * rate, close = wave(coin, t) * rate;
            // Volume is made up: the listed daily volume, turned into coins and spread over the
            // steps, swings by up to 50% either way. For example, 1,440,000 USD a day at a price
            // of 100 with 60-second steps gives 14,400 × 60 / 86,400 = 10 coins before the swing.
            double volumeFrom = volumePerStep * (1 + 0.5 * Math.sin(t / 5400.0));
            // High and low are open and close widened by 0.1%, so every candle has the same small
            // wicks, unlike market data.
            data.add(obj("time", t, "high", num(Math.max(open, close) * 1.001, scale), "low", num(Math.min(open, close) * 0.999, scale),
                    "open", num(open, scale), "volumefrom", num(volumeFrom, 2), "volumeto", num(volumeFrom * close, 2), "close", num(close, scale),
                    "conversionType", "direct", "conversionSymbol", ""));
        }
        return ok(obj("Response", "Success", "Message", "", "HasWarning", false, "Type", 100, "RateLimit", new JsonObject(), "Data", data,
                "TimeTo", to, "TimeFrom", from, "FirstValueInArray", true, "ConversionType", obj("type", "direct", "conversionSymbol", ""), "Aggregated", step > unit));
    }

    private static Answer ccNews(Map<String, String> q) {
        // Only lang is read. Every item in that language is returned, newest first, and other
        // filters or paging in the query are ignored.
        String lang = q.getOrDefault("lang", "EN").toUpperCase();
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : newsData.getAsJsonArray("cryptocompare")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("lang").getAsString().equals(lang)) items.add(n);
        }
        if (items.isEmpty()) {
            return ok(obj("Type", 2, "Message", "lang param is not valid", "Promoted", new JsonArray(), "Data", new JsonArray(), "RateLimit", new JsonObject(), "HasWarning", false));
        }
        items.sort(Comparator.comparingLong((JsonObject n) -> -n.get("published_on").getAsLong()));
        JsonArray data = new JsonArray();
        for (JsonObject n : items) {
            String img = "https://images.standin.example/news/" + n.get("source").getAsString() + ".png";
            data.add(obj("id", n.get("id"), "guid", n.get("url"), "published_on", n.get("published_on"), "imageurl", img, "title", n.get("title"),
                    "url", n.get("url"), "source", n.get("source"), "body", n.get("body"), "tags", n.get("tags"), "categories", n.get("categories"),
                    "upvotes", "0", "downvotes", "0", "lang", lang, "source_info", obj("name", n.get("source_name"), "lang", lang, "img", img)));
        }
        return ok(obj("Type", 100, "Message", "News list successfully returned", "Promoted", new JsonArray(), "Data", data, "RateLimit", new JsonObject(), "HasWarning", false));
    }

    private static List<JsonObject> exchanges(String service) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : exchangesData.getAsJsonArray("exchanges")) {
            if (e.getAsJsonObject().get(service).getAsBoolean()) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static Answer ccExchanges() {
        JsonObject data = new JsonObject();
        int order = 1;
        double btc = coinBy("symbol", "BTC").get("price_usd").getAsDouble();
        for (JsonObject x : exchanges("cryptocompare")) {
            String id = x.get("id").getAsString();
            // Description, Fees, FullAddress and the deposit and withdrawal methods are empty, and
            // Sponsored and Recommended are false. TOTALVOLUME24H holds BTC alone: the exchange's
            // USD volume divided by the listed BTC price.
            JsonObject o = obj("Id", x.get("cc_id"), "Name", x.get("name"), "Url", "/exchanges/" + id + "/overview", "LogoUrl", "/media/" + x.get("cc_id").getAsString() + "/" + id + ".png",
                    "ItemType", arr(List.of("Cryptocurrency")), "CentralizationType", "Centralized", "InternalName", x.get("name").getAsString().replace(" ", ""),
                    "Grade", x.get("grade"), "AffiliateURL", x.has("url") ? x.get("url") : "https://" + id + ".standin.example/", "Country", x.get("country"),
                    "OrderBook", true, "Trades", true, "Description", "", "FullAddress", "", "Fees", "", "DepositMethods", "", "WithdrawalMethods", "",
                    "Sponsored", false, "Recommended", false, "SortOrder", String.valueOf(order++),
                    "TOTALVOLUME24H", obj("BTC", num(x.has("volume_usd") ? x.get("volume_usd").getAsDouble() / btc : 0, 4)));
            data.add(x.get("cc_id").getAsString(), o);
        }
        return ok(obj("Response", "Success", "Message", "", "HasWarning", false, "Type", 100, "RateLimit", new JsonObject(), "Data", data));
    }

    private static Answer coincapExchanges() {
        List<JsonObject> list = exchanges("coincap");
        list.sort(Comparator.comparingDouble((JsonObject x) -> -x.get("volume_usd").getAsDouble()));
        double total = 0;
        for (JsonObject x : list) total += x.get("volume_usd").getAsDouble();
        JsonArray data = new JsonArray();
        int rank = 1;
        for (JsonObject x : list) {
            double volume = x.get("volume_usd").getAsDouble();
            // Volume shares are taken out of the exchanges in the data file only. socket is true
            // for the three largest only, since rank has already been incremented when it is
            // compared: the first exchange is tested with 2 and the fourth with 5.
            data.add(obj("exchangeId", x.get("id"), "name", x.get("name"), "rank", String.valueOf(rank++),
                    "percentTotalVolume", plain(100 * volume / total, 15), "volumeUsd", plain(volume, 10),
                    "tradingPairs", x.get("trading_pairs").getAsString(), "socket", rank <= 4, "exchangeUrl", x.get("url"), "updated", x.get("updated")));
        }
        return ok(obj("data", data, "timestamp", System.currentTimeMillis()));
    }

    private static Answer messariNews(String asset) {
        JsonObject coin = coinBy("symbol", asset);
        if (coin == null) coin = coinBy("slug", asset);
        if (coin == null) {
            return fail(404, obj("status", obj("elapsed", 0, "timestamp", iso(now()), "error_code", 404, "error_message", "Asset not found")));
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : newsData.getAsJsonArray("messari")) {
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("assets")) {
                if (a.getAsString().equals(coin.get("symbol").getAsString())) items.add(e.getAsJsonObject());
            }
        }
        items.sort(Comparator.comparing((JsonObject n) -> n.get("published_at").getAsString()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject n : items) {
            // references is always empty and reference_title null, and every matching item comes
            // back at once with no paging.
            data.add(obj("id", n.get("id"), "title", n.get("title"), "content", n.get("content"), "references", new JsonArray(), "reference_title", null,
                    "published_at", n.get("published_at"), "author", obj("name", n.get("author")), "tags", n.get("assets"), "url", n.get("url")));
        }
        return ok(obj("status", obj("elapsed", 1, "timestamp", iso(now())), "data", data));
    }

    private static JsonObject paprikaItem(JsonObject c, int rank) {
        return obj("id", c.get("paprika_id"), "name", c.get("name"), "symbol", c.get("symbol"), "rank", rank, "is_new", false, "is_active", true,
                "type", c.getAsJsonObject("paprika").get("type"));
    }

    /** The market's coins by rank, then coins that only CoinPaprika lists. */
    private static List<JsonObject> paprikaList() {
        List<JsonObject> list = coins();
        for (JsonElement e : coinsData.getAsJsonArray("paprika_only")) list.add(e.getAsJsonObject());
        return list;
    }

    private static Answer paprikaCoins() {
        JsonArray a = new JsonArray();
        List<JsonObject> coins = paprikaList();
        for (int i = 0; i < coins.size(); i++) a.add(paprikaItem(coins.get(i), i + 1));
        return ok(a);
    }

    private static JsonObject person(String id) {
        for (JsonElement e : coinsData.getAsJsonArray("people")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static Answer paprikaCoin(String id) {
        List<JsonObject> coins = paprikaList();
        for (int i = 0; i < coins.size(); i++) {
            JsonObject c = coins.get(i);
            if (!c.get("paprika_id").getAsString().equals(id)) continue;
            JsonObject p = c.getAsJsonObject("paprika");
            JsonArray team = new JsonArray();
            for (JsonElement m : p.getAsJsonArray("team")) {
                String pid = m.getAsJsonObject().get("id").getAsString();
                team.add(obj("id", pid, "name", person(pid).get("name"), "position", m.getAsJsonObject().get("position")));
            }
            JsonObject o = paprikaItem(c, i + 1);
            // tags is always empty, hardware_wallet is true only for the first three coins of the
            // list, and last_data_at is the current time, where the service gives each coin its
            // own values.
            JsonObject rest = obj("tags", new JsonArray(), "team", team, "description", p.get("description"), "message", "",
                    "open_source", p.get("open_source"), "started_at", p.get("started_at"), "development_status", p.get("development_status"),
                    "hardware_wallet", i < 3, "proof_type", p.get("proof_type"), "org_structure", p.get("org_structure"),
                    "hash_algorithm", p.get("hash_algorithm"), "first_data_at", p.get("started_at"), "last_data_at", iso(now()));
            rest.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return ok(o);
        }
        return fail(404, obj("error", "id not found"));
    }

    private static Answer paprikaPeople(String id) {
        JsonObject p = person(id);
        if (p == null) return fail(404, obj("error", "id not found"));
        JsonArray positions = new JsonArray();
        for (JsonObject c : coins()) {
            for (JsonElement m : c.getAsJsonObject("paprika").getAsJsonArray("team")) {
                if (m.getAsJsonObject().get("id").getAsString().equals(id)) {
                    positions.add(obj("coin_id", c.get("paprika_id"), "coin_name", c.get("name"), "position", m.getAsJsonObject().get("position")));
                }
            }
        }
        JsonObject links = new JsonObject();
        for (Map.Entry<String, JsonElement> l : p.getAsJsonObject("links").entrySet()) {
            JsonArray urls = new JsonArray();
            for (JsonElement u : l.getValue().getAsJsonArray()) urls.add(obj("url", u));
            links.add(l.getKey(), urls);
        }
        return ok(obj("id", id, "name", p.get("name"), "description", p.get("description"), "teams_count", positions.size(),
                "links", links, "positions", positions));
    }

    // ----------------------------------------------------------------------------------------
    // Hoja de Google Apps Script (monederos famosos y faucets)

    private static Answer sheet(String script, String id) {
        JsonObject sheets = sheetData.getAsJsonObject("scripts").getAsJsonObject(script);
        if (sheets == null || id == null || !sheets.has(id)) return text(404, "Script function not found: doGet");
        return ok(obj("data", sheets.getAsJsonArray(id)));
    }
}
