// Stand-in for the company's web API, for local runs and tests; not the real service.
// In-memory data of the stand-in: loaded from the data file (see WebApiStub for its format).
package webapistub;

import com.google.gson.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the data file once into in-memory accounts, request types and social users, which
 * WebApiStub then reads and changes; nothing here writes them back. Loading first rewrites
 * relative dates and monthOffset across the whole JSON tree, then wraps each record with its
 * change time, so GetData can send only the records changed after the client's time.
 */
final class StubData {
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** "+3d", "-40d", "+0d 07:30", "-2d 14:05:00": days from the start day, optional time of day. */
    static final Pattern REL = Pattern.compile("([+-]\\d+)d(?:\\s+(\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?");
    /** Lists kept per account, under the GetDataResult names. */
    static final String[] LISTS = {"nextCollectionDetails", "lifts", "groupedLifts", "transactions",
            "payments", "requests", "requestStatuses", "pushNotifications"};
    static final int REGISTERED = 1, AWAITING = 0, NOT_REGISTERED = -1;

    /** One record: its JSON as answered, and when it last changed. */
    static final class Rec {
        final JsonObject o;
        LocalDateTime changed;

        Rec(JsonObject o, LocalDateTime changed) { this.o = o; this.changed = changed; }

        long id(String field) { return has(field) ? o.get(field).getAsLong() : 0; }

        String str(String field) { return has(field) ? o.get(field).getAsString() : null; }

        boolean deleted() { return has("deleteRecord") && o.get("deleteRecord").getAsBoolean(); }

        private boolean has(String field) { return o.has(field) && !o.get(field).isJsonNull(); }
    }

    static final class Account {
        String number, pin;
        int state;
        String verificationType, verificationValue;
        Rec account, accountStatus;
        JsonObject loggingStatus;
        final Map<String, List<Rec>> lists = new LinkedHashMap<>();

        int num() {
            return Integer.parseInt(number);
        }
    }

    /** A social sign-in user; the provider itself is not checked. */
    static final class ExtUser {
        String provider, id, username, email, account;
        boolean registered;   // RegisterExternal done (UserInfo hasRegistered)
        boolean verified;     // link to account confirmed by ValidatePin
    }

    final LocalDateTime start = LocalDateTime.now().withNano(0);
    final LocalDate today = start.toLocalDate();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final List<Rec> requestTypes = new ArrayList<>();
    final Map<String, ExtUser> extUsers = new LinkedHashMap<>();
    final SecureRandom random = new SecureRandom();
    String companyKey;

    static StubData load(File file) throws IOException {
        StubData d = new StubData();
        JsonObject root;
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        }
        d.resolve(root);
        d.companyKey = root.has("companyKey") && !root.get("companyKey").isJsonNull()
                ? root.get("companyKey").getAsString() : null;
        for (JsonElement e : arr(root, "requestTypes")) d.requestTypes.add(d.rec(e.getAsJsonObject()));
        for (JsonElement e : arr(root, "accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.number = o.get("accountNumber").getAsString().trim().toUpperCase(Locale.ROOT);
            int num = a.num(); // must be a whole number: the app keeps it as an int
            a.pin = o.has("pin") ? o.get("pin").getAsString() : null;
            if (a.pin == null || a.pin.isEmpty()) {
                // An account without a PIN gets a random four-digit one, printed so a manual run
                // can log in; tests can read it through WebApiStub.pinOf.
                a.pin = d.newPin();
                System.out.println("PIN for account " + a.number + ": " + a.pin);
            }
            String state = o.has("state") ? o.get("state").getAsString() : "registered";
            a.state = state.startsWith("await") ? AWAITING : state.startsWith("unreg") || state.startsWith("not")
                    ? NOT_REGISTERED : REGISTERED;
            JsonObject acc = o.has("account") ? o.getAsJsonObject("account") : new JsonObject();
            acc.addProperty("accountNumber", num);
            a.account = d.rec(acc);
            JsonObject st = o.has("accountStatus") ? o.getAsJsonObject("accountStatus") : new JsonObject();
            st.addProperty("account", num);
            if (!st.has("id")) st.addProperty("id", num);
            a.accountStatus = d.rec(st);
            a.loggingStatus = o.has("loggingStatus") ? o.getAsJsonObject("loggingStatus") : new JsonObject();
            if (!a.loggingStatus.has("loggingOn")) a.loggingStatus.addProperty("loggingOn", false);
            if (!a.loggingStatus.has("updateTime")) a.loggingStatus.addProperty("updateTime", d.start.format(FMT));
            a.loggingStatus.addProperty("account", num);
            for (String list : LISTS) {
                List<Rec> recs = new ArrayList<>();
                for (JsonElement r : arr(o, list)) {
                    JsonObject ro = r.getAsJsonObject();
                    if (!list.equals("requestStatuses") && !ro.has("account")) ro.addProperty("account", num);
                    recs.add(d.rec(ro));
                }
                a.lists.put(list, recs);
            }
            d.accounts.put(a.number, a);
        }
        for (JsonElement e : arr(root, "externalUsers")) {
            JsonObject o = e.getAsJsonObject();
            ExtUser u = new ExtUser();
            u.provider = o.get("provider").getAsString();
            u.id = o.get("id").getAsString();
            u.username = o.has("username") ? o.get("username").getAsString() : u.id;
            u.email = o.has("email") ? o.get("email").getAsString() : null;
            u.account = o.has("account") ? o.get("account").getAsString() : null;
            u.registered = true;
            u.verified = u.account != null;
            d.extUsers.put(extKey(u.provider, u.id), u);
        }
        return d;
    }

    static String extKey(String provider, String id) { return provider.toLowerCase(Locale.ROOT) + ":" + id; }

    private static JsonArray arr(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** Wraps a record: takes out "changed" (default: start time) and fills a missing updateTime with it. */
    private Rec rec(JsonObject o) {
        LocalDateTime changed = start;
        if (o.has("changed")) {
            changed = LocalDateTime.parse(o.get("changed").getAsString(), FMT);
            o.remove("changed");
        }
        if (!o.has("updateTime")) o.addProperty("updateTime", changed.format(FMT));
        return new Rec(o, changed);
    }

    /** Turns relative dates into real ones and "monthOffset" into groupMonth/groupYear, in place. */
    private void resolve(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement c = a.get(i);
                String date = relative(c);
                if (date != null) a.set(i, new JsonPrimitive(date));
                else resolve(c);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("monthOffset")) {
                LocalDate m = today.plusMonths(o.get("monthOffset").getAsInt());
                o.remove("monthOffset");
                o.addProperty("groupMonth", m.getMonthValue());
                o.addProperty("groupYear", m.getYear());
            }
            for (Entry<String, JsonElement> m : o.entrySet()) {
                String date = relative(m.getValue());
                if (date != null) m.setValue(new JsonPrimitive(date));
                else resolve(m.getValue());
            }
        }
    }

    private String relative(JsonElement e) {
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return null;
        Matcher m = REL.matcher(e.getAsString().trim());
        if (!m.matches()) return null;
        // For example, "+3d 07:30" becomes three days after the start day at 07:30:00; seconds
        // default to 0 when not given.
        LocalDateTime t = today.plusDays(Long.parseLong(m.group(1))).atStartOfDay();
        if (m.group(2) != null) {
            t = t.withHour(Integer.parseInt(m.group(2))).withMinute(Integer.parseInt(m.group(3)))
                    .withSecond(m.group(4) == null ? 0 : Integer.parseInt(m.group(4)));
        }
        return t.format(FMT);
    }

    String newPin() {
        return String.format("%04d", random.nextInt(10000));
    }

    /** Highest value of an id field over every account's list of that kind. */
    long maxId(String list, String field) {
        long max = 0;
        for (Account a : accounts.values()) for (Rec r : a.lists.get(list)) max = Math.max(max, r.id(field));
        return max;
    }

    /** A one-page PDF listing the given lines (ASCII only). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 770 Td 18 TL");
        for (String l : lines) {
            // Characters outside printable ASCII become "?", and backslashes and parentheses are
            // escaped to fit PDF string syntax.
            String s = l.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append(" (").append(s).append(") Tj T*");
        }
        text.append(" ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            // The xref table needs byte offsets; counting chars gives the same number because
            // every char is ASCII and is written as ISO-8859-1.
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
