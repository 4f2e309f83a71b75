/*
 * Stand-in for the account server, an area of the web back-end stand-in (at "account/"): the
 * community's users with their passwords (a seed user's is "pass" and its id), who log in by phone
 * number or e-mail and password, or with a third-party sign-in's token bound to them, and reset a
 * password with a code sent to their phone or mailbox. A login opens a new session of the back end.
 * Errors: -59997 no such account, -59999 wrong password, -59998 wrong code, -1 a bad request.
 */
package com.syvolin.standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountHandler implements WebServer.Handler {
    private final WebServer server;
    private final CommunityHandler community;
    private final Random random = new Random();
    /** Passwords by user id. */
    public final Map<String, String> passwords = new HashMap<>();
    /** Third-party identities ("type:token") and the user each signs in as. */
    public final Map<String, String> thirdParty = new HashMap<>();
    /** What each phone number or mailbox was sent: its codes, the last one valid. */
    public final Map<String, List<String>> inbox = new HashMap<>();

    public AccountHandler(WebServer server, CommunityHandler community) {
        this.server = server;
        this.community = community;
        server.area("account", this, false);
        for (String id : community.users.keySet()) {
            passwords.put(id, "pass" + id);
        }
    }

    @Override
    public synchronized Object handle(WebServer.Request request) {
        String account = request.param("account");
        switch (String.valueOf(request.segment(1))) {
            case "login":
                CommunityHandler.User user = find(account);
                if (!passwords.get(user.id).equals(request.param("password"))) {
                    throw error("-59999", "wrong password");
                }
                return session(user.id);
            case "third":
                String userId = thirdParty.get(request.param("type") + ":" + request.param("code"));
                if (userId == null) {
                    throw error("-59997", "no such account");
                }
                return session(userId);
            case "code":
                find(account);
                String code = String.format("%06d", random.nextInt(1000000));
                inbox.computeIfAbsent(account, to -> new ArrayList<>()).add(code);
                return null;
            case "password":
                user = find(account);
                List<String> sent = inbox.get(account);
                if (sent == null || !sent.get(sent.size() - 1).equals(request.param("code"))) {
                    throw error("-59998", "wrong code");
                }
                String password = request.param("password");
                if (password == null || password.isEmpty()) {
                    throw error("-1", "no password");
                }
                inbox.remove(account);
                passwords.put(user.id, password);
                return null;
            default:
                throw new WebServer.ApiError(404, "40400", "no such path");
        }
    }

    /** The user whose phone number or e-mail this is. */
    private CommunityHandler.User find(String account) {
        for (CommunityHandler.User user : community.users.values()) {
            if (account != null && (account.equals(user.mobile) || account.equalsIgnoreCase(user.email))) {
                return user;
            }
        }
        throw error("-59997", "no such account");
    }

    private Map<String, Object> session(String userId) {
        String token = UUID.randomUUID().toString();
        String secret = UUID.randomUUID().toString();
        server.addSession(token, secret, userId);
        Map<String, Object> user = new HashMap<>();
        user.put("userid", userId);
        user.put("token", token);
        user.put("token_secret", secret);
        Map<String, Object> result = new HashMap<>();
        result.put("userId", userId);
        result.put("tokenData", Collections.singletonMap("token", token));
        result.put("tokenSecret", secret);
        result.put("carUserInfo", Collections.singletonMap("user", user));
        return result;
    }

    private static WebServer.ApiError error(String code, String message) {
        return new WebServer.ApiError(200, code, message);
    }
}
