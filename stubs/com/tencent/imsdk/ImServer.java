/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.sns.TIMAddFriendRequest;
import com.tencent.imsdk.ext.sns.TIMFriendAddResponse;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.imsdk.ext.sns.TIMFriendResponseType;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.tencent.imsdk.ext.sns.TIMFutureFriendType;
import com.tencent.imsdk.ext.sns.TIMGetFriendFutureListSucc;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.Set;

/**
 * The IM server's state and work, in memory in this process (the rules for several members are at the
 * top of TIMManager). Each call does its work at once under this object's lock; its callback, and the
 * listeners it concerns, are posted to the main thread.
 */
public final class ImServer {
    public static final int ERR_NOT_INIT = 6013;
    public static final int ERR_NOT_LOGIN = 6014;
    public static final int ERR_INVALID = 6017;
    public static final int ERR_NOT_MEMBER = 10007;
    public static final int ERR_NO_GROUP = 10010;
    public static final int ERR_IN_BLACK_LIST = 20007;

    private static final ImServer INSTANCE = new ImServer();

    // The app's side of the process: init, the user config, the message listeners.
    private TIMLogLevel logLevel;
    private TIMUserConfig config = new TIMUserConfig();
    private final List<Listener> listeners = new ArrayList<>();

    // The server's side.
    private final Set<String> online = new LinkedHashSet<>();
    private String current;
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Set<String>> blackLists = new HashMap<>();
    /** Friend requests by receiver, oldest first. */
    private final Map<String, List<Request>> requests = new HashMap<>();
    private final Map<String, Long> requestsReadUpTo = new HashMap<>();
    /** The app server's address that the IM server asks before a friend add and tells of friendships and group quits (null: nobody). */
    private String callbackUrl;

    private static class Listener {
        final String owner;
        final TIMMessageListener listener;

        Listener(String owner, TIMMessageListener listener) {
            this.owner = owner;
            this.listener = listener;
        }
    }

    private static class Request {
        final String from;
        final long time;
        boolean accepted;

        Request(String from, long time) {
            this.from = from;
            this.time = time;
        }
    }

    public static ImServer get() {
        return INSTANCE;
    }

    /** For tests: forgets the server's side (logins, profiles, groups, messages, friends); init, config and listeners stay. */
    public synchronized void reset() {
        online.clear();
        current = null;
        profiles.clear();
        groups.clear();
        conversations.clear();
        friends.clear();
        blackLists.clear();
        requests.clear();
        requestsReadUpTo.clear();
    }

    /**
     * Where the app server hears of friendships and group quits: POST command=friend_add_check|friend_add|friend_delete,
     * from, to (member ids), or command=group_quit, from (member), to (group). Kept by reset.
     */
    public synchronized void setCallbackUrl(String url) {
        callbackUrl = url;
    }

    synchronized void init(TIMLogLevel level) {
        logLevel = level;
    }

    synchronized void setUserConfig(TIMUserConfig userConfig) {
        config = userConfig;
    }

    synchronized void login(String identifier, String userSig, TIMCallBack cb) {
        if (logLevel == null) {
            fail(cb, ERR_NOT_INIT, "sdk not initialized");
            return;
        }
        // Any non-empty user sig is accepted. Tencent's server checks the sig and fails a login
        // whose sig is bad or expired.
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            fail(cb, ERR_INVALID, "empty identifier or user sig");
            return;
        }
        online.add(identifier);
        current = identifier;
        if (!profiles.containsKey(identifier)) {
            profiles.put(identifier, new TIMUserProfile(identifier));
        }
        log("login " + identifier);
        final TIMConnListener conn = config.connectionListener;
        post(() -> {
            if (conn != null) {
                conn.onConnected();
            }
            cb.onSuccess();
        });
    }

    /**
     * Another device signs in as identifier: its login in this process ends (its groups stay, the member is
     * still in them on the other device), and the status listener in force hears onForceOffline.
     */
    public synchronized void signInElsewhere(String identifier) {
        if (!online.remove(identifier)) {
            return;
        }
        if (identifier.equals(current)) {
            current = null;
            for (String id : online) {
                current = id;
            }
        }
        log("force offline " + identifier);
        final TIMUserStatusListener status = config.userStatusListener;
        post(() -> {
            if (status != null) {
                status.onForceOffline();
            }
        });
    }

    synchronized void logout(TIMCallBack cb) {
        if (current != null) {
            for (Map.Entry<String, Set<String>> g : groups.entrySet()) {
                if (g.getValue().contains(current)) {
                    leave(g.getKey(), current);
                }
            }
            log("logout " + current);
            online.remove(current);
            current = null;
            for (String id : online) {
                current = id;
            }
        }
        post(cb::onSuccess);
    }

    synchronized void addMessageListener(TIMMessageListener listener) {
        listeners.add(new Listener(current, listener));
    }

    synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversation(current, type, peer);
    }

    synchronized List<TIMConversation> getConversationList() {
        Map<String, TIMConversation> mine = conversations.get(current);
        return mine == null ? new ArrayList<>() : new ArrayList<>(mine.values());
    }

    synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        Map<String, TIMConversation> mine = conversations.get(current);
        return mine != null && mine.remove(type + "/" + peer) != null;
    }

    private TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        if (owner == null) {
            return new TIMConversation(null, type, peer); // nobody logged in: sending from it fails
        }
        return conversations.computeIfAbsent(owner, k -> new LinkedHashMap<>())
                .computeIfAbsent(type + "/" + peer, k -> new TIMConversation(owner, type, peer));
    }

    synchronized void sendMessage(TIMConversation conv, TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        String from = conv.owner;
        if (from == null || !online.contains(from)) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        boolean group = conv.getType() == TIMConversationType.Group;
        List<String> to = new ArrayList<>();
        if (group) {
            Set<String> members = groups.get(conv.getPeer());
            if (members == null) {
                fail(cb, ERR_NO_GROUP, "no group " + conv.getPeer());
                return;
            }
            if (!members.contains(from)) {
                fail(cb, ERR_NOT_MEMBER, "not a member of " + conv.getPeer());
                return;
            }
            to.addAll(members);
        } else {
            if (blackList(conv.getPeer()).contains(from)) {
                fail(cb, ERR_IN_BLACK_LIST, "in the peer's black list");
                return;
            }
            to.add(conv.getPeer());
        }
        to.remove(from);
        msg.sent(from, conv, now());
        conv.messages.add(msg);
        post(() -> cb.onSuccess(msg));
        TIMMessage first = null;
        for (String receiver : to) {
            TIMConversation rc = conversation(receiver, conv.getType(), group ? conv.getPeer() : from);
            TIMMessage copy = msg.copyTo(rc);
            rc.messages.add(copy);
            rc.unread++;
            // A receiver who is offline gets the copy only in its conversation, and its listeners
            // never hear of it. With the real SDK, messages kept while offline reach the message
            // listener after the next login.
            if (online.contains(receiver)) {
                deliver(receiver, copy);
                if (first == null) {
                    first = copy;
                }
            }
        }
        if (first != null) {
            deliver(null, first);
        }
        log(from + " -> " + conv.getType() + " " + conv.getPeer() + ", to " + to);
    }

    /** To the listeners of owner (null: the process-wide ones), in the order added, until one returns true. */
    private void deliver(String owner, TIMMessage msg) {
        List<TIMMessageListener> to = new ArrayList<>();
        for (Listener l : listeners) {
            if (Objects.equals(l.owner, owner)) {
                to.add(l.listener);
            }
        }
        List<TIMMessage> msgs = Collections.singletonList(msg);
        post(() -> {
            for (TIMMessageListener l : to) {
                if (l.onNewMessages(msgs)) {
                    break;
                }
            }
        });
    }

    synchronized void joinGroup(String groupId, TIMCallBack cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        if (groupId == null || groupId.isEmpty()) {
            fail(cb, ERR_INVALID, "empty group id");
            return;
        }
        // An unknown group id creates the group, and the join needs no approval. On Tencent's
        // server, joining a group that does not exist fails with an error.
        if (groups.computeIfAbsent(groupId, k -> new LinkedHashSet<>()).add(current)) {
            groupChanged(groupId, current, true);
            log(current + " joined " + groupId);
        }
        post(cb::onSuccess);
    }

    synchronized void quitGroup(String groupId, TIMCallBack cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        Set<String> members = groups.get(groupId);
        if (members == null) {
            fail(cb, ERR_NO_GROUP, "no group " + groupId);
            return;
        }
        if (!members.contains(current)) {
            fail(cb, ERR_NOT_MEMBER, "not a member of " + groupId);
            return;
        }
        leave(groupId, current);
        tell("group_quit", current, groupId);
        log(current + " quit " + groupId);
        post(cb::onSuccess);
    }

    private void leave(String groupId, String who) {
        groups.get(groupId).remove(who);
        groupChanged(groupId, who, false);
    }

    /** Tells the config's listeners: the current login's own joins and quits, and others' in its groups. */
    private void groupChanged(String groupId, String who, boolean joined) {
        final TIMGroupAssistantListener assistant = config.groupAssistantListener;
        final TIMGroupEventListener events = config.groupEventListener;
        final boolean self = who.equals(current);
        if (!self && !groups.get(groupId).contains(current)) {
            return;
        }
        post(() -> {
            if (self) {
                if (assistant != null && joined) {
                    assistant.onGroupAdd(new TIMGroupCacheInfo(groupId));
                } else if (assistant != null) {
                    assistant.onGroupDelete(groupId);
                }
                return;
            }
            if (assistant != null && joined) {
                assistant.onMemberJoin(groupId, Collections.singletonList(new TIMGroupMemberInfo(who)));
            } else if (assistant != null) {
                assistant.onMemberQuit(groupId, Collections.singletonList(who));
            }
            if (events != null) {
                events.onGroupTipsEvent(new TIMGroupTipsElem(joined ? TIMGroupTipsType.Join : TIMGroupTipsType.Quit, who));
            }
        });
    }

    public synchronized void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        List<TIMGroupDetailInfo> infos = new ArrayList<>();
        for (String id : groupIds) {
            Set<String> members = groups.get(id);
            if (members == null) {
                fail(cb, ERR_NO_GROUP, "no group " + id);
                return;
            }
            // Only the member count is filled in. The real detail info also carries the group's
            // name, owner, type, notification and other fields from the server.
            infos.add(new TIMGroupDetailInfo(members.size()));
        }
        post(() -> cb.onSuccess(infos));
    }

    synchronized void modifyProfile(TIMFriendshipManager.ModifyUserProfileParam param, TIMCallBack cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        TIMUserProfile me = profiles.get(current);
        if (param.nickname != null) {
            me.nickName = param.nickname;
        }
        if (param.faceUrl != null) {
            me.faceUrl = param.faceUrl;
        }
        if (param.selfSignature != null) {
            me.selfSignature = param.selfSignature;
        }
        if (param.birthday != null) {
            me.birthday = param.birthday;
        }
        post(cb::onSuccess);
    }

    synchronized void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        List<TIMUserProfile> found = new ArrayList<>();
        for (String id : identifiers) {
            TIMUserProfile p = profiles.get(id);
            if (p != null) {
                found.add(p.copy());
            }
        }
        post(() -> cb.onSuccess(found));
    }

    public synchronized void addFriend(List<TIMAddFriendRequest> adds, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (TIMAddFriendRequest add : adds) {
            String to = add.getIdentifier();
            TIMFriendStatus status;
            if (blackList(current).contains(to)) {
                status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST;
            } else if (blackList(to).contains(current)) {
                status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST;
            } else if (friendsOf(current).contains(to)) {
                status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND;
            } else if (!tell("friend_add_check", current, to)) {
                status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD;
            } else {
                // Every add that passes the checks is left pending until the receiver answers.
                // Tencent's server adds the friend at once when the receiver's settings allow
                // anyone to add them.
                dropRequest(to, current, false);
                requestsTo(to).add(new Request(current, now()));
                status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING;
            }
            results.add(new TIMFriendResult(status));
        }
        post(() -> cb.onSuccess(results));
    }

    public synchronized void addFriendResponse(TIMFriendAddResponse response, TIMValueCallBack<TIMFriendResult> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        String from = response.getIdentifier();
        TIMFriendStatus status = TIMFriendStatus.TIM_RESPONSE_FRIEND_STATUS_NO_REQ;
        for (Request r : requestsTo(current)) {
            if (r.from.equals(from) && !r.accepted) {
                if (response.getType() == TIMFriendResponseType.AgreeAndAdd) {
                    r.accepted = true;
                    friendsOf(current).add(from);
                    friendsOf(from).add(current);
                    dropRequest(from, current, true);
                    tell("friend_add", current, from);
                } else {
                    requestsTo(current).remove(r);
                }
                status = TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
                break;
            }
        }
        TIMFriendResult result = new TIMFriendResult(status);
        post(() -> cb.onSuccess(result));
    }

    public synchronized void delFriend(TIMFriendshipManagerExt.DeleteFriendParam param, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String user : param.getUsers()) {
            boolean was = friendsOf(current).remove(user);
            friendsOf(user).remove(current);
            tell("friend_delete", current, user); // the app server keeps its own friends: told of each one asked
            results.add(new TIMFriendResult(was ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC
                    : TIMFriendStatus.TIM_DEL_FRIEND_STATUS_NO_FRIEND));
        }
        post(() -> cb.onSuccess(results));
    }

    public synchronized void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String user : identifiers) {
            blackList(current).add(user);
            if (friendsOf(current).remove(user)) {
                tell("friend_delete", current, user); // blacklisting ends the friendship on the app server too
            }
            friendsOf(user).remove(current);
            dropRequest(current, user, false);
            dropRequest(user, current, false);
            results.add(new TIMFriendResult(TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
        }
        post(() -> cb.onSuccess(results));
    }

    public synchronized void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String user : identifiers) {
            blackList(current).remove(user);
            results.add(new TIMFriendResult(TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
        }
        post(() -> cb.onSuccess(results));
    }

    public synchronized void getBlackList(TIMValueCallBack<List<String>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        List<String> list = new ArrayList<>(blackList(current));
        post(() -> cb.onSuccess(list));
    }

    public synchronized void getFutureFriends(TIMValueCallBack<TIMGetFriendFutureListSucc> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        long readUpTo = requestsReadUpTo.containsKey(current) ? requestsReadUpTo.get(current) : 0;
        List<Request> mine = requestsTo(current);
        List<TIMFriendFutureItem> items = new ArrayList<>();
        long unread = 0;
        for (int i = mine.size() - 1; i >= 0; i--) {
            Request r = mine.get(i);
            TIMUserProfile p = profiles.get(r.from);
            items.add(new TIMFriendFutureItem(r.from, p == null ? null : p.copy(), "", r.time,
                    r.accepted ? TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE
                            : TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE));
            if (!r.accepted && r.time > readUpTo) {
                unread++;
            }
        }
        TIMGetFriendFutureListSucc result = new TIMGetFriendFutureListSucc(items, unread);
        post(() -> cb.onSuccess(result));
    }

    public synchronized void pendencyReport(long timestamp, TIMCallBack cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        Long before = requestsReadUpTo.get(current);
        requestsReadUpTo.put(current, before == null ? timestamp : Math.max(before, timestamp));
        post(cb::onSuccess);
    }

    private Set<String> friendsOf(String id) {
        return friends.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    private Set<String> blackList(String id) {
        return blackLists.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    private List<Request> requestsTo(String id) {
        return requests.computeIfAbsent(id, k -> new ArrayList<>());
    }

    /** Removes the requests from `from` to `to` (only the pending one if pendingOnly). */
    private void dropRequest(String to, String from, boolean pendingOnly) {
        Iterator<Request> it = requestsTo(to).iterator();
        while (it.hasNext()) {
            Request r = it.next();
            if (r.from.equals(from) && !(pendingOnly && r.accepted)) {
                it.remove();
            }
        }
    }

    /**
     * Tells the app server, before the caller hears back, and answers whether it agreed (code "1"). With no app
     * server, or one that can't be reached (only logged), it agrees.
     */
    private boolean tell(String command, String from, String to) {
        if (callbackUrl == null) {
            return true;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(callbackUrl).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("command=" + command + "&from=" + URLEncoder.encode(from, "UTF-8")
                        + "&to=" + URLEncoder.encode(to, "UTF-8")).getBytes("UTF-8"));
            }
            String answer;
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                answer = in.useDelimiter("\\A").next();
            }
            log(command + " " + from + " " + to + ": " + answer);
            c.disconnect();
            return "1".equals(new JSONObject(answer).optString("code"));
        } catch (IOException | JSONException e) {
            Log.w("ImServer", "app server callback failed", e);
            return true;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private void log(String s) {
        if (logLevel != null && logLevel != TIMLogLevel.OFF) {
            Log.d("ImServer", s);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void fail(TIMCallBack cb, int code, String desc) {
        post(() -> cb.onError(code, desc));
    }

    private static <T> void fail(TIMValueCallBack<T> cb, int code, String desc) {
        post(() -> cb.onError(code, desc));
    }
}
