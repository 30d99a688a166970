package com.cm.clnlib.push.model.notify;

/**
 * Stand-in for the outside cleaner library's notification model (the library can't be had): the
 * texts and icon a pop hands on when it is shown as a notification.
 */
public class BaseShow {
    public static class ShowInfo {
        public String title;
        public int iconRes;
        public String buttonText;
    }
}
