package com.mivivio.app.buy;

public final class Manifest {
    public static final class permission {
        /**
         * The suffix of this permission string equals the application id, com.mivivio.app.buy.
         */
        public static final String buy = "getui.permission.GetuiService.com.mivivio.app.buy";
    }
}
