// Part of the backend stand-in (see BackendServer): the JWTs it issues and checks.
package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Issues and checks the stand-in's JWTs: HMAC-SHA256 with a key made at start, numeric exp in seconds. */
final class Jwt {
    /**
     * Issues HS256 tokens whose payload carries the type, exp and iat in seconds, a random jti and
     * the user id, and records each jti. check accepts a token only if its signature matches, its
     * jti is recorded and not since cleared by forgetAll, its type fits, and its exp is still
     * ahead of now.
     */
    static final long ACCESS_TTL = 3600, REFRESH_TTL = 86400;
    private static final byte[] KEY = new byte[32];
    static {
        new SecureRandom().nextBytes(KEY);
    }
    private static final Base64.Encoder ENC = Base64.getUrlEncoder().withoutPadding();
    private final Set<String> issued = new HashSet<>();

    String issue(int userId, String type, long ttlSeconds) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject p = new JsonObject();
        p.addProperty("token_type", type);
        p.addProperty("exp", now + ttlSeconds);
        p.addProperty("iat", now);
        String jti = UUID.randomUUID().toString().replace("-", "");
        p.addProperty("jti", jti);
        p.addProperty("user_id", userId);
        String body = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + b64(p.toString());
        issued.add(jti);
        return body + "." + sign(body);
    }

    /** The payload of a token this stand-in issued, of the given type (null for any), not expired; else null. */
    JsonObject check(String token, String type) {
        if (token == null) return null;
        String[] parts = token.split("\\.");
        if (parts.length != 3) return null;
        String body = parts[0] + "." + parts[1];
        if (!MessageDigest.isEqual(sign(body).getBytes(StandardCharsets.US_ASCII), parts[2].getBytes(StandardCharsets.US_ASCII))) return null;
        JsonObject p;
        try {
            p = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        if (!issued.contains(p.get("jti").getAsString())) return null;
        if (type != null && !type.equals(p.get("token_type").getAsString())) return null;
        if (p.get("exp").getAsLong() <= System.currentTimeMillis() / 1000) return null;
        return p;
    }

    void forgetAll() {
        issued.clear();
    }

    private static String b64(String s) {
        return ENC.encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String sign(String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return ENC.encodeToString(mac.doFinal(body.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
