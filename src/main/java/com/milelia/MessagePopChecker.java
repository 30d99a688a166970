/*
 * A checker for a pop that carries a caller-supplied message: check() succeeds for any non-empty
 * message and fails on null or empty, and createPop turns the message into a ScanItemInfo through
 * TimeUtils and shows it in a MessagePop.
 */
package com.milelia;

import android.text.TextUtils;

import com.valbelix.sty.pop.checker.BasePopChecker;

import app.core.base.CleanerApp;

public class MessagePopChecker extends BasePopChecker {
    String message;
    public MessagePopChecker(Callback callback, String msg) {
        super(callback);
        message = msg;
    }

    @Override
    protected CheckerState check() {
        if (TextUtils.isEmpty(message)) {
            return CheckerState.FAILED;
        }
        return CheckerState.SUCCEEDED;
    }
    @Override
    public String getType() {
        return PopType.MESSAGE;
    }
    @Override
    public BasePop createPop() {

        ScanItemInfo timeInfo = TimeUtils.getScanItemInfo(CleanerApp.getContext(), message);
        return new MessagePop(CleanerApp.getContext(), timeInfo);
    }

}
