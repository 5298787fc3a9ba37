/*
 * Replacement server: the account methods (g7auto-account.*). SMS codes are generated and
 * printed in the server's log, standing in for the SMS gateway.
 */
package com.g7.auto.stubserver;

import com.g7.auto.stubserver.ReplacementServer.ApiError;
import com.g7.auto.stubserver.ReplacementServer.Call;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps every account in memory and, in the constructor, registers a handler for each account
 * method with ReplacementServer. Users are indexed by id, phone, auth id and session token, and
 * all four maps hold the same User objects, so a change made through one map is seen through the
 * others. Signing up runs sendMsgCode, then checkMsgCode, then one of the create methods, which
 * spends the checked code. login and isExistAuthId issue tokens, which userOf resolves for other
 * classes and logout removes.
 */
public class AccountMethods {
    /** The source the app sends for WeChat. */
    static final String WEIXIN = "90002";

    /**
     * isModified is 0 until updateUserRealName succeeds once, then 1. sources holds each
     * registerSource value once. password stays null for accounts made through another platform,
     * which blocks password login until a reset.
     */
    static class User {
        String id;
        String phone;
        String password;
        String realName;
        String nickName;
        String pic;
        int talkId;
        int isModified;
        final List<String> sources = new ArrayList<>();
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByAuthId = new HashMap<>();
    /**
     * Every login adds a fresh token without dropping older ones, so one user may hold several
     * live tokens.
     */
    private final Map<String, User> usersByToken = new HashMap<>();
    /**
     * Holds the last code sent per phone; a new send replaces it, and a create or reset removes
     * it.
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Holds the phones whose current code passed checkMsgCode; the create methods consume the
     * entry.
     */
    private final Map<String, String> checkedCodes = new HashMap<>();
    /**
     * Ids run 10001, 10002 and so on as strings, and talk ids run from 800001, both in creation
     * order.
     */
    private int nextId = 10001;
    private int nextTalkId = 800001;

    AccountMethods(ReplacementServer server) {
        server.method("g7auto-account.account.sendMsgCodeByPhoneNum", this::sendMsgCode);
        server.method("g7auto-account.account.checkMsgCode", this::checkMsgCode);
        server.method("g7auto-account.Account.createUserInfoFromApp", this::createFromApp);
        server.method("g7auto-account.account.createUserInfoFromOhterPlatForm", this::createFromOtherPlatform);
        server.method("g7auto-account.Account.login", this::login);
        server.method("g7auto-account.account.isexistAuthID", this::isExistAuthId);
        server.method("g7auto-account.Account.resetPassword", this::resetPassword);
        server.method("g7auto-account.account.logout", this::logout);
        server.method("g7auto-account.account.getUserInfoByPhoneNum", this::getUserInfo);
        server.method("g7auto-account.Account.updateUserAvatar", c -> update(c, "avatarUrl"));
        server.method("g7auto-account.account.updateUserNickName", c -> update(c, "nickName"));
        server.method("g7auto-account.account.updateUserRealName", c -> update(c, "realName"));
    }

    /** The last SMS code sent to a phone, as the server's log shows it. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The user a session token belongs to; refused without a valid one. */
    User userOf(Call call) throws ApiError {
        // A call with no token gets the same 920001 refusal as an unknown or logged-out one.
        User user = call.token == null ? null : usersByToken.get(call.token);
        if (user == null) {
            throw new ApiError(920001, "未登录或登录已失效");
        }
        return user;
    }

    User byId(String id) {
        return usersById.get(id);
    }

    private Object sendMsgCode(Call c) throws ApiError {
        String phone = c.required("phoneNum");
        // Requires eleven digits beginning with 1 and then 3 to 9: 13812345678 passes, 12812345678
        // fails.
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new ApiError(1, "手机号格式有误");
        }
        // Only type 0, the default, refuses a phone that is already registered; other types send
        // to registered phones too.
        if (c.integer("type", 0) == 0 && usersByPhone.containsKey(phone)) {
            throw new ApiError(1, "该手机号已注册");
        }
        // The code is zero-padded to six digits, so a draw of 4217 becomes 004217.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // A new code cancels any earlier check, so the create methods need checkMsgCode to run
        // again.
        checkedCodes.remove(phone);
        ReplacementServer.log("SMS code for " + phone + ": " + code);
        return null;
    }

    private void requireCode(String phone, String code) throws ApiError {
        // Fails when no code was sent, since a non-null code never equals a missing entry.
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new ApiError(1, "验证码错误");
        }
    }

    private Object checkMsgCode(Call c) throws ApiError {
        String phone = c.required("phoneNum");
        String code = c.str("msgCode");
        requireCode(phone, code);
        checkedCodes.put(phone, code);
        return null;
    }

    /** A phone whose code was checked may create or bind an account; the code is then spent. */
    private void spendCheckedCode(String phone) throws ApiError {
        // The checked entry goes first; the code itself is then removed too, so it cannot be
        // replayed in checkMsgCode or resetPassword.
        if (checkedCodes.remove(phone) == null) {
            throw new ApiError(1, "请先验证手机号");
        }
        smsCodes.remove(phone);
    }

    private User newUser(String phone) {
        User user = new User();
        user.id = String.valueOf(nextId++);
        user.talkId = nextTalkId++;
        user.phone = phone;
        usersById.put(user.id, user);
        usersByPhone.put(phone, user);
        return user;
    }

    private Object createFromApp(Call c) throws ApiError {
        String phone = c.required("phoneNum");
        String password = c.required("password");
        // The duplicate test runs before spendCheckedCode, so a refused signup leaves the checked
        // code usable.
        if (usersByPhone.containsKey(phone)) {
            throw new ApiError(1, "该手机号已注册");
        }
        spendCheckedCode(phone);
        User user = newUser(phone);
        user.password = password;
        user.realName = c.str("realName");
        user.nickName = c.str("nickName");
        return null;
    }

    private Object createFromOtherPlatform(Call c) throws ApiError {
        String phone = c.required("phoneNum");
        String authId = c.required("authID");
        String source = c.required("registerSource");
        if (usersByAuthId.containsKey(authId)) {
            throw new ApiError(1, "该账号已绑定手机号");
        }
        spendCheckedCode(phone);
        // An existing phone account gets the auth id bound to it and keeps its own nickName and
        // pic; only a new account takes them from the request.
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = newUser(phone);
            user.nickName = c.str("nickName");
            user.pic = c.str("pic");
        }
        if (!user.sources.contains(source)) {
            user.sources.add(source);
        }
        usersByAuthId.put(authId, user);
        return null;
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        return token;
    }

    private Object login(Call c) throws ApiError {
        User user = usersByPhone.get(c.required("phoneNum"));
        // Passwords match ignoring case, and accounts with no password never pass.
        if (user == null || user.password == null || !user.password.equalsIgnoreCase(c.required("password"))) {
            throw new ApiError(1, "手机号或密码错误");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", newToken(user));
        data.put("uid", user.id);
        data.put("realName", user.realName);
        return data;
    }

    private Object isExistAuthId(Call c) throws ApiError {
        // Reads the lowercase key authid, while createFromOtherPlatform reads authID.
        User user = usersByAuthId.get(c.required("authid"));
        Map<String, Object> data = new LinkedHashMap<>();
        if (user == null) {
            // The flags are the strings true and false, not booleans.
            data.put("isfirst", "true");
            return data;
        }
        data.put("isfirst", "false");
        data.put("realname", user.realName);
        data.put("phonenum", user.phone);
        data.put("talkid", String.valueOf(user.talkId));
        data.put("id", user.id);
        // A known auth id logs the user in directly with a new token.
        data.put("token", newToken(user));
        return data;
    }

    private Object resetPassword(Call c) throws ApiError {
        String phone = c.required("phoneNum");
        User user = usersByPhone.get(phone);
        if (user == null) {
            throw new ApiError(1, "该手机号未注册");
        }
        // Checks the sent code directly, with no checkMsgCode step, then spends it before setting
        // the password.
        requireCode(phone, c.str("msgCode"));
        smsCodes.remove(phone);
        user.password = c.required("newPassword");
        return null;
    }

    private Object logout(Call c) throws ApiError {
        // Revokes the token named in the parameters, which need not be the one the call carries.
        if (usersByToken.remove(c.required("token")) == null) {
            throw new ApiError(920001, "未登录或登录已失效");
        }
        return null;
    }

    private User userParam(Call c, String name) throws ApiError {
        User user = usersById.get(c.required(name));
        if (user == null) {
            throw new ApiError(920001, "用户不存在");
        }
        return user;
    }

    private Object getUserInfo(Call c) throws ApiError {
        // A non-empty uid wins, and an unknown uid is refused in userParam; otherwise phoneNum is
        // looked up, and an unknown phone falls through to the null test.
        User user = c.has("uid") && !c.str("uid").isEmpty() ? userParam(c, "uid") : usersByPhone.get(c.required("phoneNum"));
        if (user == null) {
            throw new ApiError(920001, "用户不存在");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("realName", user.realName);
        info.put("nickName", user.nickName);
        info.put("phoneNum", user.phone);
        info.put("pic", user.pic);
        info.put("is_modified", user.isModified);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userinfo", info);
        data.put("talkid", user.talkId);
        data.put("sources", user.sources);
        return data;
    }

    /**
     * field is both the request parameter that is read and the attribute that is set; avatarUrl is
     * stored as pic.
     */
    private Object update(Call c, String field) throws ApiError {
        User user = userParam(c, "userId");
        String value = c.required(field);
        switch (field) {
            case "avatarUrl":
                user.pic = value;
                break;
            case "nickName":
                user.nickName = value;
                break;
            default:
                // The real name can change once: the first update sets isModified to 1 and later
                // ones are refused.
                if (user.isModified != 0) {
                    throw new ApiError(1, "姓名只能修改一次");
                }
                user.realName = value;
                user.isModified = 1;
        }
        return null;
    }
}
