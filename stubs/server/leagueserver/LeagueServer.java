/*
 * Stand-in for the league server the app's SDK talks to (see /work/shared/SERVER-API.md).
 * For tests and local runs only: it is not the real server and is never shipped with the app.
 * State lives in memory, loaded afresh from seed.json (beside this file) on every start();
 * what the app sends changes it, and every reply is computed from it. Listens on 127.0.0.1 only.
 */
package leagueserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LeagueServer {

    /** Money of a team made by create or join. */
    public static final long START_MONEY = 10_000_000L;
    /** News items per page; pages are numbered from 1 (0 is read as 1). */
    public static final int NEWS_PAGE_SIZE = 10;
    /** Weekly salary of a player, as a fraction of his value (communities with sueldos). */
    public static final double SALARY_RATE = 0.02;
    static final String PREFIX = "/managerliga/ws";

    private static final ObjectMapper M = new ObjectMapper();
    private static final JsonNodeFactory F = JsonNodeFactory.instance;
    private static final Pattern POS = Pattern.compile("pos([1-9]|1[0-2])");
    private static final Pattern FORMATION = Pattern.compile("\\d-\\d-\\d");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final List<Route> routes = new ArrayList<>();

    // state, keyed by id; squads, line-ups and money live in the team nodes
    private final Map<Long, ObjectNode> types = new LinkedHashMap<>(), users = new LinkedHashMap<>(),
            clubs = new LinkedHashMap<>(), players = new LinkedHashMap<>(), rounds = new LinkedHashMap<>(),
            communities = new LinkedHashMap<>(), teams = new LinkedHashMap<>(), bids = new LinkedHashMap<>(),
            news = new LinkedHashMap<>();
    /** Team players on sale: {comunidad, jugador, precio, fecha}. Free players are listed by the computer. */
    private final List<ObjectNode> sales = new ArrayList<>();
    private final Map<String, Long> tokens = new HashMap<>();

    // ------------------------------------------------------------------ life cycle

    private LeagueServer(int port) throws IOException {
        load();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "league-server");
            t.setDaemon(true);
            return t;
        });
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/managerliga";
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on a free port with state freshly loaded from seed.json. */
    public static LeagueServer start() {
        return start(0);
    }

    public static LeagueServer start(int port) {
        try {
            return new LeagueServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("league server did not start", e);
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;/managerliga"; the app appends "/ws". */
    public String url() {
        return base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        LeagueServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ seed

    private void load() throws IOException {
        JsonNode seed;
        try (InputStream in = LeagueServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("leagueserver/seed.json not on the class path");
            seed = M.readTree(in);
        }
        fill(types, seed.get("tiposDeporte"));
        fill(users, seed.get("usuarios"));
        fill(clubs, seed.get("clubes"));
        fill(players, seed.get("jugadores"));
        fill(rounds, seed.get("jornadas"));
        fill(communities, seed.get("comunidades"));
        fill(teams, seed.get("equipos"));
        fill(bids, seed.get("pujas"));
        fill(news, seed.get("noticias"));
        for (JsonNode n : seed.get("mercado")) sales.add(dates((ObjectNode) n.deepCopy()));
    }

    private static void fill(Map<Long, ObjectNode> map, JsonNode arr) {
        for (JsonNode n : arr) map.put(n.get("id").asLong(), dates((ObjectNode) n.deepCopy()));
    }

    /** Seed dates (ISO day or instant, UTC) become epoch millis. */
    private static ObjectNode dates(ObjectNode n) {
        for (String f : List.of("fecha", "fechaUltimoSueldo", "fechaUltimoTraspaso")) {
            JsonNode v = n.get(f);
            if (v != null && v.isTextual()) {
                String s = v.asText();
                n.put(f, s.length() == 10 ? LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
                        : Instant.parse(s).toEpochMilli());
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ transport

    private static final class Http extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Http(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Http notFound(String what) {
        return new Http(404, what);
    }

    private static Http bad(String what) {
        return new Http(400, "Bad request: " + what);
    }

    private interface Handler {
        Object run(Req r);
    }

    private record Route(String method, Pattern path, boolean auth, Handler handler) {
    }

    private static final class Req {
        HttpExchange ex;
        Matcher m;
        ObjectNode user;
        String token;
        JsonNode body;

        long id(int group) {
            return Long.parseLong(m.group(group));
        }

        JsonNode body() {
            if (body == null || !body.isObject()) throw bad("a JSON object is expected");
            return body;
        }
    }

    private void on(String method, String path, boolean auth, Handler h) {
        routes.add(new Route(method, Pattern.compile(path.replace("{id}", "(\\d+)")), auth, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            Route route = null;
            Matcher m = null;
            if (path.startsWith(PREFIX + "/")) {
                String sub = path.substring(PREFIX.length());
                for (Route r : routes) {
                    Matcher mm = r.path.matcher(sub);
                    if (r.method.equals(ex.getRequestMethod()) && mm.matches()) {
                        route = r;
                        m = mm;
                        break;
                    }
                }
            }
            if (route == null) throw notFound("Unknown path " + path);
            Req req = new Req();
            req.ex = ex;
            req.m = m;
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                try {
                    req.body = M.readTree(text);
                } catch (IOException e) {
                    throw bad("body is not JSON");
                }
            }
            synchronized (this) {
                if (route.auth) {
                    String t = ex.getRequestHeaders().getFirst("token");
                    if (t != null && t.startsWith("Bearer ")) t = t.substring(7);
                    Long uid = t == null ? null : tokens.get(t);
                    if (uid == null) throw new Http(401, "Unauthorized User");
                    req.token = t;
                    req.user = users.get(uid);
                }
                reply = route.handler.run(req);
            }
        } catch (NumberFormatException e) {
            code = 404;
            reply = F.objectNode().put("Message", "Unknown id");
        } catch (Http e) {
            code = e.code;
            reply = F.objectNode().put("Message", e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            reply = F.objectNode().put("Message", "Server error: " + e);
        }
        byte[] out;
        if (reply instanceof String s) {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            out = s.getBytes(StandardCharsets.UTF_8);
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            out = M.writeValueAsBytes(reply);
        }
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    // ------------------------------------------------------------------ endpoints

    private void routes() {
        // auth
        on("POST", "/auth/signin", false, this::signin);
        on("POST", "/auth/create", false, this::createUser);
        on("POST", "/auth/signout", true, r -> {
            tokens.remove(r.token);
            return "OK";
        });
        on("GET", "/auth/user", true, r -> userJson(r.user, true).put("token", r.token));
        // communities
        on("GET", "/comunidad", true, r -> {
            ArrayNode a = F.arrayNode();
            for (ObjectNode t : teamsOfUser(id(r.user)))
                a.addObject().put("id", id(t)).<ObjectNode>set("comunidad", communityJson(community(t.get("comunidad").asLong())))
                        .set("usuario", userJson(r.user, true));
            return a;
        });
        on("GET", "/comunidad/search/(.*)", true, r -> {
            String f = r.m.group(1).toLowerCase(Locale.ROOT);
            ArrayNode a = F.arrayNode();
            for (ObjectNode c : communities.values())
                if (c.get("nombre").asText().toLowerCase(Locale.ROOT).contains(f)) a.add(communityJson(c));
            return a;
        });
        on("GET", "/comunidad/tipodeportes", true, r -> {
            ArrayNode a = F.arrayNode();
            for (ObjectNode t : types.values()) a.add(typeJson(id(t)));
            return a;
        });
        on("POST", "/comunidad/create", true, this::createCommunity);
        on("POST", "/comunidad/join/{id}", true, this::join);
        on("GET", "/comunidad/equipo/{id}", true, r -> teamJson(myTeam(r, r.id(1))));
        on("GET", "/comunidad/jugadores/{id}", true, r -> squadJson(myTeam(r, r.id(1))));
        on("GET", "/comunidad/jornadas/{id}", true, r -> roundsJson(community(r.id(1))));
        on("GET", "/comunidad/clasificacion/{id}/{id}", true, r -> {
            ObjectNode c = community(r.id(1));
            long rid = round(c, r.id(2));
            List<ObjectNode> rows = new ArrayList<>();
            for (ObjectNode t : teamsOf(id(c))) rows.add(standingJson(c, t, rid));
            rows.sort(Comparator.comparingDouble((ObjectNode o) -> -o.get("puntos").asDouble())
                    .thenComparingLong(o -> o.get("idEquipo").asLong()));
            return F.arrayNode().addAll(rows);
        });
        on("GET", "/comunidad/teampoints/{id}/{id}/{id}", true, r -> {
            ObjectNode c = community(r.id(1));
            ObjectNode t = team(r.id(2));
            if (t.get("comunidad").asLong() != id(c)) throw notFound("Unknown team in community");
            return standingJson(c, t, round(c, r.id(3)));
        });
        // news
        on("GET", "/news/{id}/{id}", true, r -> {
            ObjectNode c = community(r.id(1));
            int page = (int) Math.max(1, r.id(2));
            List<ObjectNode> list = new ArrayList<>();
            for (ObjectNode n : news.values()) if (n.get("comunidad").asLong() == id(c)) list.add(n);
            list.sort(Comparator.comparingLong((ObjectNode n) -> -n.get("fecha").asLong()).thenComparingLong(n -> -id(n)));
            ArrayNode a = F.arrayNode();
            for (int i = (page - 1) * NEWS_PAGE_SIZE; i < Math.min(list.size(), page * NEWS_PAGE_SIZE); i++)
                a.add(newsJson(list.get(i)));
            return a;
        });
        on("POST", "/news/save", true, r -> {
            JsonNode b = r.body();
            if (!b.path("comunidad").path("id").canConvertToLong()) throw bad("comunidad.id is missing");
            ObjectNode t = myTeam(r, b.path("comunidad").path("id").asLong());
            addNews(t.get("comunidad").asLong(), id(t), text(b, "asunto"), text(b, "texto"));
            return "OK";
        });
        // teams
        on("GET", "/equipo/{id}", true, r -> teamJson(team(r.id(1))));
        on("GET", "/equipo/jugadores/{id}", true, r -> squadJson(team(r.id(1))));
        on("GET", "/equipo/jugadorespuntos/{id}", true, r -> {
            ObjectNode t = team(r.id(1));
            ArrayNode a = F.arrayNode();
            for (JsonNode pid : t.get("jugadores")) {
                ObjectNode p = player(pid.asLong());
                a.addObject().put("idEquipo", id(t)).put("idJugador", id(p)).put("nombre", p.get("nombre").asText())
                        .put("demarcacion", p.get("demarcacion").asText()).put("puntos", totalPoints(p));
            }
            return a;
        });
        on("GET", "/equipo/jugador/{id}", true, r -> fichaJson(player(r.id(1))));
        on("GET", "/equipo/alineacion/{id}", true, r -> lineUpJson(team(r.id(1))));
        on("POST", "/equipo/alineacion/{id}", true, this::saveLineUp);
        // market
        on("GET", "/market/{id}", true, r -> {
            ObjectNode t = myTeam(r, r.id(1));
            ArrayNode a = F.arrayNode();
            for (long pid : marketPlayers(t.get("comunidad").asLong())) a.add(marketRowJson(t, pid));
            return a;
        });
        on("POST", "/market/bids/{id}", true, this::postBids);
        on("GET", "/market/activebids/{id}", true, r -> {
            ObjectNode t = myTeam(r, r.id(1));
            ArrayNode a = F.arrayNode();
            for (ObjectNode b : bids.values()) if (b.get("equipo").asLong() == id(t)) a.add(bidJson(b));
            return a;
        });
        on("GET", "/market/playersformarket/{id}", true, r -> {
            ObjectNode t = myTeam(r, r.id(1));
            ObjectNode o = F.objectNode();
            o.set("jugadoresEquipo", squadJson(t));
            ArrayNode onSale = o.putArray("jugadoresMercado");
            for (JsonNode pid : t.get("jugadores")) {
                ObjectNode s = sale(t.get("comunidad").asLong(), pid.asLong());
                if (s != null) onSale.add(marketEntryJson(t.get("comunidad").asLong(), pid.asLong()));
            }
            return o;
        });
        on("POST", "/market/addtomarket/{id}", true, this::addToMarket);
        on("GET", "/market/offers/{id}", true, r -> {
            ObjectNode t = myTeam(r, r.id(1));
            ArrayNode a = F.arrayNode();
            for (ObjectNode b : bids.values()) {
                long cid = b.get("comunidad").asLong(), pid = b.get("jugador").asLong();
                if (cid == t.get("comunidad").asLong() && b.get("equipo").asLong() != id(t)
                        && owner(cid, pid) == t && sale(cid, pid) != null) a.add(bidJson(b));
            }
            return a;
        });
        on("POST", "/market/acceptbids/{id}", true, this::acceptBid);
        on("POST", "/market/removebids/{id}", true, r -> {
            ObjectNode t = myTeam(r, r.id(1));
            ObjectNode b = bidOf(r, t);
            if (b.get("equipo").asLong() != id(t) && owner(b.get("comunidad").asLong(), b.get("jugador").asLong()) != t)
                throw notFound("Unknown bid");
            bids.remove(id(b));
            return "OK";
        });
        on("GET", "/market/economystatus/{id}", true, r -> {
            ObjectNode t = myTeam(r, r.id(1));
            ObjectNode c = community(t.get("comunidad").asLong());
            boolean salaries = c.path("sueldos").asBoolean();
            ObjectNode o = F.objectNode().put("teamId", id(t)).put("teamName", t.get("nombre").asText())
                    .put("actualMoney", t.get("dinero").asLong()).put("withSalaries", salaries);
            if (salaries) o.put("lastDaySalaries", c.hasNonNull("fechaUltimoSueldo") ? c.get("fechaUltimoSueldo").asLong() : c.get("fecha").asLong());
            else o.putNull("lastDaySalaries");
            return o.put("bidsMoney", bidsMoney(t)).put("salariesMoney", salaries ? salaries(t) : 0L);
        });
    }

    private Object signin(Req r) {
        String user = r.ex.getRequestHeaders().getFirst("user"), pwd = r.ex.getRequestHeaders().getFirst("pwd");
        if (user == null || pwd == null) return "KO";
        for (ObjectNode u : users.values())
            if ((u.get("mail").asText().equalsIgnoreCase(user) || u.get("nick").asText().equals(user))
                    && pwd.equals(u.path("password").asText(null))) return newToken(id(u));
        return "KO";
    }

    private Object createUser(Req r) {
        JsonNode b = r.body();
        String mail = text(b, "mail");
        if (mail == null || mail.isBlank()) throw bad("mail is missing");
        for (ObjectNode u : users.values()) if (u.get("mail").asText().equalsIgnoreCase(mail)) return "KO001";
        String pwd = text(b, "password") != null ? text(b, "password") : text(b, "pwd");
        if (pwd == null) pwd = r.ex.getRequestHeaders().getFirst("pwd");
        String nick = text(b, "nick");
        long id = nextId(users);
        ObjectNode u = F.objectNode().put("id", id).put("nick", nick == null || nick.isBlank() ? mail.split("@")[0] : nick)
                .put("mail", mail).put("password", pwd);
        users.put(id, u);
        return newToken(id);
    }

    private Object createCommunity(Req r) {
        JsonNode b = r.body();
        String name = text(b, "nombre");
        if (name == null || name.isBlank()) throw bad("nombre is missing");
        long type = b.path("tipoDeporte").path("id").asLong(-1);
        if (!types.containsKey(type)) throw bad("unknown tipoDeporte");
        String pwd = text(b, "password");
        boolean salaries = b.path("sueldos").asBoolean(false);
        long now = System.currentTimeMillis();
        long id = nextId(communities);
        ObjectNode c = F.objectNode().put("id", id).put("nombre", name).put("texto", text(b, "texto"))
                .put("tipoDeporte", type).put("administrador", id(r.user))
                .put("password", pwd == null || pwd.isEmpty() ? null : pwd).put("sueldos", salaries)
                .put("jugadores", text(b, "jugadores") == null ? "1" : text(b, "jugadores"))
                .put("numJugadoresEquipo", b.path("numJugadoresEquipo").asInt(0) > 0 ? b.get("numJugadoresEquipo").asInt() : 20)
                .put("numJugadoresMercado", b.path("numJugadoresMercado").asInt(0) > 0 ? b.get("numJugadoresMercado").asInt() : 20)
                .put("mercadoAbierto", true).put("verEconomia", true).put("fecha", now);
        if (salaries) c.put("fechaUltimoSueldo", now);
        communities.put(id, c);
        newTeam(c, r.user);
        return "OK";
    }

    private Object join(Req r) {
        ObjectNode c = community(r.id(1));
        for (ObjectNode t : teamsOf(id(c))) if (t.get("usuario").asLong() == id(r.user)) return "KO_ALREADY_JOINED";
        String pwd = c.path("password").asText(null);
        if (pwd != null && (r.body == null || !pwd.equals(r.body.path("password").asText(null)))) return "KO_PWD";
        newTeam(c, r.user);
        return "OK";
    }

    private Object saveLineUp(Req r) {
        ObjectNode t = myTeam(r, r.id(1));
        JsonNode b = r.body();
        String formation = text(b, "formacion");
        if (formation != null && !FORMATION.matcher(formation).matches()) throw bad("formacion must be D-M-F, e.g. 4-4-2");
        ObjectNode positions = F.objectNode();
        for (JsonNode d : b.path("demarcaciones")) {
            String pos = text(d, "posicion");
            if (pos == null || !POS.matcher(pos).matches()) throw bad("posicion must be pos1..pos12");
            if (!d.path("jugador").path("id").canConvertToLong()) throw bad("demarcacion without jugador.id");
            long pid = d.get("jugador").get("id").asLong();
            if (!inSquad(t, pid)) continue; // no longer in the squad (e.g. sold): dropped
            for (Iterator<Map.Entry<String, JsonNode>> it = positions.fields(); it.hasNext(); )
                if (it.next().getValue().asLong() == pid) it.remove();
            positions.put(pos, pid);
        }
        ObjectNode lineUp = F.objectNode().put("formacion", formation);
        lineUp.set("posiciones", positions);
        t.set("alineacion", lineUp);
        return "OK";
    }

    private Object postBids(Req r) {
        ObjectNode t = myTeam(r, r.id(1));
        long cid = t.get("comunidad").asLong();
        JsonNode list = r.body().get("mercado");
        if (list == null || !list.isArray()) throw bad("mercado must be a list");
        Set<Long> market = new HashSet<>(marketPlayers(cid));
        Map<Long, Long> wanted = new LinkedHashMap<>();
        long sum = 0;
        for (JsonNode e : list) {
            long pid = e.path("idJugador").asLong(-1);
            long bid = Math.round(e.path("puja").asDouble(0));
            if (bid <= 0 || !market.contains(pid) || inSquad(t, pid)) continue; // no bid, gone, or own player
            if (wanted.put(pid, bid) == null) sum += bid;
            else throw bad("two bids for player " + pid);
        }
        if (sum > t.get("dinero").asLong()) return "1";
        if (t.get("jugadores").size() + wanted.size() > community(cid).get("numJugadoresEquipo").asInt()) return "2";
        for (Iterator<ObjectNode> it = bids.values().iterator(); it.hasNext(); ) {
            ObjectNode b = it.next();
            if (b.get("equipo").asLong() != id(t)) continue;
            Long v = wanted.remove(b.get("jugador").asLong());
            if (v == null) it.remove();
            else b.put("valor", v);
        }
        for (Map.Entry<Long, Long> e : wanted.entrySet()) {
            long id = nextId(bids);
            bids.put(id, F.objectNode().put("id", id).put("comunidad", cid).put("equipo", id(t))
                    .put("jugador", e.getKey()).put("valor", e.getValue()));
        }
        return "OK";
    }

    private Object addToMarket(Req r) {
        ObjectNode t = myTeam(r, r.id(1));
        long cid = t.get("comunidad").asLong();
        for (JsonNode e : r.body().path("jugadoresMercado")) {
            JsonNode pidNode = e.path("jugadorEquipo").path("jugador").path("id");
            if (!pidNode.canConvertToLong()) throw bad("jugadorMercado without jugadorEquipo.jugador.id");
            long pid = pidNode.asLong();
            long price = Math.round(e.path("valor").asDouble(0));
            if (price < 0) throw bad("negative valor");
            if (!inSquad(t, pid)) continue; // no longer in the squad: ignored
            ObjectNode s = sale(cid, pid);
            if (price > 0) {
                if (s == null) sales.add(s = F.objectNode().put("comunidad", cid).put("jugador", pid)
                        .put("fecha", System.currentTimeMillis()));
                s.put("precio", price);
            } else if (s != null) {
                sales.remove(s);
                bids.values().removeIf(b -> b.get("comunidad").asLong() == cid && b.get("jugador").asLong() == pid);
            }
        }
        return "OK";
    }

    private Object acceptBid(Req r) {
        ObjectNode seller = myTeam(r, r.id(1));
        ObjectNode b = bidOf(r, seller);
        long cid = b.get("comunidad").asLong(), pid = b.get("jugador").asLong(), price = b.get("valor").asLong();
        if (owner(cid, pid) != seller || sale(cid, pid) == null) throw notFound("Unknown bid");
        ObjectNode buyer = b.get("equipo").asLong() == 0 ? null : team(b.get("equipo").asLong());
        if (buyer != null && buyer.get("dinero").asLong() < price) return "KO";
        removeFromSquad(seller, pid);
        seller.put("dinero", seller.get("dinero").asLong() + price);
        if (buyer != null) {
            ((ArrayNode) buyer.get("jugadores")).add(pid);
            buyer.put("dinero", buyer.get("dinero").asLong() - price);
        }
        sales.remove(sale(cid, pid));
        bids.values().removeIf(x -> x.get("comunidad").asLong() == cid && x.get("jugador").asLong() == pid);
        community(cid).put("fechaUltimoTraspaso", System.currentTimeMillis());
        addNews(cid, null, "Traspaso: " + player(pid).get("nombre").asText(),
                player(pid).get("nombre").asText() + " pasa de " + seller.get("nombre").asText() + " a "
                        + (buyer == null ? "la computadora" : buyer.get("nombre").asText()) + " por " + price + " €.");
        return "OK";
    }

    // ------------------------------------------------------------------ state helpers

    private static long id(JsonNode n) {
        return n.get("id").asLong();
    }

    private static String text(JsonNode n, String field) {
        JsonNode v = n.get(field);
        return v == null || v.isNull() ? null : v.asText();
    }

    private static long nextId(Map<Long, ObjectNode> map) {
        return map.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
    }

    private String newToken(long uid) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, uid);
        return t;
    }

    private ObjectNode community(long id) {
        ObjectNode c = communities.get(id);
        if (c == null) throw notFound("Unknown community " + id);
        return c;
    }

    private ObjectNode team(long id) {
        ObjectNode t = teams.get(id);
        if (t == null) throw notFound("Unknown team " + id);
        return t;
    }

    private ObjectNode player(long id) {
        ObjectNode p = players.get(id);
        if (p == null) throw notFound("Unknown player " + id);
        return p;
    }

    private List<ObjectNode> teamsOf(long cid) {
        List<ObjectNode> l = new ArrayList<>();
        for (ObjectNode t : teams.values()) if (t.get("comunidad").asLong() == cid) l.add(t);
        return l;
    }

    private List<ObjectNode> teamsOfUser(long uid) {
        List<ObjectNode> l = new ArrayList<>();
        for (ObjectNode t : teams.values()) if (t.get("usuario").asLong() == uid) l.add(t);
        l.sort(Comparator.comparingLong(t -> t.get("comunidad").asLong()));
        return l;
    }

    /** The user's team in the community: 404 when the community is unknown or the user is not in it. */
    private ObjectNode myTeam(Req r, long cid) {
        community(cid);
        for (ObjectNode t : teamsOf(cid)) if (t.get("usuario").asLong() == id(r.user)) return t;
        throw notFound("No team of the user in community " + cid);
    }

    private void newTeam(ObjectNode c, ObjectNode user) {
        long id = nextId(teams);
        ObjectNode t = F.objectNode().put("id", id).put("comunidad", id(c)).put("usuario", id(user))
                .put("nombre", user.get("nick").asText() + " FC").put("dinero", START_MONEY)
                .put("fecha", System.currentTimeMillis());
        t.putArray("jugadores");
        t.putNull("alineacion");
        teams.put(id, t);
    }

    private static boolean inSquad(ObjectNode t, long pid) {
        for (JsonNode p : t.get("jugadores")) if (p.asLong() == pid) return true;
        return false;
    }

    private static void removeFromSquad(ObjectNode t, long pid) {
        for (Iterator<JsonNode> it = t.get("jugadores").iterator(); it.hasNext(); ) if (it.next().asLong() == pid) it.remove();
        JsonNode lineUp = t.get("alineacion");
        if (lineUp != null && lineUp.isObject())
            for (Iterator<JsonNode> it = lineUp.get("posiciones").iterator(); it.hasNext(); ) if (it.next().asLong() == pid) it.remove();
    }

    private ObjectNode owner(long cid, long pid) {
        for (ObjectNode t : teamsOf(cid)) if (inSquad(t, pid)) return t;
        return null;
    }

    private ObjectNode sale(long cid, long pid) {
        for (ObjectNode s : sales) if (s.get("comunidad").asLong() == cid && s.get("jugador").asLong() == pid) return s;
        return null;
    }

    private long typeOf(ObjectNode p) {
        return clubs.get(p.get("club").asLong()).get("tipoDeporte").asLong();
    }

    /** Players on the community's market: free players of its sport type (the computer's, at most
     *  numJugadoresMercado, by id) and team players put on sale; ordered by player id. */
    private List<Long> marketPlayers(long cid) {
        ObjectNode c = community(cid);
        TreeSet<Long> l = new TreeSet<>();
        int free = 0, max = c.path("numJugadoresMercado").asInt(20);
        for (ObjectNode p : players.values())
            if (typeOf(p) == c.get("tipoDeporte").asLong() && owner(cid, id(p)) == null && free++ < max) l.add(id(p));
        for (ObjectNode s : sales) if (s.get("comunidad").asLong() == cid && owner(cid, s.get("jugador").asLong()) != null)
            l.add(s.get("jugador").asLong());
        return new ArrayList<>(l);
    }

    private double price(long cid, long pid) {
        ObjectNode s = sale(cid, pid);
        return s != null ? s.get("precio").asDouble() : player(pid).get("valor").asDouble();
    }

    /** Round of the community's sport type, or 0 for all of them. */
    private long round(ObjectNode c, long rid) {
        if (rid != 0 && (!rounds.containsKey(rid) || rounds.get(rid).get("tipoDeporte").asLong() != c.get("tipoDeporte").asLong()))
            throw notFound("Unknown round " + rid);
        return rid;
    }

    private static double points(ObjectNode p, long rid) {
        return p.path("puntos").path(String.valueOf(rid)).asDouble(0);
    }

    private static double totalPoints(ObjectNode p) {
        double s = 0;
        for (JsonNode v : p.path("puntos")) s += v.asDouble();
        return s;
    }

    private long bidsMoney(ObjectNode t) {
        long s = 0;
        for (ObjectNode b : bids.values()) if (b.get("equipo").asLong() == id(t)) s += b.get("valor").asLong();
        return s;
    }

    private long salaries(ObjectNode t) {
        long s = 0;
        for (JsonNode pid : t.get("jugadores")) s += Math.round(player(pid.asLong()).get("valor").asDouble() * SALARY_RATE);
        return s;
    }

    private ObjectNode bidOf(Req r, ObjectNode t) {
        JsonNode idNode = r.body().get("id");
        if (idNode == null || !idNode.canConvertToLong()) throw bad("bid id is missing");
        ObjectNode b = bids.get(idNode.asLong());
        if (b == null || b.get("comunidad").asLong() != t.get("comunidad").asLong()) throw notFound("Unknown bid " + idNode.asLong());
        return b;
    }

    private void addNews(long cid, Long tid, String subject, String text) {
        long id = nextId(news);
        ObjectNode n = F.objectNode().put("id", id).put("comunidad", cid).put("equipo", tid)
                .put("fecha", System.currentTimeMillis()).put("asunto", subject == null ? "" : subject).put("texto", text == null ? "" : text);
        news.put(id, n);
    }

    // ------------------------------------------------------------------ replies (bean-shaped JSON)

    private ObjectNode userJson(ObjectNode u, boolean mail) {
        ObjectNode o = F.objectNode().put("id", id(u)).put("nick", u.get("nick").asText());
        if (mail) o.put("mail", u.get("mail").asText());
        return o;
    }

    private ObjectNode typeJson(long id) {
        ObjectNode t = types.get(id);
        return F.objectNode().put("id", id).put("descripcion", t == null ? null : t.get("descripcion").asText());
    }

    private ObjectNode communityJson(ObjectNode c) {
        boolean open = c.path("password").isNull() || c.path("password").isMissingNode();
        ObjectNode o = F.objectNode().put("id", id(c)).put("nombre", c.get("nombre").asText()).put("texto", text(c, "texto"));
        o.set("tipoDeporte", typeJson(c.get("tipoDeporte").asLong()));
        o.set("fecha", c.get("fecha"));
        o.set("administrador", userJson(users.get(c.get("administrador").asLong()), false));
        o.set("fechaUltimoTraspaso", c.path("fechaUltimoTraspaso").isMissingNode() ? F.nullNode() : c.get("fechaUltimoTraspaso"));
        o.put("numUsuarios", teamsOf(id(c)).size());
        o.put("password", open ? null : "****"); // never the real one
        o.put("numJugadoresMercado", c.path("numJugadoresMercado").asInt(20)).put("jugadores", c.path("jugadores").asText("1"))
                .put("mercadoAbierto", c.path("mercadoAbierto").asBoolean()).put("sueldos", c.path("sueldos").asBoolean());
        o.set("fechaUltimoSueldo", c.path("fechaUltimoSueldo").isMissingNode() ? F.nullNode() : c.get("fechaUltimoSueldo"));
        return o.put("numJugadoresEquipo", c.get("numJugadoresEquipo").asInt()).put("verEconomia", c.path("verEconomia").asBoolean())
                .put("publica", open);
    }

    private ObjectNode clubJson(long id) {
        ObjectNode c = clubs.get(id);
        ObjectNode o = F.objectNode().put("id", id).put("descripcion", c.get("descripcion").asText());
        o.set("tipoDeporte", typeJson(c.get("tipoDeporte").asLong()));
        return o;
    }

    private ObjectNode playerJson(ObjectNode p) {
        ObjectNode o = F.objectNode().put("id", id(p)).put("nombre", p.get("nombre").asText())
                .put("demarcacion", p.get("demarcacion").asText()).put("valor", p.get("valor").asDouble())
                .put("urlFoto", base + "/ws/fotos/" + id(p) + ".jpg");
        o.set("equipoReal", clubJson(p.get("club").asLong()));
        return o;
    }

    /** {id, nombre} of a team; null = the computer, {id 0, nombre "-"}. */
    private static ObjectNode teamRef(ObjectNode t) {
        return t == null ? F.objectNode().put("id", 0).put("nombre", "-")
                : F.objectNode().put("id", id(t)).put("nombre", t.get("nombre").asText());
    }

    private ObjectNode teamJson(ObjectNode t) {
        ObjectNode o = teamRef(t);
        o.set("comunidad", communityJson(community(t.get("comunidad").asLong())));
        o.set("fecha", t.get("fecha"));
        o.set("usuario", userJson(users.get(t.get("usuario").asLong()), false));
        o.putObject("economia").put("id", id(t)).put("total", t.get("dinero").asDouble());
        return o.put("activo", 1);
    }

    /** JugadorEquipoBean; id = team id * 1000 + player id (team 0 = the computer, for free players). */
    private ObjectNode squadEntryJson(ObjectNode t, long pid) {
        ObjectNode o = F.objectNode().put("id", (t == null ? 0 : id(t)) * 1000 + pid);
        o.set("jugador", playerJson(player(pid)));
        o.set("equipo", teamRef(t));
        return o;
    }

    private ArrayNode squadJson(ObjectNode t) {
        ArrayNode a = F.arrayNode();
        for (JsonNode pid : t.get("jugadores")) a.add(squadEntryJson(t, pid.asLong()));
        return a;
    }

    /** JugadorMercadoBean; id = community id * 10000 + player id; valor = asking price. */
    private ObjectNode marketEntryJson(long cid, long pid) {
        ObjectNode c = community(cid);
        ObjectNode s = sale(cid, pid);
        ObjectNode o = F.objectNode().put("id", cid * 10000 + pid);
        o.putObject("comunidad").put("id", cid).put("nombre", c.get("nombre").asText());
        o.set("jugadorEquipo", squadEntryJson(owner(cid, pid), pid));
        o.put("valor", price(cid, pid));
        o.set("fecha", s != null ? s.get("fecha") : c.get("fecha"));
        return o.put("activo", 1);
    }

    private ObjectNode marketRowJson(ObjectNode me, long pid) {
        long cid = me.get("comunidad").asLong();
        ObjectNode p = player(pid), owner = owner(cid, pid);
        double bid = 0;
        for (ObjectNode b : bids.values())
            if (b.get("equipo").asLong() == id(me) && b.get("jugador").asLong() == pid && b.get("comunidad").asLong() == cid)
                bid = b.get("valor").asDouble();
        ObjectNode o = F.objectNode().put("idJugador", pid).put("jugador", p.get("nombre").asText())
                .put("equipo", owner == null ? null : owner.get("nombre").asText()).put("demarcacion", p.get("demarcacion").asText())
                .put("puntos", totalPoints(p)).put("precio", price(cid, pid)).put("valor", p.get("valor").asDouble())
                .put("puja", bid).put("equipoReal", clubs.get(p.get("club").asLong()).get("descripcion").asText());
        return o.put("urlFoto", base + "/ws/fotos/" + pid + ".jpg");
    }

    private ObjectNode bidJson(ObjectNode b) {
        long bidder = b.get("equipo").asLong();
        ObjectNode o = F.objectNode().put("id", id(b));
        o.set("equipo", teamRef(bidder == 0 ? null : team(bidder)));
        o.set("jugadorMercado", marketEntryJson(b.get("comunidad").asLong(), b.get("jugador").asLong()));
        return o.put("valor", b.get("valor").asDouble());
    }

    private ArrayNode roundsJson(ObjectNode c) {
        long type = c.get("tipoDeporte").asLong();
        List<ObjectNode> l = new ArrayList<>();
        for (ObjectNode r : rounds.values()) if (r.get("tipoDeporte").asLong() == type) l.add(r);
        l.sort(Comparator.comparingLong((ObjectNode r) -> -r.get("fecha").asLong()));
        ArrayNode a = F.arrayNode();
        ObjectNode general = a.addObject().put("id", 0); // the general standing
        general.set("tipoDeporte", typeJson(type));
        general.put("fecha", l.isEmpty() ? c.get("fecha").asLong() : l.get(0).get("fecha").asLong());
        for (ObjectNode r : l) a.add(roundJson(r));
        return a;
    }

    private ObjectNode roundJson(ObjectNode r) {
        ObjectNode o = F.objectNode().put("id", id(r));
        o.set("tipoDeporte", typeJson(r.get("tipoDeporte").asLong()));
        return o.put("fecha", r.get("fecha").asLong());
    }

    private ObjectNode standingJson(ObjectNode c, ObjectNode t, long rid) {
        double sum = 0;
        for (JsonNode pid : t.get("jugadores")) {
            ObjectNode p = player(pid.asLong());
            if (rid != 0) sum += points(p, rid);
            else for (ObjectNode r : rounds.values())
                if (r.get("tipoDeporte").asLong() == c.get("tipoDeporte").asLong()) sum += points(p, id(r));
        }
        return F.objectNode().put("idEquipo", id(t)).put("nombreEquipo", t.get("nombre").asText())
                .put("nombreUsuario", users.get(t.get("usuario").asLong()).get("nick").asText()).put("puntos", sum);
    }

    private ObjectNode newsJson(ObjectNode n) {
        long cid = n.get("comunidad").asLong();
        ObjectNode o = F.objectNode().put("id", id(n));
        o.putObject("comunidad").put("id", cid).put("nombre", community(cid).get("nombre").asText());
        o.set("equipo", n.get("equipo").isNull() ? F.nullNode() : teamRef(team(n.get("equipo").asLong())));
        return o.put("fecha", n.get("fecha").asLong()).put("asunto", n.get("asunto").asText()).put("texto", n.get("texto").asText());
    }

    /** FichaJugadorDto: points per round of the player's sport type go in puntosJornadasChampions. */
    private ObjectNode fichaJson(ObjectNode p) {
        ObjectNode o = F.objectNode();
        o.set("jugadorBean", playerJson(p));
        o.put("puntos", totalPoints(p));
        ArrayNode list = o.putArray("puntosJornadasChampions");
        long last = 0;
        for (ObjectNode r : rounds.values()) {
            if (r.get("tipoDeporte").asLong() != typeOf(p)) continue;
            last = Math.max(last, r.get("fecha").asLong());
            ObjectNode e = list.addObject().put("id", id(p) * 100 + id(r));
            e.putObject("jugador").put("id", id(p));
            e.set("jornada", roundJson(r));
            e.put("puntos", points(p, id(r)));
        }
        ObjectNode value = o.putArray("valoresJugador").addObject().put("id", id(p)) // current value only
                .put("valor", p.get("valor").asDouble()).put("fecha", last);
        value.putObject("jugador").put("id", id(p));
        return o;
    }

    private ObjectNode lineUpJson(ObjectNode t) {
        JsonNode lu = t.get("alineacion");
        boolean none = lu == null || lu.isNull();
        ObjectNode o = F.objectNode().put("id", id(t)).put("formacion", none ? null : text(lu, "formacion"));
        ObjectNode team = teamRef(t);
        team.set("usuario", userJson(users.get(t.get("usuario").asLong()), false));
        o.set("equipo", team);
        ArrayNode a = o.putArray("demarcaciones");
        if (!none) {
            List<Map.Entry<String, JsonNode>> l = new ArrayList<>();
            lu.get("posiciones").fields().forEachRemaining(l::add);
            l.sort(Comparator.comparingInt(e -> Integer.parseInt(e.getKey().substring(3))));
            for (Map.Entry<String, JsonNode> e : l) {
                ObjectNode d = a.addObject().put("id", id(t) * 100 + Integer.parseInt(e.getKey().substring(3)))
                        .put("posicion", e.getKey());
                d.set("jugador", playerJson(player(e.getValue().asLong())));
            }
        }
        return o;
    }
}
