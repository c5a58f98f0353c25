package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Chat, groups, sync and files: messages are kept per session, and what one user sends waits in
 * each receiver's inbox until their sync/check takes it (once). message/get_before pages back
 * through a session's history, message/mark_read moves the reader's read mark. Groups keep their
 * owners, managers, members, followers and muted members. file/upload keeps the bytes and serves
 * them back at the address it answers with.
 *
 * <p>Who a sender is to the receiver (friend, stranger, blacklisted) and the contact rows come
 * from ContactsEndpoints; sync/check also hands over what that part keeps for the user's sync
 * (friend requests, changed contacts, and on a first sync all his contacts).
 */
public final class MessagingEndpoints {

    /** The path prefix under which uploaded files are served; the app's ApiUrls.photoUrl uses it. */
    public static final String FILE_PATH = "/file/file_photo/show/original_bak/";

    public static final class Message {
        public long id;
        public String sessionId;
        public int from;
        /** A user id, or the group id for a group message. */
        public int to;
        public int format;
        public String content;
        public String attachments;
        public String jsonContent;
        public long createTime;
    }

    public static final class Group {
        public int id;
        public String name;
        public final Set<Integer> owners = new LinkedHashSet<>();
        public final Set<Integer> managers = new LinkedHashSet<>();
        public final Set<Integer> members = new LinkedHashSet<>();
        public final Set<Integer> followers = new LinkedHashSet<>();
        /** Muted member id to the days given. */
        public final Map<Integer, Integer> muted = new LinkedHashMap<>();
        public String hint = "";
        public String hintUrl = "";
        public boolean listed = true;
    }

    public static final class State {
        public long nextMessageId = 1_000_000L;
        /** Groups are talk accounts, whose ids the app keeps below -1000000 (UserTable.isOfficialId). */
        public int nextGroupId = -1_900_000;
        public final List<Message> messages = new ArrayList<>();
        /** Messages waiting for each user's next sync/check. */
        public final Map<Integer, List<Message>> inbox = new HashMap<>();
        /** "userId|sessionId" to the newest message id the user has read there. */
        public final Map<String, Long> readMarks = new HashMap<>();
        public final Map<Integer, Group> groups = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final List<Map<String, Object>> reports = new ArrayList<>();
    }

    private MessagingEndpoints() {
    }

    public static void register(StubServer s) {
        s.on("/message/send", r -> send(s, r));
        s.on("/sync/check", r -> syncCheck(s, r));
        s.on("/message/get_before", r -> getBefore(s, r));
        s.on("/message/mark_read", r -> markRead(s, r));
        s.on("/group/get_group_info", r -> groupInfo(s, r));
        s.on("/group/get_group_members", r -> groupMembers(s, r));
        s.on("/group/forbid_speak", r -> forbidSpeak(s, r));
        s.on("/group/allow_speak", r -> allowSpeak(s, r));
        s.on("/group/kick_out", r -> kickOut(s, r));
        s.on("/group/cancel_observe", r -> cancelObserve(s, r));
        s.on("/group/observe_group", r -> observe(s, r));
        s.on("/group/get_group_list", r -> groupList(s, r));
        s.on("/group/search_group_info", r -> searchGroups(s, r));
        s.on("/system/report_violation", r -> reportViolation(s, r));
        s.on("/company/detail", r -> companyDetail(s, r));
        s.on("/company/send_card", r -> sendCard(s, r));
        s.on("/file/upload", r -> upload(s, r));
    }

    // ---- helpers for tests and other areas ----

    /** A group owned by the given user, with the given members. */
    public static Group addGroup(StubServer s, String name, int owner, int... members) {
        State state = s.state(State.class);
        Group group = new Group();
        group.id = ++state.nextGroupId;
        group.name = name;
        group.owners.add(owner);
        group.members.add(owner);
        for (int member : members) {
            group.members.add(member);
        }
        state.groups.put(group.id, group);
        return group;
    }

    /**
     * Stores a message from the user as message/send does, puts it in the receivers' inboxes and
     * pushes message/receive to their open push sockets.
     */
    public static Message post(StubServer s, int from, int to, int format, String content, String sessionId) {
        return post(s, from, to, format, content, sessionId, null, null);
    }

    public static Message post(StubServer s, int from, int to, int format, String content, String sessionId,
                               String attachments, String jsonContent) {
        State state = s.state(State.class);
        Message m = new Message();
        m.attachments = attachments;
        m.jsonContent = jsonContent;
        m.id = ++state.nextMessageId;
        m.from = from;
        m.to = to;
        m.format = format;
        m.content = content;
        m.sessionId = sessionId != null && !sessionId.isEmpty() ? sessionId : talkSession(from, to);
        m.createTime = Math.max(System.currentTimeMillis(), lastTime(state) + 1);
        state.messages.add(m);
        for (int receiver : receivers(state, m)) {
            state.inbox.computeIfAbsent(receiver, k -> new ArrayList<>()).add(m);
            if (s.push != null) s.push.push(receiver, "message/receive", messageJson(s, receiver, m));
        }
        return m;
    }

    /** One-to-one sessions are "1/0/low,high", the same for both sides. */
    public static String talkSession(int a, int b) {
        return "1/0/" + Math.min(a, b) + "," + Math.max(a, b);
    }

    public static String groupSession(int groupId) {
        return "9/" + groupId + "/0,0";
    }

    private static long lastTime(State state) {
        return state.messages.isEmpty() ? 0 : state.messages.get(state.messages.size() - 1).createTime;
    }

    private static Set<Integer> receivers(State state, Message m) {
        Set<Integer> receivers = new LinkedHashSet<>();
        if (m.sessionId.startsWith("9/")) {
            Group group = state.groups.get(m.to);
            if (group != null) {
                receivers.addAll(group.members);
                receivers.addAll(group.followers);
            }
        } else {
            receivers.add(m.to);
        }
        receivers.remove(m.from);
        return receivers;
    }

    private static boolean sees(State state, int userId, Message m) {
        return m.from == userId || receivers(state, m).contains(userId);
    }

    // ---- message/send ----

    private static Object send(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = s.state(State.class);
        int to = r.intParam("to", -1);
        String sessionId = r.param("session_id");
        boolean group = sessionId != null && sessionId.startsWith("9/");
        if (group) {
            Group g = state.groups.get(to);
            if (g == null || !(g.members.contains(me.id) || g.followers.contains(me.id))) {
                return StubServer.error(102, "您不在该群中");
            }
            if (g.muted.containsKey(me.id)) {
                return StubServer.error(101, "您已被禁言");
            }
        } else {
            if (!s.users.containsKey(to)) return StubServer.error(102, "用户不存在");
            if (ContactsEndpoints.isBlacklisted(s, to, me.id)) return StubServer.error(101, "对方拒收了您的消息");
        }
        String content = r.param("content", "");
        String attachments = r.param("attachments");
        int format = r.intParam("format", 1);
        if (format == 1 && content.trim().isEmpty()) return StubServer.error(103, "消息内容为空");
        Message m = post(s, me.id, to, format, content, sessionId, attachments, null);
        Map<String, Object> answer = StubServer.ok();
        answer.put("msg_id", Long.toString(m.id));
        answer.put("session_id", m.sessionId);
        answer.put("create_time", m.createTime);
        return answer;
    }

    // ---- sync/check ----

    private static Object syncCheck(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = s.state(State.class);
        List<Message> taken = state.inbox.remove(me.id);
        if (taken == null) taken = new ArrayList<>();
        Map<String, Message> lastBySession = new LinkedHashMap<>();
        Set<Integer> userIds = new LinkedHashSet<>();
        List<Map<String, Object>> messages = new ArrayList<>();
        for (Message m : taken) {
            messages.add(messageJson(s, me.id, m));
            lastBySession.put(m.sessionId, m);
            userIds.add(m.from);
        }
        List<Map<String, Object>> sessions = new ArrayList<>();
        for (Message last : lastBySession.values()) {
            sessions.add(sessionJson(s, me.id, last));
            userIds.add(contactOf(me.id, last));
        }
        userIds.remove(me.id);
        List<Map<String, Object>> contacts = usersJson(s, me.id, userIds);
        // a first sync (no last check time) brings all the user's contacts
        if (r.longParam("last_check_time", 0) <= 0) contacts.addAll(ContactsEndpoints.contactsOf(s, me.id));
        contacts.addAll(ContactsEndpoints.takeContactUpdates(s, me.id));
        // one row per contact
        Map<Object, Map<String, Object>> byId = new LinkedHashMap<>();
        for (Map<String, Object> contact : contacts) byId.put(contact.get("contact_id"), contact);
        contacts = new ArrayList<>(byId.values());
        Map<String, Object> answer = StubServer.ok();
        answer.put("check_time", System.currentTimeMillis());
        answer.put("session_list", sessions);
        answer.put("msg_list", messages);
        answer.put("contact_info_list", contacts);
        answer.put("friend_apply_list", ContactsEndpoints.takeFriendApplications(s, me.id));
        answer.put("enquiry_list", new ArrayList<>());
        return answer;
    }

    private static int contactOf(int me, Message m) {
        if (m.sessionId.startsWith("9/")) return m.to;
        return m.from == me ? m.to : m.from;
    }

    private static Map<String, Object> messageJson(StubServer s, int viewer, Message m) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("msg_id", Long.toString(m.id));
        json.put("session_id", m.sessionId);
        json.put("from", m.from);
        json.put("to", m.to);
        json.put("format", m.format);
        json.put("content", m.content);
        json.put("attachments", m.attachments);
        json.put("json_content", m.jsonContent);
        json.put("create_time", m.createTime);
        json.put("read_status", m.from == viewer || isRead(s.state(State.class), viewer, m) ? 1 : 0);
        return json;
    }

    private static boolean isRead(State state, int viewer, Message m) {
        Long mark = state.readMarks.get(viewer + "|" + m.sessionId);
        return mark != null && mark >= m.id;
    }

    private static Map<String, Object> sessionJson(StubServer s, int viewer, Message last) {
        State state = s.state(State.class);
        int unread = 0;
        for (Message m : state.messages) {
            if (m.sessionId.equals(last.sessionId) && m.from != viewer && sees(state, viewer, m) && !isRead(state, viewer, m)) {
                unread++;
            }
        }
        String[] parts = last.sessionId.split("/");
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("session_id", last.sessionId);
        json.put("contact_id", contactOf(viewer, last));
        json.put("ref_id", parts[1]);
        json.put("session_type", Integer.parseInt(parts[0]));
        json.put("topic", "");
        json.put("last_message_id", last.id);
        json.put("last_message_time", last.createTime);
        json.put("unread_message_count", unread);
        return json;
    }

    /** The users (and groups, as the app stores them) in the app's contact format. */
    public static List<Map<String, Object>> usersJson(StubServer s, int viewer, Collection<Integer> ids) {
        State state = s.state(State.class);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : ids) {
            Group group = state.groups.get(id);
            StubServer.User user = s.users.get(id);
            if (group != null) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("contact_id", id);
                json.put("contact_name", group.name);
                json.put("company_name", "");
                json.put("avatar_url", s.url() + "/avatar/group/" + id + ".png");
                json.put("gender", 1);
                json.put("relationship", groupRelationship(group, viewer));
                json.put("contact_type", 3);
                list.add(json);
            } else if (user != null) {
                list.add(ContactsEndpoints.contactInfo(s, viewer, id));
            }
        }
        return list;
    }

    /** The viewer's tie to the group, as the app keeps it on the group's user row (UserTable 10-14). */
    public static int groupRelationship(Group group, int viewer) {
        if (group.owners.contains(viewer)) return 11;
        if (group.managers.contains(viewer)) return 12;
        if (group.members.contains(viewer)) return 13;
        if (group.followers.contains(viewer)) return 14;
        return 10;
    }

    // ---- message/get_before ----

    private static Object getBefore(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = s.state(State.class);
        String sessionId = r.param("session_id", "");
        int limit = r.intParam("limit", 10);
        long before = r.longParam("msg_id", Long.MAX_VALUE);
        List<Message> older = new ArrayList<>();
        for (Message m : state.messages) {
            if (m.sessionId.equals(sessionId) && m.id < before && sees(state, me.id, m)) {
                older.add(m);
            }
        }
        older = older.subList(Math.max(0, older.size() - limit), older.size());
        List<Map<String, Object>> messages = new ArrayList<>();
        Set<Integer> userIds = new LinkedHashSet<>();
        for (Message m : older) {
            messages.add(messageJson(s, me.id, m));
            userIds.add(m.from);
        }
        userIds.remove(me.id);
        Map<String, Object> answer = StubServer.ok();
        answer.put("contact_list", usersJson(s, me.id, userIds));
        answer.put("msg_list", messages);
        return answer;
    }

    // ---- message/mark_read: session_id=a|b and last_message_id=10|20 ----

    private static Object markRead(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = s.state(State.class);
        String[] sessions = r.param("session_id", "").split("\\|");
        String[] lastIds = r.param("last_message_id", "").split("\\|");
        if (sessions.length != lastIds.length) return StubServer.error(400, "参数错误");
        for (int i = 0; i < sessions.length; i++) {
            try {
                long id = Long.parseLong(lastIds[i]);
                state.readMarks.merge(me.id + "|" + sessions[i], id, Math::max);
            } catch (NumberFormatException e) {
                return StubServer.error(400, "参数错误");
            }
        }
        return StubServer.ok();
    }

    // ---- groups ----

    private static Group group(StubServer s, StubServer.Request r) {
        return s.state(State.class).groups.get(r.intParam("group_id", -1));
    }

    private static Object groupInfo(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        Group g = group(s, r);
        if (g == null) return noGroup();
        Map<String, Object> ids = new LinkedHashMap<>();
        ids.put("super_admin_members", join(g.owners));
        ids.put("normal_admin_members", join(g.managers));
        ids.put("slient_members", join(g.muted.keySet()));
        Map<String, Object> hint = new LinkedHashMap<>();
        hint.put("is_enabled", g.hint.isEmpty() ? 0 : 1);
        hint.put("hint_content", g.hint);
        hint.put("hint_background", "#FFF8E1");
        hint.put("text_color", "#424242");
        hint.put("hint_url", g.hintUrl);
        Map<String, Object> answer = StubServer.ok();
        answer.put("error_message", "");
        answer.put("member_ids", ids);
        answer.put("top_hint", hint);
        return answer;
    }

    private static Map<String, Object> noGroup() {
        Map<String, Object> answer = StubServer.error(104, "群不存在");
        answer.put("error_message", "群不存在");
        return answer;
    }

    private static String join(Collection<Integer> ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            if (b.length() > 0) b.append(',');
            b.append(id);
        }
        return b.toString();
    }

    private static Object groupMembers(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        Group g = group(s, r);
        if (g == null) return noGroup();
        int skip = r.intParam("skip", 0);
        int limit = r.intParam("limit", 0);
        List<Integer> all = new ArrayList<>(g.members);
        // limit 0 asks for the whole list
        int end = limit <= 0 ? all.size() : Math.min(all.size(), skip + limit);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Math.min(skip, all.size()); i < end; i++) {
            int id = all.get(i);
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("role", g.owners.contains(id) ? 1 : g.managers.contains(id) ? 2 : 0);
            member.put("status", g.muted.containsKey(id) ? 2 : 1);
            List<Map<String, Object>> user = usersJson(s, me.id, java.util.Collections.singletonList(id));
            if (user.isEmpty()) continue;
            member.put("user", user.get(0));
            list.add(member);
        }
        Map<String, Object> answer = StubServer.ok();
        answer.put("group_id", g.id);
        answer.put("member_list", list);
        answer.put("total", g.members.size());
        return answer;
    }

    private static boolean manages(Group g, int userId) {
        return g.owners.contains(userId) || g.managers.contains(userId);
    }

    private static Object forbidSpeak(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        Group g = group(s, r);
        if (g == null) return noGroup();
        int member = r.intParam("member_id", -1);
        if (!manages(g, me.id)) return StubServer.error(105, "您不是群管理员");
        if (!g.members.contains(member)) return StubServer.error(106, "该用户不在群中");
        if (manages(g, member)) return StubServer.error(107, "不能禁言管理员");
        g.muted.put(member, r.intParam("days", 1));
        return StubServer.ok();
    }

    private static Object allowSpeak(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        Group g = group(s, r);
        if (g == null) return noGroup();
        if (!manages(g, me.id)) return StubServer.error(105, "您不是群管理员");
        g.muted.remove(r.intParam("member_id", -1));
        return StubServer.ok();
    }

    private static Object kickOut(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        Group g = group(s, r);
        if (g == null) return noGroup();
        int member = r.intParam("member_id", -1);
        if (!manages(g, me.id)) return StubServer.error(105, "您不是群管理员");
        if (g.owners.contains(member)) return StubServer.error(107, "不能移除群主");
        if (!g.members.remove(member)) return StubServer.error(106, "该用户不在群中");
        g.managers.remove(member);
        g.muted.remove(member);
        return StubServer.ok();
    }

    private static Object cancelObserve(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        Group g = group(s, r);
        if (g == null) return noGroup();
        if (!g.followers.remove(me.id)) return StubServer.error(106, "您未关注该群");
        return StubServer.ok();
    }

    private static Object observe(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        Group g = group(s, r);
        if (g == null) return noGroup();
        if (g.members.contains(me.id) || !g.followers.add(me.id)) return StubServer.error(106, "您已关注该群");
        return StubServer.ok();
    }

    /** A group as the app's GroupInfo (group_list entries); user_role 0 = not in the group. */
    static Map<String, Object> groupJson(Group g, int viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("_id", g.id);
        json.put("name", g.name);
        json.put("avatar_url", "");
        json.put("user_role", g.owners.contains(viewer) ? 1 : g.managers.contains(viewer) ? 2
                : g.members.contains(viewer) ? 3 : g.followers.contains(viewer) ? 4 : 0);
        return json;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, StubServer.Request r) {
        int start = Math.min(all.size(), Math.max(0, r.intParam("start", 0)));
        int limit = r.intParam("limit", 0);
        int end = limit <= 0 ? all.size() : Math.min(all.size(), start + limit);
        return new ArrayList<>(all.subList(start, end));
    }

    /** Recommended groups: listed ones the user is not in yet. */
    private static Object groupList(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Group g : s.state(State.class).groups.values()) {
            if (g.listed && !g.members.contains(me.id) && !g.followers.contains(me.id)) all.add(groupJson(g, me.id));
        }
        Map<String, Object> answer = StubServer.ok();
        answer.put("group_list", page(all, r));
        answer.put("contact_list", new ArrayList<>());
        return answer;
    }

    /** Groups whose name holds the keyword; follow=1 keeps the user's own groups only. */
    private static Object searchGroups(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        String keyword = r.param("keyword", "").trim();
        boolean mine = "1".equals(r.param("follow"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Group g : s.state(State.class).groups.values()) {
            boolean in = g.members.contains(me.id) || g.followers.contains(me.id);
            if ((mine ? in : g.listed || in) && g.name.contains(keyword)) all.add(groupJson(g, me.id));
        }
        Map<String, Object> answer = StubServer.ok();
        answer.put("group_list", page(all, r));
        answer.put("contact_list", new ArrayList<>());
        return answer;
    }

    private static Object reportViolation(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        String content = r.param("content", "");
        if (content.replace(";", "").trim().isEmpty()) return StubServer.error(103, "请填写举报内容");
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("user_id", me.id);
        report.put("group_id", r.intParam("group_id", 0));
        report.put("content", content);
        s.state(State.class).reports.add(report);
        return StubServer.ok();
    }

    // ---- company/detail and company/send_card: a user's company card ----

    /** The card of a user's company: status 3 once the company is registered, 0 before. */
    private static Map<String, Object> card(StubServer s, StubServer.User user) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", user.companyId);
        card.put("company_id", user.companyId);
        card.put("name", user.name);
        card.put("company_name", user.companyName);
        card.put("description", "");
        card.put("logo_url", "");
        card.put("url", s.url() + "/app_h5/company_introduce?company_id=" + user.companyId);
        card.put("status", user.companyId == 0 ? 0 : 3);
        return card;
    }

    private static Object companyDetail(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        StubServer.User owner = s.users.get(r.intParam("contact_id", me.id));
        if (owner == null) return StubServer.error(102, "用户不存在");
        Map<String, Object> answer = StubServer.ok();
        answer.put("detail", card(s, owner));
        return answer;
    }

    /** The sender's card goes to the contact as a card message (format 6). */

    private static Object sendCard(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        int contact = r.intParam("contact_id", -1);
        if (!s.users.containsKey(contact)) return StubServer.error(102, "用户不存在");
        if (me.companyId == 0 || me.companyId != r.intParam("company_id", -1)) {
            return StubServer.error(108, "名片不存在");
        }
        post(s, me.id, contact, 6, "", null, null, s.gson.toJson(card(s, me)));
        return StubServer.ok();
    }

    // ---- file/upload: multipart, the file part named after the file ----

    private static Object upload(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        if (r.files.isEmpty()) return StubServer.error(1, "没有文件");
        StubServer.Part part = r.files.values().iterator().next();
        if (part.data == null || part.data.length == 0) return StubServer.error(1, "文件为空");
        State state = s.state(State.class);
        String key = UUID.randomUUID().toString().replace("-", "");
        state.files.put(key, part.data);
        final String type = part.contentType != null ? part.contentType : "application/octet-stream";
        s.on(FILE_PATH + key, q -> StubServer.Response.of(200, type, state.files.get(key)));
        Map<String, Object> answer = StubServer.ok();
        answer.put("file_id", state.files.size());
        answer.put("file_key", key);
        answer.put("file_url", s.url() + FILE_PATH + key);
        answer.put("file_name", new String(part.filename.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
        return answer;
    }
}
