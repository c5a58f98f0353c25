package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The contacts part of the stub server: each user's friends, friend requests, remarks, tags and
 * blacklist (user/search_v2 and the contact/* endpoints). Friendship is mutual; a blacklist, a
 * remark and the tags belong to the user who set them.
 *
 * <p>What one user does that the other sees (a request sent to them, a request they sent being
 * accepted, a friendship ended) waits for the other user's sync/check: the sync endpoint takes it
 * with {@link #takeFriendApplications} and {@link #takeContactUpdates}.
 */
public final class ContactsEndpoints {

    /** Per-server state, kept by {@link StubServer#state}. */
    public static final class State {
        /** pairs "low,high" of user ids that are friends */
        final Set<String> friendships = new LinkedHashSet<>();
        /** owner id -> ids the owner blacklisted */
        final Map<Integer, Set<Integer>> blacklists = new TreeMap<>();
        /** owner id -> contact id -> remark */
        final Map<Integer, Map<Integer, String>> remarks = new TreeMap<>();
        /** owner id -> tag name -> tag, in the order the tags were made */
        final Map<Integer, Map<String, Tag>> tags = new TreeMap<>();
        /** "applyer,receiver" -> the latest request between them in that direction */
        final Map<String, Application> applications = new LinkedHashMap<>();
        /** user id -> requests to hand to that user's next sync */
        final Map<Integer, List<Application>> pendingApplications = new TreeMap<>();
        /** user id -> contacts whose information changed for that user since the last sync */
        final Map<Integer, Set<Integer>> pendingContacts = new TreeMap<>();
        int nextApplyId = 1;
    }

    static final class Tag {
        long createTime;
        final Set<Integer> members = new LinkedHashSet<>();
    }

    static final class Application {
        String applyId;
        int applyer;
        int receiver;
        /** 2 pending, 4 accepted */
        int status;
        String message;
        long createTime;
        long updateTime;
    }

    private ContactsEndpoints() {
    }

    public static void register(StubServer s) {
        s.on("/user/search_v2", r -> search(s, r, false));
        s.on("/contact/search_user_info", r -> search(s, r, true));
        s.on("/contact/get_contact_info", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            int contactId = r.intParam("contact_id", -1);
            // a group is stored as a contact row too (a followed group, a group of a search)
            boolean group = s.state(MessagingEndpoints.State.class).groups.containsKey(contactId);
            if (!group && !s.users.containsKey(contactId)) return StubServer.error(404, "用户不存在");
            Map<String, Object> info = StubServer.ok();
            info.putAll(group ? MessagingEndpoints.usersJson(s, me.id, java.util.Collections.singletonList(contactId)).get(0)
                    : contactInfo(s, me.id, contactId));
            return info;
        });
        s.on("/contact/get_contacts", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            Set<Integer> wanted = new LinkedHashSet<>();
            for (String value : r.param("relationship", "").split(",")) {
                if (!value.trim().isEmpty()) wanted.add(Integer.parseInt(value.trim()));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : s.users.keySet()) {
                if (id != me.id && wanted.contains(relationship(s, me.id, id))) {
                    list.add(contactInfo(s, me.id, id));
                }
            }
            return list;
        });
        s.on("/contact/apply_friend", r -> applyFriend(s, r));
        s.on("/contact/agree_friend", r -> agreeFriend(s, r));
        s.on("/contact/remove_contact", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            int contactId = r.intParam("contact_id", -1);
            State st = s.state(State.class);
            if (st.friendships.remove(pair(me.id, contactId))) {
                changed(st, contactId, me.id);
                pushBoth(s, "remove_contact", me.id, contactId);
            }
            // the app drops its requests with a removed contact; a new request starts afresh
            st.applications.remove(me.id + "," + contactId);
            st.applications.remove(contactId + "," + me.id);
            return StubServer.ok();
        });
        s.on("/contact/add_to_blacklist", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            int contactId = r.intParam("contact_id", -1);
            if (!s.users.containsKey(contactId)) return StubServer.error(404, "用户不存在");
            s.state(State.class).blacklists.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(contactId);
            push(s, me.id, "add_to_blacklist", contactId);
            return StubServer.ok();
        });
        s.on("/contact/remove_blacklist", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            int contactId = r.intParam("contact_id", -1);
            if (!s.users.containsKey(contactId)) return StubServer.error(404, "用户不存在");
            Set<Integer> blocked = s.state(State.class).blacklists.get(me.id);
            if (blocked != null) blocked.remove(contactId);
            push(s, me.id, "remove_blacklist", contactId);
            Map<String, Object> info = StubServer.ok();
            info.putAll(contactInfo(s, me.id, contactId));
            return info;
        });
        s.on("/contact/set_remarks", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            s.state(State.class).remarks.computeIfAbsent(me.id, k -> new TreeMap<>())
                    .put(r.intParam("contact_id", -1), r.param("remarks", ""));
            return StubServer.ok();
        });
        s.on("/contact/set_tags", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            int contactId = r.intParam("contact_id", -1);
            Set<String> names = split(r.param("tags", ""));
            Map<String, Tag> mine = tagsOf(s, me.id);
            for (Tag tag : mine.values()) tag.members.remove(contactId);
            for (String name : names) tag(mine, name).members.add(contactId);
            return StubServer.ok();
        });
        s.on("/contact/set_tag_users", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            String name = r.param("tag", "");
            String newName = r.param("new_tag_name", "");
            if (name.isEmpty()) return StubServer.error(1, "标签名称不能为空");
            Map<String, Tag> mine = tagsOf(s, me.id);
            Tag tag = tag(mine, name);
            if (!newName.isEmpty() && !newName.equals(name)) {
                if (mine.containsKey(newName)) return StubServer.error(1, "标签已存在");
                // renamed in place, keeping the order of the tags
                Map<String, Tag> renamed = new LinkedHashMap<>();
                for (Map.Entry<String, Tag> e : mine.entrySet()) {
                    renamed.put(e.getKey().equals(name) ? newName : e.getKey(), e.getValue());
                }
                mine.clear();
                mine.putAll(renamed);
            }
            tag.members.clear();
            for (String id : split(r.param("contact_ids", ""))) tag.members.add(Integer.parseInt(id));
            return StubServer.ok();
        });
        s.on("/contact/remove_tag", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            tagsOf(s, me.id).remove(r.param("tag", ""));
            return StubServer.ok();
        });
        s.on("/micro_service/get_user_all_micro_service", r -> userMicroServices(s, r));
        s.on("/contact/get_all_tags_with_users", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            List<Map<String, Object>> tags = new ArrayList<>();
            Set<Integer> members = new LinkedHashSet<>();
            for (Map.Entry<String, Tag> e : tagsOf(s, me.id).entrySet()) {
                Map<String, Object> tag = new LinkedHashMap<>();
                tag.put("name", e.getKey());
                tag.put("contact_ids", new ArrayList<>(e.getValue().members));
                tags.add(tag);
                members.addAll(e.getValue().members);
            }
            List<Map<String, Object>> users = new ArrayList<>();
            for (int id : members) {
                if (s.users.containsKey(id)) users.add(contactInfo(s, me.id, id));
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("tags", tags);
            answer.put("users", users);
            return answer;
        });
    }

    /**
     * micro_service/get_user_all_micro_service: a contact's micro-services (kept by
     * FactoryEndpoints) for his profile and his service list, paged by start and limit; num is the
     * count of them all.
     */
    static Object userMicroServices(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        int contactId = r.intParam("contact_id", -1);
        List<Map<String, Object>> all = new ArrayList<>();
        for (FactoryEndpoints.MicroService m : s.state(FactoryEndpoints.State.class).services.values()) {
            if (m.ownerId != contactId) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", m.id);
            item.put("contact_id", m.ownerId);
            item.put("title", m.title);
            item.put("price", m.price);
            item.put("micro_unit", m.unit);
            item.put("view_count", m.viewCount);
            item.put("service_type_name", m.serviceTypeName);
            item.put("main_image", m.mainPic);
            all.add(item);
        }
        int start = Math.min(all.size(), Math.max(0, r.intParam("start", 0)));
        int end = Math.min(all.size(), start + Math.max(0, r.intParam("limit", 20)));
        Map<String, Object> answer = StubServer.ok();
        answer.put("num", all.size());
        answer.put("data", new ArrayList<>(all.subList(start, end)));
        return answer;
    }

    // ---- what the other parts of the stub server read ----

    /** 5 self, 3 blacklisted by the viewer, 1 friend, 2 anyone else. */
    public static int relationship(StubServer s, int viewerId, int contactId) {
        if (viewerId == contactId) return 5;
        State st = s.state(State.class);
        Set<Integer> blocked = st.blacklists.get(viewerId);
        if (blocked != null && blocked.contains(contactId)) return 3;
        return st.friendships.contains(pair(viewerId, contactId)) ? 1 : 2;
    }

    /** True when the owner put the other user on the blacklist (their messages are not wanted). */
    public static boolean isBlacklisted(StubServer s, int ownerId, int otherId) {
        return relationship(s, ownerId, otherId) == 3;
    }

    /** Makes the two users friends at once, as an accepted request would. */
    public static void befriend(StubServer s, int a, int b) {
        State st = s.state(State.class);
        st.friendships.add(pair(a, b));
        changed(st, a, b);
        changed(st, b, a);
    }

    /** The contact as the viewer sees it, in the shape of the app's User (contact_info_list). */
    public static Map<String, Object> contactInfo(StubServer s, int viewerId, int contactId) {
        StubServer.User u = s.users.get(contactId);
        State st = s.state(State.class);
        int relationship = relationship(s, viewerId, contactId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("contact_id", contactId);
        info.put("contact_name", u.name);
        info.put("gender", extra(u, "gender", 1));
        // a user without a picture has an empty address, as the app expects a string
        info.put("avatar_url", u.avatarUrl == null ? "" : u.avatarUrl);
        info.put("company_name", u.companyName);
        info.put("company_id", u.companyId);
        info.put("company_type", u.companyType);
        // a registered company (status 3, as on its card) has its page; the app opens it from the
        // factory list and the profile
        info.put("company_status", u.companyId == 0 ? 0 : 3);
        info.put("company_url", u.companyId == 0 ? "" : s.url() + "/app_h5/company_introduce?company_id=" + u.companyId);
        // the name of the user's passed authentication (e.g. "企业实名"), empty while he has none
        info.put("auth_name", extra(u, "auth_name", ""));
        info.put("relationship", relationship);
        info.put("contact_type", 1);
        // the mobile number shows to friends and to the user himself
        info.put("privacy", relationship == 1 || relationship == 5 ? 1 : 0);
        info.put("mobile", relationship == 1 || relationship == 5 ? u.mobile : "");
        info.put("title", extra(u, "title", ""));
        info.put("dept", extra(u, "dept", ""));
        info.put("signature", extra(u, "signature", ""));
        Map<Integer, String> remarks = st.remarks.get(viewerId);
        info.put("remarks", remarks == null ? "" : remarks.getOrDefault(contactId, ""));
        List<String> tagNames = new ArrayList<>();
        Map<String, Tag> tags = st.tags.get(viewerId);
        if (tags != null) {
            for (Map.Entry<String, Tag> e : tags.entrySet()) {
                if (e.getValue().members.contains(contactId)) tagNames.add(e.getKey());
            }
        }
        info.put("tags", String.join(",", tagNames));
        return info;
    }

    /** Every friend and blacklisted user of the user, as he sees them (for a first sync). */
    public static List<Map<String, Object>> contactsOf(StubServer s, int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : s.users.keySet()) {
            int relationship = relationship(s, userId, id);
            if (relationship == 1 || relationship == 3) list.add(contactInfo(s, userId, id));
        }
        return list;
    }

    /**
     * The friend requests to or from the user that changed since the last call (new ones sent to
     * him, his own accepted), in the app's FriendApplication shape (friend_apply_list); each is
     * handed over once.
     */
    public static List<Map<String, Object>> takeFriendApplications(StubServer s, int userId) {
        List<Application> pending = s.state(State.class).pendingApplications.remove(userId);
        List<Map<String, Object>> list = new ArrayList<>();
        if (pending != null) {
            for (Application a : pending) list.add(applicationFor(a, userId));
        }
        return list;
    }

    /**
     * The contacts whose information changed for the user since the last call (a new requester, a
     * new friend, a friendship ended), as contact_info_list entries; each is handed over once.
     */
    public static List<Map<String, Object>> takeContactUpdates(StubServer s, int userId) {
        Set<Integer> ids = s.state(State.class).pendingContacts.remove(userId);
        List<Map<String, Object>> list = new ArrayList<>();
        if (ids != null) {
            for (int id : ids) {
                if (s.users.containsKey(id)) list.add(contactInfo(s, userId, id));
            }
        }
        return list;
    }

    // ---- endpoints ----

    private static Object search(StubServer s, StubServer.Request r, boolean paged) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        String keyword = r.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (StubServer.User u : s.users.values()) {
                if (contains(u.name, keyword) || contains(u.mobile, keyword) || contains(u.companyName, keyword)) {
                    found.add(userWithExtras(s, me.id, u.id));
                }
            }
        }
        found.sort((a, b) -> Integer.compare((Integer) a.get("contact_id"), (Integer) b.get("contact_id")));
        if (paged) {
            int start = Math.min(found.size(), Math.max(0, r.intParam("start", 0)));
            int limit = r.intParam("limit", 20);
            found = new ArrayList<>(found.subList(start, Math.min(found.size(), start + Math.max(0, limit))));
        }
        // user/search_v2 also finds the groups named by the keyword that the user may see: listed
        // ones and his own; contact/search_user_info is the paged search of users only
        List<Map<String, Object>> groups = new ArrayList<>();
        if (!paged && !keyword.isEmpty()) {
            for (MessagingEndpoints.Group g : s.state(MessagingEndpoints.State.class).groups.values()) {
                boolean in = g.members.contains(me.id) || g.followers.contains(me.id);
                if ((g.listed || in) && contains(g.name, keyword)) groups.add(MessagingEndpoints.groupJson(g, me.id));
            }
        }
        Map<String, Object> answer = StubServer.ok();
        answer.put("contact_list", found);
        answer.put("group_list", groups);
        return answer;
    }

    private static Object applyFriend(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        int contactId = r.intParam("contact_id", -1);
        if (!s.users.containsKey(contactId) || contactId == me.id) return StubServer.error(404, "用户不存在");
        State st = s.state(State.class);
        long now = System.currentTimeMillis() / 1000;
        Application theirs = st.applications.get(contactId + "," + me.id);
        Application answer;
        if (st.friendships.contains(pair(me.id, contactId))) {
            answer = theirs != null && theirs.status == 4 ? theirs : st.applications.get(me.id + "," + contactId);
            if (answer == null) return StubServer.error(1, "你们已经是好友了");
        } else if (theirs != null && theirs.status == 2) {
            // they asked first: this request accepts theirs
            theirs.status = 4;
            theirs.updateTime = now;
            st.friendships.add(pair(me.id, contactId));
            notify(st, contactId, theirs);
            changed(st, contactId, me.id);
            pushBoth(s, "add_contact", me.id, contactId);
            answer = theirs;
        } else {
            answer = new Application();
            answer.applyId = Integer.toString(st.nextApplyId++);
            answer.applyer = me.id;
            answer.receiver = contactId;
            answer.status = 2;
            answer.message = r.param("message", "");
            answer.createTime = now;
            answer.updateTime = now;
            st.applications.put(me.id + "," + contactId, answer);
            notify(st, contactId, answer);
            changed(st, contactId, me.id);
        }
        Map<String, Object> result = StubServer.ok();
        result.putAll(applicationFor(answer, me.id));
        return result;
    }

    private static Object agreeFriend(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        int contactId = r.intParam("contact_id", -1);
        State st = s.state(State.class);
        Application theirs = st.applications.get(contactId + "," + me.id);
        if (theirs == null || theirs.status != 2) return StubServer.error(1, "没有待处理的好友申请");
        theirs.status = 4;
        theirs.updateTime = System.currentTimeMillis() / 1000;
        st.friendships.add(pair(me.id, contactId));
        notify(st, contactId, theirs);
        changed(st, contactId, me.id);
        pushBoth(s, "add_contact", me.id, contactId);
        return StubServer.ok();
    }

    // ---- helpers ----

    private static Map<String, Object> userWithExtras(StubServer s, int viewerId, int contactId) {
        Map<String, Object> info = contactInfo(s, viewerId, contactId);
        State st = s.state(State.class);
        Application a = st.applications.get(viewerId + "," + contactId);
        Application b = st.applications.get(contactId + "," + viewerId);
        Application latest = a == null ? b : b == null ? a : (a.updateTime >= b.updateTime ? a : b);
        if (latest != null) {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("applyer", latest.applyer);
            status.put("status", latest.status);
            status.put("apply_id", latest.applyId);
            info.put("apply_status", status);
        }
        return info;
    }

    /** The request as the given side sees it: contact_id names the other user. */
    private static Map<String, Object> applicationFor(Application a, int userId) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("apply_id", a.applyId);
        map.put("contact_id", a.applyer == userId ? a.receiver : a.applyer);
        map.put("applyer", a.applyer);
        map.put("status", a.status);
        map.put("create_time", a.createTime);
        map.put("update_time", a.updateTime);
        map.put("message", a.message);
        return map;
    }

    private static void notify(State st, int userId, Application a) {
        List<Application> list = st.pendingApplications.computeIfAbsent(userId, k -> new ArrayList<>());
        list.remove(a);
        list.add(a);
    }

    private static void changed(State st, int userId, int contactId) {
        st.pendingContacts.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(contactId);
    }

    /** Pushes the command to the user's open sockets with the contact as he now sees him. */
    private static void push(StubServer s, int userId, String cmd, int contactId) {
        if (s.push != null) s.push.push(userId, cmd, Map.of("contacts", List.of(contactInfo(s, userId, contactId))));
    }

    /** A friendship began or ended: both users' contacts changed. */
    private static void pushBoth(StubServer s, String cmd, int a, int b) {
        push(s, a, cmd, b);
        push(s, b, cmd, a);
    }

    private static Map<String, Tag> tagsOf(StubServer s, int userId) {
        return s.state(State.class).tags.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private static Tag tag(Map<String, Tag> tags, String name) {
        return tags.computeIfAbsent(name, k -> {
            Tag tag = new Tag();
            tag.createTime = System.currentTimeMillis();
            return tag;
        });
    }

    private static String pair(int a, int b) {
        return Math.min(a, b) + "," + Math.max(a, b);
    }

    private static Set<String> split(String text) {
        Set<String> parts = new LinkedHashSet<>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) parts.add(part.trim());
        }
        return parts;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword);
    }

    private static Object extra(StubServer.User u, String key, Object defaultValue) {
        Object value = u.extra.get(key);
        return value == null ? defaultValue : value;
    }
}
