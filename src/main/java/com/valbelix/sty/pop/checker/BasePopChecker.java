package com.valbelix.sty.pop.checker;

import com.milelia.BasePop;
import com.milelia.PopScheduler;

import app.core.base.CleanerApp;

/**
 * Decides whether one kind of pop is worth showing. start() runs check(): SUCCEEDED shows the pop
 * created by createPop and calls onSuccess, FAILED calls onFailed, and WAITING leaves the verdict
 * to a later notifySucceeded or notifyFailed.
 */
public abstract class BasePopChecker {

    public interface Callback {
        void onSuccess();

        void onFailed();
    }

    public enum CheckerState {
        SUCCEEDED, FAILED, WAITING
    }

    /**
     * The pop types, which are also the rule names in the pop settings.
     */
    public static class PopType {
        public static final String BATTERY = "battery";
        public static final String CPU = "cpu";
        public static final String MEMORY = "memory";
        public static final String JUNK = "junk";
        public static final String WIFI = "wifi";
        public static final String MESSAGE = "message";
    }

    protected Callback callback;

    public BasePopChecker(Callback callback) {
        this.callback = callback;
    }

    protected abstract CheckerState check();

    public abstract String getType();

    public abstract BasePop createPop();

    public void start() {
        CheckerState state = check();
        if (state == CheckerState.SUCCEEDED) {
            notifySucceeded();
        } else if (state == CheckerState.FAILED) {
            notifyFailed();
        }
    }

    public void notifySucceeded() {
        PopScheduler.getInstance(CleanerApp.getContext()).launchPop(createPop());
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void notifyFailed() {
        if (callback != null) {
            callback.onFailed();
        }
    }
}
