// Stand-in for the company's web API, for local runs and tests; not the real service.
package webapistub;

/*
 * Serves the paths the app's WebApiInterface calls, on 127.0.0.1, from an in-memory copy of a JSON
 * data file (changes are never written back). Run: java -cp gson.jar:. webapistub.WebApiStub PORT DATAFILE
 *
 * Data file format (see ../accounts.json):
 * {
 *   "companyKey": "..."        optional; when set, a request whose companykey header differs gets 400
 *   "requestTypes": [ RequestTypeEntity records ]          shared by all accounts
 *   "externalUsers": [ {"provider","id","username","email","account"} ]  optional pre-known social users
 *   "accounts": [ {
 *       "accountNumber": "1234567",  a whole number (the app keeps it as an int)
 *       "pin": "1234",               the PIN that /token accepts; a random one is made (and printed) if missing
 *       "state": "registered" | "awaiting" | "unregistered"
 *       "account": AccountEntity fields, "accountStatus": AccountStatusEntity fields,
 *       "loggingStatus": {"loggingOn": false}
 *       "nextCollectionDetails", "lifts", "groupedLifts", "transactions", "payments",
 *       "requests", "requestStatuses", "pushNotifications": [ records ]
 *   } ]
 * }
 * Records use the JSON names the app reads (e.g. "nextCollectionDetailID", "transactionID"); "account"
 * is filled in. Extra stand-in fields:
 *   - any string value "+Nd" / "-Nd", optionally followed by " HH:mm" or " HH:mm:ss", is a date N days
 *     from the day the stand-in starts (e.g. "-40d", "+3d 07:30"); other dates use yyyy-MM-dd'T'HH:mm:ss.
 *   - "changed": when the record last changed (default: start time); GetData sends only records changed
 *     after its updatetime header. A record without updateTime gets this time as updateTime.
 *   - "monthOffset": -N on a grouped lift sets groupMonth/groupYear to N months before the start day.
 *   - "deleteRecord": true sends the record as deleted (next collections go in nextCollectionDeletions).
 *   - a transaction with a non-empty "transactionFilename" has a file: GetTransactionFileURL points at
 *     files/<transactionID>.pdf, served here as a small generated PDF.
 * Registration: RegisterAccount needs the token's own account (or a social login) and, when the account
 * has an email/phone on file, the same email/mobile; it makes a new PIN, prints "PIN for account X: NNNN"
 * and that PIN is then the account's PIN (ValidatePin, later /token logins, pinOf).
 */

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.Map.Entry;

import webapistub.StubData.*;

import static webapistub.StubData.*;

/**
 * Serves the app's web API paths on the loopback address from StubData. dispatch checks the
 * company key, finds a handler by method and lowercased path, and runs it under the stub's lock,
 * so handlers share tokens, devices, logs, id counters and account state without further locking.
 * /token and the external login hand out random bearer tokens mapped to a Principal, and later
 * calls resolve them through auth. Registration moves accounts between not registered, awaiting
 * and registered, and prints each new PIN instead of delivering it; pinOf lets tests read that
 * PIN.
 */
public final class WebApiStub {
    private interface Handler { void handle(HttpExchange ex) throws IOException; }

    /** Who a token stands for: an account (from /token) or a social sign-in user. */
    private static final class Principal {
        String account;
        ExtUser ext;
        String account() { return ext != null ? ext.account : account; }
    }

    private final StubData data;
    private final HttpServer server;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Principal> tokens = new HashMap<>();
    private final Map<Integer, JsonObject> devices = new HashMap<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private long nextRequestId, nextRequestStatusId, nextPushId;
    private int nextDeviceId = 1;

    private WebApiStub(StubData data, int port) throws IOException {
        this.data = data;
        // Ids for new requests, statuses and pushes start above both 1000 and the highest id in
        // the data: a highest request id of 1500 gives 1501, and no requests give 1001.
        nextRequestId = Math.max(1000, data.maxId("requests", "requestID")) + 1;
        nextRequestStatusId = Math.max(1000, data.maxId("requestStatuses", "requestStatusID")) + 1;
        nextPushId = Math.max(1000, data.maxId("pushNotifications", "pushNotificationID")) + 1;
        routes.put("POST /token", this::token);
        routes.put("GET /api/account/getdata", this::getData);
        routes.put("POST /api/register/registeraccount", this::registerAccount);
        routes.put("POST /api/register/validatepin", this::validatePin);
        routes.put("POST /api/register/resendpin", this::resendPin);
        routes.put("POST /api/register/cancelregistration", this::cancelRegistration);
        routes.put("POST /api/login/externalloginwithtoken", this::externalLogin);
        routes.put("GET /api/login/userinfo", this::userInfo);
        routes.put("POST /api/login/registerexternal", this::registerExternal);
        routes.put("POST /api/login/registerexternalfromsdk", this::registerExternal);
        routes.put("POST /api/request/create", this::createRequest);
        routes.put("POST /api/device/registerdevice", this::registerDevice);
        routes.put("POST /api/log/create", this::createLog);
        routes.put("POST /jobservice/mobilerestservice.svc/senderror", this::sendError);
        routes.put("POST /api/notification/sendnotification", this::sendNotification);
        routes.put("POST /api/notification/completepushnotification", this::completePush);
        routes.put("GET /api/transactionfile/gettransactionfileurl", this::transactionFileUrl);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
    }

    /** Binds 127.0.0.1 (port 0 = any free port), reads the accounts from the data file and serves. */
    public static WebApiStub start(int port, File dataFile) throws IOException {
        WebApiStub stub = new WebApiStub(StubData.load(dataFile), port);
        stub.server.start();
        return stub;
    }

    /** Base URL with a trailing slash, e.g. "http://127.0.0.1:8080/". */
    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    /** The account's current PIN (the last one "sent"), or null for an unknown account. */
    public synchronized String pinOf(String accountNumber) {
        Account a = data.accounts.get(accountNumber.trim().toUpperCase(Locale.ROOT));
        return a == null ? null : a.pin;
    }

    /** The logs and error reports that the app sent, oldest first. */
    public synchronized List<JsonObject> logs() { return new ArrayList<>(logs); }

    /** The devices that the app registered, as it posted them, with their ids and accounts. */
    public synchronized List<JsonObject> devices() { return new ArrayList<>(devices.values()); }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: WebApiStub PORT DATAFILE");
            System.exit(2);
        }
        WebApiStub stub = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Web API stand-in listening on " + stub.url());
        Thread.currentThread().join();
    }

    // ---- plumbing ----

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        try {
            String key = data.companyKey == null ? null : ex.getRequestHeaders().getFirst("companykey");
            Handler h = routes.get(ex.getRequestMethod().toUpperCase(Locale.ROOT) + " " + path);
            // A request with no companykey header is let through, because getFirst gives null;
            // only a header that differs gets 400.
            if (key != null && !key.equals(data.companyKey)) {
                send(ex, 400, message("Check company key"));
            } else if (h != null) {
                synchronized (this) { h.handle(ex); }
            } else if (path.startsWith("/files/") && ex.getRequestMethod().equalsIgnoreCase("GET")) {
                synchronized (this) { file(ex, path.substring("/files/".length())); }
            } else if (routes.keySet().stream().anyMatch(r -> r.endsWith(" " + path))) {
                send(ex, 405, message("The requested resource does not support http method '" + ex.getRequestMethod() + "'."));
            } else {
                send(ex, 404, message("No HTTP resource was found that matches the request URI '" + ex.getRequestURI() + "'."));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, message("Stand-in error: " + e));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A JSON object from name/value pairs. */
    private static JsonObject obj(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < nameValues.length; i += 2) o.add((String) nameValues[i], GSON.toJsonTree(nameValues[i + 1]));
        return o;
    }

    private static JsonObject message(String text) { return obj("Message", text); }

    private static JsonObject standard(int code, String status) { return obj("status", status, "statusCode", code); }

    private static String bodyText(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static JsonObject jsonBody(HttpExchange ex) throws IOException {
        String text = bodyText(ex);
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** Member lookup ignoring case, as the service's model binding does. */
    private static JsonElement get(JsonObject o, String name) {
        for (Entry<String, JsonElement> e : o.entrySet())
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull()) return e.getValue();
        return null;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = get(o, name);
        return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String now() { return LocalDateTime.now().withNano(0).format(FMT); }

    private String newToken() {
        byte[] b = new byte[24];
        data.random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** The token's principal, or null after answering 401. */
    private Principal auth(HttpExchange ex) throws IOException {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        Principal p = null;
        if (h != null && h.regionMatches(true, 0, "Bearer ", 0, 7)) p = tokens.get(h.substring(7).trim());
        if (p == null) send(ex, 401, message("Authorization has been denied for this request."));
        return p;
    }

    private Account accountOf(Principal p) { return p.account() == null ? null : data.accounts.get(p.account()); }

    /** 1 registered, 0 awaiting verification, -1 not registered, as GetData reports it for this token. */
    private int stateOf(Principal p) {
        Account a = accountOf(p);
        if (a == null) return NOT_REGISTERED;
        if (p.ext != null && !p.ext.verified) return AWAITING;
        return a.state;
    }

    private void sendPin(Account a) {
        System.out.println("PIN for account " + a.number + ": " + a.pin);
        if (a.verificationValue != null) System.out.println("  (sent by " + a.verificationType + " to " + a.verificationValue + ")");
    }

    // ---- /token ----

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> f = form(bodyText(ex));
        if (!"password".equals(f.get("grant_type"))) { send(ex, 400, obj("error", "unsupported_grant_type")); return; }
        String user = f.getOrDefault("username", "");
        // The account number is whatever follows the first underscore in the user name, so
        // "x_1234567" gives 1234567; with no underscore, indexOf gives -1 and the whole name is
        // used.
        String number = user.substring(user.indexOf('_') + 1).trim().toUpperCase(Locale.ROOT);
        Account a = data.accounts.get(number);
        if (a == null || !a.pin.equals(f.get("password"))) {
            send(ex, 400, obj("error", "invalid_grant", "error_description", "The user name or password is incorrect."));
            return;
        }
        Principal p = new Principal();
        p.account = a.number;
        send(ex, 200, tokenResult(p, user));
    }

    private JsonObject tokenResult(Principal p, String userName) {
        String token = newToken();
        tokens.put(token, p);
        return obj("access_token", token, "token_type", "bearer", "expires_in", 1209599, "userName", userName);
    }

    // ---- GetData ----

    private void getData(HttpExchange ex) throws IOException {
        Principal p = auth(ex);
        if (p == null) return;
        LocalDateTime since = parseTime(ex.getRequestHeaders().getFirst("updatetime"));
        int state = stateOf(p);
        JsonObject r = obj("statusCode", obj("statusCode", state, "status", state == REGISTERED ? "Registered"
                : state == AWAITING ? "Awaiting Verification" : "Not Registered"), "lastUpdateTime", now());
        if (state == REGISTERED) {
            Account a = accountOf(p);
            r.add("account", a.account.o);
            r.add("accountStatus", a.accountStatus.o);
            r.add("loggingStatus", a.loggingStatus);
            for (String list : StubData.LISTS) {
                JsonArray out = new JsonArray();
                for (Rec rec : a.lists.get(list))
                    if (changedSince(rec, since) && !(list.equals("nextCollectionDetails") && rec.deleted()))
                        out.add(rec.o);
                r.add(list, out);
            }
            JsonArray deletions = new JsonArray();
            for (Rec rec : a.lists.get("nextCollectionDetails")) {
                if (!rec.deleted() || !changedSince(rec, since)) continue;
                deletions.add(obj("nextCollectionDetailID", rec.o.get("nextCollectionDetailID"), "nextCollectionDate",
                        rec.o.get("nextCollectionDate"), "account", rec.o.get("account"), "updateTime", rec.o.get("updateTime")));
            }
            r.add("nextCollectionDeletions", deletions);
            JsonArray types = new JsonArray();
            for (Rec rec : data.requestTypes) if (changedSince(rec, since)) types.add(rec.o);
            r.add("requestTypes", types);
        }
        send(ex, 200, r);
    }

    private static boolean changedSince(Rec rec, LocalDateTime since) {
        return since == null || rec.changed.isAfter(since);
    }

    /** The client's "dd/MM/yyyy HH:mm:ss" (or the answer format); null (= everything) if missing or bad. */
    private static LocalDateTime parseTime(String s) {
        // Only the first 19 characters are parsed, which is the length of both patterns' output,
        // so any trailing fraction or zone is dropped.
        if (s == null || s.trim().length() < 19) return null;
        String t = s.trim().substring(0, 19);
        for (String pattern : new String[]{"dd/MM/yyyy HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss"}) {
            try { return LocalDateTime.parse(t, DateTimeFormatter.ofPattern(pattern)); } catch (RuntimeException ignored) { }
        }
        return null;
    }

    // ---- registration ----

    private void registerAccount(HttpExchange ex) throws IOException {
        Principal p = auth(ex);
        if (p == null) return;
        JsonObject b = jsonBody(ex);
        String number = String.valueOf(str(b, "account")).trim().toUpperCase(Locale.ROOT);
        String type = str(b, "verificationType");
        String value = str(b, "verificationValue");
        Account a = data.accounts.get(number);
        // A token from /token may register only its own account; a social login may choose any
        // account unless it is already verified to a different one.
        if (a == null || (p.ext == null && !number.equals(p.account))
                || (p.ext != null && p.ext.account != null && !number.equals(p.ext.account) && p.ext.verified)) {
            send(ex, 200, standard(-1, "No Match"));
            return;
        }
        String onFile;
        if ("Email".equalsIgnoreCase(type)) onFile = a.account.str("email");
        else if ("Mobile".equalsIgnoreCase(type)) onFile = a.account.str("phone");
        else {
            send(ex, 200, standard(-1, "Unknown verification type"));
            return;
        }
        if (value == null || value.isBlank() || (onFile != null && !onFile.isBlank()
                && !normalise(onFile).equals(normalise(value)))) {
            send(ex, 200, standard(-1, "No Match"));
            return;
        }
        a.verificationType = type;
        a.verificationValue = value.trim();
        if (p.ext != null) {
            p.ext.account = a.number;
            p.ext.verified = false;
            if (a.state == REGISTERED) { // link a social login to a registered account: send its PIN
                sendPin(a);
                send(ex, 200, standard(0, "PIN sent to " + a.verificationValue));
                return;
            }
        } else if (a.state == REGISTERED) {
            send(ex, 200, standard(1, "Account already registered"));
            return;
        }
        a.state = AWAITING;
        a.pin = data.newPin();
        sendPin(a);
        send(ex, 200, standard(0, "PIN sent to " + a.verificationValue));
    }

    private static String normalise(String s) { return s.replaceAll("[\\s()+-]", "").toLowerCase(Locale.ROOT); }

    private boolean pending(Principal p, Account a) {
        return a != null && (a.state == AWAITING || (p.ext != null && !p.ext.verified));
    }

    private void validatePin(HttpExchange ex) throws IOException {
        Principal p = auth(ex);
        if (p == null) return;
        String pin = ex.getRequestHeaders().getFirst("pin");
        Account a = accountOf(p);
        if (a == null) {
            send(ex, 200, standard(-1, "No Match"));
        } else if (!pending(p, a)) {
            send(ex, 200, a.state == REGISTERED && a.pin.equals(pin) ? standard(1, "Account already verified")
                    : standard(-3, "No registration is waiting for a PIN"));
        } else if (pin == null || !a.pin.equals(pin.trim())) {
            send(ex, 200, standard(-2, "Incorrect PIN"));
        } else {
            if (a.state == AWAITING) {
                a.state = REGISTERED;
                a.account.changed = LocalDateTime.now();
            }
            if (p.ext != null) p.ext.verified = true;
            send(ex, 200, standard(1, "Validation successful"));
        }
    }

    private void resendPin(HttpExchange ex) throws IOException {
        Principal p = auth(ex);
        if (p == null) return;
        Account a = accountOf(p);
        if (!pending(p, a)) { send(ex, 200, standard(-1, "No registration is waiting for a PIN")); return; }
        if (a.state == AWAITING) a.pin = data.newPin();
        sendPin(a);
        send(ex, 200, standard(1, "PIN resent" + (a.verificationValue == null ? "" : " to " + a.verificationValue)));
    }

    private void cancelRegistration(HttpExchange ex) throws IOException {
        Principal p = auth(ex);
        if (p == null) return;
        Account a = accountOf(p);
        if (a == null) { send(ex, 200, standard(-1, "No registration to cancel")); return; }
        if (p.ext != null) {
            p.ext.account = null;
            p.ext.verified = false;
            if (a.state == AWAITING) a.state = NOT_REGISTERED;
        } else {
            a.state = NOT_REGISTERED;
        }
        send(ex, 200, standard(1, "Registration cancelled"));
    }

    // ---- social sign-in ----

    private void externalLogin(HttpExchange ex) throws IOException {
        JsonObject b = jsonBody(ex);
        String provider = str(b, "Provider"), token = str(b, "Token"), id = str(b, "Id");
        if (provider == null || provider.isBlank() || token == null || token.isBlank()) {
            send(ex, 400, message("Provider and Token are required."));
            return;
        }
        String key = StubData.extKey(provider, id == null || id.isBlank() ? token : id);
        ExtUser u = data.extUsers.get(key);
        if (u == null) {
            u = new ExtUser();
            u.provider = provider;
            u.id = id == null || id.isBlank() ? token : id;
            data.extUsers.put(key, u);
        }
        if (str(b, "Username") != null) u.username = str(b, "Username");
        Principal p = new Principal();
        p.ext = u;
        send(ex, 200, tokenResult(p, u.username).get("access_token")); // a bare JSON string
    }

    private void userInfo(HttpExchange ex) throws IOException {
        Principal p = auth(ex);
        if (p == null) return;
        Account a = accountOf(p);
        String email = p.ext != null && p.ext.email != null ? p.ext.email : a == null ? null : a.account.str("email");
        send(ex, 200, obj("email", email, "hasRegistered", p.ext == null || p.ext.registered,
                "loginProvider", p.ext == null ? "Local" : p.ext.provider));
    }

    private void registerExternal(HttpExchange ex) throws IOException {
        Principal p = auth(ex);
        if (p == null) return;
        if (p.ext == null) { send(ex, 400, message("This token is not from an external login.")); return; }
        p.ext.registered = true;
        send(ex, 200, new JsonObject());
    }

    // ---- requests, devices, logs, notifications ----

    private void createRequest(HttpExchange ex) throws IOException {
        Principal p = auth(ex);
        if (p == null) return;
        JsonObject b = jsonBody(ex);
        if (stateOf(p) != REGISTERED) { send(ex, 403, message("Account is not registered.")); return; }
        Account a = accountOf(p);
        JsonElement typeId = get(b, "requestTypeID");
        long type = typeId == null ? 0 : typeId.getAsLong();
        if (data.requestTypes.stream().noneMatch(t -> t.id("requestTypeID") == type && !t.deleted())) {
            send(ex, 400, message("Unknown requestTypeID " + type));
            return;
        }
        String now = now();
        LocalDateTime changed = LocalDateTime.parse(now, FMT);
        long id = nextRequestId++;
        a.lists.get("requests").add(new Rec(obj("requestID", id, "requestTypeID", type, "requestNotes", str(b, "requestNotes"),
                "deleteRecord", false, "account", a.num(), "updateTime", now), changed));
        a.lists.get("requestStatuses").add(new Rec(obj("requestStatusID", nextRequestStatusId++, "requestID", id,
                "reqStatus", "Received", "statusDate", now, "deleteRecord", false, "updateTime", now), changed));
        System.out.println("Request " + id + " (type " + type + ") created for account " + a.number + ": " + str(b, "requestNotes"));
        send(ex, 200, obj("requestID", id));
    }

    private void registerDevice(HttpExchange ex) throws IOException {
        Principal p = auth(ex);
        if (p == null) return;
        JsonObject b = jsonBody(ex);
        JsonElement idEl = get(b, "DeviceID");
        int id = idEl == null ? 0 : idEl.getAsInt();
        // A missing, non-positive or unknown DeviceID gets a new id, so posting a known id again
        // replaces that device's stored body.
        if (id <= 0 || !devices.containsKey(id)) id = nextDeviceId++;
        b.addProperty("DeviceID", id);
        b.addProperty("account", p.account());
        devices.put(id, b);
        System.out.println("Device " + id + " registered: " + b);
        send(ex, 200, obj("token", str(b, "Token"), "deviceID", id, "hasRegistrationID", "true"));
    }

    private void createLog(HttpExchange ex) throws IOException {
        JsonObject b = jsonBody(ex);
        System.out.println("[app log] " + str(b, "logSource") + ": " + str(b, "message"));
        logs.add(b);
        send(ex, 200, standard(1, "Logged"));
    }

    private void sendError(HttpExchange ex) throws IOException {
        JsonObject b = jsonBody(ex);
        System.out.println("[app error] " + str(b, "logLevel") + " " + str(b, "serialNumber") + ": "
                + str(b, "logMessage") + " | " + str(b, "exceptionStackTrace"));
        logs.add(b);
        send(ex, 200, b);
    }

    private void sendNotification(HttpExchange ex) throws IOException {
        JsonObject b = jsonBody(ex);
        String message = str(b, "Message");
        JsonElement recipients = get(b, "Recipients");
        JsonArray rec = recipients != null && recipients.isJsonArray() ? recipients.getAsJsonArray() : new JsonArray();
        // A recipient naming an account ("1234567" or "1234567@Company") gets a push notification.
        for (JsonElement r : rec) {
            String s = r.getAsString();
            Account a = data.accounts.get(s.split("@")[0].trim().toUpperCase(Locale.ROOT));
            if (a == null || message == null) continue;
            a.lists.get("pushNotifications").add(new Rec(obj("pushNotificationID", nextPushId++, "pushMessage", message,
                    "deleteRecord", false, "account", a.num(), "updateTime", now()), LocalDateTime.parse(now(), FMT)));
        }
        System.out.println("Notification from " + str(b, "SenderName") + " to " + rec + ": " + message);
        send(ex, 200, obj("notificationGuid", UUID.randomUUID().toString(), "senderName", str(b, "SenderName"),
                "timeStamp", now(), "recipients", rec, "message", message, "trackingId", UUID.randomUUID().toString()));
    }

    private void completePush(HttpExchange ex) throws IOException {
        JsonObject b = jsonBody(ex);
        JsonElement idEl = get(b, "PushNotificationID");
        long id = idEl == null ? -1 : idEl.getAsLong();
        for (Account a : data.accounts.values()) {
            for (Rec n : a.lists.get("pushNotifications")) {
                if (n.id("pushNotificationID") != id) continue;
                n.o.addProperty("completed", true); // extra fields, ignored by the app's model
                n.o.addProperty("completedResult", str(b, "Result"));
                n.o.addProperty("completedNotes", str(b, "Notes"));
                n.o.addProperty("completedTime", str(b, "UpdateTime") != null ? str(b, "UpdateTime") : now());
                n.changed = LocalDateTime.now();
                System.out.println("Push notification " + id + " completed: " + str(b, "Notes"));
                send(ex, 200, standard(1, "Completed"));
                return;
            }
        }
        send(ex, 404, standard(-1, "Push notification " + id + " not found"));
    }

    // ---- transaction files ----

    private Rec findTransaction(Account a, String id) {
        if (a == null || id == null) return null;
        for (Rec t : a.lists.get("transactions"))
            if (String.valueOf(t.id("transactionID")).equals(id.trim())) return t;
        return null;
    }

    private static boolean hasFile(Rec t) {
        String f = t.str("transactionFilename");
        return f != null && !f.isBlank() && !t.deleted();
    }

    private void transactionFileUrl(HttpExchange ex) throws IOException {
        Principal p = auth(ex);
        if (p == null) return;
        String query = ex.getRequestURI().getRawQuery();
        String id = query == null ? null : form(query).get("transaction");
        Rec t = findTransaction(accountOf(p), id);
        if (t == null) { send(ex, 404, message("Transaction " + id + " not found for this account.")); return; }
        send(ex, 200, obj("available", hasFile(t),
                "transactionFileURL", hasFile(t) ? url() + "files/" + t.id("transactionID") + ".pdf" : null));
    }

    private void file(HttpExchange ex, String name) throws IOException {
        String id = name.endsWith(".pdf") ? name.substring(0, name.length() - 4) : name;
        for (Account a : data.accounts.values()) {
            Rec t = findTransaction(a, id);
            if (t == null || !hasFile(t)) continue;
            send(ex, 200, StubData.pdf(List.of(t.str("transactionType") + " " + t.str("transactionFilename"),
                    "Account " + a.number + "  " + a.account.str("name"),
                    "Transaction " + t.id("transactionID") + "  dated " + t.str("transactionDate"),
                    "Net " + t.str("net") + "  VAT " + t.str("vat") + "  Gross " + t.str("gross"),
                    "Sample document served by the web API stand-in.")), "application/pdf");
            return;
        }
        send(ex, 404, message("No such file."));
    }
}
