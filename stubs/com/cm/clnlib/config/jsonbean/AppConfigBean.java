package com.cm.clnlib.config.jsonbean;

/**
 * Stand-in for the outside cleaner library's JSON settings bean (the library can't be had): only
 * the danger card part, which ConfigManager reads with Gson from the app's settings file.
 */
public class AppConfigBean {
    public static class DangerCard {
        public boolean needShow;

        public boolean isNeedShow() {
            return needShow;
        }
    }
}
