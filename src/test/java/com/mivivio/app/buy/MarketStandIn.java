package com.mivivio.app.buy;

import com.mivivio.mark.common.net.ICallBack;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;

import market.MarketServer;

import java.io.IOException;

/**
 * Brings the market API stand-in up on a free localhost port once per sandbox and points the app at
 * it through the "market.api.url" setting that BaseApplication hands to NetManager.init. Call it
 * from @BeforeClass: that runs before any test's application is created.
 */
public final class MarketStandIn {
    private static MarketServer server;

    private MarketStandIn() {
    }

    public static synchronized MarketServer start() throws IOException {
        if (server == null) {
            server = MarketServer.start(0);
        }
        System.setProperty("market.api.url", server.baseUrl());
        return server;
    }

    /** A fresh server with the data file's state, for classes that change it. */
    public static synchronized MarketServer restart() throws IOException {
        if (server != null) {
            server.stop();
            server = null;
        }
        return start();
    }

    /**
     * Signs a user of the data file in as the password form does (UserManager.loginUser with the
     * md5 of the password), so the test starts with that user stored and signed in.
     */
    public static void signIn(String phone, String password) {
        UserInfo user = new UserInfo();
        user.username = phone;
        user.password = CommUtils.md5(password);
        final String[] failure = {null};
        UserManager.loginUser(user, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
            }

            @Override
            public void onFailed(Object... msg) {
                failure[0] = "sign-in failed: " + msg[0];
            }
        });
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }
}
