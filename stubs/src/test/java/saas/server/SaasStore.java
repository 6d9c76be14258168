/*
 * Keeps an in-memory store, loaded once from a seed JSON file, and answers HTTP API calls against
 * it. call picks a handler from the path. Before that, it checks the token in the query, except on
 * the login, register, visitor, school and agency paths. On signed paths it also checks that the
 * sign in the URL matches the MD5 of the body. JSON errors come back as an invalid-parameter
 * ApiException, and an unknown path gives null. Handlers read and change shared maps of users,
 * classes, online members, last statuses, kick-outs, permissions and event logs. Only login issues
 * a token, so a user's other calls work only after that user has logged in. heartbeat answers in
 * its own format and copies camera and mic flags into the member's status. All public methods are
 * synchronized, and the read-back getters return JSON copies.
 */
package saas.server;

import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the data and rules of the SaaS back end (outside code, not available): an
 * in-memory store loaded from a seed JSON file, answering the HTTP API the app calls
 * (paths under /saas/v1, /tcourse/class/class-struct and the heartbeat).
 *
 * <p>Seed keys: "sdkappid" (default app id), "heartbeat_interval" (seconds), "schools"
 * [{school_id, school_name, sdkappid, company_id, province, city, district, area_id, url,
 * use_real_name, grades:[{grade_id, grade_name, classes:[{class_id, class_name,
 * headteacher_name}]}]}], "agencies" [{enterprise_id, sdkappid, name, icon_url}], "users"
 * [{user_id, password, nickname, role, avatar, sdkappid, ...}], "classes" [the class/info payload
 * plus company_id and an optional roster "students":[user_id]], "documents" [document/list
 * entries], "questions" [{question_id, class_id, question_name, type, options, correct_answer,
 * start_time, limit_time}], "check_ins" [{check_id, class_id, check_name, time_limit}],
 * "releases" [{platform, latest_version, min_version, download_url}].
 */
public class SaasStore {
    // The codes the app reads are Business's; the head teacher check's code is the caller's.
    private static final int ERR_HEADTEACHER_MISMATCH = -2008;
    // Codes chosen by this stand-in; the app only shows them.
    private static final int ERR_INVALID_PARAM = 10201;
    private static final int ERR_BAD_SIGN = 10203;
    private static final int ERR_SCHOOL_NOT_EXIST = 10290;
    private static final int ERR_QUESTION_NOT_EXIST = 10291;
    private static final int ERR_CHECK_IN_NOT_EXIST = 10292;
    private static final int ERR_ORG_CLASS_NOT_EXIST = -2007;

    /** A class that has not begun can be joined this long before its start_time. */
    private static final long EARLY_JOIN_SECONDS = 30 * 60;

    /** Paths whose request carries no token in the URL; every other /saas/v1 path needs one. */
    private static final Set<String> NO_TOKEN_PATHS = new HashSet<>(Arrays.asList(
            "user/login", "user/visitor/get", "user/single_register", "school/info",
            "business/base/info", "org/register"));
    /** Paths whose URL carries "sign", the MD5 of the body. */
    private static final Set<String> SIGNED_PATHS = new HashSet<>(Arrays.asList(
            "user/login", "user/visitor/get", "user/single_register"));

    /** A business error, answered with this code in the envelope. */
    public static class ApiException extends Exception {
        private static final long serialVersionUID = 1L;
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final int defaultSdkAppId;
    private final int heartbeatInterval;
    private final Map<Integer, JSONObject> schools = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> agencies = new LinkedHashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<Long, JSONObject> classes = new LinkedHashMap<>();
    private final List<JSONObject> documents = new ArrayList<>();
    private final Map<String, JSONObject> questions = new LinkedHashMap<>();
    private final Map<String, JSONObject> checkIns = new LinkedHashMap<>();
    private final List<JSONObject> releases = new ArrayList<>();

    // Session and class-room state.
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> userSigs = new HashMap<>();
    private final Map<Long, Map<String, JSONObject>> members = new HashMap<>();
    private final Map<Long, Map<String, JSONObject>> lastStatus = new HashMap<>();
    private final Map<Long, Set<String>> kicked = new HashMap<>();
    private final Map<Long, Map<String, JSONObject>> permissions = new HashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> answers = new ArrayList<>();
    private final List<JSONObject> checkInRecords = new ArrayList<>();
    private final List<JSONObject> bindings = new ArrayList<>();
    private int nextUserNumber = 1;

    public SaasStore(File seed) throws IOException, JSONException {
        JSONObject root = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        JSONArray list = root.optJSONArray("schools");
        for (int i = 0; list != null && i < list.length(); i++) {
            schools.put(list.getJSONObject(i).getInt("school_id"), list.getJSONObject(i));
        }
        list = root.optJSONArray("agencies");
        for (int i = 0; list != null && i < list.length(); i++) {
            agencies.put(list.getJSONObject(i).getInt("enterprise_id"), list.getJSONObject(i));
        }
        list = root.optJSONArray("users");
        for (int i = 0; list != null && i < list.length(); i++) {
            users.put(list.getJSONObject(i).getString("user_id"), list.getJSONObject(i));
        }
        list = root.optJSONArray("classes");
        for (int i = 0; list != null && i < list.length(); i++) {
            classes.put(list.getJSONObject(i).getLong("class_id"), list.getJSONObject(i));
        }
        list = root.optJSONArray("documents");
        for (int i = 0; list != null && i < list.length(); i++) {
            documents.add(list.getJSONObject(i));
        }
        list = root.optJSONArray("questions");
        for (int i = 0; list != null && i < list.length(); i++) {
            questions.put(list.getJSONObject(i).getString("question_id"), list.getJSONObject(i));
        }
        list = root.optJSONArray("check_ins");
        for (int i = 0; list != null && i < list.length(); i++) {
            checkIns.put(list.getJSONObject(i).getString("check_id"), list.getJSONObject(i));
        }
        list = root.optJSONArray("releases");
        for (int i = 0; list != null && i < list.length(); i++) {
            releases.add(list.getJSONObject(i));
        }
        defaultSdkAppId = root.getInt("sdkappid");
        heartbeatInterval = root.getInt("heartbeat_interval");
    }

    /**
     * Answers one envelope call: the payload fields that go beside error_code and error_msg.
     *
     * @param path  the URL path, e.g. "/saas/v1/user/login"
     * @param query the URL query parameters
     * @param body  the request body ("" for a GET)
     * @return the payload, or null when the path is unknown
     */
    public synchronized JSONObject call(String path, Map<String, String> query, String body) throws ApiException {
        try {
            JSONObject req = body == null || body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            if ("/tcourse/class/class-struct".equals(path)) {
                checkToken(query);
                return classStruct(query);
            }
            if (!path.startsWith("/saas/v1/")) {
                return null;
            }
            String api = path.substring("/saas/v1/".length());
            if (!NO_TOKEN_PATHS.contains(api)) {
                checkToken(query);
            }
            if (SIGNED_PATHS.contains(api) && query.containsKey("sign") && !UrlUtils.md5(body).equals(query.get("sign"))) {
                throw new ApiException(ERR_BAD_SIGN, "bad sign");
            }
            String userId = query.get("user_id");
            switch (api) {
                case "user/login": return login(userId, req);
                case "user/single_register": return singleRegister(query, req);
                case "user/visitor/get": return getVisitor(req);
                case "user/info": return userInfo(req);
                case "school/info": return schoolInfo(req);
                case "org/register": return orgRegister(req);
                case "business/base/info": return agencyInfo(req);
                case "class/info": return new JSONObject().put("class_info", classView(requireClass(req)));
                case "class/list": return classList(userId, req, false);
                case "class/public/list": return classList(userId, req, true);
                case "class/start": return setClassStatus(req, "ing", "real_start_time");
                case "class/stop": return setClassStatus(req, "end", "real_stop_time");
                case "member/join": return join(userId, req);
                case "member/quit": return quit(userId, req);
                case "member/runtime/list": return memberList(req);
                case "document/list": return documentList(userId, req);
                case "question/info": return questionInfo(req);
                case "question/reply": return questionReply(req);
                case "checkIn/info": return checkInInfo(req);
                case "report/event": return reportEvent(userId, req);
                case "client/check/update": return checkUpdate(req);
                default: return null;
            }
        } catch (JSONException e) {
            throw new ApiException(ERR_INVALID_PARAM, "invalid parameter: " + e.getMessage());
        }
    }

    /**
     * Answers /saas/v1/report_heartbeat in its own format (not the envelope): the "classing"
     * entry is checked (token, class still there and not ended) and its status is taken over.
     */
    public synchronized JSONObject heartbeat(Map<String, String> query, String body) {
        try {
            JSONObject req = new JSONObject(body);
            boolean tokenOk = isTokenValid(query);
            String userId = query.get("user_id");
            JSONArray rsps = new JSONArray();
            JSONArray list = req.optJSONArray("HeartbeatList");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                int code = 0;
                String msg = "ok";
                long duration = 0;
                if ("classing".equals(item.optString("Submodule"))) {
                    JSONObject cls = classes.get(item.optLong("RoomId"));
                    if (!tokenOk) {
                        code = Business.ERROR_TOKEN_EXPIRED;
                        msg = "token expired or invalid";
                    } else if (cls == null) {
                        code = Business.ERROR_CLASS_NOT_EXIST;
                        msg = "class not exist";
                    } else if ("end".equals(cls.optString("class_status"))) {
                        code = Business.ERROR_CLASS_ENDED_ALREADY;
                        msg = "class ended already";
                    } else {
                        JSONObject member = membersOf(item.optLong("RoomId")).get(userId);
                        JSONObject custom = item.optJSONObject("CustomData");
                        if (member != null) {
                            duration = now() - member.getLong("enter_time");
                            JSONArray status = custom == null ? null : custom.optJSONArray("status");
                            for (int s = 0; status != null && s < status.length(); s++) {
                                JSONObject flag = status.getJSONObject(s);
                                for (String key : new String[]{"camera", "mic"}) {
                                    if (flag.has(key)) {
                                        member.getJSONObject("status").put(key, flag.getInt(key));
                                    }
                                }
                            }
                        }
                    }
                }
                rsps.put(new JSONObject()
                        .put("BusinessType", item.optString("BusinessType"))
                        .put("Submodule", item.optString("Submodule"))
                        .put("Rsp", new JSONObject().put("error_code", code)
                                .put("error_msg", msg)
                                .put("duration_time", duration)));
            }
            return new JSONObject().put("ActionStatus", "OK").put("ErrorCode", 0).put("ErrorInfo", "")
                    .put("Response", new JSONObject().put("IntervalTime", heartbeatInterval)
                            .put("ReportTime", (int) now()).put("BusinessRsp", rsps));
        } catch (JSONException e) {
            try {
                return new JSONObject().put("ActionStatus", "FAIL").put("ErrorCode", ERR_INVALID_PARAM)
                        .put("ErrorInfo", "invalid heartbeat: " + e.getMessage());
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }

    // ---- user ----

    private JSONObject login(String userId, JSONObject req) throws JSONException, ApiException {
        JSONObject user = users.get(userId);
        if (user == null) {
            throw new ApiException(Business.ERROR_USER_NOT_EXIST, "user not exist: " + userId);
        }
        if (!user.optString("password").equals(req.optString("password"))) {
            throw new ApiException(Business.ERROR_WRONG_PASSWORD, "wrong password");
        }
        if (!tokens.containsKey(userId)) {
            tokens.put(userId, randomHex(16));
            userSigs.put(userId, randomHex(32));
        }
        return new JSONObject().put("sdkappid", user.optInt("sdkappid", defaultSdkAppId))
                .put("token", tokens.get(userId)).put("user_sig", userSigs.get(userId));
    }

    private JSONObject singleRegister(Map<String, String> query, JSONObject req) throws JSONException {
        int sdkAppId = parseInt(query.get("sdkappid"));
        JSONObject user = newUser("user_", req.optString("role", "student"), req.optString("nickname"),
                sdkAppId > 0 ? sdkAppId : defaultSdkAppId);
        user.put("avatar", req.optString("avatar")).put("phone_no", req.optString("phone_no"))
                .put("e_mail", req.optString("e_mail"));
        JSONObject entry = new JSONObject().put("user_id", user.getString("user_id"))
                .put("user_token", user.getString("password"));
        return new JSONObject().put("user_list", new JSONArray().put(entry));
    }

    private JSONObject getVisitor(JSONObject req) throws JSONException, ApiException {
        JSONObject cls = requireClass(req);
        int companyId = cls.optInt("company_id");
        JSONObject agency = agencies.get(companyId);
        JSONObject user = newUser("visitor_", "visitor", req.optString("nickname"),
                agency != null ? agency.optInt("sdkappid") : defaultSdkAppId);
        return new JSONObject().put("company_id", companyId).put("user_id", user.getString("user_id"))
                .put("user_token", user.getString("password"));
    }

    /** A new user whose password is a random token, handed back to the caller to log in with. */
    private JSONObject newUser(String prefix, String role, String nickname, int sdkAppId) throws JSONException {
        String userId;
        do {
            userId = prefix + nextUserNumber++;
        } while (users.containsKey(userId));
        JSONObject user = new JSONObject().put("user_id", userId).put("password", randomHex(16))
                .put("role", role).put("nickname", nickname).put("avatar", "")
                .put("sdkappid", sdkAppId).put("regist_time", now());
        users.put(userId, user);
        return user;
    }

    private JSONObject userInfo(JSONObject req) throws JSONException, ApiException {
        String userId = req.getString("user_id");
        JSONObject user = users.get(userId);
        if (user == null) {
            throw new ApiException(Business.ERROR_USER_NOT_EXIST, "user not exist: " + userId);
        }
        JSONObject info = new JSONObject().put("user_id", userId)
                .put("nickname", user.optString("nickname")).put("role", user.optString("role"))
                .put("avatar", user.optString("avatar"));
        for (String key : new String[]{"gender", "phone_no", "e_mail", "regist_time", "update_time"}) {
            if (user.has(key)) {
                info.put(key, user.get(key));
            }
        }
        return new JSONObject().put("user_info", info);
    }

    // ---- school, class structure, agency ----

    private JSONObject requireSchool(int schoolId) throws ApiException {
        JSONObject school = schools.get(schoolId);
        if (school == null) {
            throw new ApiException(ERR_SCHOOL_NOT_EXIST, "school not exist: " + schoolId);
        }
        return school;
    }

    private JSONObject schoolInfo(JSONObject req) throws JSONException, ApiException {
        JSONObject school = requireSchool(req.getInt("school_id"));
        JSONObject out = new JSONObject();
        for (String key : new String[]{"province", "city", "district", "school_name", "url"}) {
            out.put(key, school.optString(key));
        }
        for (String key : new String[]{"sdkappid", "company_id", "school_id", "use_real_name"}) {
            out.put(key, school.optInt(key));
        }
        return out;
    }

    /** One row per class of the school: the school fields and the grade and class it sits in. */
    private JSONObject classStruct(Map<String, String> query) throws JSONException, ApiException {
        JSONObject school = requireSchool(parseInt(query.get("school_id")));
        JSONArray rows = new JSONArray();
        JSONArray grades = school.optJSONArray("grades");
        for (int g = 0; grades != null && g < grades.length(); g++) {
            JSONObject grade = grades.getJSONObject(g);
            JSONArray gradeClasses = grade.optJSONArray("classes");
            for (int c = 0; gradeClasses != null && c < gradeClasses.length(); c++) {
                JSONObject cls = gradeClasses.getJSONObject(c);
                rows.put(new JSONObject().put("city_name", school.optString("city"))
                        .put("sdkappid", school.optInt("sdkappid"))
                        .put("area_name", school.optString("district"))
                        .put("area_id", school.optInt("area_id"))
                        .put("school_name", school.optString("school_name"))
                        .put("school_id", school.getInt("school_id"))
                        .put("grade_name", grade.getString("grade_name"))
                        .put("grade_id", grade.getInt("grade_id"))
                        .put("class_name", cls.getString("class_name"))
                        .put("class_id", cls.getInt("class_id")));
            }
        }
        return new JSONObject().put("data", rows);
    }

    /** Binds a user to a class of the school; the head teacher's name must match the seed's. */
    private JSONObject orgRegister(JSONObject req) throws JSONException, ApiException {
        JSONObject school = requireSchool(req.getInt("school_id"));
        JSONObject orgClass = null;
        JSONArray grades = school.optJSONArray("grades");
        for (int g = 0; grades != null && g < grades.length(); g++) {
            JSONObject grade = grades.getJSONObject(g);
            JSONArray gradeClasses = grade.optJSONArray("classes");
            for (int c = 0; grade.getInt("grade_id") == req.getInt("grade_id")
                    && gradeClasses != null && c < gradeClasses.length(); c++) {
                if (gradeClasses.getJSONObject(c).getInt("class_id") == req.getInt("class_id")) {
                    orgClass = gradeClasses.getJSONObject(c);
                }
            }
        }
        if (orgClass == null) {
            throw new ApiException(ERR_ORG_CLASS_NOT_EXIST, "grade or class not exist");
        }
        String headTeacher = orgClass.optString("headteacher_name");
        if (!headTeacher.isEmpty() && !headTeacher.equals(req.optString("headteacher_name"))) {
            throw new ApiException(ERR_HEADTEACHER_MISMATCH, "head teacher name does not match");
        }
        String userId = req.optString("user_id");
        bindings.removeIf(b -> userId.equals(b.optString("user_id")));
        bindings.add(new JSONObject(req.toString()));
        return new JSONObject();
    }

    private JSONObject agencyInfo(JSONObject req) throws JSONException, ApiException {
        int agencyId = req.getInt("enterprise_id");
        JSONObject agency = agencies.get(agencyId);
        if (agency == null) {
            throw new ApiException(Business.ERROR_COMPANY_NOT_EXIST, "agency not exist: " + agencyId);
        }
        return new JSONObject().put("sdkappid", agency.optInt("sdkappid"))
                .put("name", agency.optString("name")).put("icon_url", agency.optString("icon_url"));
    }

    // ---- class ----

    private JSONObject requireClass(JSONObject req) throws JSONException, ApiException {
        long classId = req.getLong("class_id");
        JSONObject cls = classes.get(classId);
        if (cls == null) {
            throw new ApiException(Business.ERROR_CLASS_NOT_EXIST, "class not exist: " + classId);
        }
        return cls;
    }

    /** The class/info payload of a class: the record without server-only keys, live member count. */
    private JSONObject classView(JSONObject cls) throws JSONException {
        JSONObject view = new JSONObject(cls.toString());
        view.remove("students");
        return view.put("member_count", membersOf(cls.getLong("class_id")).size());
    }

    /** The user's own classes (teacher, assistant, supervisor or on the roster), or the public ones. */
    private JSONObject classList(String userId, JSONObject req, boolean publicOnly) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject cls : classes.values()) {
            boolean mine = publicOnly ? "public".equals(cls.optString("class_type"))
                    : userId != null && (userId.equals(cls.optString("teacher_id"))
                    || userId.equals(cls.optString("assistant_id"))
                    || userId.equals(cls.optString("supervisor_id"))
                    || contains(cls.optJSONArray("students"), userId));
            if (mine && contains(req.getJSONArray("class_status"), cls.optString("class_status"))
                    && (!req.has("class_type") || contains(req.getJSONArray("class_type"), cls.optString("class_type")))) {
                found.add(cls);
            }
        }
        int sign = req.optBoolean("create_time_desc") ? -1 : 1;
        found.sort((a, b) -> sign * Long.compare(a.optLong("create_time"), b.optLong("create_time")));
        JSONArray page = new JSONArray();
        int index = Math.max(0, req.optInt("index"));
        int size = req.optInt("size");
        int end = size > 0 ? Math.min(found.size(), index + size) : found.size();
        for (int i = index; i < end; i++) {
            page.put(classView(found.get(i)));
        }
        return new JSONObject().put("finish", end >= found.size()).put("total", found.size()).put("list", page);
    }

    private JSONObject setClassStatus(JSONObject req, String status, String timeKey) throws JSONException, ApiException {
        JSONObject cls = requireClass(req);
        String current = cls.optString("class_status");
        if ("end".equals(current)) {
            throw new ApiException(Business.ERROR_CLASS_ENDED_ALREADY, "class ended already");
        }
        if (!status.equals(current)) {
            cls.put("class_status", status).put(timeKey, now());
        }
        return new JSONObject();
    }

    // ---- member ----

    private Map<String, JSONObject> membersOf(long classId) {
        return members.computeIfAbsent(classId, k -> new LinkedHashMap<>());
    }

    private JSONObject join(String userId, JSONObject req) throws JSONException, ApiException {
        JSONObject cls = requireClass(req);
        long classId = cls.getLong("class_id");
        String role = userId.equals(cls.optString("teacher_id")) ? "teacher"
                : userId.equals(cls.optString("assistant_id")) ? "assistant"
                : userId.equals(cls.optString("supervisor_id")) ? "supervisor" : "student";
        Map<String, JSONObject> online = membersOf(classId);
        if (kicked.getOrDefault(classId, new HashSet<>()).contains(userId)) {
            throw new ApiException(Business.ERROR_KICKED_OFF, "kicked out of this class");
        }
        if ("end".equals(cls.optString("class_status"))) {
            throw new ApiException(Business.ERROR_CLASS_ENDED_ALREADY, "class ended already");
        }
        if ("will".equals(cls.optString("class_status")) && cls.optLong("start_time") - now() > EARLY_JOIN_SECONDS) {
            throw new ApiException(Business.ERROR_NO_PERMISSION, "too early to join");
        }
        if (!cls.optString("password").isEmpty() && !cls.optString("password").equals(req.optString("password"))) {
            throw new ApiException(Business.ERROR_WRONG_CLASS_PASSWORD, "wrong class password");
        }
        JSONArray roster = cls.optJSONArray("students");
        if ("student".equals(role) && !"public".equals(cls.optString("class_type"))
                && roster != null && roster.length() > 0 && !contains(roster, userId)) {
            throw new ApiException(Business.ERROR_NOT_IN_MEMBER_LIST, "not in member list");
        }
        int students = 0;
        for (JSONObject m : online.values()) {
            students += "student".equals(m.optString("role")) && !userId.equals(m.optString("user_id")) ? 1 : 0;
        }
        int limit = cls.optInt("max_member_limit");
        if ("student".equals(role) && limit > 0 && students >= limit) {
            throw new ApiException(Business.ERROR_OUT_OF_MEMBER_LIMIT, "out of member limit");
        }
        JSONObject user = users.get(userId);
        JSONObject device = req.optJSONObject("status");
        JSONObject status = new JSONObject()
                .put("camera", device == null ? 0 : device.optInt("camera"))
                .put("mic", device == null ? 0 : device.optInt("mic"))
                .put("speaker", device == null ? 0 : device.optInt("speaker"))
                .put("silence", 0).put("hand_up", 0).put("enable_draw", 0);
        online.put(userId, new JSONObject().put("user_id", userId).put("role", role)
                .put("nickname", user == null ? userId : user.optString("nickname"))
                .put("avatar", user == null ? "" : user.optString("avatar"))
                .put("platform", req.optString("platform")).put("enter_time", now()).put("status", status));

        JSONObject out = new JSONObject().put("role", role);
        JSONObject last = lastStatus.getOrDefault(classId, new HashMap<>()).get(userId);
        if (last != null) {
            out.put("history_camera", last.optInt("camera")).put("history_mic", last.optInt("mic"))
                    .put("history_speaker", last.optInt("speaker")).put("history_silence", last.optInt("silence"))
                    .put("history_hand_up", last.optInt("hand_up"));
        }
        JSONArray granted = new JSONArray();
        for (JSONObject p : permissions.getOrDefault(classId, new HashMap<>()).values()) {
            granted.put(new JSONObject(p.toString()));
        }
        return out.put("member_permission_list", granted);
    }

    private JSONObject quit(String userId, JSONObject req) throws JSONException, ApiException {
        long classId = requireClass(req).getLong("class_id");
        JSONObject member = membersOf(classId).remove(userId);
        if (member != null) {
            lastStatus.computeIfAbsent(classId, k -> new HashMap<>()).put(userId, member.getJSONObject("status"));
        }
        return new JSONObject();
    }

    private JSONObject memberList(JSONObject req) throws JSONException, ApiException {
        List<JSONObject> online = new ArrayList<>(membersOf(requireClass(req).getLong("class_id")).values());
        JSONArray page = new JSONArray();
        for (int i = Math.max(0, req.optInt("index")); i < online.size(); i++) {
            page.put(new JSONObject(online.get(i).toString()));
        }
        return new JSONObject().put("finish", true).put("total", online.size()).put("list", page);
    }

    // ---- document, question, check-in ----

    /** Documents of the asked permissions (and owner, if given); private ones only to their owner. */
    private JSONObject documentList(String userId, JSONObject req) throws JSONException {
        String owner = req.optString("owner");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject doc : documents) {
            String permission = doc.optString("permission");
            if (contains(req.getJSONArray("permissions"), permission)
                    && (owner.isEmpty() || owner.equals(doc.optString("owner")))
                    && (!"private".equals(permission) || doc.optString("owner").equals(userId))) {
                found.add(doc);
            }
        }
        int index = Math.max(0, req.optInt("index"));
        int size = req.optInt("size");
        int end = size > 0 ? Math.min(found.size(), index + size) : found.size();
        JSONArray page = new JSONArray();
        for (int i = index; i < end; i++) {
            page.put(new JSONObject(found.get(i).toString()));
        }
        return new JSONObject().put("finish", end >= found.size()).put("total", found.size()).put("list", page);
    }

    private JSONObject requireQuestion(JSONObject req) throws JSONException, ApiException {
        JSONObject question = questions.get(req.getString("question_id"));
        if (question == null || question.getLong("class_id") != req.getLong("class_id")) {
            throw new ApiException(ERR_QUESTION_NOT_EXIST, "question not exist");
        }
        return question;
    }

    private JSONObject questionInfo(JSONObject req) throws JSONException, ApiException {
        JSONObject question = requireQuestion(req);
        return new JSONObject().put("question_id", question.getString("question_id"))
                .put("question_name", question.optString("question_name"))
                .put("type", question.optInt("type"))
                .put("options", question.optJSONArray("options") == null ? new JSONArray() : question.getJSONArray("options"))
                .put("start_time", question.optLong("start_time"))
                .put("limit_time", question.optLong("limit_time"));
    }

    private JSONObject questionReply(JSONObject req) throws JSONException, ApiException {
        JSONObject question = requireQuestion(req);
        long now = now();
        answers.add(new JSONObject().put("class_id", req.getLong("class_id"))
                .put("question_id", question.getString("question_id"))
                .put("reply_id", req.optString("reply_id"))
                .put("reply_select", req.optJSONArray("reply_select") == null ? new JSONArray() : req.getJSONArray("reply_select"))
                .put("reply_time", now));
        return new JSONObject().put("question_id", question.getString("question_id"))
                .put("reply_cost_time", (int) Math.max(0, now - question.optLong("start_time")))
                .put("correct_answer", question.optJSONArray("correct_answer") == null ? new JSONArray() : question.getJSONArray("correct_answer"));
    }

    private JSONObject checkInInfo(JSONObject req) throws JSONException, ApiException {
        JSONObject checkIn = checkIns.get(req.getString("check_id"));
        if (checkIn == null || checkIn.getLong("class_id") != req.getLong("class_id")) {
            throw new ApiException(ERR_CHECK_IN_NOT_EXIST, "check-in not exist");
        }
        return new JSONObject().put("check_id", checkIn.getString("check_id"))
                .put("check_name", checkIn.optString("check_name"))
                .put("time_limit", checkIn.optLong("time_limit"));
    }

    // ---- report, update ----

    /** Records the event and applies it: the reporter's status, permissions, kick-out, check-in. */
    private JSONObject reportEvent(String userId, JSONObject req) throws JSONException, ApiException {
        long classId = requireClass(req).getLong("class_id");
        String event = req.getString("event");
        JSONObject data = req.optJSONObject("data");
        events.add(new JSONObject(req.toString()).put("user_id", userId).put("time", now()));
        JSONObject member = membersOf(classId).get(userId);
        String[] flag = statusFlag(event);
        if (flag != null && member != null) {
            member.getJSONObject("status").put(flag[0], Integer.parseInt(flag[1]));
        }
        Map<String, JSONObject> granted = permissions.computeIfAbsent(classId, k -> new LinkedHashMap<>());
        switch (event) {
            case "enable_camera": case "disable_camera": case "enable_mic": case "disable_mic":
                grant(granted, userId, event.substring(event.indexOf('_') + 1), event.startsWith("enable") ? 1 : 0);
                break;
            case "PermissionControl": case "refuse_upstage":
                JSONArray objects = data == null ? null : data.optJSONArray("objectId");
                JSONArray rights = data == null ? null : data.optJSONArray("rights");
                for (int i = 0; objects != null && rights != null && i < objects.length(); i++) {
                    for (int r = 0; r < rights.length(); r++) {
                        grant(granted, objects.getString(i), rights.getString(r), data.optInt("enable"));
                    }
                }
                break;
            case "kicked":
                kicked.computeIfAbsent(classId, k -> new HashSet<>()).add(userId);
                membersOf(classId).remove(userId);
                break;
            case "check_in":
                if (data != null) {
                    checkInRecords.add(new JSONObject().put("class_id", classId)
                            .put("check_id", data.optString("check_id"))
                            .put("user_id", data.optString("user_id", userId)).put("time", now()));
                }
                break;
            default:
                break;
        }
        return new JSONObject();
    }

    /** The member status key and value an event sets, or null. */
    private static String[] statusFlag(String event) {
        switch (event) {
            case "camera_open": return new String[]{"camera", "1"};
            case "camera_close": return new String[]{"camera", "0"};
            case "mic_open": return new String[]{"mic", "1"};
            case "mic_close": return new String[]{"mic", "0"};
            case "speaker_open": return new String[]{"speaker", "1"};
            case "speaker_close": return new String[]{"speaker", "0"};
            case "slience": return new String[]{"silence", "1"};
            case "del_slience": return new String[]{"silence", "0"};
            case "hand_up": return new String[]{"hand_up", "1"};
            case "hand_down": return new String[]{"hand_up", "0"};
            case "enable_draw": return new String[]{"enable_draw", "1"};
            case "disable_draw": return new String[]{"enable_draw", "0"};
            default: return null;
        }
    }

    /** Sets one right ("camera" or "mic") of a user; a user left with none is dropped. */
    private static void grant(Map<String, JSONObject> granted, String userId, String right, int on) throws JSONException {
        if (!"camera".equals(right) && !"mic".equals(right)) {
            return;
        }
        JSONObject p = granted.get(userId);
        if (p == null) {
            p = new JSONObject().put("user_id", userId).put("camera", 0).put("mic", 0);
        }
        p.put(right, on);
        if (p.getInt("camera") == 0 && p.getInt("mic") == 0) {
            granted.remove(userId);
        } else {
            granted.put(userId, p);
        }
    }

    /** The release for the platform; an update is forced when the local version is below min_version. */
    private JSONObject checkUpdate(JSONObject req) throws JSONException {
        String platform = req.optString("platform");
        String local = req.optString("local_version");
        for (JSONObject release : releases) {
            if (platform.equals(release.optString("platform"))) {
                return new JSONObject().put("latest_version", release.optString("latest_version"))
                        .put("force_update", compareVersions(local, release.optString("min_version", "0")) < 0)
                        .put("platform", platform).put("download_url", release.optString("download_url"));
            }
        }
        return new JSONObject().put("latest_version", local).put("force_update", false).put("platform", platform);
    }

    // ---- token and helpers ----

    private boolean isTokenValid(Map<String, String> query) {
        String token = query.get("token");
        return token != null && !token.isEmpty() && token.equals(tokens.get(query.get("user_id")));
    }

    private void checkToken(Map<String, String> query) throws ApiException {
        if (!isTokenValid(query)) {
            throw new ApiException(Business.ERROR_TOKEN_EXPIRED, "token expired or invalid");
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parseInt(x[i]) : 0, i < y.length ? parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (String.valueOf(array.opt(i)).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Server time in epoch seconds (wall clock, not the test's Android clock). */
    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    // ---- read-back for tests (copies) ----

    private static List<JSONObject> copies(Iterable<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        try {
            for (JSONObject o : list) {
                out.add(new JSONObject(o.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** Reported events: the request body plus "user_id" and "time". */
    public synchronized List<JSONObject> getEvents() {
        return copies(events);
    }

    /** Answers: class_id, question_id, reply_id, reply_select, reply_time. */
    public synchronized List<JSONObject> getAnswers() {
        return copies(answers);
    }

    /** Check-ins reported with the "check_in" event: class_id, check_id, user_id, time. */
    public synchronized List<JSONObject> getCheckIns() {
        return copies(checkInRecords);
    }

    /** Members in the class now, as member/runtime/list gives them. */
    public synchronized List<JSONObject> getMembers(long classId) {
        return copies(membersOf(classId).values());
    }

    /** Class bindings made by org/register (the request bodies, one per user). */
    public synchronized List<JSONObject> getBindings() {
        return copies(bindings);
    }

    /** The class record (with live member_count), or null. */
    public synchronized JSONObject getClassInfo(long classId) {
        try {
            return classes.containsKey(classId) ? classView(classes.get(classId)) : null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The token issued to the user at login, or null. */
    public synchronized String getToken(String userId) {
        return tokens.get(userId);
    }

    /** Deletes a class, as when it is removed on the back end while members are in it. */
    public synchronized void removeClass(long classId) {
        classes.remove(classId);
    }
}
