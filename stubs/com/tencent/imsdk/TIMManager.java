/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

import android.content.Context;

import java.util.List;

/**
 * Entry of the replacement. There is no IM server to reach, so ImServer does its work in memory in
 * this process, and all callbacks come on the main thread (posted to the main Looper).
 *
 * Several members in one process (tests hold an owner and a visitor):
 * - login(id, ...) keeps every identifier logged in until its logout, and makes id the current login;
 *   logging in again with a logged-in id only switches back to it. Calls that act "as me" (join, quit,
 *   modifyProfile, friends, getConversation) act as the current login; a conversation keeps the
 *   identifier it was got for and sends as it, whoever is current later.
 * - A message listener belongs to the identifier that was the current login when it was added; one added
 *   while nobody is logged in (the app's MessageEvent, made just before the first login) belongs to the
 *   whole process. A sent message goes to every other logged-in member of the group (or to the C2C peer):
 *   to the listeners of each of them, and once to the process-wide listeners. Never back to its sender.
 *   A group message from an identifier that is not a member of the group is refused, as the IM server does.
 * - login needs init (InitBusiness) first and any non-empty user sig: signing in is not rebuilt.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * context is ignored here, while the Tencent SDK needs it to start.
     */
    public void init(Context context, TIMLogLevel logLevel) {
        ImServer.get().init(logLevel);
    }

    /** The listeners in force from now on (one config for the process; the last one set wins). */
    public void setUserConfig(TIMUserConfig config) {
        ImServer.get().setUserConfig(config);
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        ImServer.get().login(identifier, userSig, cb);
    }

    /** Logs the current login out (it leaves its groups); another logged-in identifier, if any, becomes current. */
    public void logout(TIMCallBack cb) {
        ImServer.get().logout(cb);
    }

    public void addMessageListener(TIMMessageListener listener) {
        ImServer.get().addMessageListener(listener);
    }

    /** The current login's conversation with peer (made on first use). */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return ImServer.get().getConversation(type, peer);
    }

    /** Deletes the current login's conversation with peer and its messages; a new message from peer starts a new one. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return ImServer.get().deleteConversation(type, peer);
    }

    /** The current login's conversations, in the order they began. */
    public List<TIMConversation> getConversationList() {
        return ImServer.get().getConversationList();
    }
}
