package com.mivivio.app.buy;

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
}
