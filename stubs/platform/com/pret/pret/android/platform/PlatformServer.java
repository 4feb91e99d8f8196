/*
 * Stand-in for the loyalty platform's REST API (a server that cannot be had here): in memory, only
 * the endpoints that the app calls, each answer computed from the request and the stored state.
 * It listens on the loopback address, on a free port. Bodies are JSON; a successful answer is
 * wrapped in a root key, an error is a 4xx whose body is [{"error":{object,property,message,code}}].
 * The signed-in user is given by the header "Authorization: token <access token>".
 */
package com.pret.pret.android.platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.*;

import javax.imageio.ImageIO;

public final class PlatformServer {

    public static final class Account {
        public long id;
        public String email, password, firstName, lastName;
        /** The Facebook access token linked to this account, or null. */
        public String facebookToken;
        public Map<String, String> customAttributes = new LinkedHashMap<>();
        public List<Card> cards = new ArrayList<>();
        /** Issued by the first GET v15/payment_token, then kept. */
        public String paymentToken;
        /** "pay_as_you_go" or "preload", or null until chosen. */
        public String paymentPreference;
    }

    public static final class Card {
        public long id;
        public String description, last4, type;
        public int expirationMonth, expirationYear;
        public String postalCode;
        public boolean active;
    }

    /** A campaign, the legacy loyalty ids that may be claimed on it and the accounts that did. */
    private record Campaign(long id, String name, int valueAmount, Set<String> legacyLoyaltyIds,
        Set<Long> claimedBy) {
    }

    /** A reward that an account holds at a merchant; its id is a number, as the platform's are. */
    public static final class Reward {
        public String id, title, description, createdAt;
        public long merchantId;
        public Long sourceCampaignId;
        public boolean pausable, paused, transferable;
        public Map<String, String> customAttributes = new LinkedHashMap<>();
    }

    /** A treat that the app sells, to give to a friend: its price in pence. */
    private record PurchasableReward(long id, String name, String description, long priceAmount) {
    }

    /** An item-based loyalty campaign: buying the item this many times earns a reward. */
    private record ItemBasedLoyalty(String itemName, int requiredItemCount) {
    }

    /** A support ticket: what the signed-in account sent. */
    public record SupportTicket(long id, String email, String subject, String body) {
    }

    /** An error answer, thrown by the endpoint that gives it. */
    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final transient Reply reply;

        ApiError(int status, JsonArray errors) {
            super(null, null, false, false);
            this.reply = new Reply(status, errors);
        }
    }

    /** An answer: its HTTP status and its body (null for none). */
    private record Reply(int status, JsonElement body) {
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final SecureRandom random = new SecureRandom();
    /** Merchant names by id: seeded; the app's settings give the first. */
    private final Map<Long, String> merchants = new LinkedHashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<Long, Campaign> campaigns = new LinkedHashMap<>();
    private final List<String> passwordResets = new ArrayList<>();
    private final List<SupportTicket> supportTickets = new ArrayList<>();
    private long nextAccountId = 1, nextCardId = 1, nextClaimId = 1;
    /** The billing stand-in switch: only a test's own call may set it; card charges read it. */
    private boolean paid;
    private final Map<Long, ItemBasedLoyalty> itemBasedLoyalties = new HashMap<>();
    private final Map<Account, List<Reward>> rewards = new HashMap<>();
    private long nextRewardId = 101;
    private final Map<Long, PurchasableReward> purchasableRewards = new LinkedHashMap<>();
    /** The links made to forward rewards: the reward of each link's token. */
    private final Map<String, Reward> transfers = new HashMap<>();
    private final List<JsonObject> giftCardOrders = new ArrayList<>();
    private final HttpServer server;

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/v15/rewards/", this::rewardImage);
        seed();
    }

    /**
     * Starts a server, with the seed data, on a free port of the loopback address. It answers on
     * the HttpServer's default executor (its one dispatcher thread); stop() ends it.
     */
    public static PlatformServer start() {
        try {
            PlatformServer platform = new PlatformServer();
            platform.server.start();
            return platform;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Account account(String email) {
        return null == email ? null : accounts.stream()
            .filter(account -> account.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    public synchronized List<String> passwordResetRequests() {
        return new ArrayList<>(passwordResets);
    }

    public synchronized List<SupportTicket> supportTickets() {
        return new ArrayList<>(supportTickets);
    }

    /** Only a test's own call may set it (defaults to unpaid): whether card charges go through. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    private void seed() {
        merchants.put(1L, "Corner Café");
        Account jane = addAccount("jane@example.com", "Password1", "Jane", "Doe");
        seedOrderAhead();
        seedInStoreMenu();
        campaigns.put(2L, new Campaign(2, "Coffee stamp card", 0, Set.of(), new HashSet<>()));
        itemBasedLoyalties.put(2L, new ItemBasedLoyalty("Coffee", 8));
        Reward coffee = addReward(jane, "Free coffee", "Any hot drink, on us", true, true, 2L,
            java.time.Instant.now().minusSeconds(3600));
        coffee.customAttributes.put("banner_url", baseUrl() + "images/rewards/" + coffee.id + ".png");
        coffee.customAttributes.put("detail_url", baseUrl() + "videos/rewards/" + coffee.id + ".mp4");
        coffee.customAttributes.put("confirmation_url", baseUrl() + "videos/rewards/" + coffee.id + "-sent.mp4");
        coffee.customAttributes.put("treat_description", "Any hot drink from the counter.\\nShow the code at the till.");
        purchasableRewards.put(7L, new PurchasableReward(7, "A coffee", "A hot drink for a friend", 300));
        purchasableRewards.put(8L, new PurchasableReward(8, "Popcorn", "A bag of popcorn for a friend", 150));
        addReward(jane, "Birthday cake", "A slice of cake for your birthday", false, false, null,
            java.time.Instant.now().minusSeconds(3 * 86400));
        campaigns.put(1L, new Campaign(1, "Points migration", 500, Set.of("12345678"), new HashSet<>()));
        campaigns.put(3L, new Campaign(3, "Spend and save", LOYALTY_CREDIT, Set.of(), new HashSet<>()));
        spendGoals.put(3L, LOYALTY_SPEND);
        campaigns.put(4L, new Campaign(4, "Every fifth visit", 300, Set.of(), new HashSet<>()));
        visitGoals.put(4L, 5);
        for (int day = 1; day <= 13; day++) {
            addOrder(account("jane@example.com"), String.format("2026-11-%02dT12:%02d:00Z", day, day), 350 + 25 * day,
                0 == day % 4 ? 50 : 0, 8 == day ? 200 : 0, 9 == day);
        }
    }

    // HTTP plumbing.

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/images/")
            || exchange.getRequestURI().getPath().endsWith("/static_map")) {
            image(exchange);
            return;
        }
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String token = null != authorization && authorization.startsWith("token ")
                ? authorization.substring("token ".length()).trim() : null;
            query = query(exchange.getRequestURI().getRawQuery());
            lastRequestHeaders = new HashMap<>(exchange.getRequestHeaders());
            reply = route(exchange.getRequestMethod(), path, token, parse(exchange));
        } catch (ApiError e) {
            reply = e.reply;
        } catch (RuntimeException e) {
            reply = fail(500, null, null, "Internal error: " + e, null).reply;
        }
        byte[] bytes = null == reply.body() ? new byte[0]
            : GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        if (null != reply.body()) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        if (null != link) {
            exchange.getResponseHeaders().set("Link", link);
            link = null;
        }
        exchange.sendResponseHeaders(reply.status(), 0 == bytes.length ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject parse(HttpExchange exchange) throws IOException, ApiError {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
            if (body.isJsonObject()) {
                return body.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // Answered below.
        }
        throw fail(400, null, null, "The request body is not a JSON object.", "malformed");
    }

    private synchronized Reply route(String method, String path, String token, JsonObject body)
        throws ApiError {
        String[] segments = path.split("/");
        long id = segments.length > 2 && segments[2].matches("\\d{1,18}") ? Long.parseLong(segments[2]) : -1;
        if ("v15".equals(segments[0]) && segments.length > 1 && "orders".equals(segments[1])) {
            return orders(method, segments, signedIn(token));
        }
        return switch (method + " " + path.replaceAll("/\\d{1,18}(?=/|$)", "/{id}")) {
            case "POST v14/access_tokens" -> signIn(object(body, "access_token"));
            case "POST v15/users" -> createUser(object(body, "user"));
            case "GET v15/users" -> ok("user", userJson(signedIn(token)));
            case "PUT v15/users" -> updateUser(signedIn(token), object(body, "user"));
            case "POST v15/credit_cards" -> addCard(signedIn(token), object(body, "credit_card"));
            case "GET v15/payment_method" -> ok("payment_method", paymentMethodJson(signedIn(token)));
            case "DELETE v15/payment_method" -> deactivatePaymentMethod(signedIn(token));
            case "GET v15/payment_token" -> paymentToken(signedIn(token));
            case "GET v15/campaigns/{id}" -> campaign(tokens.get(token), id);
            case "POST v15/campaigns/{id}/claims" -> claim(signedIn(token), id, object(body, "claim"));
            case "POST v15/passwords" -> resetPassword(string(body, "email"));
            case "PUT v15/payment_preference" -> paymentPreference(signedIn(token), object(body, "payment_preference"));
            case "GET v15/white_label_apps/{id}" -> appConstants(id);
            case "POST v15/support_tickets" -> supportTicket(signedIn(token), object(body, "support_ticket"));
            // Order ahead and the REST client of core.net.api.
            case "GET v15/locations/{id}" -> ok("location", locationJson(findPlace(id)));
            case "GET v15/locations/{id}/rewards" -> locationRewards(signedIn(token), findPlace(id));
            case "GET v15/apps/{id}/locations", "GET v15/merchants/{id}/locations",
                "GET v15/apps/{id}/locations/search" -> locations(path);
            case "GET v15/order_ahead/menus/{id}" -> menu(Long.parseLong(segments[segments.length - 1]));
            case "GET v15/order_ahead/orders/suggested" -> suggestedOrders(signedIn(token));
            case "GET v15/order_ahead/orders/groups" -> orderGroups(signedIn(token));
            case "POST v15/upsells" -> upsells(object(body, "order"));
            case "GET v15/user_addresses" -> addresses(signedIn(token));
            case "POST v15/user_addresses" -> saveAddress(signedIn(token), nextAddressId++, object(body, "user_address"));
            case "GET v15/user_addresses/{id}" -> ok("user_address", findAddress(signedIn(token), id));
            case "PUT v15/user_addresses/{id}" -> saveAddress(signedIn(token), findAddress(signedIn(token), id)
                .get("id").getAsLong(), object(body, "user_address"));
            case "DELETE v15/user_addresses/{id}" -> deleteAddress(signedIn(token), id);
            case "GET v15/merchants/{id}/loyalty" -> loyalty(signedIn(token), id);
            case "GET v15/campaigns/{id}/item_based_loyalty_v1" -> itemBasedLoyalty(id);
            case "GET v15/merchants/{id}/rewards" -> merchantRewards(signedIn(token), id);
            case "GET v15/apps/{id}/purchasable_rewards" -> purchasableRewards();
            case "POST v15/reward_transfers" -> transferReward(signedIn(token), object(body, "reward_transfer"));
            case "POST v15/reward_purchases" -> purchaseReward(signedIn(token), object(body, "reward_purchase"));
            case "POST v15/merchants/{id}/gift_card_value_orders" -> orderGiftCard(signedIn(token), id,
                object(body, "gift_card_value_order"));
            case "PUT v15/merchants/{id}/rewards/{id}" -> pauseReward(signedIn(token), id, segments[4],
                object(body, "reward"));
            // Campaigns as spend- and visit-based programmes, and the signed-in user's progress in them.
            case "GET v15/campaigns/{id}/raw_spend_based_loyalty_v1" -> ok("spend_based_loyalty_v1",
                json("spend_amount", goal(spendGoals, id), "value_amount", findCampaign(id).valueAmount()));
            case "GET v15/campaigns/{id}/raw_spend_based_status_v1" -> ok("spend_based_status_v1",
                json("spent_amount", loyaltySpend(orders.getOrDefault(signedIn(token).id, List.of()))
                    % goal(spendGoals, id)));
            case "GET v15/campaigns/{id}/raw_visit_based_loyalty_v1" -> ok("visit_based_loyalty_v1",
                json("required_visit_count", goal(visitGoals, id), "value_amount", findCampaign(id).valueAmount()));
            case "GET v15/campaigns/{id}/raw_visit_based_status_v1" -> ok("visit_based_status_v1",
                json("visit_count", orders.getOrDefault(signedIn(token).id, List.of()).stream()
                    .filter(order -> order.get("refunded_at").isJsonNull()).count() % goal(visitGoals, id)));
            default -> throw fail(404, null, null, "Not found: " + method + " /" + path, "not_found");
        };
    }

    // Endpoints.

    private Reply signIn(JsonObject request) throws ApiError {
        String username = string(request, "username");
        String facebook = string(request, "facebook_access_token");
        Account account;
        if (null != string(request, "access_token")) {
            account = signedIn(string(request, "access_token"));
        } else if (blank(username) && !blank(facebook)) {
            account = accounts.stream().filter(candidate -> facebook.equals(candidate.facebookToken))
                .findFirst().orElseThrow(() -> fail(401, "access_token", "facebook_access_token",
                    "No account is linked to this Facebook account.", "not_linked"));
        } else {
            account = account(username);
            if (null == account || !account.password.equals(string(request, "password"))) {
                throw fail(401, "access_token", null, "Incorrect email or password.", "invalid");
            }
            link(account, facebook);
        }
        String token = randomHex(32);
        tokens.put(token, account);
        return ok("access_token", json("token", token, "user_id", account.id));
    }

    private Reply createUser(JsonObject request) throws ApiError {
        String email = trimmed(string(request, "email"));
        String password = string(request, "password");
        checkUser(email, password, null);
        Account account = addAccount(email, password, string(request, "first_name"),
            string(request, "last_name"));
        link(account, string(request, "facebook_access_token"));
        return ok("user", userJson(account));
    }

    private Reply updateUser(Account account, JsonObject request) throws ApiError {
        String email = request.has("email") ? trimmed(string(request, "email")) : account.email;
        String password = request.has("password") ? string(request, "password") : account.password;
        checkUser(email, password, account);
        account.email = email;
        account.password = password;
        account.firstName = request.has("first_name") ? string(request, "first_name") : account.firstName;
        account.lastName = request.has("last_name") ? string(request, "last_name") : account.lastName;
        for (Map.Entry<String, JsonElement> entry : object(request, "custom_attributes").entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                account.customAttributes.put(entry.getKey(), entry.getValue().getAsString());
            } else {
                account.customAttributes.remove(entry.getKey());
            }
        }
        return ok("user", userJson(account));
    }

    private Reply addCard(Account account, JsonObject request) throws ApiError {
        JsonArray errors = new JsonArray();
        String number = Objects.toString(string(request, "number"), "").replaceAll("[\\s-]", "");
        String cvv = Objects.toString(string(request, "cvv"), "").trim();
        Integer month = integer(request, "expiration_month");
        Integer year = integer(request, "expiration_year");
        if (null != year && year < 100) {
            year += 2000;
        }
        String postalCode = trimmed(string(request, "postal_code"));
        check(errors, !number.matches("\\d{13,19}") || !luhn(number), "credit_card", "number",
            "Card number is invalid", "invalid");
        check(errors, !cvv.matches("\\d{3,4}"), "credit_card", "cvv", "CVV is invalid", "invalid");
        boolean badMonth = null == month || month < 1 || month > 12;
        boolean badYear = null == year || year > 9999;
        check(errors, badMonth, "credit_card", "expiration_month", "Expiration month is invalid", "invalid");
        check(errors, !badMonth && badYear, "credit_card", "expiration_year", "Expiration year is invalid",
            "invalid");
        check(errors, !badMonth && !badYear && YearMonth.of(year, month).isBefore(YearMonth.now()),
            "credit_card", "expiration_month", "Card has expired", "expired");
        check(errors, blank(postalCode), "credit_card", "postal_code", "Postal code can't be blank", "blank");
        throwIfAny(errors);
        Card card = new Card();
        card.id = nextCardId++;
        card.type = switch (number.charAt(0)) {
            case '4' -> "visa";
            case '5' -> "mastercard";
            case '3' -> "amex";
            case '6' -> "discover";
            default -> "card";
        };
        card.last4 = number.substring(number.length() - 4);
        card.description = Character.toUpperCase(card.type.charAt(0)) + card.type.substring(1)
            + " ending in " + card.last4;
        card.expirationMonth = month;
        card.expirationYear = year;
        card.postalCode = postalCode;
        card.active = true;
        account.cards.add(card);
        return ok("credit_card", cardJson(account, card));
    }

    /** The payment method is the newest active card; deactivating it leaves the one before, if any. */
    private Reply deactivatePaymentMethod(Account account) throws ApiError {
        JsonObject method = paymentMethodJson(account);
        promotedCard(account).active = false;
        return ok("payment_method", method);
    }

    private static Card promotedCard(Account account) throws ApiError {
        Card newest = null;
        for (Card card : account.cards) {
            if (card.active && (null == newest || card.id > newest.id)) {
                newest = card;
            }
        }
        if (null == newest) {
            throw fail(404, "payment_method", null, "No payment method is on the account", "not_found");
        }
        return newest;
    }

    /** Only an account with a payment method can pay: without one, the answer is 404. */
    private Reply paymentToken(Account account) throws ApiError {
        promotedCard(account);
        if (null == account.paymentToken) {
            account.paymentToken = String.format("LU%010d-%s", account.id, randomHex(12).toUpperCase());
        }
        return ok("payment_token", json("id", account.id, "data", account.paymentToken));
    }

    private Reply campaign(Account account, long id) throws ApiError {
        Campaign campaign = findCampaign(id);
        return ok("campaign", json("id", campaign.id(), "name", campaign.name(),
            "value_amount", campaign.valueAmount(),
            "claimed", null != account && campaign.claimedBy().contains(account.id)));
    }

    private Reply claim(Account account, long id, JsonObject request) throws ApiError {
        Campaign campaign = findCampaign(id);
        String legacyId = trimmed(string(request, "legacy_loyalty_id"));
        if (blank(legacyId)) {
            throw fail(422, "claim", "legacy_loyalty_id", "Loyalty ID can't be blank", "blank");
        }
        if (!campaign.legacyLoyaltyIds().contains(legacyId)) {
            throw fail(422, "claim", "legacy_loyalty_id", "Loyalty ID was not found", "not_found");
        }
        if (!campaign.claimedBy().add(account.id)) {
            throw fail(422, "claim", "campaign", "Campaign has already been claimed", "taken");
        }
        return ok("claim", json("id", nextClaimId++, "campaign_id", campaign.id(),
            "value_amount", campaign.valueAmount(), "legacy_loyalty_id", legacyId));
    }

    private Reply resetPassword(String email) throws ApiError {
        if (blank(email)) {
            throw fail(422, "user", "email", "Email can't be blank", "blank");
        }
        passwordResets.add(email.trim());
        return new Reply(204, null);
    }

    private Reply paymentPreference(Account account, JsonObject request) throws ApiError {
        String type = string(request, "type");
        if (!"pay_as_you_go".equals(type) && !"preload".equals(type)) {
            throw fail(422, "payment_preference", "type", "Payment preference is invalid", "invalid");
        }
        account.paymentPreference = type;
        JsonObject preference = new JsonObject();
        preference.addProperty("type", type);
        return ok("payment_preference", preference);
    }

    /** The app's settings: its merchant is the seeded one. */
    private Reply appConstants(long id) {
        return ok("app", json("id", id, "merchant_id", merchants.keySet().iterator().next(),
            "custom_attributes", json("loyalty_campaign_id", "2")));
    }

    // Rewards and loyalty.

    /** The rewards that the account holds, newest last; a test may add to them or read them. */
    public synchronized List<Reward> rewards(Account account) {
        return rewards.computeIfAbsent(account, key -> new ArrayList<>());
    }

    public synchronized Reward addReward(Account account, String title, String description, boolean pausable,
        boolean transferable, Long sourceCampaignId, java.time.Instant createdAt) {
        Reward reward = new Reward();
        reward.id = Long.toString(nextRewardId++);
        reward.merchantId = merchants.keySet().iterator().next();
        reward.title = title;
        reward.description = description;
        reward.pausable = pausable;
        reward.transferable = transferable;
        reward.sourceCampaignId = sourceCampaignId;
        reward.createdAt = createdAt.truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
        rewards(account).add(reward);
        return reward;
    }

    private Reply itemBasedLoyalty(long campaignId) throws ApiError {
        ItemBasedLoyalty loyalty = Optional.ofNullable(itemBasedLoyalties.get(findCampaign(campaignId).id()))
            .orElseThrow(() -> fail(404, "campaign", "id", "This campaign is not item based", "not_found"));
        return ok("item_based_loyalty_v1", json("campaign_id", campaignId, "item_name", loyalty.itemName(),
            "required_item_count", loyalty.requiredItemCount()));
    }

    /** The account's rewards at the merchant; transferable ones only for a client that can transfer. */
    private Reply merchantRewards(Account account, long merchantId) {
        boolean transferSupported = "true".equals(query.get("transfer_supported"));
        JsonArray list = new JsonArray();
        rewards(account).stream()
            .filter(reward -> reward.merchantId == merchantId && (transferSupported || !reward.transferable))
            .forEach(reward -> list.add(json("reward", rewardJson(reward))));
        return new Reply(200, list);
    }

    private Reply pauseReward(Account account, long merchantId, String rewardId, JsonObject request) throws ApiError {
        Reward reward = rewards(account).stream()
            .filter(candidate -> candidate.merchantId == merchantId && candidate.id.equals(rewardId)).findFirst()
            .orElseThrow(() -> fail(404, "reward", "id", "Reward not found", "not_found"));
        if (!reward.pausable) {
            throw fail(422, "reward", "paused", "This reward cannot be paused", "invalid");
        }
        reward.paused = request.has("paused") && request.get("paused").getAsBoolean();
        return ok("reward", rewardJson(reward));
    }

    /** The treats on sale, each with the pictures and clips that show it. */
    private Reply purchasableRewards() {
        JsonArray list = new JsonArray();
        for (PurchasableReward reward : purchasableRewards.values()) {
            list.add(json("purchasable_reward", json("id", reward.id(), "name", reward.name(),
                "description", reward.description(), "price_amount", reward.priceAmount(), "custom_attributes",
                json("thumbnail_url", baseUrl() + "images/treats/" + reward.id() + ".png",
                    "detail_url", baseUrl() + "videos/treats/" + reward.id() + ".mp4",
                    "confirmation_url", baseUrl() + "videos/treats/" + reward.id() + "-sent.mp4"))));
        }
        return new Reply(200, list);
    }

    /** Makes a link that forwards one of the account's transferable rewards to whoever opens it. */
    private Reply transferReward(Account account, JsonObject request) throws ApiError {
        String rewardId = string(request, "reward_id");
        Reward reward = rewards(account).stream().filter(candidate -> candidate.id.equals(rewardId)).findFirst()
            .orElseThrow(() -> fail(404, "reward", "id", "Reward not found", "not_found"));
        if (!reward.transferable) {
            throw fail(422, "reward_transfer", "reward_id", "This reward cannot be forwarded", "invalid");
        }
        return ok("reward_transfer", withTransferUrl(json("reward_id", rewardId), request, reward));
    }

    /** Adds a link that forwards the reward to whoever opens it, when the request asks for one. */
    private JsonObject withTransferUrl(JsonObject answer, JsonObject request, Reward reward) {
        if (request.has("enable_transfer_url") && request.get("enable_transfer_url").getAsBoolean()) {
            String token = randomHex(16);
            transfers.put(token, reward);
            answer.addProperty("transfer_url", baseUrl() + "claims/" + token);
        }
        return answer;
    }

    /**
     * Charges the account's card: the billing stand-in. With no card it is the platform's 404;
     * unless a test has set payments paid, the charge is declined.
     */
    private void charge(Account account, long amount) throws ApiError {
        // The amount is never read here, so nothing is billed or recorded: the answer depends only
        // on whether the account has an active card (404 otherwise) and on the paid switch (502
        // while it is off). A real card charge bills the amount it is given, so any total computed
        // by a caller, such as a treat's price or a gift card's value, has no effect in this stub
        // beyond being passed in.
        promotedCard(account);
        if (!paid) {
            throw fail(502, "payment", null, "Your card was not charged: the payment was declined.", "declined");
        }
    }

    /** Buys a treat with the account's card; the treat waits behind a link for the friend who opens it. */
    private Reply purchaseReward(Account account, JsonObject request) throws ApiError {
        Long id = request.has("purchasable_reward_id") ? request.get("purchasable_reward_id").getAsLong() : null;
        PurchasableReward treat = Optional.ofNullable(purchasableRewards.get(id))
            .orElseThrow(() -> fail(404, "purchasable_reward", "id", "Treat not found", "not_found"));
        charge(account, treat.priceAmount());
        Reward reward = new Reward();
        reward.id = Long.toString(nextRewardId++);
        reward.merchantId = merchants.keySet().iterator().next();
        reward.title = treat.name();
        reward.description = treat.description();
        reward.transferable = true;
        reward.createdAt = java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
        return ok("reward_purchase", withTransferUrl(json("price_amount", treat.priceAmount()), request, reward));
    }

    /** Orders a gift card of the value for the friend that the order names, paid with the account's card. */
    private Reply orderGiftCard(Account account, long merchantId, JsonObject request) throws ApiError {
        JsonArray errors = new JsonArray();
        String email = trimmed(string(request, "recipient_email"));
        Integer value = integer(request, "value_amount");
        check(errors, blank(email) || !email.contains("@"), "gift_card_value_order", "recipient_email",
            "Recipient e-mail is invalid", "invalid");
        check(errors, null == value || value <= 0, "gift_card_value_order", "value_amount",
            "Value must be more than zero", "invalid");
        throwIfAny(errors);
        charge(account, value);
        JsonObject order = json("id", giftCardOrders.size() + 1, "merchant_id", merchantId, "recipient_email", email,
            "recipient_name", string(request, "recipient_name"), "recipient_message", string(request, "recipient_message"),
            "value_amount", value);
        giftCardOrders.add(order);
        return ok("gift_card_value_order", order);
    }

    /** The gift cards ordered, oldest first. */
    public synchronized List<JsonObject> giftCardOrders() {
        return new ArrayList<>(giftCardOrders);
    }

    /** The links made to forward rewards, by token. */
    public synchronized Map<String, Reward> transfers() {
        return new HashMap<>(transfers);
    }

    private static JsonObject rewardJson(Reward reward) {
        return json("id", reward.id, "title", reward.title, "description", reward.description,
            "pausable", reward.pausable, "paused", reward.paused, "transferable", reward.transferable,
            "source_campaign_id", reward.sourceCampaignId, "created_at", reward.createdAt,
            "custom_attributes", GSON.toJsonTree(reward.customAttributes));
    }

    /** GET v15/rewards/{id}/image: a picture of a reward that someone holds, a square in a colour of its own. */
    private void rewardImage(HttpExchange exchange) throws IOException {
        String[] segments = exchange.getRequestURI().getPath().split("/");
        boolean known;
        synchronized (this) {
            known = segments.length == 5 && "image".equals(segments[4]) && rewards.values().stream()
                .flatMap(List::stream).anyMatch(reward -> reward.id.equals(segments[3]));
        }
        if (!known) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        png(exchange, 48, 48, new Color(segments[3].hashCode() & 0xFFFFFF));
    }

    /** Spend-based campaigns: spending the goal (in pence) earns the value; visit-based: so many visits do. */
    private final Map<Long, Integer> spendGoals = new HashMap<>(), visitGoals = new HashMap<>();

    /** The campaign's goal in the programmes of one kind; 404 when it is of another kind. */
    private int goal(Map<Long, Integer> goals, long campaignId) throws ApiError {
        return Optional.ofNullable(goals.get(findCampaign(campaignId).id()))
            .orElseThrow(() -> fail(404, "campaign", "id", "The campaign is not of this kind", "not_found"));
    }

    // Support.

    private Reply supportTicket(Account account, JsonObject request) throws ApiError {
        JsonArray errors = new JsonArray();
        String subject = trimmed(string(request, "subject"));
        String body = trimmed(string(request, "body"));
        check(errors, blank(subject), "support_ticket", "subject", "Subject can't be blank", "blank");
        check(errors, blank(body), "support_ticket", "body", "Body can't be blank", "blank");
        throwIfAny(errors);
        SupportTicket ticket = new SupportTicket(supportTickets.size() + 1, account.email, subject, body);
        supportTickets.add(ticket);
        return ok("support_ticket", json("id", ticket.id(), "email", ticket.email(), "subject", subject, "body", body));
    }

    // Orders: the payments of each account at the merchant's till, and the loyalty that they earn.

    /** Orders on a page of the history. */
    public static final int ORDERS_PAGE_SIZE = 10;
    /** Spending this much at a merchant earns LOYALTY_CREDIT of credit. */
    private static final int LOYALTY_SPEND = 5000, LOYALTY_CREDIT = 500;
    /** Each account's orders, newest first. */
    private final Map<Long, List<JsonObject>> orders = new HashMap<>();

    /**
     * Records a payment of the account at location 72916 of merchant 1: the spend and tip, less the
     * credit applied, are charged to the card; a refunded order earns nothing.
     */
    public synchronized JsonObject addOrder(Account account, String createdAt, int spend, int tip, int creditApplied,
        boolean refunded) {
        List<JsonObject> mine = orders.computeIfAbsent(account.id, key -> new ArrayList<>());
        int spentBefore = loyaltySpend(mine);
        int balance = spend + tip - creditApplied;
        int earned = refunded ? 0 : (spentBefore + balance) / LOYALTY_SPEND * LOYALTY_CREDIT
            - spentBefore / LOYALTY_SPEND * LOYALTY_CREDIT;
        JsonObject order = json("uuid", UUID.nameUUIDFromBytes((account.id + createdAt).getBytes(StandardCharsets.UTF_8))
                .toString(), "created_at", createdAt, "merchant_id", 1, "merchant_name", merchants.get(1L),
            "location_id", 72916, "location_name", "Holborn", "location_street_address", "1 High Holborn",
            "location_locality", "London", "location_region", "England", "location_postal_code", "WC1V 6AB",
            "spend_amount", spend, "tip_amount", tip, "requested_total_amount", spend + tip, "balance_amount", balance,
            "credit_applied_amount", creditApplied, "credit_earned_amount", earned, "contribution_amount", 0,
            "refunded_at", refunded ? createdAt : null, "bundle_closed_at", createdAt, "loyalty_only", false);
        mine.add(0, order);
        return order;
    }

    /** What the orders that were not refunded charged to the card. */
    private static int loyaltySpend(List<JsonObject> orders) {
        return orders.stream().filter(order -> order.get("refunded_at").isJsonNull())
            .mapToInt(order -> order.get("balance_amount").getAsInt()).sum();
    }

    /** GET v15/orders (a page, ?page=n), v15/orders/{uuid} and v15/orders/{uuid}/interstitial. */
    private Reply orders(String method, String[] segments, Account account) throws ApiError {
        List<JsonObject> mine = orders.getOrDefault(account.id, List.of());
        if ("GET".equals(method) && 2 == segments.length) {
            int page = null == query.get("page") ? 1 : Integer.parseInt(query.get("page"));
            int from = (page - 1) * ORDERS_PAGE_SIZE;
            JsonArray body = new JsonArray();
            mine.stream().skip(from).limit(ORDERS_PAGE_SIZE).forEach(order -> body.add(json("order", order)));
            if (from + ORDERS_PAGE_SIZE < mine.size()) {
                link = "<" + baseUrl() + "v15/orders?page=" + (page + 1) + ">; rel=\"next\"";
            }
            return new Reply(200, body);
        }
        JsonObject order = mine.stream().filter(candidate -> candidate.get("uuid").getAsString().equals(segments[2]))
            .findFirst().orElseThrow(() -> fail(404, "order", "uuid", "Order not found", "not_found"));
        if ("GET".equals(method) && 3 == segments.length) {
            return ok("order", order);
        }
        if ("GET".equals(method) && 4 == segments.length && "interstitial".equals(segments[3])) {
            return ok("interstitial", json("type", "no_action", "title", "Thanks for your visit",
                "description", "Every 50.00 that you spend earns 5.00 of credit.",
                "callout_text", "How your credit grows"));
        }
        throw fail(404, null, null, "Not found: " + method + " /" + String.join("/", segments), "not_found");
    }

    /** The account's progress at the merchant to its next credit. */
    private Reply loyalty(Account account, long merchantId) {
        List<JsonObject> mine = orders.getOrDefault(account.id, List.of()).stream()
            .filter(order -> order.get("merchant_id").getAsLong() == merchantId).toList();
        int spent = loyaltySpend(mine);
        return ok("loyalty", json("merchant_id", merchantId,
            "orders_count", mine.stream().filter(order -> order.get("refunded_at").isJsonNull()).count(),
            "progress_percent", spent % LOYALTY_SPEND * 100 / LOYALTY_SPEND, "potential_credit_amount", LOYALTY_CREDIT,
            "savings_amount", spent / LOYALTY_SPEND * LOYALTY_CREDIT,
            "spend_remaining_amount", LOYALTY_SPEND - spent % LOYALTY_SPEND));
    }

    // State helpers.

    private Account addAccount(String email, String password, String firstName, String lastName) {
        Account account = new Account();
        account.id = nextAccountId++;
        account.email = email;
        account.password = password;
        account.firstName = firstName;
        account.lastName = lastName;
        accounts.add(account);
        return account;
    }

    private Account signedIn(String token) throws ApiError {
        return Optional.ofNullable(tokens.get(token))
            .orElseThrow(() -> fail(401, null, null, "You must be signed in.", "unauthorized"));
    }

    private Campaign findCampaign(long id) throws ApiError {
        return Optional.ofNullable(campaigns.get(id))
            .orElseThrow(() -> fail(404, "campaign", "id", "Campaign not found", "not_found"));
    }

    /** Links the Facebook token, when one is given, to the account and to no other one. */
    private void link(Account account, String facebookToken) {
        if (blank(facebookToken)) {
            return;
        }
        accounts.stream().filter(other -> facebookToken.equals(other.facebookToken))
            .forEach(other -> other.facebookToken = null);
        account.facebookToken = facebookToken;
    }

    /** Answers 422 with all that is wrong with the e-mail and the password. */
    private void checkUser(String email, String password, Account self) throws ApiError {
        JsonArray errors = new JsonArray();
        boolean invalid = blank(email) || !email.contains("@");
        check(errors, invalid, "user", "email", "Email is invalid", "invalid");
        check(errors, !invalid && null != account(email) && self != account(email), "user", "email",
            "Email has already been taken", "taken");
        check(errors, null == password || password.length() < 8, "user", "password",
            "Password is too short (minimum is 8 characters)", "too_short");
        throwIfAny(errors);
    }

    private String randomHex(int length) {
        return String.format("%0" + length + "x", new BigInteger(4 * length, random));
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (1 == i % 2) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return 0 == sum % 10;
    }

    // Order ahead and the REST client of core.net.api: locations, menus, past orders, addresses.

    /** A location of the merchant; a menu id is null where it offers no such service. */
    private record Place(long id, String name, String streetAddress, String region, double latitude,
        double longitude, Long pickupMenuId, Long deliveryMenuId) {
    }

    /** An order that an account placed at a location: its items are {"id","quantity","selected_options"}. */
    private record PastOrder(long id, long accountId, long locationId, JsonArray items) {
    }

    private static final int LOCATIONS_PAGE_SIZE = 2;
    private final Map<Long, Place> places = new LinkedHashMap<>();
    private final Map<Long, JsonObject> menus = new HashMap<>();
    private final List<PastOrder> pastOrders = new ArrayList<>();
    /** Each account's addresses, by id. */
    private final Map<Long, Map<Long, JsonObject>> addresses = new HashMap<>();
    private long nextAddressId = 1;
    /** The query of the request being answered, and the Link header of its answer (or null). */
    private Map<String, String> query = Map.of();
    private String link;
    private Map<String, List<String>> lastRequestHeaders = Map.of();

    /** The headers of the last request, by name as the server got them ("Authorization", "X-device-model"...). */
    public synchronized Map<String, List<String>> lastRequestHeaders() {
        return lastRequestHeaders;
    }

    private void seedOrderAhead() {
        places.put(72916L, new Place(72916, "Strand", "421 Strand, London WC2R 0QA", "London",
            51.5096, -0.1226, 1L, 1L));
        places.put(72917L, new Place(72917, "Victoria", "31 Victoria Street, London SW1H 0EU", "London",
            51.4965, -0.1431, 1L, null));
        places.put(72918L, new Place(72918, "Bank", "1 Poultry, London EC2R 8EJ", "London",
            51.5133, -0.0886, 1L, null));
        JsonArray groups = new JsonArray();
        groups.add(json("id", 1, "name", "Breakfast", "timescopes",
            List.of(json("day_of_week", null, "start_time", "06:00", "end_time", "11:00"))));
        groups.add(json("id", 2, "name", "All day", "timescopes", null));
        JsonArray categories = new JsonArray();
        categories.add(category(10, "Porridge", 1, menuItem(101, "Porridge", 295), menuItem(102, "Bircher", 325)));
        categories.add(category(11, "Coffee", 2, menuItem(111, "Flat white", 285), menuItem(112, "Latte", 275)));
        categories.add(category(12, "Sandwiches", 2, menuItem(121, "Ham and cheese", 450)));
        menus.put(1L, json("id", 1, "categories", categories, "category_groups", groups));
        JsonArray items = new JsonArray();
        items.add(json("id", 111, "quantity", 2, "selected_options", List.of()));
        pastOrders.add(new PastOrder(1, account("jane@example.com").id, 72916, items));
    }

    private static JsonObject category(long id, String name, long groupId, JsonObject... items) {
        return json("id", id, "name", name, "description", null, "category_group_id", groupId,
            "items", List.of(items), "timescopes", null);
    }

    private static JsonObject menuItem(long id, String name, long priceAmount) {
        return json("id", id, "name", name, "description", null, "price_amount", priceAmount, "timescopes", null);
    }

    private Place findPlace(long id) throws ApiError {
        return Optional.ofNullable(places.get(id))
            .orElseThrow(() -> fail(404, "location", "id", "Location not found", "not_found"));
    }

    /** No reward of the stored state is bound to a location. */
    private Reply locationRewards(Account account, Place place) {
        return new Reply(200, new JsonArray());
    }

    /**
     * The locations that offer the fulfillment types asked for (all when none is), whose name holds
     * the query, nearest to lat/lng first (by id without them), a page at a time with a Link to the next.
     */
    private Reply locations(String path) {
        List<String> types = blank(query.get("fulfillment_types")) ? List.of()
            : List.of(query.get("fulfillment_types").split(","));
        String text = Objects.toString(query.get("query"), "").toLowerCase(Locale.ROOT);
        Comparator<Place> order = Comparator.comparingLong(Place::id);
        if (null != query.get("lat") && null != query.get("lng")) {
            double lat = Double.parseDouble(query.get("lat"));
            double lng = Double.parseDouble(query.get("lng"));
            order = Comparator.comparingDouble(place -> distance(place, lat, lng));
        }
        List<Place> found = places.values().stream()
            .filter(place -> !types.contains("pickup") || null != place.pickupMenuId())
            .filter(place -> !types.contains("delivery") || null != place.deliveryMenuId())
            .filter(place -> place.name().toLowerCase(Locale.ROOT).contains(text))
            .sorted(order).toList();
        int page = null == query.get("page") ? 1 : Integer.parseInt(query.get("page"));
        JsonArray body = new JsonArray();
        found.stream().skip((long) (page - 1) * LOCATIONS_PAGE_SIZE).limit(LOCATIONS_PAGE_SIZE)
            .forEach(place -> body.add(json("location", locationJson(place))));
        if (page * LOCATIONS_PAGE_SIZE < found.size()) {
            Map<String, String> next = new TreeMap<>(query);
            next.put("page", Integer.toString(page + 1));
            StringJoiner nextQuery = new StringJoiner("&");
            next.forEach((key, value) -> nextQuery.add(key + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8)));
            link = "<" + baseUrl() + path + "?" + nextQuery + ">; rel=\"next\"";
        }
        return new Reply(200, body);
    }

    private static double distance(Place place, double lat, double lng) {
        double dx = (place.longitude() - lng) * Math.cos(Math.toRadians(lat));
        double dy = place.latitude() - lat;
        return Math.sqrt(dx * dx + dy * dy);
    }

    private JsonObject locationJson(Place place) {
        return json("id", place.id(), "name", place.name(), "street_address", place.streetAddress(),
            "region", place.region(), "latitude", place.latitude(), "longitude", place.longitude(),
            "in_store_menu_url", menuUrl(inStoreMenus.get(place.id())), "pickup_menu_url", menuUrl(place.pickupMenuId()),
            "delivery_menu_url", menuUrl(place.deliveryMenuId()));
    }

    private String menuUrl(Long menuId) {
        return null == menuId ? null : baseUrl() + "v15/order_ahead/menus/" + menuId;
    }

    private Reply menu(long id) throws ApiError {
        JsonObject menu = Optional.ofNullable(menus.get(id))
            .orElseThrow(() -> fail(404, "menu", "id", "Menu not found", "not_found"));
        return ok("menu", menu);
    }

    // The in-store menu that the app's menu screen shows, and the images that it links to.

    /** The in-store menu of a location, by location id. */
    private final Map<Long, Long> inStoreMenus = new HashMap<>();

    /**
     * Menu 2, the in-store menu of location 72916: categories in the groups "Promotional" and
     * "Master", each model wrapped in its type key; items with their nutrition and the metadata
     * "occasions" (the app fills them) and "suitability".
     */
    private void seedInStoreMenu() {
        inStoreMenus.put(72916L, 2L);
        JsonArray groups = new JsonArray();
        groups.add(json("category_group", json("id", 1, "name", "Master", "description", null, "display_order", 1,
            "timescopes", List.of())));
        groups.add(json("category_group", json("id", 2, "name", "Promotional", "description", null, "display_order", 0,
            "timescopes", List.of())));
        JsonArray categories = new JsonArray();
        categories.add(inStoreCategory(20, "Seasonal specials", 2,
            inStoreItem(201, "Mince pie", 195, 45, List.of("Wheat", "Milk", "Egg"), "Vegetarian")));
        categories.add(inStoreCategory(21, "Breakfast", 1,
            inStoreItem(211, "Porridge", 295, 300, List.of("Milk"), "Vegetarian"),
            inStoreItem(212, "Egg and spinach pot", 325, 150, List.of("Egg"), "Vegetarian")));
        categories.add(inStoreCategory(22, "Sandwiches", 1,
            inStoreItem(221, "Egg mayo and cress", 325, 180, List.of("Egg", "Wheat"), "Vegetarian"),
            inStoreItem(222, "Tuna baguette", 450, 230, List.of("Fish", "Wheat"), null),
            inStoreItem(223, "Avocado wrap", 425, 200, List.of("Wheat"), "Vegan")));
        categories.add(inStoreCategory(23, "Hot Drinks", 1,
            inStoreItem(231, "Filter coffee", 120, 350, List.of(), "Vegan"),
            inStoreItem(232, "Latte", 275, 350, List.of("Milk"), "Vegetarian")));
        JsonObject water = inStoreItem(241, "Still water", 100, 500, List.of(), null);
        water.getAsJsonObject("item").remove("metadata");
        categories.add(inStoreCategory(24, "Cold Drinks", 1, water));
        menus.put(2L, json("id", 2, "categories", categories, "category_groups", groups));
    }

    private JsonObject inStoreCategory(long id, String name, long groupId, JsonObject... items) {
        return json("category", json("id", id, "name", name, "category_group_id", groupId, "description", null,
            "display_order", id, "timescopes", List.of(), "image_url", baseUrl() + "images/categories/" + id + ".png",
            "items", List.of(items)));
    }

    private JsonObject inStoreItem(long id, String name, long price, int servingSize, List<String> allergens,
        String suitability) {
        Map<String, List<String>> metadata = new LinkedHashMap<>();
        metadata.put("occasions", List.of());
        metadata.put("suitability", null == suitability ? List.of() : List.of(suitability));
        return json("item", json("id", id, "name", name, "description", "Our " + name.toLowerCase(Locale.ROOT) + ".",
            "display_order", id, "metadata", metadata, "price_amount", price, "price_with_defaults_amount", price,
            "image_url", baseUrl() + "images/items/" + id + ".png", "allows_special_instructions", false,
            "nutrition", json("calories", price / 2, "total_fat", 9.5, "saturates", 2.1, "total_carbohydrate", 30,
                "sugar", 4.2, "dietary_fiber", 3, "protein", 11.4, "sodium", 0.6, "serving_size", servingSize,
                "tags", allergens),
            "option_groups", List.of(), "timescopes", List.of()));
    }

    /**
     * A PNG of one colour, made from the image's path, for any GET under /images/, and for a
     * location's static map (a map renderer, not rebuilt here).
     */
    private static void image(HttpExchange exchange) throws IOException {
        png(exchange, 34, 16, new Color(0x404040 | exchange.getRequestURI().getPath().hashCode() & 0xBFBFBF));
    }

    /** Answers with a PNG of the size, all in the colour. */
    private static void png(HttpExchange exchange, int width, int height, Color colour) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(colour);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** The account's past orders at location_id, newest first, when the types ask for past ones. */
    private Reply suggestedOrders(Account account) throws ApiError {
        if (null == query.get("location_id")) {
            throw fail(422, "suggested_order", "location_id", "Location can't be blank", "blank");
        }
        long locationId = Long.parseLong(query.get("location_id"));
        boolean past = List.of(Objects.toString(query.get("types"), "").split(",")).contains("past");
        JsonArray body = new JsonArray();
        for (int i = pastOrders.size() - 1; i >= 0 && past; i--) {
            PastOrder order = pastOrders.get(i);
            if (order.accountId() == account.id && order.locationId() == locationId) {
                body.add(json("suggested_order", suggestedOrderJson(order)));
            }
        }
        return new Reply(200, body);
    }

    private static JsonObject suggestedOrderJson(PastOrder order) {
        return json("id", order.id(), "type", "past", "location_id", order.locationId(),
            "suggested_order_items", order.items());
    }

    /** The account's past orders by location, the location nearest to lat/lng first. */
    private Reply orderGroups(Account account) throws ApiError {
        double lat = Double.parseDouble(Objects.toString(query.get("lat"), "0"));
        double lng = Double.parseDouble(Objects.toString(query.get("lng"), "0"));
        JsonArray body = new JsonArray();
        places.values().stream().sorted(Comparator.comparingDouble(place -> distance(place, lat, lng)))
            .forEach(place -> {
                List<JsonObject> orders = pastOrders.stream()
                    .filter(order -> order.accountId() == account.id && order.locationId() == place.id())
                    .map(PlatformServer::suggestedOrderJson).toList();
                if (!orders.isEmpty()) {
                    body.add(json("order_group", json("location_id", place.id(), "orders", orders)));
                }
            });
        return new Reply(200, body);
    }

    /** The items of the location's menu that the order does not hold yet, two at most. */
    private Reply upsells(JsonObject order) throws ApiError {
        Place place = findPlace(order.has("location_id") ? order.get("location_id").getAsLong() : -1);
        Set<Long> ordered = new HashSet<>();
        for (JsonElement item : Optional.ofNullable(order.getAsJsonArray("items")).orElse(new JsonArray())) {
            ordered.add(item.getAsJsonObject().get("menu_item_id").getAsLong());
        }
        JsonArray upsold = new JsonArray();
        for (JsonElement category : menus.get(place.pickupMenuId()).getAsJsonArray("categories")) {
            for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items")) {
                if (upsold.size() < 2 && !ordered.contains(item.getAsJsonObject().get("id").getAsLong())) {
                    upsold.add(item);
                }
            }
        }
        return ok("upsell", json("items", upsold));
    }

    private Reply addresses(Account account) {
        JsonArray body = new JsonArray();
        addresses.getOrDefault(account.id, Map.of()).values()
            .forEach(address -> body.add(json("user_address", address)));
        return new Reply(200, body);
    }

    private JsonObject findAddress(Account account, long id) throws ApiError {
        return Optional.ofNullable(addresses.getOrDefault(account.id, Map.of()).get(id))
            .orElseThrow(() -> fail(404, "user_address", "id", "Address not found", "not_found"));
    }

    private Reply saveAddress(Account account, long id, JsonObject request) throws ApiError {
        JsonArray errors = new JsonArray();
        for (String field : List.of("street_address", "locality", "postal_code")) {
            check(errors, blank(string(request, field)), "user_address", field, "Can't be blank", "blank");
        }
        throwIfAny(errors);
        JsonObject address = request.deepCopy();
        address.addProperty("id", id);
        addresses.computeIfAbsent(account.id, key -> new LinkedHashMap<>()).put(id, address);
        return ok("user_address", address);
    }

    private Reply deleteAddress(Account account, long id) throws ApiError {
        findAddress(account, id);
        addresses.get(account.id).remove(id);
        return new Reply(204, null);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> parameters = new LinkedHashMap<>();
        for (String pair : null == raw ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            parameters.put(key, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return parameters;
    }

    // JSON helpers.

    private static JsonObject userJson(Account account) {
        return json("id", account.id, "email", account.email, "first_name", account.firstName,
            "last_name", account.lastName, "custom_attributes", account.customAttributes);
    }

    private static JsonObject paymentMethodJson(Account account) throws ApiError {
        Card card = promotedCard(account);
        String issuer = switch (card.type) {
            case "visa" -> "Visa";
            case "mastercard" -> "MasterCard";
            case "amex" -> "American Express";
            case "discover" -> "Discover";
            default -> "Card";
        };
        return json("type", "credit_card", "description", card.description,
            "payment_preference_type", null == account.paymentPreference ? "pay_as_you_go" : account.paymentPreference,
            "metadata", json("issuer", issuer, "last_4", card.last4,
                "expiration_month", card.expirationMonth, "expiration_year", card.expirationYear));
    }

    private static JsonObject cardJson(Account account, Card card) {
        long newest = account.cards.stream().filter(other -> other.active).mapToLong(other -> other.id)
            .max().orElse(-1);
        return json("id", card.id, "description", card.description, "last_4", card.last4, "type", card.type,
            "expiration_month", card.expirationMonth, "expiration_year", card.expirationYear,
            "active", card.active, "promoted", card.active && card.id == newest);
    }

    /** A JSON object of the given keys and values, in order. */
    private static JsonObject json(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return json;
    }

    private static Reply ok(String root, JsonElement body) {
        return new Reply(200, json(root, body));
    }

    /** A wrapped error: {"error":{"object":..,"property":..,"message":..,"code":..}}. */
    private static JsonObject error(String object, String property, String message, String code) {
        return json("error", json("object", object, "property", property, "message", message, "code", code));
    }

    private static ApiError fail(int status, String object, String property, String message, String code) {
        JsonArray errors = new JsonArray();
        errors.add(error(object, property, message, code));
        return new ApiError(status, errors);
    }

    /** Adds the error when the condition holds. */
    private static void check(JsonArray errors, boolean condition, String object, String property,
        String message, String code) {
        if (condition) {
            errors.add(error(object, property, message, code));
        }
    }

    private static void throwIfAny(JsonArray errors) throws ApiError {
        if (0 != errors.size()) {
            throw new ApiError(422, errors);
        }
    }

    /** The member as an object; an empty one when it is missing or not an object. */
    private static JsonObject object(JsonObject parent, String key) {
        JsonElement member = parent.get(key);
        return null != member && member.isJsonObject() ? member.getAsJsonObject() : new JsonObject();
    }

    /** The member as a string when it is a primitive, else null. */
    private static String string(JsonObject parent, String key) {
        JsonElement member = parent.get(key);
        return null != member && member.isJsonPrimitive() ? member.getAsString() : null;
    }

    /** The member as an int, whether it comes as a number or a string; null when it is neither. */
    private static Integer integer(JsonObject parent, String key) {
        String text = string(parent, key);
        try {
            return null == text ? null : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String trimmed(String text) {
        return null == text ? null : text.trim();
    }

    private static boolean blank(String text) {
        return null == text || text.isBlank();
    }
}
