/*
 * Serves contact creation, contact update, list subscription and list-status reads from memory.
 * The Api-Token header is checked before anything else.
 */
package ch.dradador.marketing.active_campaign;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A stand-in for the ActiveCampaign API v3 server, for the tests and the example: it keeps
 * contacts and their list statuses in memory and serves the few calls that ActiveCampaignClient
 * makes.
 */
public class ActiveCampaignStub {

    /** The stored contacts by id, as sent. */
    final Map<Long, JsonObject> contacts = new LinkedHashMap<>();
    /** Each contact's status ("1" subscribed, "2" unsubscribed) by list id. */
    final Map<Long, Map<String, String>> statuses = new LinkedHashMap<>();

    private final String apiKey;
    private final HttpServer server;
    private final Gson gson = new Gson();

    public ActiveCampaignStub(final int port, final String apiKey) throws IOException {
        this.apiKey = apiKey;
        this.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        this.server.createContext("/", this::serve);
        this.server.start();
    }

    public static void main(final String[] args) throws IOException {
        final ActiveCampaignStub stub = new ActiveCampaignStub(Integer.parseInt(args[0]), args[1]);
        System.out.println("ActiveCampaign stand-in at " + stub.baseUrl());
    }

    public String baseUrl() {
        return "http://localhost:" + this.server.getAddress().getPort() + "/api/3";
    }

    public void stop() {
        this.server.stop(0);
    }

    private synchronized void serve(final HttpExchange exchange) throws IOException {
        final String method = exchange.getRequestMethod();
        final String path = exchange.getRequestURI().getPath();
        final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(method + " " + path + " " + body);

        final String[] parts = path.replaceFirst("^/api/3/", "").split("/");
        int status = 404;
        JsonObject reply = new JsonObject();
        if (!this.apiKey.equals(exchange.getRequestHeaders().getFirst("Api-Token"))) {
            status = 403;
        } else if (method.equals("POST") && path.equals("/api/3/contacts")) {
            final JsonObject contact = this.gson.fromJson(body, JsonObject.class).getAsJsonObject("contact");
            // A repeated email is stored again under a new id here, while the ActiveCampaign API
            // rejects creating a contact whose email already exists.
            final long id = this.contacts.size() + 1;
            this.contacts.put(id, contact);
            this.statuses.put(id, new LinkedHashMap<>());
            reply.add("contact", this.withId(contact, id));
            status = 201;
        } else if (method.equals("PUT") && parts.length == 2 && parts[0].equals("contacts")
                && this.contacts.containsKey(this.id(parts[1]))) {
            final long id = this.id(parts[1]);
            final JsonObject sent = this.gson.fromJson(body, JsonObject.class).getAsJsonObject("contact");
            sent.entrySet().forEach(entry -> this.contacts.get(id).add(entry.getKey(), entry.getValue()));
            reply.add("contact", this.withId(this.contacts.get(id), id));
            status = 200;
        } else if (method.equals("POST") && path.equals("/api/3/contactLists")) {
            final JsonObject contactList = this.gson.fromJson(body, JsonObject.class).getAsJsonObject("contactList");
            final Map<String, String> lists = this.statuses.get(contactList.get("contact").getAsLong());
            if (lists != null) {
                lists.put(contactList.get("list").getAsString(), contactList.get("status").getAsString());
                reply.add("contactList", contactList);
                status = 200;
            }
        } else if (method.equals("GET") && parts.length == 3 && parts[0].equals("contacts")
                && parts[2].equals("contactLists") && this.contacts.containsKey(this.id(parts[1]))) {
            final JsonArray contactLists = new JsonArray();
            this.statuses.get(this.id(parts[1])).forEach((list, state) -> {
                final JsonObject entry = new JsonObject();
                entry.addProperty("contact", parts[1]);
                entry.addProperty("list", list);
                entry.addProperty("status", state);
                contactLists.add(entry);
            });
            reply.add("contactLists", contactLists);
            status = 200;
        }

        final byte[] answer = this.gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private long id(final String text) {
        return text.matches("\\d+") ? Long.parseLong(text) : -1;
    }

    private JsonObject withId(final JsonObject contact, final long id) {
        final JsonObject copy = contact.deepCopy();
        copy.addProperty("id", String.valueOf(id));
        return copy;
    }
}
