// Small replacement for the app's own server, which can't be had: an HTTP server (JDK HttpServer,
// Gson) answering every endpoint the app calls under the context path /mlm, from state it keeps
// in memory. Start it with main (port 8088 or args[0]); tests use start/stop and the admin methods.
package com.evririo.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * The replacement server. Answers are JSON shaped like the app's Response classes (errorCode "0"
 * on success). The session is the cookie JSESSIONID set by login and registration; an endpoint
 * that needs a user answers "1002" without a known session.
 */
public final class MlmServer {

    public static final int DEFAULT_PORT = 8088;
    public static final String CONTEXT = "/mlm";

    private static final Set<String> PUBLIC_PATHS = Set.of("/users/login.json", "/registerUser.json",
            "/generatePasswordRecoveryToken.json", "/setNewPassword.json");
    private static final String SESSION_COOKIE = "JSESSIONID";

    private final Store store = new Store();
    private final Map<String, Api.Endpoint> routes = new HashMap<>();
    private final SocialApi social = new SocialApi(store);
    private final Gson gson = new Gson();
    /** path -> error code the server answers calls to it with (a fault of the server) */
    private final Map<String, String> faults = new HashMap<>();
    /** path -> change made elsewhere just before the next call to it is answered */
    private final Map<String, Runnable> changesBeforeNextCall = new HashMap<>();
    private HttpServer server;
    private boolean verbose;

    public MlmServer() {
        new AccountApi(store).register(routes);
        new SyncApi(store).register(routes);
        social.register(routes);
        new StatsApi(store).register(routes);
    }

    public static void main(String[] args) throws Exception {
        MlmServer server = new MlmServer();
        server.verbose = true;
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Server listening on http://127.0.0.1:" + server.getPort() + CONTEXT);
        new CountDownLatch(1).await();
    }

    /** Starts listening on 127.0.0.1:port (0 picks a free port). */
    public MlmServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(CONTEXT, this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    // ---- admin API for tests and seeding; every value is computed the way the endpoints do

    /** Creates an active user with the password the app would log in with; returns its user id. */
    public long addUser(String email, String password, String firstName, String lastName) {
        synchronized (store) {
            if (store.accountByEmail(email) != null) {
                throw new IllegalArgumentException("user exists: " + email);
            }
            return store.createAccount(email, Store.passwordHash(email, password), firstName, lastName).userId;
        }
    }

    public void setUserActive(long userId, boolean active) {
        synchronized (store) {
            account(userId).active = active;
        }
    }

    /** Ends the user's sessions, as a session timeout would: his next call answers "1002". */
    public void endSessions(long userId) {
        synchronized (store) {
            store.sessions.values().removeIf(sessionUser -> sessionUser == userId);
        }
    }

    /** The password hash stored for the user (sha1(login + sha1(password)) as the app sends it). */
    public String getPasswordHash(long userId) {
        synchronized (store) {
            return account(userId).passwordHash;
        }
    }

    public Long findUserId(String email) {
        synchronized (store) {
            Store.Account account = store.accountByEmail(email);
            return account != null ? account.userId : null;
        }
    }

    /** relationType (FRIENDS, DOWNLINE, UPLINE) is how the first user sees the second one. */
    public void addRelation(long userId, long otherUserId, String relationType) {
        synchronized (store) {
            store.relate(userId, otherUserId, relationType);
        }
    }

    /** Relation type as the first user sees the second one, or null. */
    public String getRelation(long userId, long otherUserId) {
        synchronized (store) {
            return store.relation(userId, otherUserId);
        }
    }

    public void addFavourite(long userId, long memberUserId) {
        synchronized (store) {
            store.favouritesOf(userId).add(memberUserId);
        }
    }

    public void removeFavourite(long userId, long memberUserId) {
        synchronized (store) {
            store.favouritesOf(userId).remove(memberUserId);
        }
    }

    public boolean isFavourite(long userId, long memberUserId) {
        synchronized (store) {
            return store.favouritesOf(userId).contains(memberUserId);
        }
    }

    /** Links a team member with the user's contact (server id), as pinContact does. */
    public void pinContact(long userId, long memberUserId, long contactId) {
        synchronized (store) {
            store.pinsOf(userId).put(memberUserId, contactId);
        }
    }

    /** The contact (server id) the user linked with a team member, or null. */
    public Long getPinnedContact(long userId, long memberUserId) {
        synchronized (store) {
            return store.pinsOf(userId).get(memberUserId);
        }
    }

    /**
     * Stores a synced entity for a user as if it had been committed (type = path segment such as
     * "contacts", "events", "trainingPlans"; owner ignored for training plans and activities).
     * Fields are the app's wrapper fields; the server id, timestamp and, when missing, the
     * entityUniqueKey are set. Returns the stored JSON.
     */
    public JsonObject putEntity(long ownerUserId, String type, JsonObject data) {
        synchronized (store) {
            return store.putEntity(type(type), ownerUserId, data.deepCopy()).data.deepCopy();
        }
    }

    /** Stored entities of a type for a user, deleted ones included, oldest first. */
    public List<JsonObject> getEntities(long ownerUserId, String type) {
        synchronized (store) {
            Store.Type entityType = type(type);
            List<JsonObject> result = new ArrayList<>();
            for (Store.Entity entity : store.entityMap(entityType).values()) {
                if (!entityType.userOwned || entity.owner == ownerUserId) {
                    result.add(entity.data.deepCopy());
                }
            }
            return result;
        }
    }

    /** The user's profile as the sync and login send it. */
    public JsonObject getUser(long userId) {
        synchronized (store) {
            return store.profileData(userId).deepCopy();
        }
    }

    /** A notification for toUserId from fromUserId (may be null); returns its id. */
    public long addNotification(long toUserId, String notificationType, Long fromUserId, Long eventId, Long eventOwnerId,
                                String title, String message) {
        synchronized (store) {
            Store.Notice notice = store.notify(toUserId, notificationType, fromUserId, eventId, eventOwnerId);
            notice.title = title;
            notice.text = message;
            return notice.id;
        }
    }

    /** A notification about one of the user's contacts (its server id), as iPresso's are; returns its id. */
    public long addContactNotification(long toUserId, String notificationType, long contactId) {
        synchronized (store) {
            Store.Notice notice = store.notify(toUserId, notificationType, null, null, null);
            notice.contactId = contactId;
            return notice.id;
        }
    }

    public long addMessage(long toUserId, Long fromUserId, String title, String message) {
        synchronized (store) {
            Store.Notice notice = store.notify(toUserId, "notificationMessage", fromUserId, null, null);
            notice.message = true;
            notice.title = title;
            notice.text = message;
            return notice.id;
        }
    }

    /** Whether the notification or message has been marked read. */
    public boolean isRead(long noticeId) {
        synchronized (store) {
            for (Store.Notice notice : store.notices) {
                if (notice.id == noticeId) {
                    return notice.read;
                }
            }
            throw new IllegalArgumentException("no notification " + noticeId);
        }
    }

    /** Notifications (not messages) of a user as getNotifications sends them, newest first. */
    public List<JsonObject> getNotifications(long userId) {
        synchronized (store) {
            return social.notices(userId, false);
        }
    }

    /** A pending invitation; relationType is what the receiver becomes for the sender. */
    public long addInvitation(long senderUserId, long receiverUserId, String relationType) {
        synchronized (store) {
            return social.invite(senderUserId, receiverUserId, null, null, relationType).invitationId;
        }
    }

    /** Every invitation as JSON (invitationId, senderId, receiverId, email, contactId, relationType, state). */
    public List<JsonObject> getInvitations() {
        synchronized (store) {
            List<JsonObject> result = new ArrayList<>();
            for (Store.Invitation invitation : store.invitations) {
                result.add(gson.toJsonTree(invitation).getAsJsonObject());
            }
            return result;
        }
    }

    /** Comments of an event as getCommentsAndLikes sends them. */
    public List<JsonObject> getComments(long eventId) {
        synchronized (store) {
            return social.commentsOf(eventId);
        }
    }

    /** Ids of the users who like an event. */
    public List<Long> getLikes(long eventId) {
        synchronized (store) {
            List<Long> result = new ArrayList<>();
            for (Store.Like like : store.likes) {
                if (like.eventId == eventId) {
                    result.add(like.userId);
                }
            }
            return result;
        }
    }

    /** The password recovery code last generated for the e-mail, or null. */
    public String getRecoveryToken(String email) {
        synchronized (store) {
            Store.Account account = store.accountByEmail(email);
            return account != null ? account.recoveryToken : null;
        }
    }

    /** Bytes of an uploaded photo by its file name, or null. */
    public byte[] getPhoto(String fileName) {
        synchronized (store) {
            return store.photos.get(fileName);
        }
    }

    public List<String> getPhotoNames() {
        synchronized (store) {
            return new ArrayList<>(store.photos.keySet());
        }
    }

    /** Stored feedback: title, description, userId. */
    public List<JsonObject> getFeedback() {
        synchronized (store) {
            return new ArrayList<>(store.feedback);
        }
    }

    /** Purchases begun by initPurchase (nonce, userId, productId, osName, osVersion, model) with their state: OPEN or CANCELED. */
    public List<JsonObject> getPurchases() {
        synchronized (store) {
            List<JsonObject> purchases = new ArrayList<>();
            for (JsonObject purchase : store.purchases) {
                purchases.add(purchase.deepCopy());
            }
            return purchases;
        }
    }

    /** Gives a notification its parameters (JSON, e.g. voucherDays and userValidToDate of a premium obtained). */
    public void setNotificationParams(long noticeId, JsonObject params) {
        synchronized (store) {
            for (Store.Notice notice : store.notices) {
                if (notice.id == noticeId) {
                    notice.params = params.toString();
                    return;
                }
            }
            throw new IllegalArgumentException("no notification " + noticeId);
        }
    }

    /** Registered push devices with the parameters they were registered with plus deviceId. */
    public List<JsonObject> getDevices() {
        synchronized (store) {
            return new ArrayList<>(store.devices);
        }
    }

    /** Fixes the server's "now" (epoch ms) for dates it sets itself; null returns to the clock. */
    public void setNow(Long now) {
        synchronized (store) {
            store.clock = now != null ? () -> now : System::currentTimeMillis;
        }
    }

    /** Makes the server answer calls to path (e.g. "/events/downloadChanges.json") with errorCode, as a fault would; null mends it. */
    public void setFault(String path, String errorCode) {
        synchronized (store) {
            if (errorCode != null) {
                faults.put(path, errorCode);
            } else {
                faults.remove(path);
            }
        }
    }

    /**
     * Runs change (e.g. putEntity, as another device of the user would) when the app next calls path,
     * just before the call is answered: what happens elsewhere while the app is in the middle of its work.
     */
    public void beforeNextCall(String path, Runnable change) {
        synchronized (store) {
            changesBeforeNextCall.put(path, change);
        }
    }

    private Store.Account account(long userId) {
        Store.Account account = store.accounts.get(userId);
        if (account == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        return account;
    }

    private static Store.Type type(String path) {
        Store.Type type = Store.Type.byPath(path);
        if (type == null) {
            throw new IllegalArgumentException("no entity type " + path);
        }
        return type;
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        Api.Request request = new Api.Request();
        try {
            String path = exchange.getRequestURI().getRawPath().substring(CONTEXT.length());
            request.path = path;
            if (path.startsWith("/media/")) {
                servePhoto(exchange, path);
                return;
            }
            parseParams(exchange, request);
            Api.Endpoint endpoint = routes.get(path);
            synchronized (store) {
                request.userId = store.sessions.get(sessionId(exchange));
                if (endpoint == null) {
                    status = 404;
                    answer = Api.error("404", "no endpoint " + path);
                } else if (request.userId == null && !PUBLIC_PATHS.contains(path)) {
                    answer = Api.error("1002", "login required");
                } else if (faults.containsKey(path)) {
                    answer = Api.error(faults.get(path), "server fault");
                } else {
                    Runnable change = changesBeforeNextCall.remove(path);
                    if (change != null) {
                        change.run();
                    }
                    try {
                        answer = endpoint.handle(request);
                    } catch (Api.Failure failure) {
                        answer = Api.error(failure.code, failure.getMessage());
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = Api.error("500", String.valueOf(e));
        }
        if (request.newSessionId != null) {
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + request.newSessionId + "; Path=/");
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + request.path + " " + request.params.keySet() + " -> "
                    + answer.get("errorCode"));
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sessionId(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                        return pair[1];
                    }
                }
            }
        }
        return "";
    }

    private static void parseParams(HttpExchange exchange, Api.Request request) throws IOException {
        decodeForm(exchange.getRequestURI().getRawQuery(), request.params);
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, contentType, request);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
    }

    private static void decodeForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (!parts[0].isEmpty()) {
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Api.Request request) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int partStart = position + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2); // CRLF before the delimiter
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null && fileName != null) {
                Api.Upload upload = new Api.Upload();
                upload.fileName = fileName;
                upload.bytes = content;
                request.files.put(name, upload);
            } else if (name != null) {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            position = next;
        }
    }

    private static String headerValue(String headers, String attribute) {
        String marker = " " + attribute + "=\"";
        int start = headers.indexOf(marker);
        if (start < 0) {
            marker = ";" + attribute + "=\"";
            start = headers.indexOf(marker);
        }
        if (start < 0) {
            return null;
        }
        start += marker.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toByteArray();
    }

    /**
     * Uploaded photos under the app's image addresses: /media/org/.../NAME, and
     * /media/thumbs/.../BASE_squareN.jpg for the photo whose name without extension is BASE.
     */
    private void servePhoto(HttpExchange exchange, String path) throws IOException {
        byte[] photo = null;
        synchronized (store) {
            // photos are kept by file name, the last segment of the app's photo value
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/media/org/")) {
                photo = store.photos.get(fileName);
            } else if (path.startsWith("/media/thumbs/")) {
                String base = fileName.replaceAll("_square\\d+\\.jpg$", "");
                for (Map.Entry<String, byte[]> entry : store.photos.entrySet()) {
                    String name = entry.getKey();
                    if ((name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name).equals(base)) {
                        photo = entry.getValue();
                    }
                }
            }
        }
        if (photo == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, photo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(photo);
        }
    }
}
