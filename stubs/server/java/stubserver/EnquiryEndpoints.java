/*
 * Keeps enquiries, applications, quick enquiries, custom orders and product lists in the State
 * object that StubServer.state holds, and answers each registered path from it with maps. Every
 * handler except the two view_detail pages first looks up the signed-in user with auth and returns
 * notSignedIn when there is none. New ids come from counters in State that are incremented before
 * use, so the first enquiry gets 70001 and the first application 80001. Applying, quoting and
 * inviting post a chat message through MessagingEndpoints.post into the session that
 * enquirySession names. sessionJson later counts that session's messages from others that are
 * newer than the viewer's read mark as unread.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Enquiries, their applications and quotes, quick enquiries ("simple enquiries"), custom orders and
 * product lists (area enquiries). A buyer publishes an enquiry (enquiry/create); a factory finds it
 * (get_published_enquiries, search_processing_enquiries, get_express_push), applies to it
 * (apply_by_*), and the application reaches the buyer as a chat message in the enquiry's session
 * "6/enquiry/applicant,buyer" (through MessagingEndpoints) and in get_session_list_by_enquiry.
 */
public final class EnquiryEndpoints {

    public static final class Enquiry {
        public int id;
        public int memberId;
        public String description = "";
        public String style = "";
        public String industryType = "";
        public String productClass = "";
        public int orderQuantity;
        public String quantityUnit = "";
        public int orderType;
        public int processType;
        public long deliveryDate;
        public long fabricDeliveryDate;
        public String area = "";
        public String deposit = "";
        public String materialTable = "";
        public int payType;
        public int showCominfo = 1;
        public int billType = 1;
        public int orderUseType = 1;
        /** 1: to everyone (release_manner 1); 0: to chosen contacts only (release_manner 2, "secret"). */
        public int releaseType = 1;
        public String contactIds = "";
        /** The app's quotation_format: 1 itemised quote, 3 total price (ApplyEnquiryActivity). */
        public int quotationFormat = 3;
        /** 1: publishing, 2: stopped. */
        public int releaseStatus = 1;
        public boolean closed;
        public long releaseTime;
        public long createTime;

        public boolean isPublic() {
            return releaseType == 1 && releaseStatus == 1 && !closed;
        }
    }

    public static final class Application {
        public long id;
        public int enquiryId;
        public int memberId;
        /** 1: by message, 2: itemised quote, 3: total price. */
        public int type;
        public String message = "";
        public final Map<String, String> quote = new LinkedHashMap<>();
        public String attachments = "";
        public long time;
    }

    public static final class QuickEnquiry {
        public int id;
        public int memberId;
        public String name = "";
        public String quantity = "";
        public String description = "";
        public List<String> images = new ArrayList<>();
        public List<String> tags = new ArrayList<>();
        public boolean published;
        public final Set<Integer> receivers = new LinkedHashSet<>();
        public long createTime;
    }

    public static final class CustomOrder {
        public int id;
        public int buyer;
        public int seller;
        public int creator;
        public String leadtime = "";
        public long releasedAt;
        public final List<Map<String, Object>> offers = new ArrayList<>();
    }

    public static final class State {
        public int nextEnquiryId = 70_000;
        public long nextApplyId = 80_000L;
        public int nextQuickEnquiryId = 60_000;
        public int nextOrderId = 50_000;
        public final Map<Integer, Enquiry> enquiries = new LinkedHashMap<>();
        public final List<Application> applications = new ArrayList<>();
        public final Map<Integer, QuickEnquiry> quickEnquiries = new LinkedHashMap<>();
        public final Map<Integer, CustomOrder> customOrders = new LinkedHashMap<>();
        /** "enquiryId|sellerId" of the factories a buyer invited, and of those declined. */
        public final Set<String> invited = new LinkedHashSet<>();
        public final Set<String> declined = new LinkedHashSet<>();
        /** Ads of the enquiry page ("page") and of its inner page ("inner"), in the app's AdModel format. */
        public final List<Map<String, Object>> pageAds = new ArrayList<>();
        public final List<Map<String, Object>> innerPageAds = new ArrayList<>();
        /** Per user: their sample showroom and their offers ("see new styles and order"). */
        public final Map<Integer, List<Map<String, Object>>> samples = new LinkedHashMap<>();
        public final Map<Integer, List<Map<String, Object>>> offers = new LinkedHashMap<>();
    }

    private EnquiryEndpoints() {
    }

    public static void register(StubServer s) {
        s.on("/enquiry/create", r -> create(s, r));
        s.on("/enquiry/get_published_enquiries", r -> published(s, r));
        s.on("/enquiry/search_processing_enquiries", r -> searchProcessing(s, r));
        s.on("/enquiry/view_detail", r -> viewDetail(s, r));
        s.on("/enquiry/get_apply_permission", r -> applyPermission(s, r));
        s.on("/enquiry/apply_by_msg", r -> apply(s, r, 1));
        s.on("/enquiry/apply_by_simple_quote", r -> apply(s, r, 2));
        s.on("/enquiry/apply_by_total_quote", r -> apply(s, r, 3));
        s.on("/enquiry/quote_simple", r -> quote(s, r, 2));
        s.on("/enquiry/quote_total", r -> quote(s, r, 3));
        s.on("/enquiry/get_applied_enquiry", r -> appliedEnquiries(s, r));
        s.on("/enquiry/get_sent_enquiry", r -> sentEnquiries(s, r));
        s.on("/enquiry/get_session_list_by_enquiry", r -> sessionsByEnquiry(s, r));
        s.on("/enquiry/get_by_id", r -> byId(s, r));
        s.on("/enquiry/get_my_enquiry_detail_by_id", r -> myDetail(s, r));
        s.on("/enquiry/simple_manage_my_enquiry", r -> manage(s, r));
        s.on("/enquiry/invite", r -> invite(s, r, true));
        s.on("/enquiry/reject", r -> invite(s, r, false));
        s.on("/enquiry/get_invitation_status", r -> invitationStatus(s, r));
        s.on("/enquiry/get_express_push", r -> expressPush(s, r));
        s.on("/ad/get_enquiry_page_ads", r -> ads(s, r, true));
        s.on("/ad/get_enquiry_inner_page_ads", r -> ads(s, r, false));
        s.on("/simple_enquiry/create", r -> createQuick(s, r));
        s.on("/simple_enquiry/send", r -> sendQuick(s, r));
        s.on("/simple_enquiry/publish", r -> publishQuick(s, r));
        s.on("/simple_enquiry/get_by_id", r -> quickById(s, r));
        s.on("/simple_enquiry/view_detail", r -> quickDetail(s, r));
        s.on("/custom_order/get_custom_orders", r -> customOrders(s, r));
        s.on("/product/get_my_sample_list", r -> products(s, r, true));
        s.on("/product/get_my_offer_list", r -> products(s, r, false));
    }

    // ---- helpers for tests and other areas ----

    public static State state(StubServer s) {
        return s.state(State.class);
    }

    /** Publishes an enquiry for the user as enquiry/create does, and returns it. */
    public static Enquiry publish(StubServer s, int memberId, String description, int quantity, String unit) {
        State state = state(s);
        Enquiry e = new Enquiry();
        e.id = ++state.nextEnquiryId;
        e.memberId = memberId;
        e.description = description;
        e.orderQuantity = quantity;
        e.quantityUnit = unit;
        e.createTime = now(state);
        e.releaseTime = e.createTime;
        e.deliveryDate = e.createTime / 1000 + 30L * 24 * 3600;
        state.enquiries.put(e.id, e);
        return e;
    }

    /** The chat session of an enquiry between the applying factory and the buyer. */
    public static String enquirySession(int enquiryId, int applicant, int buyer) {
        return "6/" + enquiryId + "/" + applicant + "," + buyer;
    }

    public static List<Application> applicationsOf(StubServer s, int enquiryId) {
        List<Application> list = new ArrayList<>();
        for (Application a : state(s).applications) {
            if (a.enquiryId == enquiryId) list.add(a);
        }
        return list;
    }

    private static Application applicationOf(State state, int enquiryId, int memberId) {
        for (Application a : state.applications) {
            if (a.enquiryId == enquiryId && a.memberId == memberId) return a;
        }
        return null;
    }

    /** Strictly increasing milliseconds, so two quick calls still order. */
    private static long now(State state) {
        long latest = 0;
        for (Enquiry e : state.enquiries.values()) latest = Math.max(latest, e.releaseTime);
        return Math.max(System.currentTimeMillis(), latest + 1);
    }

    private static String typeName(int orderType) {
        switch (orderType) {
            case 1: return "内销";
            case 2: return "外贸";
            case 3: return "内外销";
            default: return "";
        }
    }

    private static String processName(int processType) {
        switch (processType) {
            case 1: return "包工包料";
            case 2: return "来料加工";
            default: return "";
        }
    }

    static Map<String, Object> enquiryJson(State state, Enquiry e, int viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("enquiry_id", e.id);
        json.put("member_id", e.memberId);
        json.put("description", e.description);
        String[] images = e.style.isEmpty() ? new String[0] : e.style.split(",");
        json.put("main_pic", images.length > 0 ? images[0] : "");
        json.put("style", e.style);
        json.put("order_quantity", e.orderQuantity);
        json.put("quantity_unit", e.quantityUnit);
        json.put("order_type", e.orderType);
        json.put("order_type_name", typeName(e.orderType));
        json.put("process_type", e.processType);
        json.put("process_type_name", processName(e.processType));
        json.put("product_class", e.productClass);
        json.put("product_class_name", "");
        json.put("industry_type", e.industryType);
        json.put("material_table", e.materialTable);
        json.put("quotation_format", e.quotationFormat);
        json.put("delivery_date", e.deliveryDate);
        json.put("fabric_delivery_date", Long.toString(e.fabricDeliveryDate));
        json.put("release_time", e.releaseTime);
        json.put("create_date", e.createTime);
        json.put("apply_count", applicationCount(state, e.id));
        json.put("is_closed", e.closed ? 1 : 0);
        json.put("release_status", e.releaseStatus);
        json.put("release_manner", e.releaseType == 1 ? 1 : 2);
        json.put("release_type", e.releaseType);
        json.put("enquiry_type", 0);
        json.put("applied", applicationOf(state, e.id, viewer) != null ? 1 : 0);
        json.put("order_use_type", e.orderUseType);
        json.put("vip_url", "");
        json.put("is_lock", false);
        json.put("is_instancy", 0);
        json.put("expired_date", "");
        return json;
    }

    private static int applicationCount(State state, int enquiryId) {
        int n = 0;
        for (Application a : state.applications) {
            if (a.enquiryId == enquiryId) n++;
        }
        return n;
    }

    private static Map<String, Object> applyJson(Application a) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("apply_id", a.id);
        json.put("enquiry_id", a.enquiryId);
        json.put("member_id", a.memberId);
        json.put("apply_time", a.time);
        json.put("apply_type", a.type);
        return json;
    }

    private static Map<String, Object> sessionJson(StubServer s, int viewer, String sessionId, int contactId, int refId) {
        MessagingEndpoints.State chats = s.state(MessagingEndpoints.State.class);
        long lastId = 0;
        long lastTime = 0;
        int unread = 0;
        for (MessagingEndpoints.Message m : chats.messages) {
            if (!m.sessionId.equals(sessionId)) continue;
            lastId = m.id;
            lastTime = m.createTime;
            Long mark = chats.readMarks.get(viewer + "|" + sessionId);
            if (m.from != viewer && (mark == null || mark < m.id)) unread++;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("session_id", sessionId);
        json.put("contact_id", contactId);
        json.put("ref_id", Integer.toString(refId));
        json.put("session_type", Integer.parseInt(sessionId.split("/")[0]));
        json.put("topic", "");
        json.put("last_message_id", lastId);
        json.put("last_message_time", lastTime);
        json.put("unread_message_count", unread);
        return json;
    }

    private static List<Map<String, Object>> users(StubServer s, int viewer, Collection<Integer> ids) {
        Set<Integer> known = new LinkedHashSet<>();
        for (int id : ids) {
            if (s.users.containsKey(id)) known.add(id);
        }
        return MessagingEndpoints.usersJson(s, viewer, known);
    }

    private static Map<String, Object> companySummary(StubServer.User me) {
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("company_name", me.companyName == null ? "" : me.companyName);
        summary.put("company_type", me.companyType);
        summary.put("industry", "");
        summary.put("county", "");
        summary.put("county_name", "");
        summary.put("real_complete", 1);
        summary.put("completed", 1);
        return summary;
    }

    private static int start(StubServer.Request r) {
        return Math.max(0, r.intParam("start", 0));
    }

    private static int limit(StubServer.Request r, int fallback) {
        int limit = r.intParam("limit", fallback);
        return limit <= 0 ? fallback : limit;
    }

    private static String html(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
    }

    static StubServer.Response page(String title, String body) {
        return StubServer.Response.of(200, "text/html; charset=utf-8", html(title, body).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---- enquiry/create, simple_manage_my_enquiry ----

    private static Object create(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        String description = r.param("description", "");
        if (description.trim().isEmpty()) return StubServer.error(1, "产品名称不能为空");
        int id = r.intParam("enquiry_id", 0);
        Enquiry e;
        if (id > 0) {
            e = state.enquiries.get(id);
            if (e == null || e.memberId != me.id) return StubServer.error(2, "询价单不存在");
        } else {
            e = new Enquiry();
            e.id = ++state.nextEnquiryId;
            e.memberId = me.id;
            e.createTime = now(state);
            e.releaseTime = e.createTime;
        }
        e.description = description;
        e.style = r.param("style", "");
        e.industryType = r.param("industry_type", "");
        e.productClass = r.param("product_class", "");
        e.orderQuantity = r.intParam("order_quantity", 0);
        e.quantityUnit = r.param("quantity_unit", "");
        e.orderType = r.intParam("order_type", 0);
        e.deliveryDate = r.longParam("delivery_date", 0);
        e.fabricDeliveryDate = r.longParam("fabric_delivery_date", 0);
        e.processType = r.intParam("process_type", 0);
        e.area = r.param("area", "");
        e.deposit = r.param("deposit", "");
        e.materialTable = r.param("material_table", "");
        e.payType = r.intParam("pay_type", 0);
        e.showCominfo = r.intParam("show_cominfo", 1);
        e.billType = r.intParam("bill_type", 1);
        e.contactIds = r.param("contact_id", "");
        e.releaseType = r.intParam("release_type", 1);
        e.orderUseType = r.intParam("order_use_type", 1);
        state.enquiries.put(e.id, e);
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(enquiryJson(state, e, me.id));
        answer.put("company_summary", companySummary(me));
        return answer;
    }

    private static Object manage(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        Enquiry e = state.enquiries.get(r.intParam("enquiry_id", -1));
        if (e == null || e.memberId != me.id) return StubServer.error(2, "询价单不存在");
        switch (r.intParam("manage_type", 0)) {
            case 1: // stop
                e.releaseStatus = 2;
                break;
            case 2: // close
                e.closed = true;
                break;
            case 3: // publish openly
                e.releaseType = 1;
                e.releaseStatus = 1;
                e.releaseTime = now(state);
                break;
            case 4: // publish again
                e.releaseStatus = 1;
                e.releaseTime = now(state);
                break;
            default:
                return StubServer.error(3, "未知操作");
        }
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(enquiryJson(state, e, me.id));
        answer.put("company_summary", companySummary(me));
        return answer;
    }

    // ---- lists ----

    private static Object published(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        String industry = r.param("industry_type", "");
        List<Enquiry> all = new ArrayList<>();
        for (Enquiry e : state.enquiries.values()) {
            if (!e.isPublic()) continue;
            if (!industry.isEmpty() && !industry.equals(e.industryType)) continue;
            all.add(e);
        }
        all.sort((a, b) -> Long.compare(b.releaseTime, a.releaseTime));
        int start = start(r);
        int end = Math.min(all.size(), start + limit(r, 10));
        List<Map<String, Object>> list = new ArrayList<>();
        Set<Integer> members = new LinkedHashSet<>();
        for (int i = start; i < end; i++) {
            list.add(enquiryJson(state, all.get(i), me.id));
            members.add(all.get(i).memberId);
        }
        Map<String, Object> answer = StubServer.ok();
        answer.put("enquiry_list", list);
        answer.put("users", users(s, me.id, members));
        answer.put("has_more", end < all.size() ? 1 : 0);
        return answer;
    }

    private static Object searchProcessing(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        // the schedule is given in seconds; an enquiry whose delivery falls in it is a match
        long from = r.longParam("schedule_start_time", 0);
        long to = r.longParam("schedule_end_time", Long.MAX_VALUE);
        // the factory's free schedule is published with the search when it asks so
        if ("1".equals(r.param("also_publish_schedule"))) FactoryEndpoints.publishSchedule(s, me, from, to);
        // in my city: the enquiries whose area covers the user's region (his company's county);
        // a user without a region is not narrowed
        String county = String.valueOf(me.extra.getOrDefault("county", ""));
        boolean inMyCity = "1".equals(r.param("search_in_my_city")) && !county.isEmpty();
        int elsewhere = 0;
        List<Enquiry> all = new ArrayList<>();
        for (Enquiry e : state.enquiries.values()) {
            if (!e.isPublic() || e.memberId == me.id) continue;
            long delivery = e.deliveryDate >= 1_000_000_000_000L ? e.deliveryDate / 1000 : e.deliveryDate;
            if (delivery < from || delivery > to) continue;
            if (inMyCity && !covers(e.area, county)) {
                elsewhere++;
                continue;
            }
            all.add(e);
        }
        all.sort((a, b) -> Long.compare(b.releaseTime, a.releaseTime));
        int start = start(r);
        int end = Math.min(all.size(), start + limit(r, 10));
        List<Map<String, Object>> list = new ArrayList<>();
        Set<Integer> members = new LinkedHashSet<>();
        for (int i = start; i < end; i++) {
            Enquiry e = all.get(i);
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", e.id);
            json.put("member_id", e.memberId);
            json.put("enquiry_type", 0);
            json.put("industry_type", e.industryType);
            json.put("process_type_name", processName(e.processType));
            json.put("order_type_name", typeName(e.orderType));
            json.put("process_type", e.processType);
            json.put("order_type", e.orderType);
            json.put("order_quantity", e.orderQuantity);
            json.put("quantity_unit", e.quantityUnit);
            json.put("fabric_delivery_date", e.fabricDeliveryDate);
            json.put("delivery_date", e.deliveryDate);
            json.put("create_date", e.createTime);
            json.put("release_time", e.releaseTime);
            json.put("product_class_name", "");
            json.put("product_class", e.productClass);
            json.put("description", e.description);
            json.put("main_pic", e.style.isEmpty() ? "" : e.style.split(",")[0]);
            json.put("is_urgent", 0);
            json.put("is_restricted", 0);
            json.put("applied", applicationOf(state, e.id, me.id) != null ? 1 : 0);
            json.put("order_use_type", e.orderUseType);
            json.put("vip_url", "");
            list.add(json);
            members.add(e.memberId);
        }
        Map<String, Object> answer = StubServer.ok();
        answer.put("enquiries", list);
        answer.put("users", users(s, me.id, members));
        answer.put("has_more", end < all.size());
        answer.put("has_more_in_other_cities", elsewhere > 0 ? 1 : 0);
        answer.put("company_summary", companySummary(me));
        return answer;
    }

    /**
     * Whether the area (region codes, comma separated; none: anywhere) covers the region code: a
     * province "330000" covers its cities "3301.." and their counties.
     */
    private static boolean covers(String area, String region) {
        if (area.trim().isEmpty()) return true;
        for (String code : area.split(",")) {
            String prefix = code.trim().replaceAll("(00)+$", "");
            if (!prefix.isEmpty() && region.startsWith(prefix)) return true;
        }
        return false;
    }

    private static Object sentEnquiries(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        int type = r.intParam("type", 0);
        long before = r.longParam("before_release_time", Long.MAX_VALUE);
        List<Enquiry> all = new ArrayList<>();
        for (Enquiry e : state.enquiries.values()) {
            if (e.memberId != me.id || e.releaseTime >= before) continue;
            if (type == 1 && e.releaseStatus != 1) continue;
            if (type == 2 && e.releaseStatus != 2) continue;
            if (type == 3 && e.releaseType == 1) continue;
            all.add(e);
        }
        all.sort((a, b) -> Long.compare(b.releaseTime, a.releaseTime));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < Math.min(all.size(), limit(r, 20)); i++) {
            list.add(enquiryJson(state, all.get(i), me.id));
        }
        return list;
    }

    /**
     * type 1: the enquiries the user applied to; type 2: the enquiries a buyer sent the user
     * privately (contact_id). Each comes with an apply row whose apply_type is the list type, which
     * is how the app keeps the two lists apart (applied_type), and its chat session.
     */
    private static Object appliedEnquiries(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        int type = r.intParam("type", 1);
        long before = r.longParam("id", Long.MAX_VALUE);
        List<Application> rows = new ArrayList<>();
        if (type == 2) {
            for (Enquiry e : state.enquiries.values()) {
                if (e.releaseType == 1 || !Arrays.asList(e.contactIds.split(",")).contains(Integer.toString(me.id))) continue;
                Application a = applicationOf(state, e.id, me.id);
                Application row = new Application();
                row.id = a != null ? a.id : e.id;
                row.enquiryId = e.id;
                row.memberId = me.id;
                row.time = a != null ? a.time : e.releaseTime / 1000;
                rows.add(row);
            }
        } else {
            for (Application a : state.applications) {
                if (a.memberId == me.id) rows.add(a);
            }
        }
        rows.removeIf(a -> a.id >= before);
        rows.sort((a, b) -> Long.compare(b.id, a.id));
        rows = rows.subList(0, Math.min(rows.size(), limit(r, 10)));
        List<Map<String, Object>> enquiries = new ArrayList<>();
        List<Map<String, Object>> applies = new ArrayList<>();
        List<Map<String, Object>> sessions = new ArrayList<>();
        Set<Integer> buyers = new LinkedHashSet<>();
        for (Application a : rows) {
            Enquiry e = state.enquiries.get(a.enquiryId);
            enquiries.add(enquiryJson(state, e, me.id));
            Map<String, Object> apply = applyJson(a);
            apply.put("apply_type", type);
            applies.add(apply);
            sessions.add(sessionJson(s, me.id, enquirySession(e.id, me.id, e.memberId), e.memberId, e.id));
            buyers.add(e.memberId);
        }
        Map<String, Object> answer = StubServer.ok();
        answer.put("enquiry_list", enquiries);
        answer.put("contact_info_list", users(s, me.id, buyers));
        answer.put("enquiry_apply_list", applies);
        answer.put("session_list", sessions);
        return answer;
    }

    private static Object sessionsByEnquiry(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        Enquiry e = state.enquiries.get(r.intParam("enquiry_id", -1));
        if (e == null || e.memberId != me.id) return StubServer.error(2, "询价单不存在");
        List<Map<String, Object>> sessions = new ArrayList<>();
        Set<Integer> factories = new LinkedHashSet<>();
        for (Application a : applicationsOf(s, e.id)) {
            sessions.add(sessionJson(s, me.id, enquirySession(e.id, a.memberId, me.id), a.memberId, e.id));
            factories.add(a.memberId);
        }
        Map<String, Object> answer = StubServer.ok();
        answer.put("session_list", sessions);
        answer.put("msg_list", new ArrayList<>());
        answer.put("contact_info_list", users(s, me.id, factories));
        return answer;
    }

    private static Object byId(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        int id = r.intParam("id", r.intParam("enquiry_id", -1));
        Enquiry e = state.enquiries.get(id);
        if (e == null) return StubServer.error(2, "询价单不存在");
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(enquiryJson(state, e, me.id));
        return answer;
    }

    private static Object myDetail(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        Enquiry e = state.enquiries.get(r.intParam("enquiry_id", -1));
        if (e == null || e.memberId != me.id) return StubServer.error(2, "询价单不存在");
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("enquiry_id", Integer.toString(e.id));
        detail.put("release_type", Integer.toString(e.releaseType));
        detail.put("order_use_type", Integer.toString(e.orderUseType));
        detail.put("style", e.style);
        detail.put("description", e.description);
        detail.put("industry_type", e.industryType);
        detail.put("product_class", e.productClass);
        detail.put("order_quantity", Integer.toString(e.orderQuantity));
        detail.put("fabric_delivery_date", Long.toString(e.fabricDeliveryDate));
        detail.put("quantity_unit", e.quantityUnit);
        detail.put("order_type", Integer.toString(e.orderType));
        detail.put("delivery_date", Long.toString(e.deliveryDate));
        detail.put("process_type", Integer.toString(e.processType));
        detail.put("area", e.area);
        detail.put("material_table", e.materialTable);
        detail.put("pay_type", Integer.toString(e.payType));
        detail.put("deposit", e.deposit);
        detail.put("contact_id", e.contactIds);
        detail.put("image_path", s.url() + MessagingEndpoints.FILE_PATH);
        detail.put("expired_date", "");
        detail.put("release_date", Long.toString(e.releaseTime));
        detail.put("bill_type", e.billType);
        detail.put("show_cominfo", e.showCominfo);
        Map<String, Object> answer = StubServer.ok();
        answer.put("enquiry_detail", detail);
        return answer;
    }

    private static Object viewDetail(StubServer s, StubServer.Request r) {
        Enquiry e = state(s).enquiries.get(r.intParam("enquiry_id", -1));
        if (e == null) return page("询价单不存在", "");
        return page(e.description, e.orderQuantity + e.quantityUnit);
    }

    // ---- apply and quote ----

    private static Object applyPermission(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        Enquiry e = state(s).enquiries.get(r.intParam("enquiry_id", -1));
        if (e == null) return StubServer.error(2, "询价单不存在");
        Map<String, Object> answer = StubServer.ok();
        boolean open = e.isPublic() || Arrays.asList(e.contactIds.split(",")).contains(Integer.toString(me.id));
        // factories apply: the app's manufacturers are company types 1 and 5
        boolean factory = me.companyType == 1 || me.companyType == 5;
        // a passed authentication gives the user his auth_name
        boolean authenticated = !String.valueOf(me.extra.getOrDefault("auth_name", "")).isEmpty();
        int permission = !open ? 100 : !factory ? 1 : !authenticated ? 2 : 0;
        answer.put("permission", permission);
        answer.put("no_permission_reason", permission == 100 ? "询价单已停止发布"
                : permission == 1 ? "您的账号类型不能申请询价单" : permission == 2 ? "请先完成实名认证" : "");
        List<Map<String, Object>> actions = new ArrayList<>();
        if (permission == 2) {
            // a popup (permission_type 1) whose first button opens the authentication (button_type 2)
            actions.add(permissionAction("立即实名认证", 2));
            actions.add(permissionAction("取消", 8));
        }
        answer.put("permission_type", permission == 2 ? 1 : 0);
        answer.put("permission_title", permission == 2 ? "实名认证后才能申请询价单" : "");
        answer.put("permission_contents", permission == 2
                ? Collections.singletonList("完成个人或企业实名认证后，即可申请并报价。") : new ArrayList<>());
        answer.put("permission_action", actions);
        return answer;
    }

    private static Map<String, Object> permissionAction(String title, int type) {
        Map<String, Object> action = new LinkedHashMap<>();
        action.put("button_title", title);
        action.put("button_type", type);
        action.put("url", "");
        return action;
    }

    private static Object apply(StubServer s, StubServer.Request r, int type) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        Enquiry e = state.enquiries.get(r.intParam("enquiry_id", -1));
        if (e == null || e.closed) return StubServer.error(2, "询价单不存在");
        if (e.memberId == me.id) return StubServer.error(4, "不能申请自己的询价单");
        if (applicationOf(state, e.id, me.id) != null) return StubServer.error(5, "您已申请过该询价单");
        Application a = new Application();
        a.id = ++state.nextApplyId;
        a.enquiryId = e.id;
        a.memberId = me.id;
        a.type = type;
        a.time = System.currentTimeMillis() / 1000;
        a.message = r.param("message", r.param("quote_description", ""));
        a.attachments = r.param("attachments_keys", "");
        for (String key : new String[] {"fabric_quote", "accessory_quote", "craft_quote", "process_quote", "qt_quote", "total_price"}) {
            if (r.param(key) != null) a.quote.put(key, r.param(key));
        }
        state.applications.add(a);
        // the buyer sees the application in the enquiry's chat session
        MessagingEndpoints.post(s, me.id, e.memberId, 1, applicationText(a), enquirySession(e.id, me.id, e.memberId));
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(applyJson(a));
        return answer;
    }

    private static String applicationText(Application a) {
        StringBuilder text = new StringBuilder();
        if (a.quote.containsKey("total_price")) {
            text.append("报价: ").append(a.quote.get("total_price")).append(' ');
        } else if (!a.quote.isEmpty()) {
            double total = 0;
            for (String price : a.quote.values()) total += Double.parseDouble(price);
            text.append("报价: ").append(total).append(' ');
        }
        text.append(a.message);
        return text.toString().trim();
    }

    private static Object quote(StubServer s, StubServer.Request r, int type) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        Enquiry e = state.enquiries.get(r.intParam("enquiry_id", -1));
        if (e == null) return StubServer.error(2, "询价单不存在");
        Application a = applicationOf(state, e.id, me.id);
        if (a == null) return StubServer.error(6, "请先申请该询价单");
        a.type = type;
        a.quote.clear();
        for (String key : new String[] {"fabric_quote", "accessory_quote", "craft_quote", "process_quote", "qt_quote", "total_price"}) {
            if (r.param(key) != null) a.quote.put(key, r.param(key));
        }
        a.message = r.param("quote_description", a.message);
        MessagingEndpoints.post(s, me.id, e.memberId, 1, applicationText(a), enquirySession(e.id, me.id, e.memberId));
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(applyJson(a));
        return answer;
    }

    // ---- invite / reject a factory ----

    private static Object invite(StubServer s, StubServer.Request r, boolean invite) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        Enquiry e = state.enquiries.get(r.intParam("enquiry_id", -1));
        int seller = r.intParam("contact_id", -1);
        if (e == null || e.memberId != me.id) return StubServer.error(2, "询价单不存在");
        if (applicationOf(state, e.id, seller) == null) return StubServer.error(7, "该工厂没有申请");
        String key = e.id + "|" + seller;
        (invite ? state.invited : state.declined).add(key);
        String text = r.param(invite ? "msg" : "decline", "");
        if (text.isEmpty()) text = invite ? "邀请您联系" : "谢绝联系";
        MessagingEndpoints.post(s, me.id, seller, 1, text, enquirySession(e.id, seller, me.id));
        return StubServer.ok();
    }

    private static Object invitationStatus(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        String key = r.intParam("enquiry_id", -1) + "|" + r.intParam("seller_id", -1);
        Map<String, Object> answer = StubServer.ok();
        answer.put("has_sent_invitaion", state.invited.contains(key) ? 1 : 0);
        answer.put("has_refused_to_contact", state.declined.contains(key) ? 1 : 0);
        return answer;
    }

    // ---- express ----

    private static Object expressPush(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        long since = r.longParam("last_check_time", 0) * 1000;
        List<Map<String, Object>> express = new ArrayList<>();
        List<Map<String, Object>> enquiries = new ArrayList<>();
        List<Map<String, Object>> applies = new ArrayList<>();
        List<Map<String, Object>> sessions = new ArrayList<>();
        Set<Integer> buyers = new LinkedHashSet<>();
        for (Enquiry e : state.enquiries.values()) {
            if (!e.isPublic() || e.memberId == me.id || e.releaseTime <= since) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("enquiry_id", e.id);
            item.put("created_at", e.releaseTime / 1000);
            express.add(item);
            enquiries.add(enquiryJson(state, e, me.id));
            buyers.add(e.memberId);
            Application a = applicationOf(state, e.id, me.id);
            if (a != null) {
                applies.add(applyJson(a));
                sessions.add(sessionJson(s, me.id, enquirySession(e.id, me.id, e.memberId), e.memberId, e.id));
            }
        }
        Map<String, Object> answer = StubServer.ok();
        answer.put("check_time", System.currentTimeMillis() / 1000);
        answer.put("enquiry_express_list", express);
        answer.put("contact_info_list", users(s, me.id, buyers));
        answer.put("enquiry_list", enquiries);
        answer.put("enquiry_apply_list", applies);
        answer.put("session_list", sessions);
        answer.put("usable_status", 1);
        return answer;
    }

    private static Object ads(StubServer s, StubServer.Request r, boolean page) {
        if (s.auth(r) == null) return StubServer.notSignedIn();
        State state = state(s);
        Map<String, Object> answer = StubServer.ok();
        answer.put("ad_list", new ArrayList<>(page ? state.pageAds : state.innerPageAds));
        return answer;
    }

    // ---- quick enquiries ----

    private static List<String> list(String joined) {
        List<String> list = new ArrayList<>();
        if (joined == null) return list;
        for (String item : joined.split(",")) {
            if (!item.trim().isEmpty()) list.add(item.trim());
        }
        return list;
    }

    static Map<String, Object> quickJson(StubServer s, QuickEnquiry q, int viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", q.id);
        json.put("member_id", q.memberId);
        json.put("apply_count", 0);
        json.put("create_date", q.createTime / 1000);
        json.put("publish_date", q.published ? q.createTime / 1000 : 0);
        json.put("description", q.description);
        json.put("images", q.images);
        json.put("public", q.published);
        json.put("main_pic", q.images.isEmpty() ? "" : s.url() + MessagingEndpoints.FILE_PATH + q.images.get(0));
        json.put("present_status", 1);
        json.put("name", q.name);
        json.put("tags", q.tags);
        json.put("review_status", 1);
        json.put("quantity", q.quantity);
        json.put("applied", false);
        return json;
    }

    private static Object createQuick(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        String name = r.param("name", "");
        if (name.trim().isEmpty()) return StubServer.error(1, "产品名称不能为空");
        QuickEnquiry q = new QuickEnquiry();
        q.id = ++state.nextQuickEnquiryId;
        q.memberId = me.id;
        q.name = name;
        q.quantity = r.param("quantity", "");
        q.description = r.param("description", "");
        q.images = list(r.param("images"));
        q.tags = list(r.param("tags"));
        q.createTime = System.currentTimeMillis();
        state.quickEnquiries.put(q.id, q);
        Map<String, Object> answer = StubServer.ok();
        answer.put("id", q.id);
        return answer;
    }

    private static Object sendQuick(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        QuickEnquiry q = state.quickEnquiries.get(r.intParam("id", -1));
        if (q == null || q.memberId != me.id) return StubServer.error(2, "快速询价不存在");
        int receiver = r.intParam("receiver", -1);
        if (!s.users.containsKey(receiver)) return StubServer.error(3, "用户不存在");
        q.receivers.add(receiver);
        // the receiver finds it in the chat with the sender (format 4: a quick enquiry as JSON)
        MessagingEndpoints.post(s, me.id, receiver, 4, s.gson.toJson(quickJson(s, q, receiver)), null);
        Map<String, Object> answer = StubServer.ok();
        answer.put("id", q.id);
        return answer;
    }

    private static Object publishQuick(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        QuickEnquiry q = state.quickEnquiries.get(r.intParam("id", -1));
        if (q == null || q.memberId != me.id) return StubServer.error(2, "快速询价不存在");
        q.published = true;
        if (r.param("tags") != null) q.tags = list(r.param("tags"));
        return StubServer.ok();
    }

    private static Object quickById(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        QuickEnquiry q = state.quickEnquiries.get(r.intParam("id", -1));
        if (q == null || !(q.memberId == me.id || q.published || q.receivers.contains(me.id))) {
            return StubServer.error(2, "快速询价不存在");
        }
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(quickJson(s, q, me.id));
        return answer;
    }

    private static Object quickDetail(StubServer s, StubServer.Request r) {
        QuickEnquiry q = state(s).quickEnquiries.get(r.intParam("id", -1));
        if (q == null) return page("快速询价不存在", "");
        return page(q.name, q.quantity + " " + q.description);
    }

    // ---- custom orders ----

    /** Adds a custom order between a buyer and a seller with one offer. */
    public static CustomOrder addCustomOrder(StubServer s, int buyer, int seller, String offerName, int quantity, String price) {
        State state = state(s);
        CustomOrder o = new CustomOrder();
        o.id = ++state.nextOrderId;
        o.buyer = buyer;
        o.seller = seller;
        o.creator = seller;
        o.releasedAt = System.currentTimeMillis() / 1000;
        Map<String, Object> offer = new LinkedHashMap<>();
        offer.put("offer_name", offerName);
        offer.put("offer_quantity_total", Integer.toString(quantity));
        offer.put("offer_price_total", price);
        offer.put("offer_unit", "件");
        offer.put("offer_desc", "");
        offer.put("offer_pics", new ArrayList<>());
        // an offer has at least one colour and one size, each ticked
        offer.put("offer_color", Collections.singletonList(choice("默认")));
        offer.put("offer_size", Collections.singletonList(choice("均码")));
        o.offers.add(offer);
        state.customOrders.put(o.id, o);
        return o;
    }

    private static Map<String, Object> choice(String name) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("name", name);
        json.put("checked", true);
        return json;
    }

    private static Object customOrders(StubServer s, StubServer.Request r) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        // type 1: the user buys, any other: the user sells
        boolean buying = r.intParam("type", 1) == 1;
        List<CustomOrder> all = new ArrayList<>();
        for (CustomOrder o : state.customOrders.values()) {
            if ((buying ? o.buyer : o.seller) == me.id) all.add(o);
        }
        Collections.reverse(all);
        int start = start(r);
        int end = Math.min(all.size(), start + limit(r, 10));
        List<Map<String, Object>> orders = new ArrayList<>();
        Set<Integer> others = new LinkedHashSet<>();
        for (int i = start; i < end; i++) {
            CustomOrder o = all.get(i);
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("_id", o.id);
            json.put("buyer", o.buyer);
            json.put("seller", o.seller);
            json.put("creater", o.creator);
            json.put("offers", o.offers);
            json.put("leadtime", o.leadtime);
            json.put("released_at", o.releasedAt);
            orders.add(json);
            others.add(buying ? o.seller : o.buyer);
        }
        Map<String, Object> answer = StubServer.ok();
        answer.put("orders", orders);
        answer.put("users", users(s, me.id, others));
        answer.put("unread_messages", new ArrayList<>());
        answer.put("has_more", end < all.size() ? 1 : 0);
        return answer;
    }

    // ---- product lists ----

    private static Object products(StubServer s, StubServer.Request r, boolean samples) {
        StubServer.User me = s.auth(r);
        if (me == null) return StubServer.notSignedIn();
        State state = state(s);
        List<Map<String, Object>> all = (samples ? state.samples : state.offers).getOrDefault(me.id, new ArrayList<>());
        int start = start(r);
        int end = Math.min(all.size(), start + limit(r, 10));
        Map<String, Object> answer = StubServer.ok();
        answer.put(samples ? "sample_list" : "offer_list", new ArrayList<>(all.subList(Math.min(start, end), end)));
        answer.put("has_more", end < all.size());
        return answer;
    }
}
