// Replacement of the app's REST server, which can't be had here: a small local server for running and testing the app.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import stubserver.State.ApiError;
import stubserver.State.Event;
import stubserver.State.Ticket;
import stubserver.State.User;

/**
 * Stand-in for the app's REST server (the paths of interactors/api/*.kt), working on the in-memory
 * {@link State} seeded from stubs/seed.json. Run: {@code java stubserver.StubServer [port] [seed]};
 * in tests: {@code StubServer.start(0)}, then point the app at {@link #baseUrl()}.
 */
public class StubServer {

    private final HttpServer http;
    private final State state;
    /** The folder beside the seed file that holds the pictures its paths name. */
    private final Path images;

    private StubServer(HttpServer http, State state, Path images) {
        this.http = http;
        this.state = state;
        this.images = images;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : State.DEFAULT_SEED);
        System.out.println("Stub server listening on " + server.baseUrl());
    }

    /** Starts on the port (0: a free one) with the default seed file. */
    public static StubServer start(int port) throws IOException {
        return start(port, State.DEFAULT_SEED);
    }

    public static StubServer start(int port, String seedPath) throws IOException {
        // The server binds only the loopback interface, so only clients on this machine can reach
        // it.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer server = new StubServer(http, State.load(seedPath), Paths.get(seedPath).resolveSibling("img"));
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public State state() { return state; }

    public void stop() { http.stop(0); }

    // --- requests

    private static class Request {
        String method, path, host, token;
        String rawQuery = "";
        String body = "";
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();
        boolean pathKnown;
        List<String> groups = new ArrayList<>();
    }

    private static class Reply {
        final int code;
        final byte[] body;
        final String type, location;

        Reply(int code, byte[] body, String type, String location) {
            this.code = code;
            this.body = body;
            this.type = type;
            this.location = location;
        }

        Reply(int code, String body, String type, String location) {
            this(code, body.getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8", location);
        }

        Reply(int code, JsonElement json) {
            this(code, json == null ? "" : json.toString(), "application/json", null);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request q = new Request();
            q.method = ex.getRequestMethod();
            // the raw target, as java.net.URI reads "//buy/" (the checkout page's path) as a host
            String[] target = ex.getRequestURI().toString().split("\\?", 2);
            q.path = target[0].replaceFirst("^/+", "");
            if (target.length > 1) q.rawQuery = target[1];
            q.host = ex.getRequestHeaders().getFirst("Host");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            q.token = auth != null && auth.startsWith("Token ") ? auth.substring(6).trim() : null;
            parse(q.rawQuery, q.query);
            q.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(q.body, q.form);
            synchronized (state) {
                // Paid orders are settled here rather than on any payment notice. A paid flag set
                // by a test therefore takes effect on the next request of any kind, whatever its
                // path.
                state.settlePaidOrders();
                reply = route(q);
            }
        } catch (ApiError e) {
            reply = new Reply(e.code, detail(e.getMessage()));
        } catch (JsonParseException e) {
            reply = new Reply(400, detail("Malformed JSON body."));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, detail("Server error: " + e));
        }
        byte[] bytes = reply.body;
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        ex.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Matches the path against a pattern and, when the method fits too, keeps its groups. */
    private static boolean on(Request q, String method, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(q.path);
        if (!m.matches()) return false;
        q.pathKnown = true;
        if (!q.method.equals(method)) return false;
        for (int i = 1; i <= m.groupCount(); i++) q.groups.add(m.group(i));
        return true;
    }

    private Reply route(Request q) {
        if (on(q, "POST", "api-token-auth/")) return serviceToken(q);
        if (on(q, "GET", "buy/")) return checkout(q);
        if (on(q, "GET", "img/([a-z]+\\.png)")) return image(q.groups.get(0));
        if (on(q, "POST", "api/v1/authenticate/")) return authenticate(q);
        if (on(q, "GET", "api/v1/logout/")) {
            user(q);
            state.tokens.remove(q.token);
            return new Reply(200, detail("Signed out."));
        }
        if (on(q, "GET", "api/v1/terms_and_conditions/")) {
            anyToken(q);
            JsonObject o = new JsonObject();
            o.addProperty("text", state.terms);
            return new Reply(200, o);
        }
        if (on(q, "GET", "api/v1/tags/")) {
            anyToken(q);
            return new Reply(200, page(q, state.tags, t -> State.GSON.toJsonTree(t)));
        }
        if (on(q, "GET", "api/v1/events/")) return events(q, viewer(q));
        if (on(q, "GET", "api/v1/events/(\\d+)/")) return new Reply(200, event(q, event(q.groups.get(0)), viewer(q)));
        if (on(q, "GET", "api/v1/events/(\\d+)/tickets/")) return availability(event(q.groups.get(0)), viewer(q));
        if (on(q, "PUT", "api/v1/book/")) {
            User u = user(q);
            return new Reply(201, shortTickets(q, state.book(u, State.GSON.fromJson(q.body, State.Group[].class))));
        }
        if (on(q, "PUT", "api/v1/purchase/")) return purchase(q, user(q));
        if (on(q, "GET", "api/v1/ticket/(\\d+)/")) {
            User u = user(q);
            return new Reply(200, ticket(q, state.visibleTicket(u, Integer.parseInt(q.groups.get(0)))));
        }
        if (on(q, "PATCH", "api/v1/ticket/(\\d+)/(give|cancel_give|resale|cancel_resale|retreat|exchange)/")) {
            User u = user(q);
            return new Reply(200, shortTicket(q, state.change(u, Integer.parseInt(q.groups.get(0)), q.groups.get(1), q.form)));
        }
        if (on(q, "PATCH", "api/v1/invitations/(accept|refuse)/(\\d+)/")) {
            User u = user(q);
            return new Reply(200, shortTicket(q, state.change(u, Integer.parseInt(q.groups.get(1)), q.groups.get(0), q.form)));
        }
        if (on(q, "GET", "api/v1/tickets/")) return new Reply(200, page(q, state.ticketList(user(q), "mine"), t -> ticket(q, t)));
        if (on(q, "GET", "api/v1/tickets/pending/")) return new Reply(200, page(q, state.ticketList(user(q), "pending"), t -> ticket(q, t)));
        if (on(q, "GET", "api/v1/tickets/past/")) return new Reply(200, page(q, state.ticketList(user(q), "past"), t -> ticket(q, t)));
        if (on(q, "GET", "api/v1/me/")) return new Reply(200, me(q, user(q)));
        if (on(q, "PATCH", "api/v1/me/")) {
            User u = user(q);
            String value = q.form.get("push_notifications");
            if (!"true".equals(value) && !"false".equals(value)) throw State.bad("push_notifications must be true or false.");
            u.pushNotifications = Boolean.parseBoolean(value);
            return new Reply(200, me(q, u));
        }
        if (on(q, "GET", "api/v1/me/friends/")) return friends(q, user(q));
        if (on(q, "POST", "api/v1/support/")) return support(q);
        if (on(q, "GET", "notes/")) return notes(q);
        if (on(q, "POST", "notes/")) return postNote(q);
        if (on(q, "DELETE", "notes/(\\d+)")) {
            anyToken(q);
            long id = Long.parseLong(q.groups.get(0));
            if (!state.notes.removeIf(n -> n.id == id)) throw State.notFound();
            return new Reply(204, null);
        }
        throw q.pathKnown ? new ApiError(405, "Method \"" + q.method + "\" not allowed.") : State.notFound();
    }

    // --- tokens

    private void anyToken(Request q) {
        if (q.token == null || q.token.isEmpty()) throw new ApiError(401, "Authentication credentials were not provided.");
        if (!state.tokens.containsKey(q.token)) throw new ApiError(401, "Invalid token.");
    }

    /** The signed-in user of the request's token, or null for the service token. */
    private User viewer(Request q) {
        anyToken(q);
        return state.user(state.tokens.get(q.token));
    }

    private User user(Request q) {
        User u = viewer(q);
        if (u == null) throw new ApiError(401, "This needs a signed-in user.");
        return u;
    }

    private Reply serviceToken(Request q) {
        Map<?, ?> body = State.GSON.fromJson(q.body, Map.class);
        String token = body == null ? null
                : state.serviceToken(String.valueOf(body.get("username")), String.valueOf(body.get("password")));
        if (token == null) throw State.bad("Unable to log in with provided credentials.");
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return new Reply(200, o);
    }

    private Reply authenticate(Request q) {
        anyToken(q);
        // facebook_token only has to be non-empty. It is never checked with Facebook, so any value
        // signs the id in.
        String facebookId = q.form.getOrDefault("facebook_id", "");
        if (facebookId.isEmpty() || q.form.getOrDefault("facebook_token", "").isEmpty()) {
            throw State.bad("facebook_id and facebook_token are required.");
        }
        JsonObject o = new JsonObject();
        o.addProperty("token", state.signIn(facebookId));
        o.addProperty("id", facebookId);
        return new Reply(200, o);
    }

    // --- events

    private Event event(String id) {
        Event e = state.event(Integer.parseInt(id));
        if (e == null) throw State.notFound();
        return e;
    }

    private Reply events(Request q, User viewer) {
        String search = q.query.getOrDefault("search", "").trim().toLowerCase();
        double lat = number(q.query.get("lat")), lon = number(q.query.get("long"));
        double maxKm = number(q.query.get("max_distance"));
        long from = date(q.query.get("from_date"), false), to = date(q.query.get("to_date"), true);
        List<String> tags = new ArrayList<>();
        for (String t : q.query.getOrDefault("tags", "").split(",")) {
            if (!t.trim().isEmpty()) tags.add(t.trim().toLowerCase());
        }
        boolean located = !Double.isNaN(lat) && !Double.isNaN(lon);
        List<Event> found = state.events.stream().filter(e -> !e.past()
                && (search.isEmpty() || (e.name + " " + e.description + " " + state.venue(e.venue).name).toLowerCase().contains(search))
                && (Double.isNaN(maxKm) || !located || km(e, lat, lon) <= maxKm)
                && (from == 0 || e.endMillis() >= from) && (to == 0 || e.startMillis() <= to)
                && (tags.isEmpty() || e.tags.stream().anyMatch(id -> tags.contains(String.valueOf(id))
                        || tags.contains(state.tag(id).name.toLowerCase()))))
                .sorted(located ? Comparator.comparingDouble((Event e) -> km(e, lat, lon)) : Comparator.comparingLong(Event::startMillis))
                .collect(Collectors.toList());
        return new Reply(200, page(q, found, e -> event(q, e, viewer)));
    }

    private double km(Event e, double lat, double lon) {
        State.Location l = state.venue(e.venue).location;
        double dLat = Math.toRadians(l.latitude - lat), dLon = Math.toRadians(l.longitude - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(l.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** Epoch milliseconds, or a yyyy-MM-dd day (its end for an upper bound); 0 when absent. */
    private static long date(String s, boolean endOfDay) {
        if (s == null || s.isEmpty() || s.equals("null")) return 0;
        if (s.matches("\\d+")) return Long.parseLong(s);
        try {
            LocalDate day = LocalDate.parse(s);
            return (endOfDay ? day.plusDays(1) : day).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() - (endOfDay ? 1 : 0);
        } catch (RuntimeException e) {
            throw State.bad("Dates are epoch milliseconds or yyyy-MM-dd.");
        }
    }

    private JsonObject event(Request q, Event e, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("name", e.name);
        o.addProperty("description", e.description);
        o.addProperty("conditions", e.conditions);
        o.addProperty("image_validation", url(q, e.imageValidation));
        o.addProperty("init_time", e.startMillis());
        o.addProperty("end_time", e.endMillis());
        o.addProperty("state", e.state);
        State.Venue v = state.venue(e.venue);
        JsonObject venue = new JsonObject();
        venue.addProperty("name", v.name);
        venue.addProperty("address", v.address);
        venue.add("location", State.GSON.toJsonTree(v.location));
        o.add("venue", venue);
        JsonArray photos = new JsonArray();
        e.photos.forEach(p -> photos.add(url(q, p)));
        o.add("photos", photos);
        o.add("tags", State.GSON.toJsonTree(e.tags));
        o.addProperty("cheap_ticket", state.cheapest(e));
        o.addProperty("average_price", state.average(e));
        o.addProperty("has_tickets_available", state.onSale(e));
        o.addProperty("max_tickets_per_user", e.maxTicketsPerUser);
        o.addProperty("num_tickets_current_user", viewer == null ? 0 : state.ticketsOf(viewer, e));
        return o;
    }

    /** The event's ticket types, each with its price groups on offer (face value and resale prices). */
    private Reply availability(Event e, User viewer) {
        JsonArray types = new JsonArray();
        for (State.TicketType t : e.types) {
            JsonObject type = new JsonObject();
            type.addProperty("id", t.id);
            type.addProperty("description", t.description);
            type.addProperty("face_value", t.faceValue);
            type.addProperty("average", state.average(t));
            JsonArray groups = new JsonArray();
            if (e.state == State.EVENT_NORMAL && !e.past()) {
                state.offers(t, viewer).forEach((price, quantity) -> {
                    JsonObject g = new JsonObject();
                    g.addProperty("price", price);
                    g.addProperty("quantity", quantity);
                    groups.add(g);
                });
            }
            JsonObject group = new JsonObject();
            group.add("type", type);
            group.add("groups", groups);
            types.add(group);
        }
        return new Reply(200, types);
    }

    // --- buying

    private Reply purchase(Request q, User u) {
        Object result = state.purchase(u, State.GSON.fromJson(q.body, State.Purchase.class));
        if (result instanceof State.Order) {
            JsonObject o = new JsonObject();
            o.addProperty("DS_Order", ((State.Order) result).id);
            return new Reply(201, o);
        }
        @SuppressWarnings("unchecked") List<Ticket> bought = (List<Ticket>) result;
        return new Reply(200, shortTickets(q, bought));
    }

    /** The card checkout page: billing that can't be had here, so it answers unpaid unless a test marked the order paid. */
    private Reply checkout(Request q) {
        String id = q.query.getOrDefault("DS_Order", "");
        State.Order order = id.matches("\\d+") ? state.orders.get(Integer.parseInt(id)) : null;
        if (order == null) return new Reply(404, "<html><body>Unknown order</body></html>", "text/html", null);
        // In place of a card form, the reply is a redirect to the configured ok or ko URL, with
        // the order id appended.
        String target = (order.paid ? state.checkoutOkUrl : state.checkoutKoUrl) + "?DS_Order=" + id;
        return new Reply(302, "<html><body><a href=\"" + target + "\">" + (order.paid ? "Paid" : "Not paid")
                + "</a></body></html>", "text/html", target);
    }

    // --- tickets

    private JsonObject ticket(Request q, Ticket t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.add("event", event(q, state.event(t.event), state.user(t.owner)));
        o.addProperty("user", t.owner);
        o.addProperty("price", t.price);
        o.addProperty("state", t.state);
        if (t.fromUser != null) o.add("from_user", friend(q, state.user(t.fromUser)));
        if (t.toUser != null) o.add("to_user", friend(q, state.user(t.toUser)));
        o.addProperty("can_retreat", state.canRetreat(t));
        o.addProperty("face_value", state.type(t.type).faceValue);
        return o;
    }

    /** A ticket as the change and booking replies give it: the event as its URL. */
    private JsonObject shortTicket(Request q, Ticket t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("event", url(q, "api/v1/events/" + t.event + "/"));
        o.addProperty("user", t.owner);
        o.addProperty("price", t.price);
        o.addProperty("state", t.state);
        return o;
    }

    private JsonArray shortTickets(Request q, List<Ticket> tickets) {
        JsonArray a = new JsonArray();
        tickets.forEach(t -> a.add(shortTicket(q, t)));
        return a;
    }

    // --- users

    private static JsonObject friend(Request q, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("photo", url(q, u.photo));
        return o;
    }

    private static JsonObject me(Request q, User u) {
        JsonObject o = friend(q, u);
        o.addProperty("credits", u.credits);
        o.addProperty("blocked_credits", u.blockedCredits);
        o.addProperty("push_notifications", u.pushNotifications);
        return o;
    }

    private Reply friends(Request q, User u) {
        String eventId = q.query.get("event_id");
        if (eventId != null && state.event((int) number(eventId)) == null) throw State.notFound();
        JsonArray a = new JsonArray();
        for (String id : u.friends) {
            JsonObject f = friend(q, state.user(id));
            f.addProperty("has_ticket", eventId != null && state.hasTicket(state.user(id), (int) number(eventId)));
            a.add(f);
        }
        return new Reply(200, a);
    }

    private Reply support(Request q) {
        User u = viewer(q);
        for (String field : new String[]{"email", "name", "message"}) {
            if (q.form.getOrDefault(field, "").trim().isEmpty()) throw State.bad(field + " is required.");
        }
        if (!q.form.get("email").contains("@")) throw State.bad("Enter a valid email address.");
        Map<String, String> message = new LinkedHashMap<>(q.form);
        if (u != null) message.put("user", u.id);
        // Messages are only appended to supportMessages. Nothing is sent anywhere.
        state.supportMessages.add(message);
        return new Reply(201, State.GSON.toJsonTree(message));
    }

    // --- notes: plain lists, not paging objects

    private Reply notes(Request q) {
        anyToken(q);
        List<State.Note> notes = state.notes;
        if (q.query.containsKey("page")) {
            int size = (int) number(q.query.getOrDefault("page_size", "10")), start = ((int) number(q.query.get("page")) - 1) * size;
            notes = notes.subList(Math.min(Math.max(start, 0), notes.size()), Math.min(Math.max(start + size, 0), notes.size()));
        }
        return new Reply(200, State.GSON.toJsonTree(notes));
    }

    private Reply postNote(Request q) {
        anyToken(q);
        State.Note note = State.GSON.fromJson(q.body, State.Note.class);
        if (note == null || note.text == null || note.text.trim().isEmpty()) throw State.bad("text is required.");
        // Any id or creationDate in the body is overwritten. The id is one above the highest
        // existing id, and the date is the current time to the second.
        note.id = state.notes.stream().mapToLong(n -> n.id).max().orElse(0) + 1;
        note.creationDate = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        state.notes.add(note);
        return new Reply(201, State.GSON.toJsonTree(note));
    }

    // --- pictures

    /** A picture the seed names, answered from the folder beside the seed as the real server serves its media. */
    private Reply image(String name) {
        Path file = images.resolve(name);
        if (!Files.isRegularFile(file)) throw State.notFound();
        try {
            return new Reply(200, Files.readAllBytes(file), "image/png", null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A path as an address on this server's own base: pictures (none for a new user), event links, pages. */
    private static String url(Request q, String path) {
        return path == null ? null : "http://" + q.host + "/" + path;
    }

    // --- JSON helpers

    private static JsonObject detail(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("detail", text);
        return o;
    }

    /** A paging object: count, next and previous (full URLs, "" when there is none) and results. */
    private <T> JsonObject page(Request q, List<T> items, Function<T, JsonElement> json) {
        int page = (int) number(q.query.getOrDefault("page", "1"));
        int size = (int) number(q.query.getOrDefault("page_size", "10"));
        if (size < 1) size = 10;
        int start = (page - 1) * size;
        if (page < 1 || page > 1 && start >= items.size()) throw new ApiError(404, "Invalid page.");
        JsonArray results = new JsonArray();
        items.subList(start, Math.min(start + size, items.size())).forEach(i -> results.add(json.apply(i)));
        JsonObject o = new JsonObject();
        o.addProperty("count", items.size());
        o.addProperty("next", start + size < items.size() ? pageUrl(q, page + 1) : "");
        o.addProperty("previous", page > 1 ? pageUrl(q, page - 1) : "");
        o.add("results", results);
        return o;
    }

    private static String pageUrl(Request q, int page) {
        String others = Arrays.stream(q.rawQuery.split("&"))
                .filter(p -> !p.isEmpty() && !p.startsWith("page=")).map(p -> p + "&").collect(Collectors.joining());
        return url(q, q.path + "?" + others + "page=" + page);
    }
}
