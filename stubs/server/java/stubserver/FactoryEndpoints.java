/*
 * Answers the factory-area requests from in-memory lists kept in the server's State, which
 * register binds to paths and the test helpers fill beforehand. Most handlers first require a
 * signed-in user; the micro-service search and its four filter lists do not. Searches keep an
 * entry only when every non-empty filter matches, then page with start and limit. An
 * authentication is stored only after the phone's SMS code, kept in StartEndpoints' state,
 * matches, and that code is then removed. Intentions point to services by id, and each intention's
 * session id joins the intention, its sender and the service's owner.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the factories area: factory search with its filters and ads, personal and
 * company authentication, micro-services (search, filter lists, my services with their sessions,
 * my sent intentions) and sharing a page to contacts. Factories are users of the server (a tap
 * on a factory opens it through contact/get_contact_info), with the fields the search filters on.
 */
public final class FactoryEndpoints {

    /** One factory in the search. */
    public static final class Factory {
        public int userId;
        public String name;
        /** The product class group (industry) id, e.g. "6" for clothing. */
        public String industry = "";
        public List<String> productClassIds = new ArrayList<>();
        public String productClassNames = "";
        public String city = "";
        /** "1" distribution, "2" light processing, "3" own export. */
        public String orderType = "";
        public int staffs;
        public String authName = "";
        public int bond;
        public long scheduleFrom;
        public long scheduleTo;
        public long releaseTime;
    }

    /** One micro-service. */
    public static final class MicroService {
        public int id;
        public int ownerId;
        public String title;
        public String price = "面议";
        public String unit = "";
        public String serviceTypeId = "";
        public String serviceTypeName = "";
        public String industryId = "";
        public String productClass = "";
        public String cityId = "";
        public String mainPic = "";
        public int viewCount;
        public long releaseTime;
    }

    /** One intention: a buyer's interest in a micro-service, with its chat session. */
    public static final class Intention {
        public String id;
        public int serviceId;
        public int senderId;
        public long createdAt;

        public String sessionId(StubServer s) {
            MicroService service = s.state(State.class).services.get(serviceId);
            return "20/" + id + "/" + senderId + "," + service.ownerId;
        }
    }

    /** An authentication a user submitted. */
    public static final class Authentication {
        /** 1 personal (or worker), 2 company. */
        public int type;
        /** 1 waiting for review. */
        public int status = 1;
        public final Map<String, String> fields = new LinkedHashMap<>();
    }

    /** What the factory endpoints keep. */
    public static final class State {
        public final List<Factory> factories = new ArrayList<>();
        /** The ads shown in the factory list (its own list response) and over it (the ad pages). */
        public final List<Map<String, Object>> listAds = new ArrayList<>();
        public final List<Map<String, Object>> pageAds = new ArrayList<>();
        public final List<Map<String, Object>> innerPageAds = new ArrayList<>();
        public final Map<Integer, Authentication> authentications = new LinkedHashMap<>();
        public final Map<Integer, MicroService> services = new LinkedHashMap<>();
        public final List<Intention> intentions = new ArrayList<>();
        /** The filter lists of the micro-service search: service types, industries, product classes, cities. */
        public final List<Map<String, Object>> serviceTypes = new ArrayList<>();
        public final List<Map<String, Object>> industries = new ArrayList<>();
        public final List<Map<String, Object>> productClasses = new ArrayList<>();
        public final List<Map<String, Object>> cities = new ArrayList<>();
        public int nextServiceId = 500;
        public int nextIntentionId = 700;
    }

    private FactoryEndpoints() {
    }

    public static void register(StubServer s) {
        s.on("/factory/get_factory_for_enquiry", r -> factories(s, r));
        s.on("/ad/get_factory_page_ads", r -> ads(s, r, s.state(State.class).pageAds));
        s.on("/ad/get_factory_inner_page_ads", r -> ads(s, r, s.state(State.class).innerPageAds));

        s.on("/authentication/get_information", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            Authentication a = s.state(State.class).authentications.get(me.id);
            Map<String, Object> info = new LinkedHashMap<>();
            // type 0: none submitted yet, the user chooses which one to start
            info.put("type", a == null ? 0 : a.type);
            info.put("status", a == null ? 0 : a.status);
            info.put("phone_number", a == null ? me.mobile : a.fields.getOrDefault("phone", me.mobile));
            info.put("name", a == null ? "" : a.fields.getOrDefault("name", ""));
            info.put("page_url", a == null ? "" : authPage(s, a.type));
            Map<String, Object> answer = StubServer.ok();
            answer.put("user_authentication", info);
            return answer;
        });
        s.on("/authentication/submit_personal_auth", r -> submit(s, r, 1,
                "name", "idcard", "idpic1", "idpic2", "mobilephone", "code"));
        s.on("/authentication/submit_worker_auth", r -> submit(s, r, 1,
                "real_name", "id_code", "pic_id_card", null, "phone_number", "mobile_code"));
        s.on("/authentication/submit_enterprise_auth", r -> submit(s, r, 2,
                "company_name", "code_business_licence", "pic_business_licence", "pic_account_opening_license",
                "phone_number", "mobile_code", "company_bank_account", "company_bank_head_office", "company_bank_branch"));
        s.on("/authentication/get_submitted_enterprise_information", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            Authentication a = s.state(State.class).authentications.get(me.id);
            if (a == null || a.type != 2) return StubServer.error(404, "没有提交过企业认证");
            Map<String, Object> info = new LinkedHashMap<>(a.fields);
            info.put("page_url", authPage(s, 2));
            Map<String, Object> answer = StubServer.ok();
            answer.put("infomation", info);
            return answer;
        });
        s.on("/authentication/submit_confirm_balance", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            Authentication a = s.state(State.class).authentications.get(me.id);
            if (a == null || a.type != 2) return StubServer.error(404, "没有提交过企业认证");
            a.fields.put("balance", r.param("balance", ""));
            Map<String, Object> answer = StubServer.ok();
            answer.put("page_url", authPage(s, 2));
            return answer;
        });

        s.on("/micro_service/search", r -> search(s, r));
        s.on("/micro_service/get_all_service_types", r -> s.state(State.class).serviceTypes);
        s.on("/micro_service/get_all_industry", r -> s.state(State.class).industries);
        s.on("/micro_service/get_all_product_class", r -> s.state(State.class).productClasses);
        s.on("/micro_service/get_all_cities", r -> s.state(State.class).cities);
        s.on("/micro_service/get_published_service", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            long before = r.longParam("before_release_time", 0);
            int limit = r.intParam("limit", 10);
            List<Map<String, Object>> list = new ArrayList<>();
            List<MicroService> mine = new ArrayList<>();
            for (MicroService m : s.state(State.class).services.values()) {
                if (m.ownerId == me.id && (before <= 0 || m.releaseTime < before)) mine.add(m);
            }
            mine.sort((a, b) -> Long.compare(b.releaseTime, a.releaseTime));
            for (MicroService m : mine.subList(0, Math.min(limit, mine.size()))) {
                list.add(serviceJson(s, m));
            }
            return list;
        });
        s.on("/micro_service/get_session_list_by_service", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            MicroService service = s.state(State.class).services.get(r.intParam("service_id", -1));
            if (service == null || service.ownerId != me.id) return StubServer.error(404, "微服务不存在");
            List<Intention> list = new ArrayList<>();
            for (Intention i : s.state(State.class).intentions) {
                if (i.serviceId == service.id) list.add(i);
            }
            return intentionAnswer(s, list, me.id);
        });
        s.on("/micro_service/get_sent_intention", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            String after = r.param("intention_id", "");
            int limit = r.intParam("limit", 10);
            List<Intention> list = new ArrayList<>();
            for (Intention i : s.state(State.class).intentions) {
                if (i.senderId == me.id && (after.isEmpty() || i.id.compareTo(after) < 0)) list.add(i);
            }
            list.sort((a, b) -> b.id.compareTo(a.id));
            return intentionAnswer(s, list.subList(0, Math.min(limit, list.size())), me.id);
        });

        s.on("/share/native_share", r -> {
            StubServer.User me = s.auth(r);
            if (me == null) return StubServer.notSignedIn();
            String url = r.param("item_url", "");
            String title = url;
            String config = r.param("config_json", "");
            if (!config.isEmpty()) {
                JsonObject json = JsonParser.parseString(config).getAsJsonObject();
                if (json.has("title")) title = json.get("title").getAsString();
            }
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("title", title);
            link.put("description", "");
            link.put("detail_url", url);
            link.put("main_pic", "");
            int sent = 0;
            for (String id : r.param("contact_ids", "").split(",")) {
                if (id.trim().isEmpty() || !s.users.containsKey(Integer.parseInt(id.trim()))) continue;
                MessagingEndpoints.Message m = MessagingEndpoints.post(s, me.id, Integer.parseInt(id.trim()), 11, title, null);
                m.jsonContent = s.gson.toJson(link);
                sent++;
            }
            return sent > 0 ? StubServer.ok() : StubServer.error(3, "请选择联系人");
        });
    }

    // ---- helpers for tests ----

    /** A factory: a company user of the server that the factory search finds. */
    public static Factory addFactory(StubServer s, String name, String industry, String city, String orderType,
                                     int staffs, String... productClassIds) {
        StubServer.User user = s.addUser("139" + (10_000_000 + s.users.size()), "factory", name);
        user.companyName = name;
        user.companyType = 1; // the app's manufacturer
        user.companyId = user.id;
        Factory f = new Factory();
        f.userId = user.id;
        f.name = name;
        f.industry = industry;
        f.city = city;
        f.orderType = orderType;
        f.staffs = staffs;
        f.productClassIds.addAll(Arrays.asList(productClassIds));
        f.productClassNames = String.join(",", productClassIds);
        f.releaseTime = System.currentTimeMillis() / 1000;
        s.state(State.class).factories.add(f);
        return f;
    }

    /**
     * The user's free schedule (seconds), published with a search for enquiries: his factory
     * shows it in the factory search and on the buyers' workbench, the latest first.
     */
    static void publishSchedule(StubServer s, StubServer.User user, long from, long to) {
        Factory factory = null;
        for (Factory f : s.state(State.class).factories) {
            if (f.userId == user.id) factory = f;
        }
        if (factory == null) {
            factory = new Factory();
            factory.userId = user.id;
            factory.name = user.companyName != null ? user.companyName : user.name;
            s.state(State.class).factories.add(factory);
        }
        factory.scheduleFrom = from;
        factory.scheduleTo = to;
        factory.releaseTime = System.currentTimeMillis() / 1000;
    }

    public static MicroService addService(StubServer s, int ownerId, String title, String serviceTypeId, String serviceTypeName,
                                          String industryId, String cityId) {
        State st = s.state(State.class);
        MicroService m = new MicroService();
        m.id = ++st.nextServiceId;
        m.ownerId = ownerId;
        m.title = title;
        m.serviceTypeId = serviceTypeId;
        m.serviceTypeName = serviceTypeName;
        m.industryId = industryId;
        m.cityId = cityId;
        m.releaseTime = System.currentTimeMillis() / 1000 - (500 - m.id);
        st.services.put(m.id, m);
        return m;
    }

    public static Intention addIntention(StubServer s, int senderId, int serviceId) {
        State st = s.state(State.class);
        Intention i = new Intention();
        i.id = Integer.toString(++st.nextIntentionId);
        i.serviceId = serviceId;
        i.senderId = senderId;
        i.createdAt = System.currentTimeMillis() / 1000;
        st.intentions.add(i);
        return i;
    }

    /** A filter list entry {id, name, cities: [...]} for the micro-service search menus. */
    public static Map<String, Object> menu(String id, String name, Map<String, Object>... children) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("cities", Arrays.asList(children));
        return m;
    }

    // ---- endpoints ----

    private static Object factories(StubServer s, StubServer.Request r) {
        if (s.auth(r) == null) return StubServer.notSignedIn();
        State st = s.state(State.class);
        String industry = r.param("main_industry", "");
        List<String> classes = list(r.param("product_class", ""));
        List<String> orderTypes = list(r.param("order_type", ""));
        List<String> staffs = list(r.param("staffs", ""));
        String city = r.param("city", "");
        List<Factory> found = new ArrayList<>();
        for (Factory f : st.factories) {
            if (!industry.isEmpty() && !industry.equals(f.industry)) continue;
            if (!classes.isEmpty() && Collections.disjoint(classes, f.productClassIds)) continue;
            if (!orderTypes.isEmpty() && !orderTypes.contains(f.orderType)) continue;
            if (!city.isEmpty() && !city.equals(f.city)) continue;
            if (!staffs.isEmpty() && !inRanges(f.staffs, staffs)) continue;
            found.add(f);
        }
        int start = r.intParam("start", 0);
        int limit = r.intParam("limit", 10);
        List<Map<String, Object>> companys = new ArrayList<>();
        List<Map<String, Object>> schedules = new ArrayList<>();
        for (Factory f : found.subList(Math.min(start, found.size()), Math.min(start + limit, found.size()))) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("url", "");
            c.put("name", f.name);
            c.put("all_product_class", f.productClassNames);
            c.put("woven_staffs", Integer.toString(f.staffs));
            c.put("woven_lines", "");
            c.put("show_pics", "");
            c.put("auth_name", f.authName);
            c.put("contact_id", Integer.toString(f.userId));
            c.put("baozhenjing", f.bond);
            c.put("wool_staffs", 0);
            c.put("other_staffs", 0);
            companys.add(c);
            schedules.add(scheduleJson(f));
        }
        Map<String, Object> answer = StubServer.ok();
        answer.put("ads", start == 0 ? st.listAds : new ArrayList<>());
        answer.put("companys", companys);
        answer.put("schedules", schedules);
        answer.put("has_more", start + limit < found.size() ? 1 : 0);
        answer.put("no_city_total", found.size());
        return answer;
    }

    /** A factory as the buyer's workbench lists it (the app's search_factory.model.FactoryItem). */
    static Map<String, Object> workbenchJson(Factory f) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("name", f.name);
        c.put("all_product_class", f.productClassNames);
        c.put("woven_staffs", f.staffs);
        c.put("woven_lines", 0);
        c.put("wool_staffs", 0);
        c.put("other_staffs", 0);
        c.put("show_pics", "");
        c.put("head_pic", "");
        c.put("auth_name", f.authName);
        c.put("contact_id", Integer.toString(f.userId));
        c.put("bond", f.bond);
        return c;
    }

    /** The factory's free schedule, paired by position with its company entry. */
    static Map<String, Object> scheduleJson(Factory f) {
        Map<String, Object> sch = new LinkedHashMap<>();
        sch.put("schedule_from", f.scheduleFrom);
        sch.put("schedule_to", f.scheduleTo);
        sch.put("release_time", f.releaseTime);
        return sch;
    }

    private static Object ads(StubServer s, StubServer.Request r, List<Map<String, Object>> ads) {
        if (s.auth(r) == null) return StubServer.notSignedIn();
        Map<String, Object> answer = StubServer.ok();
        answer.put("ad_list", ads);
        return answer;
    }

    /**
     * Stores the authentication of the given type from the named parameters (name, id, picture 1,
     * picture 2, phone, code, then any more), after the SMS code sent to the phone is checked.
     */
    private static Object submit(StubServer s, StubServer.Request r, int type, String... names) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        String phone = r.param(names[4], "");
        String code = r.param(names[5], "");
        Map<String, String> codes = s.state(StartEndpoints.State.class).codes;
        if (code.isEmpty() || !code.equals(codes.get(phone))) return StubServer.error(5, "验证码错误");
        for (int i = 0; i < 4; i++) {
            if (names[i] != null && r.param(names[i], "").isEmpty()) return StubServer.error(6, "信息不完整");
        }
        codes.remove(phone);
        Authentication a = new Authentication();
        a.type = type;
        for (String name : names) {
            if (name != null) a.fields.put(name, r.param(name, ""));
        }
        a.fields.put("name", r.param(names[0], ""));
        a.fields.put("phone", phone);
        if (type == 2) a.fields.put("phone_number", phone);
        s.state(State.class).authentications.put(me.id, a);
        Map<String, Object> answer = StubServer.ok();
        answer.put("page_url", authPage(s, type));
        return answer;
    }

    private static String authPage(StubServer s, int type) {
        return s.url() + "/app_h5/authentication_result?type=" + type;
    }

    /** The micro-service search: the filters narrow the list, sort 1 and 2 order by price. */
    private static Object search(StubServer s, StubServer.Request r) {
        String type = r.param("service_type", "");
        String industry = r.param("industry_type", "");
        String region = r.param("region", "");
        String productClass = r.param("product_class", "");
        int sort = r.intParam("sort", 0);
        List<MicroService> found = new ArrayList<>();
        for (MicroService m : s.state(State.class).services.values()) {
            if (!type.isEmpty() && !type.equals(m.serviceTypeId)) continue;
            if (!industry.isEmpty() && !industry.equals(m.industryId)) continue;
            if (!region.isEmpty() && !region.equals(m.cityId)) continue;
            if (!productClass.isEmpty() && !productClass.equals(m.productClass)) continue;
            found.add(m);
        }
        if (sort != 0) {
            found.sort((a, b) -> (sort == 1 ? 1 : -1) * Double.compare(price(a), price(b)));
        }
        int start = r.intParam("start", 0);
        int limit = r.intParam("limit", 20);
        List<Map<String, Object>> list = new ArrayList<>();
        for (MicroService m : found.subList(Math.min(start, found.size()), Math.min(start + limit, found.size()))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", m.id);
            item.put("contact_id", m.ownerId);
            item.put("title", m.title);
            item.put("price", m.price);
            item.put("micro_unit", m.unit);
            item.put("view_count", m.viewCount);
            item.put("service_type_name", m.serviceTypeName);
            item.put("main_image", m.mainPic);
            list.add(item);
        }
        return list;
    }

    private static Map<String, Object> serviceJson(StubServer s, MicroService m) {
        int intentions = 0;
        for (Intention i : s.state(State.class).intentions) {
            if (i.serviceId == m.id) intentions++;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", m.id);
        json.put("userId", m.ownerId);
        json.put("release_time", m.releaseTime);
        json.put("name", m.title);
        json.put("main_pic", m.mainPic);
        json.put("service_type_name", m.serviceTypeName);
        json.put("intention_count", intentions);
        json.put("view_count", m.viewCount);
        json.put("price", m.price);
        json.put("micro_unit", m.unit);
        return json;
    }

    /** The intentions with their services, their sessions and the users on both sides. */
    private static Map<String, Object> intentionAnswer(StubServer s, List<Intention> intentions, int viewerId) {
        State st = s.state(State.class);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> sessions = new ArrayList<>();
        List<Map<String, Object>> users = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (Intention i : intentions) {
            MicroService m = st.services.get(i.serviceId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("intention_id", i.id);
            item.put("offer_id", i.serviceId);
            item.put("created_at", i.createdAt);
            item.put("sixin_session_id", i.sessionId(s));
            item.put("service_name", m.title);
            item.put("main_pic", m.mainPic);
            item.put("release_time", m.releaseTime);
            item.put("sender_id", i.senderId);
            list.add(item);
            Map<String, Object> session = new LinkedHashMap<>();
            session.put("session_id", i.sessionId(s));
            session.put("session_type", 20);
            session.put("ref_id", i.id);
            session.put("contact_id", i.senderId == viewerId ? m.ownerId : i.senderId);
            session.put("topic", m.title);
            session.put("last_message_time", i.createdAt);
            session.put("unread_message_count", 0);
            sessions.add(session);
            for (int id : new int[]{i.senderId, m.ownerId}) {
                if (id != viewerId && !seen.contains(id) && s.users.containsKey(id)) {
                    seen.add(id);
                    users.add(ContactsEndpoints.contactInfo(s, viewerId, id));
                }
            }
        }
        Map<String, Object> answer = StubServer.ok();
        answer.put("intention_list", list);
        answer.put("session_list", sessions);
        answer.put("contact_info_list", users);
        // the sessions' messages come with sync/check
        answer.put("msg_list", new ArrayList<>());
        return answer;
    }

    private static double price(MicroService m) {
        try {
            return Double.parseDouble(m.price);
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    private static List<String> list(String joined) {
        List<String> values = new ArrayList<>();
        for (String v : joined.split(",")) {
            if (!v.trim().isEmpty()) values.add(v.trim());
        }
        return values;
    }

    /** Whether the count lies in one of the ranges, each "low-high". */
    private static boolean inRanges(int count, List<String> ranges) {
        for (String range : ranges) {
            String[] ends = range.split("-");
            if (ends.length == 2 && count >= Long.parseLong(ends[0]) && count <= Long.parseLong(ends[1])) return true;
        }
        return false;
    }
}
