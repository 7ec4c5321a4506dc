package com.beldavel.LLTapdaqManager;

public final class R {

    public static final class string {

        /**
         * The constant app_name.
         */
        public static final int app_name = 0x7f070038;



    }

}
