/*
 * A stand-in for the MOTP server, for development and tests only. It is not the real service:
 * it speaks just enough of the protocol the client library in this project expects (key
 * exchange, time sync, H/W info update, serial reissue and change) and keeps all of its state in
 * memory, so everything is lost when it stops. Run alone:
 * java -cp target/classes stub.motp.MotpServer 8080
 */
package stub.motp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sysavex.motplib.protocol.CipherConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

public final class MotpServer {
    private static final String PREFIX = "/MOTP/";
    private static final String SEED_LABEL = "Sysavex GODQHRGKSTPTKDEHLQTLEK MOTP2 OTPSeed Generation Computation";
    private static final String MAC_LABEL = "SYSAVEX DLRJSDJSWPEHEKAKCLFRK MOTP2 OTPKeyVerificationMAC Computation";
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** One key exchange in progress, between ServerHello and ClientNonce: n and e exactly as sent. */
    private record Session(KeyPair keyPair, byte[] n, byte[] e, byte[] nonce) {}

    /** A serial this server issued, with its seed and what the device last reported (devicetime, cpid). */
    private record Token(byte[] seed, Map<String, String> reported) {}

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> reissueRequests = new ConcurrentHashMap<>(); // serial -> cpid
    private final HttpServer server;
    private final ExecutorService executor;

    /** Binds 127.0.0.1; port 0 picks a free port. */
    private MotpServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "motp-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MotpServer start(int port) throws IOException {
        return new MotpServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        MotpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
            if (!name.matches("KeyExchangeServletV2|TimeSyncServlet|updateUserHWInfo|requestUsedSerial|registerUsedSerial")) {
                send(ex, 404, "not found");
                return;
            }
            Map<String, String> p = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            send(ex, 200, switch (name) {
                case "KeyExchangeServletV2" -> keyExchange(p);
                case "TimeSyncServlet" -> record(p, "devicetime");
                case "updateUserHWInfo" -> record(p, "cpid");
                case "requestUsedSerial" -> requestReissue(p);
                default -> changeSerial(p);
            });
        } finally {
            ex.close();
        }
    }

    private String keyExchange(Map<String, String> p) {
        if (!"2_0".equals(p.get("ProtocolVersion")))
            return error(1, "wrong protocol version");
        String code = p.get("MessageCode");
        if ("ClientHello".equals(code))
            return serverHello();
        if (!"ClientNonce".equals(code))
            return error(2, "wrong message code");
        String sessionId = p.get("SessionID"), encNonce = p.get("EncryptedClientNonce"), mac = p.get("OTPKeyVerificationMAC");
        if (sessionId == null || encNonce == null || mac == null)
            return error(4, "missing field");
        Session s = sessions.remove(sessionId); // one attempt per session, whatever its outcome
        if (s == null)
            return error(3, "unknown session");
        byte[] cNonce, given;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            rsa.init(Cipher.DECRYPT_MODE, s.keyPair().getPrivate(),
                    new OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
            cNonce = rsa.doFinal(Base64.getDecoder().decode(encNonce));
            given = Base64.getDecoder().decode(mac);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return error(3, "client nonce decryption failed");
        }
        // The client hashes all 20 nonce bytes (16 random, 4 zero) into the seed.
        byte[] seed = sha("SHA-512", SEED_LABEL.getBytes(), s.nonce(), cNonce, s.n(), s.e());
        if (!MessageDigest.isEqual(sha("SHA-512", MAC_LABEL.getBytes(), seed), given))
            return error(3, "verification MAC mismatch");
        String serial;
        do {
            serial = Long.toString(100_000_000_000L + random.nextLong(900_000_000_000L));
        } while (tokens.putIfAbsent(serial, new Token(seed, new ConcurrentHashMap<>())) != null);
        return "StatusCode=0&ProtocolVersion=2_0&MessageCode=ServerFinish&OtpSN=" + serial;
    }

    private String serverHello() {
        KeyPair kp;
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024, random);
            kp = gen.generateKeyPair();
        } catch (GeneralSecurityException e) {
            return error(3, "key generation failed");
        }
        RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
        byte[] n = pub.getModulus().toByteArray(), e = pub.getPublicExponent().toByteArray();
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 32; i++)
            id.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        sessions.put(id.toString(), new Session(kp, n, e, nonce));
        return "StatusCode=0&ProtocolVersion=2_0&MessageCode=ServerHello&SessionID=" + id
                + "&ExchangeKey.N=" + wire(n) + "&ExchangeKey.E=" + wire(e) + "&ServerNonce=" + wire(nonce);
    }

    /** Time sync (devicetime) and H/W info update (sent in cpid): store the value against a known serial. */
    private String record(Map<String, String> p, String field) {
        Token t = token(p);
        if (t == null)
            return "rescode=10";
        t.reported().put(field, p.getOrDefault(field, ""));
        return "rescode=00";
    }

    private String requestReissue(Map<String, String> p) {
        if (token(p) == null)
            return "rescode=10";
        String serial = p.get("serial");
        if (reissueRequests.putIfAbsent(serial, String.valueOf(p.get("cpid"))) != null)
            return "rescode=61";
        return "rescode=00&serial=" + serial;
    }

    private String changeSerial(Map<String, String> p) {
        Token t = token(p);
        if (t == null)
            return "rescode=10";
        String serial = p.get("serial");
        if (!reissueRequests.containsKey(serial))
            return "rescode=62";
        byte[] encSeed;
        try {
            byte[] keyAndIv = CipherConstants.AES_KEY_AND_IV.getBytes();
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyAndIv, "AES"), new IvParameterSpec(keyAndIv));
            encSeed = aes.doFinal(t.seed());
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "rescode=98";
        }
        if (reissueRequests.remove(serial) == null)
            return "rescode=62";
        byte[] mac = sha("SHA-1", "00".getBytes(), serial.getBytes(), t.seed());
        return "rescode=00&serial=" + serial + "&seed=" + wire(encSeed) + "&mac=" + wire(mac);
    }

    private Token token(Map<String, String> p) {
        String serial = p.get("serial");
        return serial == null ? null : tokens.get(serial);
    }

    private static String error(int status, String message) {
        return "StatusCode=" + status + "&ErrorMessage=" + percent(message);
    }

    private static byte[] sha(String algorithm, byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            for (byte[] part : parts)
                md.update(part);
            return md.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Bytes as the client reads them: Base64 text, then percent-encoded. */
    private static String wire(byte[] bytes) {
        return percent(Base64.getEncoder().encodeToString(bytes));
    }

    /** Letters, digits and "-_.*" pass, space becomes '+', every other byte "%XX" in upper case. */
    private static String percent(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            int v = b & 0xFF;
            if ((v >= 'a' && v <= 'z') || (v >= 'A' && v <= 'Z') || (v >= '0' && v <= '9') || "-_.*".indexOf(v) >= 0)
                out.append((char) v);
            else if (v == ' ')
                out.append('+');
            else
                out.append(String.format("%%%02X", v));
        }
        return out.toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return p;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=US-ASCII");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
