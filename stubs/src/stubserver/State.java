// Part of the replacement of the app's REST server (see StubServer): its in-memory state.
package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * In-memory state of the stub REST server, loaded from the seed file and changed by requests.
 * Fields are public so that tests can read and change it (a test marks a payment order paid
 * with {@code orders.get(id).paid = true}; nothing else does). Guard changes with
 * {@code synchronized (state)}: the server handles each request under that lock.
 */
public class State {

    public static final String DEFAULT_SEED = "stubs/seed.json";

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    // Ticket states, coded as model/Ticket.State reads them
    public static final int ON_RESALE = 0, PENDING_ACCEPTANCE = 1, BOOKED = 2, PURCHASED = 3,
            EXCHANGED = 4, CANCELLED = 6;
    // Event states, coded as model/Event.State reads them
    public static final int EVENT_NORMAL = 0;

    /** A ticket can be returned for credits until this long before its event starts. */
    static final long RETREAT_LIMIT_MS = 48L * 3600 * 1000;

    public Account serviceAccount;
    public String checkoutOkUrl;
    public String checkoutKoUrl;
    public String terms;
    public List<Tag> tags = new ArrayList<>();
    public List<Venue> venues = new ArrayList<>();
    public List<Event> events = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Ticket> tickets = new ArrayList<>();
    public List<Note> notes = new ArrayList<>();
    public Map<Integer, Order> orders = new LinkedHashMap<>();
    public List<Map<String, String>> supportMessages = new ArrayList<>();
    /** token -> user id, "" for the service account */
    public Map<String, String> tokens = new HashMap<>();

    public static class Account { public String username, password; }
    public static class Tag { public int id; public String name; }
    public static class Location { public double latitude, longitude; }
    public static class Venue { public int id; public String name, address; public Location location; }
    public static class TicketType { public int id; public String description; public float faceValue; public int available; }

    public static class Event {
        public int id, state, venue, maxTicketsPerUser;
        public String name, description, conditions, imageValidation;
        /** ISO-8601 instants */
        public String start, end;
        public List<String> photos = new ArrayList<>();
        public List<Integer> tags = new ArrayList<>();
        public List<TicketType> types = new ArrayList<>();

        public long startMillis() { return Instant.parse(start).toEpochMilli(); }
        public long endMillis() { return Instant.parse(end).toEpochMilli(); }
        public boolean past() { return endMillis() < System.currentTimeMillis(); }
    }

    /** id is the user's facebook id, which the app keeps as its user id. */
    public static class User {
        public String id, name, photo;
        public float credits, blockedCredits;
        public boolean pushNotifications;
        public List<String> friends = new ArrayList<>();
    }

    public static class Ticket {
        public int id, event, type, state;
        /** price: what it sells for now (the resale price while on resale); paid: what its owner paid */
        public float price, paid;
        public String owner;
        /** a pending gift: from_user gave it to to_user; from_user stays after it is accepted */
        public String toUser, fromUser;
        /** the user who put it on resale, paid in credits when the buyer's purchase completes */
        public String seller;
    }

    public static class Order {
        public int id;
        public String user;
        public List<Integer> tickets;
        public float money, credits;
        /** set by a test only: the card checkout here always answers unpaid */
        public boolean paid;
        public boolean settled;
    }

    public static class Note { public long id; public String text; public String creationDate; }

    // Request bodies, as the app's Gson writes them
    static class TypeRef { int id; }
    static class Price { float price; int quantity; }
    static class Group { TypeRef type; List<Price> groups; }
    static class Purchase { List<Integer> tickets; float priceInMoney, priceInCredits; }

    /** A refused request: HTTP status and the "detail" text the app shows. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String detail) {
            super(detail);
            this.code = code;
        }
    }

    static ApiError bad(String detail) { return new ApiError(400, detail); }

    static ApiError notFound() { return new ApiError(404, "Not found."); }

    /**
     * Nothing is ever written back. Every change lives only in memory, so each start begins again
     * from the seed file.
     */
    public static State load(String path) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(path))) {
            return GSON.fromJson(reader, State.class);
        }
    }

    // --- look-ups

    public Event event(int id) {
        return events.stream().filter(e -> e.id == id).findFirst().orElse(null);
    }

    public User user(String id) {
        return users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
    }

    public Ticket ticket(int id) {
        return tickets.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    Venue venue(int id) {
        return venues.stream().filter(v -> v.id == id).findFirst().orElse(null);
    }

    Tag tag(int id) {
        return tags.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    Event eventOfType(int typeId) {
        return events.stream().filter(e -> e.types.stream().anyMatch(t -> t.id == typeId)).findFirst().orElse(null);
    }

    TicketType type(int id) {
        Event e = eventOfType(id);
        return e == null ? null : e.types.stream().filter(t -> t.id == id).findFirst().get();
    }

    // --- tokens

    /** The service account's token, the same on every call, or null for wrong credentials. */
    String serviceToken(String username, String password) {
        if (!serviceAccount.username.equals(username) || !serviceAccount.password.equals(password)) {
            return null;
        }
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().isEmpty()) return e.getKey();
        }
        return newToken("");
    }

    /** Signs in by facebook id, creating the account on its first sign-in; returns a new user token. */
    public String signIn(String facebookId) {
        if (user(facebookId) == null) {
            User u = new User();
            u.id = facebookId;
            u.name = "New user";
            u.pushNotifications = true;
            users.add(u);
        }
        return newToken(facebookId);
    }

    private String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    // --- events

    /** Tickets of a type offered on resale at a price, the viewer's own left out. */
    List<Ticket> resale(TicketType type, float price, User viewer) {
        return tickets.stream().filter(t -> t.type == type.id && t.state == ON_RESALE && same(t.price, price)
                && (viewer == null || !viewer.id.equals(t.owner))).collect(Collectors.toList());
    }

    /** Price groups of a type: price -> quantity on offer, cheapest first. */
    Map<Float, Integer> offers(TicketType type, User viewer) {
        Map<Float, Integer> offers = new TreeMap<>();
        if (type.available > 0) offers.put(type.faceValue, type.available);
        for (Ticket t : tickets) {
            if (t.type == type.id && t.state == ON_RESALE && (viewer == null || !viewer.id.equals(t.owner))) {
                offers.merge(t.price, 1, Integer::sum);
            }
        }
        return offers;
    }

    boolean onSale(Event e) {
        return e.state == EVENT_NORMAL && !e.past() && e.types.stream().anyMatch(t -> !offers(t, null).isEmpty());
    }

    float cheapest(Event e) {
        return (float) e.types.stream().flatMap(t -> offers(t, null).keySet().stream()).mapToDouble(p -> p).min()
                .orElse(e.types.stream().mapToDouble(t -> t.faceValue).min().orElse(0));
    }

    /** Mean price of the type's tickets sold so far, or its face value before any sale. */
    float average(TicketType type) {
        return (float) tickets.stream().filter(t -> t.type == type.id && t.state != BOOKED && t.state != CANCELLED)
                .mapToDouble(t -> t.price).average().orElse(type.faceValue);
    }

    float average(Event e) {
        return (float) e.types.stream().mapToDouble(this::average).average().orElse(0);
    }

    int ticketsOf(User u, Event e) {
        return (int) tickets.stream().filter(t -> t.event == e.id && u.id.equals(t.owner) && t.state != CANCELLED).count();
    }

    // --- buying

    List<Ticket> book(User u, Group[] groups) {
        if (groups == null || groups.length == 0) throw bad("No tickets selected.");
        Map<Event, Integer> perEvent = new HashMap<>();
        for (Group g : groups) {
            TicketType type = g.type == null ? null : type(g.type.id);
            if (type == null || g.groups == null) throw bad("Unknown ticket type.");
            Event e = eventOfType(type.id);
            if (e.state != EVENT_NORMAL || e.past()) throw bad("Tickets for this event are not on sale.");
            for (Price p : g.groups) {
                int offered = (same(p.price, type.faceValue) ? type.available : 0) + resale(type, p.price, u).size();
                if (p.quantity <= 0 || p.quantity > offered) {
                    throw bad("Only " + offered + " " + type.description + " tickets left at " + p.price + ".");
                }
                perEvent.merge(e, p.quantity, Integer::sum);
            }
        }
        perEvent.forEach((e, n) -> {
            if (e.maxTicketsPerUser > 0 && ticketsOf(u, e) + n > e.maxTicketsPerUser) {
                throw bad("At most " + e.maxTicketsPerUser + " tickets per user for this event.");
            }
        });
        List<Ticket> booked = new ArrayList<>();
        for (Group g : groups) {
            TicketType type = type(g.type.id);
            for (Price p : g.groups) {
                for (int i = 0; i < p.quantity; i++) {
                    Ticket t;
                    if (same(p.price, type.faceValue) && type.available > 0) {
                        type.available--;
                        t = new Ticket();
                        t.id = tickets.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                        t.event = eventOfType(type.id).id;
                        t.type = type.id;
                        t.price = type.faceValue;
                        tickets.add(t);
                    } else {
                        t = resale(type, p.price, u).get(0);
                        t.seller = t.owner;
                        t.fromUser = null;
                    }
                    t.owner = u.id;
                    t.paid = t.price;
                    t.state = BOOKED;
                    booked.add(t);
                }
            }
        }
        return booked;
    }

    /** Pays booked tickets: with credits alone they are bought at once, else a payment order opens. */
    Object purchase(User u, Purchase p) {
        if (p == null || p.tickets == null || p.tickets.isEmpty()) throw bad("No tickets given.");
        List<Ticket> bought = new ArrayList<>();
        float total = 0;
        for (int id : p.tickets) {
            Ticket t = ticket(id);
            if (t == null || !u.id.equals(t.owner) || t.state != BOOKED) throw bad("Ticket " + id + " is not booked by you.");
            if (orders.values().stream().anyMatch(o -> !o.settled && o.tickets.contains(id))) {
                throw bad("Ticket " + id + " is already in a payment order.");
            }
            bought.add(t);
            total += t.price;
        }
        if (p.priceInMoney < 0 || p.priceInCredits < 0 || Math.abs(p.priceInMoney + p.priceInCredits - total) > 0.01) {
            throw bad("The amounts don't add up to the tickets' price (" + total + ").");
        }
        if (p.priceInCredits > u.credits + 0.001) throw bad("Not enough credits.");
        u.credits -= p.priceInCredits;
        if (p.priceInMoney > 0) {
            Order o = new Order();
            o.id = 1001 + orders.size();
            o.user = u.id;
            o.tickets = new ArrayList<>(p.tickets);
            o.money = p.priceInMoney;
            o.credits = p.priceInCredits;
            u.blockedCredits += o.credits;
            orders.put(o.id, o);
            return o;
        }
        bought.forEach(this::sell);
        return bought;
    }

    private void sell(Ticket t) {
        t.state = PURCHASED;
        if (t.seller != null) {
            user(t.seller).credits += t.price;
            t.seller = null;
        }
    }

    /** Completes the orders a test marked paid; runs before each request. */
    void settlePaidOrders() {
        for (Order o : orders.values()) {
            if (o.paid && !o.settled) {
                o.settled = true;
                user(o.user).blockedCredits -= o.credits;
                o.tickets.forEach(id -> sell(ticket(id)));
            }
        }
    }

    // --- tickets

    Ticket visibleTicket(User u, int id) {
        Ticket t = ticket(id);
        if (t == null || !(u.id.equals(t.owner) || u.id.equals(t.toUser))) throw notFound();
        return t;
    }

    boolean canRetreat(Ticket t) {
        return t.state == PURCHASED && t.paid > 0 && t.fromUser == null
                && event(t.event).startMillis() - System.currentTimeMillis() > RETREAT_LIMIT_MS;
    }

    /** tickets/ ("mine"), tickets/pending/ ("pending") and tickets/past/ ("past") of a user. */
    List<Ticket> ticketList(User u, String which) {
        Comparator<Ticket> byDate = Comparator.comparingLong(t -> event(t.event).startMillis());
        return tickets.stream().filter(t -> {
            boolean mine = u.id.equals(t.owner), past = event(t.event).past();
            switch (which) {
                case "mine":
                    return !past && (mine && t.state == PURCHASED || u.id.equals(t.toUser) && t.state == PENDING_ACCEPTANCE);
                case "pending":
                    return !past && mine && (t.state == ON_RESALE || t.state == PENDING_ACCEPTANCE);
                default:
                    return mine && (t.state == EXCHANGED || t.state == CANCELLED || past && t.state != BOOKED);
            }
        }).sorted("past".equals(which) ? byDate.reversed() : byDate).collect(Collectors.toList());
    }

    /** The PATCH actions on api/v1/ticket/{id}/{action}/ and api/v1/invitations/{action}/{id}/. */
    Ticket change(User u, int id, String action, Map<String, String> form) {
        Ticket t = visibleTicket(u, id);
        boolean invitation = action.equals("accept") || action.equals("refuse");
        if (invitation ? !u.id.equals(t.toUser) : !u.id.equals(t.owner)) {
            throw bad(invitation ? "This ticket was not given to you." : "This ticket is not yours.");
        }
        switch (action) {
            case "give":
                require(t, PURCHASED, "given");
                User friend = user(form.getOrDefault("to_user", ""));
                if (friend == null || friend == u) throw bad("Choose a friend to give the ticket to.");
                t.toUser = friend.id;
                t.fromUser = u.id;
                t.state = PENDING_ACCEPTANCE;
                break;
            case "cancel_give":
            case "refuse":
                require(t, PENDING_ACCEPTANCE, action.equals("refuse") ? "refused" : "taken back");
                t.toUser = t.fromUser = null;
                t.state = PURCHASED;
                break;
            case "accept":
                require(t, PENDING_ACCEPTANCE, "accepted");
                t.owner = u.id;
                t.toUser = null;
                t.state = PURCHASED;
                break;
            case "resale":
                require(t, PURCHASED, "put on resale");
                float price = parseFloat(form.get("new_price"));
                if (!(price > 0)) throw bad("Give a price above zero.");
                t.price = price;
                t.state = ON_RESALE;
                break;
            case "cancel_resale":
                require(t, ON_RESALE, "taken off resale");
                t.price = t.paid;
                t.state = PURCHASED;
                break;
            case "retreat":
                if (!canRetreat(t)) throw bad("This ticket can't be cancelled.");
                u.credits += t.paid;
                type(t.type).available++;
                t.state = CANCELLED;
                break;
            case "exchange":
                require(t, PURCHASED, "exchanged");
                // device_id only has to be non-empty. It is not stored anywhere.
                if (form.getOrDefault("device_id", "").isEmpty()) throw bad("device_id is required.");
                t.state = EXCHANGED;
                break;
            default:
                throw notFound();
        }
        return t;
    }

    private void require(Ticket t, int state, String what) {
        if (t.state != state || event(t.event).past()) throw bad("This ticket can't be " + what + " now.");
    }

    // --- users

    boolean hasTicket(User u, int eventId) {
        return tickets.stream().anyMatch(t -> t.event == eventId && u.id.equals(t.owner)
                && t.state != BOOKED && t.state != CANCELLED);
    }

    static boolean same(float a, float b) { return Math.abs(a - b) < 0.005; }

    static float parseFloat(String s) {
        try {
            return Float.parseFloat(s);
        } catch (RuntimeException e) {
            return Float.NaN;
        }
    }
}
