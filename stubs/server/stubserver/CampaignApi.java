/*
 * Stands in for the campaign API server (the real one cannot be reached): app tokens
 * (/oauth2/v2/token), accounts, sign-in tokens, profiles, GDPR requests, problem reports and package
 * scans of campaign 255 (customer 5), all in memory; package codes and prizes come from packages.json.
 * Every /proco call needs a live app token (Authorization: Bearer); the user's calls also need a
 * live sign-in token (Token header) of the user the path names. Errors are {"errorCode": "..."},
 * except external-auth, whose error body is the bare text (the app reads it so).
 * packages.json: scansPerUser (scans each account starts with), prizes [{id, title, description,
 * image, points, stock}], packages {code: prize id it wins, 0 for none}.
 */
package stubserver;

import com.google.gson.*;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.*;
import java.util.regex.*;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

public final class CampaignApi {
    /** Lifetime of app tokens and sign-in tokens, in seconds. */
    public static volatile long tokenSeconds = 3600;
    /** Wrong passwords in a row that block an account. */
    public static final int MAX_FAILED_SIGN_INS = 5;
    /** The API clients this server knows (client id -> secret): the app's own. */
    private static final Map<String, String> CLIENTS = Map.of("CLIENT_ID", "CLIENT_SECRET");
    /** Profile keys the user may change; the rest (id, imageUrl, ...) belong to the server. */
    private static final String[] EDITABLE = {"firstName", "lastName", "language", "dateOfBirth", "gender", "mobilePhone", "address"};
    private static final Pattern SCAN = Pattern.compile("/proco/campaigns/customer/(\\d+)/(\\d+)/packages/([^/]+)/scan");
    private static final Pattern USER = Pattern.compile("/proco/users/(-?\\d+)/(.+)");
    private static final Pattern LINK = Pattern.compile("/proco/users/activation/([\\w-]+)");

    /** A mail the server sent: kind is activation, password (a new one, in text) or data. */
    public record Mail(String to, String kind, String text, String code) {}

    private record Session(long user, long expiry) {}

    private static final class Account {
        long id;
        String password;
        boolean active, blocked;
        int failures, remaining, imageVersion;
        byte[] image;
        String imageType;
        final JsonObject profile = new JsonObject();
        final JsonArray won = new JsonArray();
    }

    private final Map<String, Long> appTokens = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String[]> vouched = new HashMap<>();
    private final Map<String, Long> links = new HashMap<>();
    private final List<Mail> outbox = new ArrayList<>();
    private final List<JsonObject> problems = new ArrayList<>();
    private final List<JsonObject> scans = new ArrayList<>();
    private final Map<String, Long> usedCodes = new HashMap<>();
    private final Map<Long, JsonObject> prizes = new LinkedHashMap<>();
    private final JsonObject packages;
    private final int scansPerUser;
    private long nextId = 1000;

    CampaignApi(JsonObject data) {
        packages = data.getAsJsonObject("packages");
        scansPerUser = data.get("scansPerUser").getAsInt();
        for (JsonElement p : data.getAsJsonArray("prizes")) prizes.put(p.getAsJsonObject().get("id").getAsLong(), p.getAsJsonObject().deepCopy());
    }

    // ---- what a run does in place of the outside world ----

    /** The user clicks the link in the latest activation mail sent to email; false if there is none or it was used. */
    public synchronized boolean activate(String email) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Mail m = outbox.get(i);
            if (m.to.equalsIgnoreCase(email) && m.kind.equals("activation")) return followLink(m.code);
        }
        return false;
    }

    /** Plays the sign-in provider ("Facebook", "Twitter"): it vouches that accessToken belongs to this person. */
    public synchronized void vouch(String provider, String accessToken, String email, String firstName, String lastName) {
        vouched.put(provider + " " + accessToken, new String[] {email, firstName, lastName});
    }

    /** Mails sent to email, oldest first. */
    public synchronized List<Mail> mails(String email) {
        return outbox.stream().filter(m -> m.to.equalsIgnoreCase(email)).toList();
    }

    /** Problem reports received: the body sent plus userId. */
    public synchronized List<JsonObject> problems() {
        return new ArrayList<>(problems);
    }

    /** Scans received, as the app sent them (code, lat, lon, dates ...), oldest first. */
    public synchronized List<JsonObject> scans() {
        return new ArrayList<>(scans);
    }

    // ---- HTTP ----

    synchronized Reply handle(Req r) {
        String m = r.method, p = r.path;
        JsonObject b = r.json();
        Matcher x;
        if (m.equals("POST") && p.equals("/oauth2/v2/token")) return appToken(r);
        if (m.equals("GET") && (x = LINK.matcher(p)).matches())
            return followLink(x.group(1)) ? Reply.text(200, "Account activated") : Reply.text(404, "Link expired");
        if (m.equals("GET") && (x = USER.matcher(p)).matches() && x.group(2).equals("image")) {
            Account a = accounts.get(Long.parseLong(x.group(1)));
            return a == null || a.image == null ? Reply.error(404, "NotFound") : new Reply(200, a.image, a.imageType);
        }
        Long appExpiry = appTokens.get(bearer(r.header("Authorization")));
        if (appExpiry == null || appExpiry < now()) return Reply.error(401, "InvalidAppToken");
        switch (m + " " + p) {
            case "POST /proco/users/authenticate/v2": return authenticate(r);
            case "POST /proco/users/external-auth": return externalAuth(b);
            case "POST /proco/users/register": return register(r, b);
            case "POST /proco/users/resendactivation": return resend(r, b);
            case "POST /proco/users/forgotpassword": return newPassword(b);
            case "POST /proco/users/logout":
                // Ending a session that is already gone is no error: the user is signed out either way.
                if (r.header("Token") != null) sessions.remove(r.header("Token"));
                return Reply.ok(new JsonObject());
            default:
        }
        Session s = r.header("Token") == null ? null : sessions.get(r.header("Token"));
        if (s == null) return Reply.error(401, "InvalidToken");
        if (s.expiry < now()) {
            sessions.remove(r.header("Token"));
            return Reply.error(401, "TokenExpired");
        }
        Account a = accounts.get(s.user);
        if (m.equals("POST") && (x = SCAN.matcher(p)).matches()) return scan(r, a, b, x);
        if (!(x = USER.matcher(p)).matches()) return Reply.error(404, "NotFound");
        if (Long.parseLong(x.group(1)) != a.id) return Reply.error(403, "Forbidden");
        switch (m + " " + x.group(2)) {
            case "GET profile": return Reply.ok(a.profile);
            case "PUT profile": return updateProfile(r, a, b);
            case "PUT change-password": return changePassword(a, b);
            case "GET 255/mobile-app-aggregate-data": return Reply.ok(aggregate(r, a));
            case "POST gdpr/delete":
                accounts.remove(a.id);
                sessions.values().removeIf(v -> v.user == a.id);
                return Reply.ok(new JsonObject());
            case "POST gdpr/send":
                JsonObject data = aggregate(r, a);
                data.add("profile", a.profile);
                mail(str(a.profile, "email"), "data", data.toString(), null);
                return Reply.ok(new JsonObject());
            case "POST problems":
                b.addProperty("userId", a.id);
                problems.add(b);
                return Reply.ok(obj("id", problems.size()));
            default: return Reply.error(404, "NotFound");
        }
    }

    /** OAuth2 client credentials: Basic client id/secret, form grant_type=client_credentials. */
    private Reply appToken(Req r) {
        String[] c = basic(r.header("Authorization"));
        // Unlike the OAuth2 standard, this 401 carries no WWW-Authenticate header, and the id and
        // secret are compared without the form-decoding the standard applies to them before
        // Base64.
        if (c == null || !c[1].equals(CLIENTS.get(c[0]))) return Reply.json(401, obj("error", "invalid_client"));
        Map<String, String> form = new HashMap<>();
        for (String kv : r.body.split("&")) {
            String[] pair = kv.split("=", 2);
            if (pair.length == 2) form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
        }
        if (!"client_credentials".equals(form.get("grant_type"))) return Reply.json(400, obj("error", "unsupported_grant_type"));
        String token = UUID.randomUUID().toString();
        appTokens.values().removeIf(e -> e < now());
        appTokens.put(token, now() + tokenSeconds * 1000);
        return Reply.ok(obj("access_token", token, "token_type", "bearer", "expires_in", tokenSeconds));
    }

    /** Refusals come as 400/401, the statuses ApiClient expects of this API. */
    private Reply authenticate(Req r) {
        String[] c = basic(r.header("MobileAuthorization"));
        if (c == null) return Reply.error(400, "InvalidCredentials");
        Account a = byEmail(c[0]);
        if (a == null) return Reply.error(400, "UserDoesntExist");
        if (a.blocked) return Reply.error(401, "UserBlocked");
        if (!c[1].equals(a.password)) {
            if (++a.failures >= MAX_FAILED_SIGN_INS) a.blocked = true;
            return Reply.error(401, "InvalidCredentials");
        }
        a.failures = 0;
        // The login screen shows its inactive-account state for this code
        if (!a.active) return Reply.error(401, "UserInactive");
        return signIn(a);
    }

    /** A token the provider vouched for signs in its person; a new address gets an active account (the provider checked it). */
    private Reply externalAuth(JsonObject b) {
        String[] who = vouched.get(str(b, "externalProvider") + " " + str(b, "accessToken"));
        if (who == null) return Reply.text(401, "ExternalServiceException");
        Account a = byEmail(who[0]);
        if (a == null) {
            a = newAccount(who[0], who[1], who[2], str(b, "language"));
            a.active = true;
        }
        if (a.blocked) return Reply.text(403, "UserBlocked");
        if (!a.active) return Reply.text(403, "User is not active");
        return signIn(a);
    }

    private Reply signIn(Account a) {
        String token = UUID.randomUUID().toString();
        long expiry = now() + tokenSeconds * 1000;
        sessions.put(token, new Session(a.id, expiry));
        Reply reply = Reply.ok(obj("success", true, "userProfile", a.profile));
        reply.headers.put("Token", token);
        reply.headers.put("TokenExpiry", Instant.ofEpochMilli(expiry).toString());
        return reply;
    }

    /** Codes the app maps: 1 already registered, 2 password not Base64, 3 activation mail undeliverable, 4 password rule. */
    private Reply register(Req r, JsonObject b) {
        String email = str(b, "email");
        if (email != null && byEmail(email) != null) return Reply.error(400, "1");
        String password = decode(str(b, "password"));
        if (password == null) return Reply.error(400, "2");
        if (!passwordRule(password)) return Reply.error(400, "4");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Reply.error(400, "3");
        Account a = newAccount(email, str(b, "firstName"), str(b, "lastName"), str(b, "language"));
        a.password = password;
        setImage(r, a, b);
        sendActivation(r, a);
        return Reply.ok(obj("id", a.id));
    }

    private Reply resend(Req r, JsonObject b) {
        Account a = byEmail(str(b, "email"));
        if (a == null) return Reply.error(404, "UserDoesntExist");
        if (a.active) return Reply.error(400, "UserAlreadyActive");
        sendActivation(r, a);
        return Reply.ok(new JsonObject());
    }

    /** Forgotten password: the server sets a new one and mails it. */
    private Reply newPassword(JsonObject b) {
        Account a = byEmail(str(b, "email"));
        if (a == null) return Reply.error(404, "UserDoesntExist");
        a.password = UUID.randomUUID().toString().substring(0, 8) + "7";
        a.failures = 0;
        mail(str(a.profile, "email"), "password", a.password, null);
        return Reply.ok(new JsonObject());
    }

    private Reply updateProfile(Req r, Account a, JsonObject b) {
        String email = str(b, "email");
        if (email != null && !email.equalsIgnoreCase(str(a.profile, "email"))) {
            if (byEmail(email) != null) return Reply.error(400, "1");
            a.profile.addProperty("email", email);
        }
        // The app re-sends its stored profile; a JSON null in it leaves the stored value as it is
        for (String k : EDITABLE) if (b.has(k) && !b.get(k).isJsonNull()) a.profile.add(k, b.get(k));
        setImage(r, a, b);
        return Reply.ok(a.profile);
    }

    private Reply changePassword(Account a, JsonObject b) {
        String old = decode(str(b, "oldPassword")), neu = decode(str(b, "newPassword"));
        if (old == null || neu == null) return Reply.error(400, "PasswordIncorrectlyEncoded");
        if (!old.equals(a.password)) return Reply.error(400, "InvalidCredentials");
        if (!passwordRule(neu)) return Reply.error(400, "InvalidPassword");
        a.password = neu;
        return Reply.ok(new JsonObject());
    }

    /** resultCode 0 ok, 1 unknown code, 2 code already used, 3 no scans left; a valid code uses one scan and may win its prize while stock lasts. */
    private Reply scan(Req r, Account a, JsonObject b, Matcher x) {
        if (!x.group(1).equals("5") || !x.group(2).equals("255")) return Reply.error(404, "CampaignNotFound");
        if (b.has("userId") && b.get("userId").getAsLong() != a.id) return Reply.error(403, "Forbidden");
        String code = x.group(3);
        scans.add(b.deepCopy());
        int result = !packages.has(code) ? 1 : usedCodes.containsKey(code) ? 2 : a.remaining <= 0 ? 3 : 0;
        JsonObject out = obj("resultCode", result);
        boolean won = false;
        if (result == 0) {
            usedCodes.put(code, a.id);
            a.remaining--;
            JsonObject prize = prizes.get(packages.get(code).getAsLong());
            if (prize != null && prize.get("stock").getAsInt() > 0) {
                prize.addProperty("stock", prize.get("stock").getAsInt() - 1);
                JsonObject w = prizeJson(r, prize);
                a.won.add(w);
                out.add("prizeWon", w);
                won = true;
            }
        }
        out.add("campaignUserData", obj("hasWon", won, "remainingScore", a.remaining));
        return Reply.ok(out);
    }

    private JsonObject aggregate(Req r, Account a) {
        JsonArray available = new JsonArray();
        for (JsonObject p : prizes.values()) if (p.get("stock").getAsInt() > 0) available.add(prizeJson(r, p));
        return obj("campaignUserData", obj("remainingScore", a.remaining, "hasWon", a.won.size() > 0),
                "prizesWon", a.won, "availableAutoRedeemPrizes", available);
    }

    // ---- helpers ----

    private Account newAccount(String email, String firstName, String lastName, String language) {
        Account a = new Account();
        a.id = nextId++;
        a.remaining = scansPerUser;
        a.profile.addProperty("id", a.id);
        a.profile.addProperty("email", email);
        a.profile.addProperty("firstName", firstName == null ? "" : firstName);
        a.profile.addProperty("lastName", lastName == null ? "" : lastName);
        if (language != null) a.profile.addProperty("language", language);
        a.profile.addProperty("acceptTerms", true);
        a.profile.addProperty("newsletter", false);
        accounts.put(a.id, a);
        return a;
    }

    private void sendActivation(Req r, Account a) {
        String code = UUID.randomUUID().toString();
        links.put(code, a.id);
        mail(str(a.profile, "email"), "activation", r.base() + "/proco/users/activation/" + code, code);
    }

    private boolean followLink(String code) {
        Long id = links.remove(code);
        Account a = id == null ? null : accounts.get(id);
        if (a != null) a.active = true;
        return a != null;
    }

    private void mail(String to, String kind, String text, String code) {
        outbox.add(new Mail(to, kind, text, code));
    }

    /** The image arrives as imageStream (unsigned byte values) and is served back at imageUrl. */
    private void setImage(Req r, Account a, JsonObject b) {
        if (!b.has("imageStream")) return;
        JsonArray bytes = b.getAsJsonArray("imageStream");
        a.image = new byte[bytes.size()];
        for (int i = 0; i < a.image.length; i++) a.image[i] = (byte) bytes.get(i).getAsInt();
        a.imageType = b.has("imageContentType") ? str(b, "imageContentType") : "image/jpeg";
        a.profile.addProperty("imageUrl", r.base() + "/proco/users/" + a.id + "/image?v=" + ++a.imageVersion);
    }

    private JsonObject prizeJson(Req r, JsonObject p) {
        return obj("id", p.get("id"), "title", p.get("title"), "description", p.get("description"),
                "url", r.base() + str(p, "image"), "points", p.get("points"));
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) if (str(a.profile, "email").equalsIgnoreCase(email)) return a;
        return null;
    }

    /** At least 6 characters with a digit (the app's own rule). */
    private static boolean passwordRule(String p) {
        return p.length() >= 6 && p.matches("(?s).*\\d.*");
    }

    /** Strict Base64 to text; null when absent or not Base64. */
    private static String decode(String s) {
        try {
            return s == null ? null : new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** "Basic base64(name:secret)" -> {name, secret}, or null. */
    private static String[] basic(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        String s = decode(header.substring(6).trim());
        int i = s == null ? -1 : s.indexOf(':');
        return i < 0 ? null : new String[] {s.substring(0, i), s.substring(i + 1)};
    }

    private static String bearer(String header) {
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Builds a JSON object from key, value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, (String) v);
        }
        return o;
    }

    /** The server's clock (under Robolectric the same clock the app's token checks use). */
    private static long now() {
        return System.currentTimeMillis();
    }
}
