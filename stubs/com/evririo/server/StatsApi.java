// Small replacement for the app's own server (which can't be had): the statistics endpoints of the
// replacement server, computed from the actions (and events) the users synced, with the counting
// rules the app uses on its own data.
package com.evririo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Personal numbers are a user's own actions; team numbers add up the actions of his direct and
 * indirect downlines. Days and weeks (from Monday) are those of the server's time zone.
 */
final class StatsApi extends Api {

    private static final String[] ABILITIES = {"LIST", "INVITATION", "PRESENTATION", "LEADERSHIP", "OTHER"};
    /** Series colours of the abilities (hex RGB, as the app parses them). */
    private static final Map<String, String> ABILITY_COLORS = Map.of("LIST", "283CBD", "INVITATION", "86BD28",
            "PRESENTATION", "2856BD", "LEADERSHIP", "28BD56", "OTHER", "BD286F");
    /** Action groups whose name starts the identifiers of their actions. */
    private static final String[] ACTION_GROUPS = {"INVITATION", "FOLLOW_UP", "SINGLE_PRESENTATION", "GROUP_PRESENTATION",
            "ENROLLMENT", "NEW_MEMBER_ORIENTATION", "TEAM_TRAINING", "PROMOTING_EVENTS", "BUILDING_DEPTH",
            "CREATED_EVENT", "CREATED_SELF_COACH_LESSON"};
    private static final String EXCLUDED_FROM_DETAILS = "TEAM_TRAINING_PERSONAL_SUPPORT_FOR_PARTNER";
    private static final long NMO_GROUP_ID = 7;

    private final ZoneId zone = ZoneId.systemDefault();

    StatsApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Endpoint> routes) {
        routes.put("/statistics/getTeamMembersCount.json", this::getTeamMembersCount);
        routes.put("/statistics/getTeamStatistics.json", this::getTeamStatistics);
        routes.put("/statistics/getDetailedNumbersForUser.json", this::getDetailedNumbers);
        routes.put("/statistics/getEffectivenessForUser.json", this::getEffectiveness);
        routes.put("/statistics/getRankingStatisticsForUser.json", this::getRanking);
        routes.put("/statistics/getOldestActionDateForDownline.json", request -> oldestActionDate(request, false));
        routes.put("/statistics/getOldestActionDateForTeam.json", request -> oldestActionDate(request, true));
        routes.put("/statistics/getChartDataForDownline.json", request -> chartData(request, false));
        routes.put("/statistics/getChartDataForTeam.json", request -> chartData(request, true));
        routes.put("/statistics/getChartDataDetailsForDownline.json", request -> chartDetails(request, false));
        routes.put("/statistics/getChartDataDetailsForTeam.json", request -> chartDetails(request, true));
        routes.put("/statistics/getWeeklyTeamMemberScore.json", this::getWeeklyTeamMemberScore);
    }

    // ---- whose actions

    /**
     * The user the statistics are about: userId (or the caller when optional and missing), who
     * must be the caller, related to him or in his team. A downline must be in the caller's team.
     */
    private long subject(Request request, boolean optional, boolean downline) throws Failure {
        Long userId = longParam(request, "userId");
        if (userId == null) {
            if (optional) {
                return request.me();
            }
            required(request, "userId");
        }
        existingUser(userId);
        boolean inTeam = store.team(request.me()).contains(userId);
        if (downline && userId != request.me() && !inTeam) {
            throw new Failure("E-007", "team member is not downline");
        }
        if (userId != request.me() && !inTeam && store.relation(request.me(), userId) == null) {
            throw new Failure("E-005", "team member not found");
        }
        return userId;
    }

    private List<Long> users(long userId, boolean team) {
        return team ? store.team(userId) : List.of(userId);
    }

    /** Not deleted actions of the users earned within [from, to] (null bounds are open). */
    private List<JsonObject> actions(List<Long> users, Long from, Long to, boolean toExclusive) {
        List<JsonObject> result = new ArrayList<>();
        for (long userId : users) {
            for (JsonObject action : store.live(Store.Type.ACTIONS, userId)) {
                Long earnDate = Store.lng(action, "earnDate");
                if (earnDate == null || (from != null && earnDate < from)
                        || (to != null && (toExclusive ? earnDate >= to : earnDate > to))) {
                    continue;
                }
                JsonObject copy = action.deepCopy();
                copy.addProperty("ownerId", userId);
                result.add(copy);
            }
        }
        return result;
    }

    private static Predicate<JsonObject> identifier(String... identifiers) {
        Set<String> names = Set.of(identifiers);
        return action -> names.contains(Store.str(action, "actionIdentifier"));
    }

    private static int count(List<JsonObject> actions, Predicate<JsonObject> filter) {
        return (int) actions.stream().filter(filter).count();
    }

    /** Contacts the matching actions are about, counted once per user and contact. */
    private static int contacts(List<JsonObject> actions, Predicate<JsonObject> filter) {
        Set<String> contacts = new HashSet<>();
        for (JsonObject action : actions) {
            Long local = Store.lng(action, "localContactId");
            Long server = Store.lng(action, "contactId");
            if (filter.test(action) && (local != null || server != null)) {
                contacts.add(Store.str(action, "ownerId") + (local != null ? "L" + local : "S" + server));
            }
        }
        return contacts.size();
    }

    /** Completed new member orientation events of the users starting within [from, to]. */
    private List<JsonObject> nmoEvents(List<Long> users, Long from, Long to) {
        List<JsonObject> result = new ArrayList<>();
        for (long userId : users) {
            for (JsonObject event : store.live(Store.Type.EVENTS, userId)) {
                Long group = Store.lng(event, "localGroupId") != null ? Store.lng(event, "localGroupId") : Store.lng(event, "groupId");
                Long start = Store.lng(event, "start");
                if (Store.bool(event, "completed") && Long.valueOf(NMO_GROUP_ID).equals(group)
                        && (from == null || (start != null && start >= from)) && (to == null || (start != null && start <= to))) {
                    result.add(event);
                }
            }
        }
        return result;
    }

    private static final Predicate<JsonObject> PRESENTATIONS = identifier("GROUP_PRESENTATION_ADD_CANDIDATE", "SINGLE_PRESENTATION_ADD_CANDIDATE");
    private static final Predicate<JsonObject> INVITED = identifier("INVITATION_SUCCESSFUL_INVITATION");
    private static final Predicate<JsonObject> CALLS = identifier("INVITATION_CALL_RECEIVED");
    private static final Predicate<JsonObject> ADDED = identifier("ADDED_NEW_CONTACT");
    private static final Predicate<JsonObject> ENROLLED = identifier("ENROLLMENT_ENROLL_FIRST_ORDER");

    /** The numbers of DetailedNumbersResponse and TeamDataResponse over the users and range. */
    private JsonObject numbers(List<Long> users, Long from, Long to) {
        List<JsonObject> actions = actions(users, from, to, false);
        JsonObject answer = ok();
        answer.addProperty("enrollments", contacts(actions, ENROLLED));
        answer.addProperty("addedToList", count(actions, ADDED));
        answer.addProperty("presentations", contacts(actions, PRESENTATIONS));
        answer.addProperty("invitedProspects", contacts(actions, INVITED));
        answer.addProperty("calls", contacts(actions, CALLS));
        answer.addProperty("nmos", nmoEvents(users, from, to).size());
        return answer;
    }

    // ---- endpoints

    private JsonObject getTeamMembersCount(Request request) {
        JsonObject answer = ok();
        answer.addProperty("teamMemberCount", store.team(request.me()).size());
        return answer;
    }

    private JsonObject getTeamStatistics(Request request) throws Failure {
        long userId = subject(request, true, false);
        JsonObject answer = numbers(store.team(userId), longParam(request, "dateFrom"), longParam(request, "dateTo"));
        List<JsonObject> actions = actions(store.team(userId), longParam(request, "dateFrom"), longParam(request, "dateTo"), false);
        answer.addProperty("peopleAtEvents", contacts(actions, identifier("PROMOTING_EVENTS_PERSONALLY_INVITED_MEMBER")));
        return answer;
    }

    private JsonObject getDetailedNumbers(Request request) throws Failure {
        long userId = subject(request, false, false);
        JsonObject answer = numbers(List.of(userId), longParam(request, "dateFrom"), longParam(request, "dateTo"));
        answer.addProperty("teamMembers", store.team(userId).size());
        return answer;
    }

    private static float percent(int part, int whole) {
        return whole == 0 ? 0f : part * 100f / whole;
    }

    private JsonObject getEffectiveness(Request request) throws Failure {
        long userId = subject(request, false, false);
        List<Long> users = List.of(userId);
        List<JsonObject> actions = actions(users, null, null, false);
        int presentations = contacts(actions, PRESENTATIONS);
        int invited = contacts(actions, INVITED);
        int enrolled = contacts(actions, ENROLLED);
        Set<Long> nmoContacts = new HashSet<>();
        for (JsonObject event : nmoEvents(users, null, null)) {
            for (JsonObject eventContact : store.live(Store.Type.EVENT_CONTACTS, userId)) {
                boolean ofEvent = sameRow(eventContact, "eventId", event, "eventId", "localEventId");
                Long contact = Store.lng(eventContact, "localContactId") != null ? Store.lng(eventContact, "localContactId") : Store.lng(eventContact, "contactId");
                if (ofEvent && contact != null) {
                    nmoContacts.add(contact);
                }
            }
        }
        long oldest = actions.stream().mapToLong(action -> Store.lng(action, "earnDate")).min().orElse(-1);
        long weeks = oldest < 0 ? 0 : 1 + ChronoUnit.WEEKS.between(weekStart(oldest), weekStart(store.clock.now()));

        JsonObject answer = ok();
        answer.addProperty("presentation", percent(presentations, invited));
        answer.addProperty("calls", percent(count(actions, INVITED), count(actions, CALLS)));
        answer.addProperty("listGrowth", count(actions, ADDED) - contacts(actions, CALLS));
        answer.addProperty("nmo", percent(nmoContacts.size(), enrolled));
        answer.addProperty("enrollments", percent(enrolled, presentations));
        answer.addProperty("weeklyPresentations", weeks == 0 ? 0f : (float) presentations / weeks);
        return answer;
    }

    private ZonedDateTime weekStart(long millis) {
        return Instant.ofEpochMilli(millis).atZone(zone).toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay(zone);
    }

    private ZonedDateTime monthStart(long millis) {
        return Instant.ofEpochMilli(millis).atZone(zone).toLocalDate().withDayOfMonth(1).atStartOfDay(zone);
    }

    private JsonObject getRanking(Request request) throws Failure {
        long userId = subject(request, false, false);
        String dateRange = required(request, "dateRange");
        String type = required(request, "statisticsType");
        Predicate<JsonObject> filter;
        boolean distinctContacts;
        switch (type) {
            case "INVITATIONS": filter = INVITED; distinctContacts = true; break;
            case "PRESENTATIONS": filter = PRESENTATIONS; distinctContacts = true; break;
            case "ADD_CONTACTS": filter = ADDED; distinctContacts = false; break;
            case "ENROLLMENTS": filter = ENROLLED; distinctContacts = false; break;
            default: throw new Failure(VALIDATION_ERROR, "unknown statistics type");
        }
        List<JsonObject> all = actions(List.of(userId), null, null, false);
        // score of every period (week or month start) that has actions
        Map<ZonedDateTime, List<JsonObject>> periods = new TreeMap<>();
        for (JsonObject action : all) {
            long earnDate = Store.lng(action, "earnDate");
            ZonedDateTime start = "MONTH".equals(dateRange) ? monthStart(earnDate) : "WEEK".equals(dateRange) ? weekStart(earnDate) : null;
            periods.computeIfAbsent(start != null ? start : ZonedDateTime.ofInstant(Instant.EPOCH, zone), k -> new ArrayList<>()).add(action);
        }
        Map<ZonedDateTime, Integer> scores = new LinkedHashMap<>();
        int best = 0;
        for (Map.Entry<ZonedDateTime, List<JsonObject>> period : periods.entrySet()) {
            int score = distinctContacts ? contacts(period.getValue(), filter) : count(period.getValue(), filter);
            scores.put(period.getKey(), score);
            best = Math.max(best, score);
        }
        long now = store.clock.now();
        JsonObject answer = ok();
        if ("WEEK".equals(dateRange) || "MONTH".equals(dateRange)) {
            ZonedDateTime thisPeriod = "MONTH".equals(dateRange) ? monthStart(now) : weekStart(now);
            ZonedDateTime lastPeriod = "MONTH".equals(dateRange) ? thisPeriod.minusMonths(1) : thisPeriod.minusWeeks(1);
            answer.addProperty("thisScore", scores.getOrDefault(thisPeriod, 0));
            answer.addProperty("lastScore", scores.getOrDefault(lastPeriod, 0));
        } else {
            answer.addProperty("thisScore", best);
            answer.addProperty("lastScore", 0);
        }
        answer.addProperty("bestScore", best);
        return answer;
    }

    private JsonObject oldestActionDate(Request request, boolean team) throws Failure {
        long userId = subject(request, team, !team);
        JsonObject answer = ok();
        actions(users(userId, team), null, null, false).stream().mapToLong(action -> Store.lng(action, "earnDate")).min()
                .ifPresent(oldest -> answer.addProperty("oldestActionDate", oldest));
        return answer;
    }

    // ---- charts

    /** Abilities an action counts for; OTHER when it has none (social only counts nowhere). */
    private static List<String> abilities(JsonObject action) {
        List<String> result = new ArrayList<>();
        String[] flags = {"abilityList", "abilityInvitation", "abilityPresentation", "abilityLeadership"};
        for (int i = 0; i < flags.length; i++) {
            if (Store.bool(action, flags[i])) {
                result.add(ABILITIES[i]);
            }
        }
        if (result.isEmpty() && !Store.bool(action, "abilitySocial")) {
            result.add("OTHER");
        }
        return result;
    }

    private static String actionGroup(String identifier) {
        if ("ADDED_NEW_CONTACT".equals(identifier)) {
            return "ADD_NEW_CONTACT";
        }
        if ("CONTACTS_TEMPERATURE".equals(identifier)) {
            return "CONTACT_TEMPERATURE";
        }
        if (identifier.startsWith("CONTACTS_FEATURE_")) {
            return "CONTACT_ABILITIES";
        }
        for (String group : ACTION_GROUPS) {
            if (identifier.startsWith(group)) {
                return group;
            }
        }
        return identifier;
    }

    private static int points(JsonObject action) {
        Long points = Store.lng(action, "newPoints");
        return points != null ? points.intValue() : 0;
    }

    private static int sortOrder(JsonObject action) {
        Long sortOrder = Store.lng(action, "sortOrder");
        return sortOrder != null ? sortOrder.intValue() : 0;
    }

    /**
     * One series per ability (no chartType) or, for a chartType ability, one per action identifier
     * of that ability; data maps yyyy-MM-dd to the points of the day.
     */
    private JsonObject chartData(Request request, boolean team) throws Failure {
        long userId = subject(request, team, !team);
        String chartType = param(request, "chartType");
        List<JsonObject> actions = actions(users(userId, team), requiredLong(request, "dateFrom"), requiredLong(request, "dateTo"), true);
        Map<String, JsonObject> series = new LinkedHashMap<>();
        if (chartType == null) {
            for (String ability : ABILITIES) {
                series.put(ability, series(ability, ABILITY_COLORS.get(ability), 0));
            }
        }
        actions.sort(Comparator.comparingInt(StatsApi::sortOrder));
        for (JsonObject action : actions) {
            for (String ability : abilities(action)) {
                String name = chartType == null ? ability : chartType.equals(ability) ? Store.str(action, "actionIdentifier") : null;
                if (name == null) {
                    continue;
                }
                JsonObject one = series.computeIfAbsent(name, key -> series(key, Store.str(action, "color"), sortOrder(action)));
                JsonObject data = one.getAsJsonObject("data");
                String day = Instant.ofEpochMilli(Store.lng(action, "earnDate")).atZone(zone).toLocalDate().toString();
                data.addProperty(day, (data.has(day) ? data.get(day).getAsInt() : 0) + points(action));
            }
        }
        JsonObject answer = ok();
        answer.add("dataSeries", array(series.values()));
        return answer;
    }

    private static JsonObject series(String actionId, String color, int sortOrder) {
        JsonObject series = new JsonObject();
        series.addProperty("actionId", actionId);
        series.addProperty("color", color);
        series.addProperty("sortOrder", sortOrder);
        series.add("data", new JsonObject());
        return series;
    }

    /**
     * The points of the day per ability (no chartType) or, for a chartType ability, per action group
     * of that ability; inside each, the points per action identifier.
     */
    private JsonObject chartDetails(Request request, boolean team) throws Failure {
        long userId = subject(request, team, !team);
        String chartType = param(request, "chartType");
        List<JsonObject> actions = actions(users(userId, team), requiredLong(request, "dateFrom"), requiredLong(request, "dateTo"), true);
        actions.sort(Comparator.comparingInt(StatsApi::sortOrder));
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        Map<String, Map<String, JsonObject>> values = new LinkedHashMap<>();
        if (chartType == null) {
            for (String ability : ABILITIES) {
                groups.put(ability, abilityData(ability, ABILITY_COLORS.get(ability)));
                values.put(ability, new LinkedHashMap<>());
            }
        }
        for (JsonObject action : actions) {
            String identifier = Store.str(action, "actionIdentifier");
            if (identifier == null || EXCLUDED_FROM_DETAILS.equals(identifier)) {
                continue;
            }
            for (String ability : abilities(action)) {
                String group = chartType == null ? ability : chartType.equals(ability) ? actionGroup(identifier) : null;
                if (group == null) {
                    continue;
                }
                groups.computeIfAbsent(group, key -> abilityData(key, Store.str(action, "color")));
                JsonObject value = values.computeIfAbsent(group, key -> new LinkedHashMap<>()).computeIfAbsent(identifier, key -> {
                    JsonObject chartData = new JsonObject();
                    chartData.addProperty("actionId", key);
                    chartData.addProperty("color", Store.str(action, "color"));
                    chartData.addProperty("sortOrder", sortOrder(action));
                    chartData.addProperty("value", 0);
                    return chartData;
                });
                value.addProperty("value", value.get("value").getAsInt() + points(action));
            }
        }
        JsonArray details = new JsonArray();
        for (Map.Entry<String, JsonObject> group : groups.entrySet()) {
            if (!values.get(group.getKey()).isEmpty()) {
                group.getValue().add("values", array(values.get(group.getKey()).values()));
                details.add(group.getValue());
            }
        }
        JsonObject answer = ok();
        answer.add("dataDetails", details);
        return answer;
    }

    private static JsonObject abilityData(String actionId, String color) {
        JsonObject data = new JsonObject();
        data.addProperty("actionId", actionId);
        data.addProperty("color", color);
        return data;
    }

    // ---- weekly scores

    /**
     * Points every related user earned within [dateFrom, dateTo) and the weekly engagement rank of
     * his levels those points reach.
     */
    private JsonObject getWeeklyTeamMemberScore(Request request) throws Failure {
        long from = requiredLong(request, "dateFrom");
        long to = requiredLong(request, "dateTo");
        JsonArray users = new JsonArray();
        for (long userId : store.relationsOf(request.me()).keySet()) {
            long points = 0;
            for (JsonObject action : actions(List.of(userId), from, to, true)) {
                points += points(action);
            }
            JsonObject scores = new JsonObject();
            scores.addProperty("userId", userId);
            addPerson(scores, userId);
            scores.remove("fullName");
            scores.addProperty("points", points);
            Long reached = null;
            for (JsonObject level : store.live(Store.Type.LEVELS, userId)) {
                Long levelPoints = Store.lng(level, "points");
                if ("WEEKLY_ENGAGEMENT".equals(Store.str(level, "levelType")) && levelPoints != null && levelPoints <= points
                        && (reached == null || levelPoints > reached)) {
                    reached = levelPoints;
                    scores.add("weeklyRank", level.get("rankCode"));
                }
            }
            users.add(scores);
        }
        JsonObject answer = ok();
        answer.add("users", users);
        return answer;
    }
}
