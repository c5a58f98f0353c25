package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Endpoints of the start area: sign-in, sign-up and SMS codes, the launch ad, the main
 * screen's workbench and "Me" pages, own profile, signature and company pictures, feedback and
 * the update check. Users are the server's shared {@link StubServer#users}; profile fields that
 * StubServer.User has no field for live in its extra map under the names the contacts endpoints
 * read ("gender", "dept", "title", "signature").
 */
public final class StartEndpoints {

    /** SMS code purposes of user/send_mobile_code (the app's "type" parameter). */
    public static final int CODE_RESET_PASSWORD = 7;
    public static final int CODE_CHANGE_MOBILE = 20;

    /** What the start endpoints keep besides the users. */
    public static final class State {
        /** The last code sent to each mobile number; a code is used once. */
        public final Map<String, String> codes = new LinkedHashMap<>();
        /** The launch ad of explore/get_launch_info; none when null. */
        public Map<String, Object> launchAd;
        /** The hint of qxhome/get_push_message. */
        public String hintContent = "";
        public String hintUrl = "";
        /** Feedback texts in the order they came. */
        public final List<String> suggestions = new ArrayList<>();
        /** The newest app version for system/check_update. */
        public String latestVersion = "1.9.103";
        public String updateMessage = "";
        public String downloadLink = "";
        /** Company picture ids per user, oldest first. */
        public final Map<Integer, List<String>> companyImages = new LinkedHashMap<>();
        /** The complete lists of qxhome/get_all_list per type. */
        public final Map<Integer, List<Map<String, Object>>> allLists = new LinkedHashMap<>();
    }

    private static final Random RANDOM = new Random();

    private StartEndpoints() {
    }

    public static void register(StubServer s) {
        s.on("/user/login", r -> {
            StubServer.User user = s.userByMobile(r.param("mobile"));
            if (user == null || !user.password.equals(r.param("password"))) {
                return StubServer.error(1, "手机号或密码错误");
            }
            user.signKey = UUID.randomUUID().toString();
            return account(user);
        });
        s.on("/user/send_register_code", r -> {
            String mobile = r.param("mobile");
            if (isEmpty(r.param("ticket")) || isEmpty(r.param("randstr"))) return StubServer.error(2, "请先完成验证");
            if (isEmpty(mobile)) return StubServer.error(3, "请输入手机号");
            if (s.userByMobile(mobile) != null) return StubServer.error(4, "该手机号已注册");
            sendCode(s, mobile);
            return StubServer.ok();
        });
        s.on("/user/register", r -> {
            String mobile = r.param("mobile");
            if (s.userByMobile(mobile) != null) return StubServer.error(4, "该手机号已注册");
            if (!useCode(s, mobile, r.param("code"))) return StubServer.error(5, "验证码错误");
            String password = r.param("password", "");
            if (password.length() < 6) return StubServer.error(6, "密码至少6位");
            StubServer.User user = s.addUser(mobile, password, "");
            user.signKey = UUID.randomUUID().toString();
            return account(user);
        });
        s.on("/user/send_mobile_code", r -> {
            String mobile = r.param("mobile");
            int type = r.intParam("type", 0);
            if (isEmpty(r.param("ticket")) || isEmpty(r.param("randstr"))) return StubServer.error(2, "请先完成验证");
            if (type == CODE_RESET_PASSWORD && s.userByMobile(mobile) == null) return StubServer.error(7, "该手机号未注册");
            if (type == CODE_CHANGE_MOBILE) {
                if (s.auth(r) == null && !isEmpty(r.param("user_id"))) return StubServer.notSignedIn();
                if (s.userByMobile(mobile) != null) return StubServer.error(4, "该手机号已注册");
            }
            sendCode(s, mobile);
            return StubServer.ok();
        });
        s.on("/user/validate_mobile_code", r -> {
            String code = s.state(State.class).codes.get(r.param("mobile"));
            return code != null && code.equals(r.param("code")) ? StubServer.ok() : StubServer.error(5, "验证码错误");
        });
        s.on("/user/reset_password", r -> {
            String mobile = r.param("mobile");
            StubServer.User user = s.userByMobile(mobile);
            if (user == null) return StubServer.error(7, "该手机号未注册");
            if (!useCode(s, mobile, r.param("code"))) return StubServer.error(5, "验证码错误");
            String password = r.param("new_password", "");
            if (password.length() < 6) return StubServer.error(6, "密码至少6位");
            user.password = password;
            return StubServer.ok();
        });
        s.on("/user/change_real_mobilephone", r -> {
            StubServer.User user = s.auth(r);
            if (user == null) return StubServer.notSignedIn();
            String mobile = r.param("mobile");
            if (s.userByMobile(mobile) != null) return StubServer.error(4, "该手机号已注册");
            if (!useCode(s, mobile, r.param("code"))) return StubServer.error(5, "验证码错误");
            user.mobile = mobile;
            return StubServer.ok();
        });
        s.on("/explore/get_launch_info", r -> {
            if (s.auth(r) == null) return StubServer.notSignedIn();
            Map<String, Object> answer = StubServer.ok();
            Map<String, Object> ad = s.state(State.class).launchAd;
            if (ad != null) answer.put("launch_ad", ad);
            return answer;
        });
        s.on("/user/buyerIndex", r -> {
            StubServer.User user = s.auth(r);
            if (user == null) return StubServer.notSignedIn();
            Map<String, Object> answer = StubServer.ok();
            Map<String, Object> menu = new LinkedHashMap<>();
            // company type 1 is the app's manufacturer (UserTable.COMPANY_TYPE_MANUFACTURER): a seller
            menu.put("buyer", user.companyType != 1);
            menu.put("seller", user.companyType != 2);
            answer.put("menu", menu);
            answer.put("actions", Arrays.asList(action("发布询价", "comhaodingdansixin://native/create_enquiry"),
                    action("询价管理", "comhaodingdansixin://native/sent_enquiry_manage")));
            // the factory page's ads, and the factories with their schedules (the two lists pair
            // by position), the latest published schedule first
            answer.put("adList", s.state(FactoryEndpoints.State.class).pageAds);
            List<FactoryEndpoints.Factory> factories = new ArrayList<>();
            for (FactoryEndpoints.Factory f : s.state(FactoryEndpoints.State.class).factories) {
                if (f.userId != user.id) factories.add(f);
            }
            factories.sort((a, b) -> Long.compare(b.releaseTime, a.releaseTime));
            List<Map<String, Object>> companies = new ArrayList<>();
            List<Map<String, Object>> schedules = new ArrayList<>();
            for (FactoryEndpoints.Factory f : factories.subList(0, Math.min(10, factories.size()))) {
                companies.add(FactoryEndpoints.workbenchJson(f));
                schedules.add(FactoryEndpoints.scheduleJson(f));
            }
            answer.put("companyList", companies);
            answer.put("scheduleList", schedules);
            return answer;
        });
        s.on("/user/sellerIndex", r -> {
            StubServer.User user = s.auth(r);
            if (user == null) return StubServer.notSignedIn();
            Map<String, Object> answer = StubServer.ok();
            answer.put("actions", Arrays.asList(action("找订单", "comhaodingdansixin://native/find_order"),
                    action("接单管理", "comhaodingdansixin://native/apply_enquiry_manage")));
            // the enquiry page's ads, and the newest enquiries published to everyone by others
            EnquiryEndpoints.State enquiries = EnquiryEndpoints.state(s);
            answer.put("adList", enquiries.pageAds);
            List<EnquiryEndpoints.Enquiry> open = new ArrayList<>();
            for (EnquiryEndpoints.Enquiry e : enquiries.enquiries.values()) {
                if (e.isPublic() && e.memberId != user.id) open.add(e);
            }
            open.sort((a, b) -> Long.compare(b.releaseTime, a.releaseTime));
            List<Map<String, Object>> list = new ArrayList<>();
            for (EnquiryEndpoints.Enquiry e : open.subList(0, Math.min(10, open.size()))) {
                list.add(EnquiryEndpoints.enquiryJson(enquiries, e, user.id));
            }
            Map<String, Object> orders = new LinkedHashMap<>();
            orders.put("title", "订单订阅");
            orders.put("orders", list);
            answer.put("orderList", orders);
            return answer;
        });
        s.on("/qxhome/get_push_message", r -> {
            State st = s.state(State.class);
            Map<String, Object> hint = new LinkedHashMap<>();
            hint.put("content", st.hintContent);
            hint.put("url", st.hintUrl);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("push_msg", hint);
            return answer;
        });
        s.on("/qxhome/get_main_info", r -> {
            StubServer.User user = s.auth(r);
            if (user == null) return StubServer.notSignedIn();
            Map<String, Object> answer = StubServer.ok();
            answer.put("contact_info", contactInfo(user));
            Map<String, Object> ads = new LinkedHashMap<>();
            ads.put("ad_width", "750");
            ads.put("ad_height", "300");
            ads.put("images", new ArrayList<>());
            answer.put("ad_info", ads);
            return answer;
        });
        s.on("/user/getServiceInfo", r -> {
            StubServer.User user = s.auth(r);
            if (user == null) return StubServer.notSignedIn();
            Map<String, Object> answer = StubServer.ok();
            Object service = user.extra.get("service");
            answer.put("serviceValid", service != null);
            answer.put("serviceName", service == null ? "" : service);
            answer.put("serviceYear", service == null ? "" : "1年");
            answer.put("serviceEnd", service == null ? "" : "2099-12-31");
            answer.put("adList", new ArrayList<>());
            return answer;
        });
        s.on("/user/get_profile", r -> {
            StubServer.User user = s.auth(r);
            if (user == null) return StubServer.notSignedIn();
            Map<String, Object> answer = StubServer.ok();
            answer.put("name", user.name == null ? "" : user.name);
            answer.put("gender", String.valueOf(extra(user, "gender", 1)));
            answer.put("dept", extra(user, "dept", ""));
            answer.put("title", extra(user, "title", ""));
            answer.put("tel", extra(user, "tel", ""));
            answer.put("mobile", user.mobile);
            answer.put("mobile_verify_status", "1");
            answer.put("can_edit_name", "1");
            answer.put("fax", extra(user, "fax", ""));
            answer.put("qq", extra(user, "qq", ""));
            answer.put("weixin", extra(user, "weixin", ""));
            return answer;
        });
        s.on("/user/save_profile", r -> {
            StubServer.User user = s.auth(r);
            if (user == null) return StubServer.notSignedIn();
            if (!isEmpty(r.param("name"))) user.name = r.param("name");
            user.extra.put("gender", r.intParam("gender", 1));
            for (String key : new String[]{"dept", "title", "tel", "fax", "qq", "weixin"}) {
                user.extra.put(key, r.param(key, ""));
            }
            return StubServer.ok();
        });
        s.on("/user/save_signature", r -> {
            StubServer.User user = s.auth(r);
            if (user == null) return StubServer.notSignedIn();
            user.extra.put("signature", r.param("signature", ""));
            return StubServer.ok();
        });
        s.on("/company/get_images", r -> {
            StubServer.User user = s.auth(r);
            if (user == null) return StubServer.notSignedIn();
            return images(s, user);
        });
        s.on("/company/add_images", r -> {
            StubServer.User user = s.auth(r);
            if (user == null) return StubServer.notSignedIn();
            for (String id : r.param("images", "").split(",")) {
                if (!id.trim().isEmpty()) images(s, user).add(id.trim());
            }
            return StubServer.ok();
        });
        s.on("/company/remove_images", r -> {
            StubServer.User user = s.auth(r);
            if (user == null) return StubServer.notSignedIn();
            images(s, user).removeAll(Arrays.asList(r.param("images", "").split(",")));
            return StubServer.ok();
        });
        s.on("/qxhome/get_all_list", r -> {
            if (s.auth(r) == null) return StubServer.notSignedIn();
            Map<String, Object> answer = StubServer.ok();
            List<Map<String, Object>> list = s.state(State.class).allLists.get(r.intParam("type", 0));
            answer.put("all_list", list == null ? new ArrayList<>() : list);
            return answer;
        });
        s.on("/system/suggest", r -> {
            if (s.auth(r) == null) return StubServer.notSignedIn();
            s.state(State.class).suggestions.add(r.param("content", ""));
            return StubServer.ok();
        });
        s.on("/system/check_update", r -> {
            State st = s.state(State.class);
            Map<String, Object> answer = StubServer.ok();
            boolean newer = compareVersions(st.latestVersion, r.param("current_version", "0")) > 0;
            answer.put("update_status", newer ? 1 : 0);
            answer.put("latest", st.latestVersion);
            answer.put("update_message", st.updateMessage);
            answer.put("download_link", st.downloadLink);
            answer.put("sha1", "");
            return answer;
        });
        // the time the web pages sign their links with, in seconds
        s.on("/company/plugin_js_need_time", r -> String.valueOf(System.currentTimeMillis() / 1000));
        // the debug screens' test host: the address of a page per type (TestWebUrlActivity's four
        // entries), that page, which shows whom and when it was signed for, and an echo of the request
        s.on("/test/test_web_url", r -> s.url() + "/test/page/" + r.intParam("type", 1));
        for (int type = 1; type <= 4; type++) {
            String title = "test page " + type;
            s.on("/test/page/" + type, r -> EnquiryEndpoints.page(title, "uid " + r.param("uid") + ", time " + r.param("time")));
        }
        s.on("/test/test_re", r -> "received " + r);
    }

    // ---- helpers for tests ----

    /** The code last sent to the number and not used yet, or null. */
    public static String codeFor(StubServer s, String mobile) {
        return s.state(State.class).codes.get(mobile);
    }

    /** A signed-up user with a complete company profile, as after the profile page. */
    public static StubServer.User addCompleteUser(StubServer s, String mobile, String password, String name, String companyName) {
        StubServer.User user = s.addUser(mobile, password, name);
        user.companyName = companyName;
        user.companyType = 3;
        user.extra.put("completed", 1);
        return user;
    }

    // ---- answers ----

    /** What user/login and user/register answer: the user and the state of his company profile. */
    private static Map<String, Object> account(StubServer.User user) {
        Map<String, Object> answer = StubServer.ok();
        answer.put("user_id", user.id);
        answer.put("sign_key", user.signKey);
        answer.putAll(contactInfo(user));
        answer.put("enquiry_express_name", "订单订阅");
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("completed", extra(user, "completed", 0));
        summary.put("company_type", user.companyType);
        summary.put("industry", extra(user, "industry", ""));
        summary.put("county", extra(user, "county", ""));
        answer.put("company_summary", summary);
        return answer;
    }

    /** The user's own row as the app's User and LoginResponse read it. */
    private static Map<String, Object> contactInfo(StubServer.User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("contact_id", user.id);
        info.put("contact_name", user.name == null ? "" : user.name);
        info.put("gender", extra(user, "gender", 1));
        info.put("avatar_url", user.avatarUrl == null ? "" : user.avatarUrl);
        info.put("company_name", user.companyName == null ? "" : user.companyName);
        info.put("company_type", user.companyType);
        info.put("auth_name", extra(user, "auth_name", ""));
        info.put("mobile", user.mobile);
        info.put("title", extra(user, "title", ""));
        info.put("dept", extra(user, "dept", ""));
        info.put("signature", extra(user, "signature", ""));
        info.put("relationship", 5);
        return info;
    }

    private static Map<String, Object> action(String name, String url) {
        Map<String, Object> action = new LinkedHashMap<>();
        action.put("name", name);
        action.put("image", "");
        action.put("url", url);
        return action;
    }

    private static List<String> images(StubServer s, StubServer.User user) {
        return s.state(State.class).companyImages.computeIfAbsent(user.id, k -> new ArrayList<>());
    }

    private static void sendCode(StubServer s, String mobile) {
        s.state(State.class).codes.put(mobile, String.format("%06d", RANDOM.nextInt(1_000_000)));
    }

    private static boolean useCode(StubServer s, String mobile, String code) {
        Map<String, String> codes = s.state(State.class).codes;
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) return false;
        codes.remove(mobile);
        return true;
    }

    private static Object extra(StubServer.User user, String key, Object defaultValue) {
        Object value = user.extra.get(key);
        return value == null ? defaultValue : value;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
