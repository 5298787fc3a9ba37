/*
 * Replacement server: the voice channel methods (g7auto-voice-channel.*), the mic lease
 * (g7auto-voice-grabmic.Microphone.*) and the user messages (g7auto-push-service.PushMessageUser.*).
 * The caller is the user of the request's token. Lists for syncing are incremental: every row
 * changed after the given modified_timestamp, newest first, left members and dissolved channels
 * included.
 */
package com.g7.auto.stubserver;

import com.g7.auto.stubserver.AccountMethods.User;
import com.g7.auto.stubserver.ReplacementServer.ApiError;
import com.g7.auto.stubserver.ReplacementServer.Call;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds channels, mic leases and user messages in memory. The constructor seeds three channels (a
 * fleet channel, an open public one and a public one with a password) and then registers its
 * handlers with ReplacementServer. A membership is a Member row in its channel's map, keyed by
 * user id; leaving or being removed only sets status LEFT, and dissolving only sets deleted to 1,
 * so the sync lists can still report both. Changes are stamped through stamp(), and the
 * incremental lists compare those stamps with the caller's modified_timestamp. Dissolving a
 * channel and removing members queue messages that listMessages pages back to each affected user.
 */
public class ChannelMethods {
    /**
     * These are the channel types; init joins only TYPE_FLEET channels, and listPublicChannel
     * lists only TYPE_PUBLIC ones.
     */
    static final int TYPE_FLEET = 0;
    static final int TYPE_PRIVATE = 1;
    static final int TYPE_PUBLIC = 2;
    /**
     * These are the member statuses; LEFT rows stay in the map and are skipped by activeMember and
     * by both member counts.
     */
    static final int STATUS_OFFLINE = 0;
    static final int STATUS_ONLINE = 1;
    static final int STATUS_LEFT = 2;
    /** How long a mic lease lasts unless refreshed (the app refreshes it every 2 s). */
    static final long MIC_LEASE_MILLIS = 4000;

    /**
     * creator stays null for the seeded channels, so requireCreator refuses every update, dissolve
     * and removal on them. deleted is 0 or 1, and members keep join order.
     */
    static class Channel {
        int id;
        String name;
        int type;
        String password;
        String detail;
        String picture;
        String creator;
        long gmtCreate;
        long modified;
        int deleted;
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    /**
     * realName and nickName are the names given at join, shown only where the account's own is
     * null. memberId is set through updateStatus, and a topOrder of 0 means not pinned.
     */
    static class Member {
        User user;
        String realName;
        String nickName;
        int memberId;
        int status;
        int topOrder;
        int speeking;
        long gmtCreate;
        long modified;
    }

    /**
     * expires is wall-clock milliseconds; leases holds at most one Lease per channel id.
     */
    static class Lease {
        String userId;
        long expires;
    }

    /**
     * status starts at 0 and is changed only by updateMessageStatus.
     */
    static class Message {
        int id;
        String userId;
        int status;
        long gmtCreate;
        String title;
        String content;
    }

    private final AccountMethods accounts;
    private final Map<Integer, Channel> channels = new LinkedHashMap<>();
    private final Map<Integer, Lease> leases = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    /**
     * The three seeded channels take 100001 to 100003.
     */
    private int nextChannelId = 100001;
    private int nextMessageId = 1;
    /**
     * One counter is shared by every pin in every channel, so the latest pin has the highest
     * topOrder.
     */
    private int topCounter;
    private long lastStamp;

    ChannelMethods(ReplacementServer server, AccountMethods accounts) {
        this.accounts = accounts;
        newChannel("G7车队", TYPE_FLEET, null, "车队频道", null);
        newChannel("G7交流频道", TYPE_PUBLIC, null, "欢迎大家一起交流", null);
        newChannel("G7车友会", TYPE_PUBLIC, "666666", "车友会, 口令 666666", null);

        String ch = "g7auto-voice-channel.";
        server.method(ch + "channel.saveChannel", this::saveChannel);
        server.method(ch + "channel.init", this::init);
        server.method(ch + "channel.listChannel", this::listChannel);
        server.method(ch + "channel.listPublicChannel", this::listPublicChannel);
        server.method(ch + "channel.updateChannel", this::updateChannel);
        server.method(ch + "channel.removeChannelByIdentifier", this::dissolve);
        server.method(ch + "channelUser.listChannelByUser", this::listChannelByUser);
        server.method(ch + "channelUser.saveChannelUser", this::join);
        server.method(ch + "channelUser.cancelChannelUser", this::leave);
        server.method(ch + "channelUser.removeUserFromChannel", this::removeUsers);
        server.method(ch + "channelUser.topChannel", this::top);
        server.method(ch + "channelUser.listUserByChannel", this::listUserByChannel);
        server.method(ch + "channelUser.updateChannelUserStatus", this::updateStatus);
        server.method(ch + "channelUser.updateChannelUserSpeeking", this::updateSpeeking);
        server.method("g7auto-voice-grabmic.Microphone.grab", c -> mic(c, "grab"));
        server.method("g7auto-voice-grabmic.Microphone.refresh", c -> mic(c, "refresh"));
        server.method("g7auto-voice-grabmic.Microphone.release", c -> mic(c, "release"));
        server.method("g7auto-push-service.PushMessageUser.listMessgeByUser", this::listMessages);
        server.method("g7auto-push-service.PushMessageUser.updateStatus", this::updateMessageStatus);
    }

    /** A strictly increasing time stamp (ms), so that every change sorts after the one before. */
    private long stamp() {
        // Two changes in the same millisecond 5000 get 5000 and 5001, and a clock reading of 5000
        // after that still gives 5002.
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private Channel newChannel(String name, int type, String password, String detail, String picture) {
        Channel channel = new Channel();
        channel.id = nextChannelId++;
        channel.name = name;
        channel.type = type;
        channel.password = password;
        channel.detail = detail;
        channel.picture = picture;
        channel.gmtCreate = stamp();
        channel.modified = channel.gmtCreate;
        channels.put(channel.id, channel);
        return channel;
    }

    private Channel channel(Call c, String name) throws ApiError {
        // With the default 0 no channel matches, since ids start at 100001; dissolved channels are
        // refused like missing ones.
        Channel channel = channels.get(c.integer(name, 0));
        if (channel == null || channel.deleted == 1) {
            throw new ApiError(1, "频道不存在");
        }
        return channel;
    }

    private static Member activeMember(Channel channel, User user) {
        Member member = channel.members.get(user.id);
        // A LEFT row counts as no membership, which lets a former member join again.
        return member == null || member.status == STATUS_LEFT ? null : member;
    }

    private static Member requireMember(Channel channel, User user) throws ApiError {
        Member member = activeMember(channel, user);
        if (member == null) {
            throw new ApiError(1, "您不在该频道中");
        }
        return member;
    }

    private static void requireCreator(Channel channel, User user, String action) throws ApiError {
        if (!user.id.equals(channel.creator)) {
            throw new ApiError(1, "只有频道创建者可以" + action);
        }
    }

    private Member addMember(Channel channel, User user, String realName, String nickName) {
        Member member = new Member();
        member.user = user;
        member.realName = realName;
        member.nickName = nickName;
        member.status = STATUS_OFFLINE;
        member.gmtCreate = stamp();
        member.modified = member.gmtCreate;
        // put replaces any earlier LEFT row, so a rejoining user starts over with memberId 0, no
        // pin and status OFFLINE.
        channel.members.put(user.id, member);
        // The channel is stamped after the member, so its modified time is the later one.
        channel.modified = stamp();
        return member;
    }

    private void changed(Channel channel, Member member) {
        if (member != null) {
            // The member is stamped first and then the channel, so the channel stamp is always the
            // newer.
            member.modified = stamp();
        }
        channel.modified = stamp();
    }

    private void message(User user, String content) {
        Message message = new Message();
        message.id = nextMessageId++;
        message.userId = user.id;
        message.gmtCreate = stamp();
        message.title = "频道通知";
        message.content = content;
        messages.add(message);
    }

    private static int count(Channel channel, boolean onlineOnly) {
        int n = 0;
        for (Member member : channel.members.values()) {
            // The online count takes only ONLINE members; the total takes everyone not LEFT.
            if (onlineOnly ? member.status == STATUS_ONLINE : member.status != STATUS_LEFT) {
                n++;
            }
        }
        return n;
    }

    /** A channel as the app reads it (ChanInfo), with the caller's membership when given. */
    private static Map<String, Object> channelJson(Channel channel, Member member) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("identifier", channel.id);
        json.put("name", channel.name);
        json.put("type", channel.type);
        json.put("password", channel.password);
        json.put("detail", channel.detail);
        json.put("picture", channel.picture);
        json.put("creator", channel.creator);
        json.put("gmt_create", channel.gmtCreate);
        json.put("gmt_modified", channel.modified);
        json.put("userSum", count(channel, false));
        json.put("onlineUserSum", count(channel, true));
        json.put("deleted", channel.deleted);
        // Takes the larger of the channel and membership stamps, so a change to either brings the
        // row into an incremental sync: a pin at 7000 on a channel last changed at 6000 gives
        // 7000.
        json.put("modified_timestamp", member == null ? channel.modified : Math.max(channel.modified, member.modified));
        if (member != null) {
            json.put("currentUserStatus", member.status);
            json.put("member_id", member.memberId);
            json.put("top_order", member.topOrder);
        }
        return json;
    }

    /** A member as the app reads it (UsrInfo). */
    private static Map<String, Object> memberJson(Channel channel, Member member) {
        Map<String, Object> extra = new LinkedHashMap<>();
        // The account's current names win; the join-time names fill in only where the account has
        // none.
        extra.put("realname", member.user.realName != null ? member.user.realName : member.realName);
        extra.put("nickname", member.user.nickName != null ? member.user.nickName : member.nickName);
        extra.put("talkid", member.user.talkId);
        extra.put("pic", member.user.pic);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("identifier", channel.id);
        json.put("user_id", member.user.id);
        json.put("member_id", member.memberId);
        json.put("speeking", member.speeking);
        json.put("status", member.status);
        json.put("gmt_create", member.gmtCreate);
        json.put("gmt_modified", member.modified);
        json.put("modified_timestamp", member.modified);
        json.put("top_order", member.topOrder);
        json.put("extraInfo", extra);
        return json;
    }

    /** searchType "page" gives {pageNo, pageSize, totalCount, result}; other types the whole list. */
    private static Object page(Call c, List<Map<String, Object>> rows) throws ApiError {
        if (!"page".equals(c.str("searchType"))) {
            return rows;
        }
        // Page numbers start at 1. With 45 rows and pageSize 20, pageNo 3 gives rows 40 to 44, and
        // pageNo 5 starts at 45 and gives an empty result.
        int pageNo = Math.max(1, c.integer("pageNo", 1));
        int pageSize = Math.max(1, c.integer("pageSize", 20));
        int from = Math.min(rows.size(), (pageNo - 1) * pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("pageNo", pageNo);
        page.put("pageSize", pageSize);
        page.put("totalCount", rows.size());
        page.put("result", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize))));
        return page;
    }

    private static Comparator<Map<String, Object>> newestFirst() {
        // The casts hold because channelJson and memberJson always put modified_timestamp as a
        // long.
        return (a, b) -> Long.compare((Long) b.get("modified_timestamp"), (Long) a.get("modified_timestamp"));
    }

    private Object saveChannel(Call c) throws ApiError {
        User user = accounts.userOf(c);
        String name = c.required("name");
        String password = c.str("password");
        // Type defaults to TYPE_PRIVATE, and an empty password is stored as null, meaning no
        // password.
        Channel channel = newChannel(name, c.integer("type", TYPE_PRIVATE),
                password == null || password.isEmpty() ? null : password, c.str("detail"), c.str("picture"));
        channel.creator = user.id;
        // The creator joins as an OFFLINE member like anyone else.
        addMember(channel, user, user.realName, user.nickName);
        return channel.id;
    }

    /** Puts a new user into the fleet channel. */
    private Object init(Call c) throws ApiError {
        User user = accounts.userOf(c);
        for (Channel channel : channels.values()) {
            // Repeated calls add nothing, since active members are skipped; a user who left the
            // fleet channel is put back.
            if (channel.type == TYPE_FLEET && channel.deleted == 0 && activeMember(channel, user) == null) {
                addMember(channel, user, user.realName, user.nickName);
            }
        }
        return null;
    }

    private Object listChannel(Call c) throws ApiError {
        accounts.userOf(c);
        try {
            // A non-numeric identifier yields null rather than an error, as does an unknown or
            // dissolved channel.
            Channel channel = channels.get(Integer.parseInt(c.required("identifier")));
            return channel == null || channel.deleted == 1 ? null : channelJson(channel, null);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Object listPublicChannel(Call c) throws ApiError {
        accounts.userOf(c);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Channel channel : channels.values()) {
            // This list is neither incremental nor tied to the caller's membership; private and
            // fleet channels never appear.
            if (channel.type == TYPE_PUBLIC && channel.deleted == 0) {
                rows.add(channelJson(channel, null));
            }
        }
        return rows;
    }

    private Object updateChannel(Call c) throws ApiError {
        User user = accounts.userOf(c);
        Channel channel = channel(c, "identifier");
        requireCreator(channel, user, "修改频道信息");
        String name = c.str("name");
        // Blank names are ignored, and other names are trimmed.
        if (name != null && !name.trim().isEmpty()) {
            channel.name = name.trim();
        }
        String password = c.str("password");
        // A non-empty password replaces the old one; forceUpdatePassword=1 with an empty password
        // clears it to null.
        if (c.integer("forceUpdatePassword", 0) == 1 || (password != null && !password.isEmpty())) {
            channel.password = password == null || password.isEmpty() ? null : password;
        }
        String detail = c.str("detail");
        // forceUpdateDetail=1 writes the detail even when it is null or empty.
        if (c.integer("forceUpdateDetail", 0) == 1 || (detail != null && !detail.isEmpty())) {
            channel.detail = detail;
        }
        changed(channel, null);
        return null;
    }

    private Object dissolve(Call c) throws ApiError {
        User user = accounts.userOf(c);
        Channel channel = channel(c, "identifier");
        requireCreator(channel, user, "解散频道");
        // Member rows are left as they are, so each member still finds the channel, now with
        // deleted 1, in listChannelByUser. The mic lease is dropped, and every active member
        // except the creator gets a message.
        channel.deleted = 1;
        changed(channel, null);
        leases.remove(channel.id);
        for (Member member : channel.members.values()) {
            if (member.status != STATUS_LEFT && member.user != user) {
                message(member.user, "频道「" + channel.name + "」已被解散");
            }
        }
        return null;
    }

    private Object listChannelByUser(Call c) throws ApiError {
        User user = accounts.userOf(c);
        // With the default 0, every channel the user ever joined is returned.
        long since = c.lng("modified_timestamp", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Channel channel : channels.values()) {
            // LEFT rows count too, so a channel the user left still syncs, with currentUserStatus
            // 2.
            Member member = channel.members.get(user.id);
            if (member != null) {
                Map<String, Object> json = channelJson(channel, member);
                if ((Long) json.get("modified_timestamp") > since) {
                    rows.add(json);
                }
            }
        }
        rows.sort(newestFirst());
        return page(c, rows);
    }

    private Object join(Call c) throws ApiError {
        User user = accounts.userOf(c);
        Channel channel = channel(c, "identifier");
        // Only active membership blocks a join; a LEFT row does not.
        if (activeMember(channel, user) != null) {
            throw new ApiError(1, "您已在该频道中");
        }
        // The password must match exactly; a channel without a password accepts any call.
        if (channel.password != null && !channel.password.equals(c.str("password"))) {
            throw new ApiError(1, "频道口令错误");
        }
        // Stores the names the request gives, not the account's.
        addMember(channel, user, c.str("real_name"), c.str("nick_name"));
        return null;
    }

    private Object leave(Call c) throws ApiError {
        User user = accounts.userOf(c);
        Channel channel = channel(c, "channelIdentifier");
        Member member = requireMember(channel, user);
        member.status = STATUS_LEFT;
        changed(channel, member);
        Lease lease = leases.get(channel.id);
        // Releases the mic only if the leaver holds the lease, whether or not it has expired.
        if (lease != null && lease.userId.equals(user.id)) {
            leases.remove(channel.id);
        }
        return null;
    }

    private Object removeUsers(Call c) throws ApiError {
        User user = accounts.userOf(c);
        Channel channel = channel(c, "identifier");
        requireCreator(channel, user, "移除成员");
        // uids is a comma-separated list. Unknown ids, members already gone and the creator are
        // skipped without error, and each member removed gets a message.
        for (String uid : c.required("uids").split(",")) {
            Member member = channel.members.get(uid.trim());
            if (member != null && member.status != STATUS_LEFT && !uid.trim().equals(channel.creator)) {
                member.status = STATUS_LEFT;
                changed(channel, member);
                message(member.user, "您已被移出频道「" + channel.name + "」");
            }
        }
        return null;
    }

    private Object top(Call c) throws ApiError {
        User user = accounts.userOf(c);
        Channel channel = channel(c, "identifier");
        Member member = requireMember(channel, user);
        // top=1 pins with the next counter value, and any other value unpins. Only the member is
        // stamped, which still brings the channel row into sync through channelJson's maximum.
        member.topOrder = c.integer("top", 0) == 1 ? ++topCounter : 0;
        member.modified = stamp();
        return member.topOrder;
    }

    private Object listUserByChannel(Call c) throws ApiError {
        accounts.userOf(c);
        // The channel is looked up directly rather than through channel(), so a dissolved channel
        // still lists its members.
        Channel channel = channels.get(c.integer("identifier", 0));
        if (channel == null) {
            throw new ApiError(1, "频道不存在");
        }
        long since = c.lng("modified_timestamp", 0);
        List<Member> members = new ArrayList<>();
        for (Member member : channel.members.values()) {
            // A negative since asks for the current roster, every member not LEFT; otherwise each
            // row changed after since is returned, LEFT ones included.
            boolean wanted = since < 0 ? member.status != STATUS_LEFT : member.modified > since;
            if (wanted && (!c.has("member_id") || member.memberId == c.integer("member_id", 0))) {
                members.add(member);
            }
        }
        // ascOrder and descOrder are tested by presence only and sort by join time; the default
        // order is newest change first.
        if (c.has("ascOrder")) {
            members.sort(Comparator.comparingLong(m -> m.gmtCreate));
        } else if (c.has("descOrder")) {
            members.sort((a, b) -> Long.compare(b.gmtCreate, a.gmtCreate));
        } else {
            members.sort((a, b) -> Long.compare(b.modified, a.modified));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Member member : members) {
            rows.add(memberJson(channel, member));
        }
        // searchType get returns the first row alone, or null when none matched.
        if ("get".equals(c.str("searchType"))) {
            return rows.isEmpty() ? null : rows.get(0);
        }
        return page(c, rows);
    }

    private Member callerIn(Call c) throws ApiError {
        if (!c.has("channelIdentifier")) {
            throw new ApiError(920000, "不合法的参数");
        }
        // Uses channels.get, so a dissolved channel still accepts status and speeking updates from
        // its active members. A missing channel gives the same 920001 as a non-member.
        Channel channel = channels.get(c.integer("channelIdentifier", 0));
        Member member = channel == null ? null : activeMember(channel, accounts.userOf(c));
        if (member == null) {
            throw new ApiError(920001, "无效的用户ID");
        }
        return member;
    }

    private Object updateStatus(Call c) throws ApiError {
        Member member = callerIn(c);
        // Any status but ONLINE is stored as OFFLINE, so this call can never set LEFT.
        member.status = c.integer("status", STATUS_OFFLINE) == STATUS_ONLINE ? STATUS_ONLINE : STATUS_OFFLINE;
        if (c.has("memberId")) {
            member.memberId = c.integer("memberId", 0);
        }
        changed(channels.get(c.integer("channelIdentifier", 0)), member);
        return null;
    }

    private Object updateSpeeking(Call c) throws ApiError {
        if (!c.has("speeking")) {
            throw new ApiError(920000, "不合法的参数");
        }
        // Unlike updateStatus, this stores the flag without stamping, so incremental member lists
        // do not pick it up.
        callerIn(c).speeking = c.integer("speeking", 0);
        return null;
    }

    /** One mic lease per channel: granted when free, expired or already the caller's. */
    private Object mic(Call c, String action) throws ApiError {
        User user = accounts.userOf(c);
        // The channel id comes in the parameter no.
        Channel channel = channel(c, "no");
        requireMember(channel, user);
        long now = System.currentTimeMillis();
        Lease lease = leases.get(channel.id);
        // mine holds only while the caller's lease is unexpired.
        boolean mine = lease != null && lease.userId.equals(user.id) && lease.expires > now;
        switch (action) {
            case "grab":
                // A grab is refused only while another user holds an unexpired lease: if A grabs
                // at 0, B's grab at 3000 gets false, and B's grab at 4500 gets true and replaces
                // A's lease.
                if (lease != null && lease.expires > now && !mine) {
                    return false;
                }
                lease = new Lease();
                lease.userId = user.id;
                leases.put(channel.id, lease);
                lease.expires = now + MIC_LEASE_MILLIS;
                return true;
            case "refresh":
                // Refresh extends only a live lease held by the caller; an expired one returns
                // false and is not renewed.
                if (mine) {
                    lease.expires = now + MIC_LEASE_MILLIS;
                }
                return mine;
            default:
                // Release, like any other action name, drops the lease only when the caller holds
                // it live.
                if (mine) {
                    leases.remove(channel.id);
                }
                return mine;
        }
    }

    private Object listMessages(Call c) throws ApiError {
        User user = accounts.userOf(c);
        List<Message> mine = new ArrayList<>();
        for (Message message : messages) {
            if (message.userId.equals(user.id)) {
                mine.add(message);
            }
        }
        // Sorts newest first and pages here rather than through page(), with a default pageSize of
        // 10 and no totalCount.
        mine.sort((a, b) -> Long.compare(b.gmtCreate, a.gmtCreate));
        int pageNo = Math.max(1, c.integer("pageNo", 1));
        int pageSize = Math.max(1, c.integer("pageSize", 10));
        List<Map<String, Object>> rows = new ArrayList<>();
        // With 15 messages and pageSize 10, pageNo 2 gives indices 10 to 14; a page past the end
        // is empty.
        for (Message message : mine.subList(Math.min(mine.size(), (pageNo - 1) * pageSize), Math.min(mine.size(), pageNo * pageSize))) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("title", message.title);
            info.put("content", message.content);
            info.put("type", 1);
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("msg_id", message.id);
            json.put("status", message.status);
            json.put("gmt_create", message.gmtCreate);
            json.put("contentInfo", info);
            rows.add(json);
        }
        return rows;
    }

    private Object updateMessageStatus(Call c) throws ApiError {
        User user = accounts.userOf(c);
        int status = c.integer("status", 1);
        // msgIds is comma-separated and matched as strings after trimming. Only the caller's
        // messages change, unknown ids are ignored, and status defaults to 1.
        for (String id : c.required("msgIds").split(",")) {
            for (Message message : messages) {
                if (message.userId.equals(user.id) && String.valueOf(message.id).equals(id.trim())) {
                    message.status = status;
                }
            }
        }
        return null;
    }
}
