/*
 * A process-wide scheduler that decides when a pop may appear, picks which checker runs and
 * launches the pop screen. isInCooldown gates showRulePop and showSpecialPop, while showPop checks
 * only the enabled flag. Those two post their work to named TaskRunner threads, where a RulePicker
 * draws checkers by weight and tries the next one each time a checker fails. On success the pop
 * time is recorded and the day's count is raised in preferences. launchPop stores the pop in
 * currentPop before starting PopActivity.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.WindowManager;

import com.valbelix.sty.constant.PopConstants;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.LibConstants;

import java.util.HashMap;
import java.util.Map;

import app.core.base.CleanerApp;
import app.pop.dialog.ui.PopActivity;

public class PopScheduler {

    /**
     * Created by getInstance with the first context passed; contexts passed later are ignored.
     */
    private static PopScheduler instance;
    /**
     * Created lazily by createChecker and then shared by every picker.
     */
    PopCheckerFactory checkerFactory;
    private Context context;
    /**
     * launchPop stores the pop here before starting PopActivity; the intent itself carries no pop.
     */
    private BasePop currentPop;
    private WindowManager windowManager;

    final String lastPopTimeKey = PopConstants.LAST_POP_TIME;

    public PopScheduler(Context context) {
        this.context = context;
        initWindowManager();
    }

    private boolean isInCooldown() {
        // Any one condition blocks: pops are disabled, the 60 s check gap is not over, the pop
        // interval is not over, or today's count has reached the limit. The interval is configured
        // in seconds and multiplied by 1000 for the millisecond check.
        return !ConfigManager.getInstance(CleanerApp.getContext()).getPopConfigBean().getGlobRule().isPopEnabled()

                || !PermissionUtils.isTimeElapsed(60 * 1000, getPopCheckTime())
                || !PermissionUtils.isTimeElapsed(ConfigManager.getInstance(context).getPopConfigBean().getGlobRule().getPopInterval() * 1000, getLastPopTime()) || getTodayPopCount() >= getPopLimit();
    }

    public static long getFirstLaunchTime(Context context) {
        // Any stored value at or below zero counts as unset. The current time is then stored, so
        // later calls return that first value.
        long firstLaunchTime = PrefUtils.getLong(context, LibConstants.PrefKey.FIRST_LAUNCH_TIME, -1L);
        if (firstLaunchTime <= 0) {
            firstLaunchTime = System.currentTimeMillis();
            PrefUtils.putLong(context, LibConstants.PrefKey.FIRST_LAUNCH_TIME, System.currentTimeMillis());
        }
        return firstLaunchTime;
    }

    private void initWindowManager() {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static PopScheduler getInstance(Context context) {
        if (instance == null)
            instance = new PopScheduler(context);
        return instance;
    }

    protected int getTodayPopCount() {
        long lastTime = PrefUtils.getLong(context, getAllPopTimeKey(), 0l);
        long firstLaunchTime = getFirstLaunchTime(context);
        long now = System.currentTimeMillis();
        // Days are counted from the first launch time, not from midnight
        long dayStart = now - (now - firstLaunchTime) % DateUtils.DAY_IN_MILLIS;

        int nowCount = PrefUtils.getInt(context, getAllPopCountKey(), 0);
        // A count time at or before dayStart belongs to an earlier day, so the time moves to now
        // and the count resets. E.g. with first launch at 09:00 and now at 08:00 the next day,
        // dayStart is 09:00 of the day before, so a count recorded at 10:00 yesterday is kept.
        if (lastTime < dayStart + 1) {
            PrefUtils.putLong(context, getAllPopTimeKey(), now);
            PrefUtils.putInt(context, getAllPopCountKey(), 0);
            return 0;
        } else {
            return nowCount;
        }
    }

    protected String getAllPopCountKey() {
        return PopConstants.ALL_POP_NUM;
    }

    protected String getAllPopTimeKey() {
        return PopConstants.ALL_POP_TIME;
    }

    public long getPopCheckTime() {
        return PrefUtils.getLong(context, PopConstants.POP_CHECK_TIME, 0L);
    }

    public long getLastPopTime() {
        return PrefUtils.getLong(context, lastPopTimeKey, 0l);
    }

    public void recordPopCheckTime() {
        PrefUtils.putLong(context, PopConstants.POP_CHECK_TIME, System.currentTimeMillis());
    }

    public void recordLastPop() {
        PrefUtils.putLong(context, lastPopTimeKey, System.currentTimeMillis());
    }

    public void recordPopShown() {
        // Reading through getTodayPopCount resets the count on a new day, so the increment then
        // starts from zero.
        int nowCount = getTodayPopCount();
        if (nowCount <= 0)
            nowCount = 0;
        nowCount++;
        PrefUtils.putInt(context, getAllPopCountKey(), nowCount);
    }

    /**
     * The cooldown is tested on the caller's thread. The single rule spans 0–100 of a total of
     * 100, so the picker draws only this type.
     */
    public void showSpecialPop(final String popType) {
        if (!isInCooldown())
            TaskRunner.get(PopConstants.CHECK_SPECIAL_POP).post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, WeightRange> rules = new HashMap<>();
                    WeightRange range = new WeightRange();
                    range.start = 0;
                    range.end = 100;
                    rules.put(popType, range);
                    RulePicker picker = new RulePicker(rules, 100);
                    picker.start();
                }
            });
    }

    public int getPopLimit() {
        int limit = 0;
        // Tiers use hours elapsed since first launch, not calendar days: 24 h and 72 h.
        long firstLaunchTime = getFirstLaunchTime(context);
        long now = System.currentTimeMillis();
        // Limits differ for the first day, the first three days and later
        if (firstLaunchTime + DateUtils.DAY_IN_MILLIS > now) {
            // E.g. 30 hours after first launch the first test fails and the second holds, which
            // gives the first-three-days limit.
            limit = ConfigManager.getInstance(context).getPopConfigBean().getGlobRule().getFirstDayLimit();
        } else if (firstLaunchTime + 3 * DateUtils.DAY_IN_MILLIS > now) {
            limit = ConfigManager.getInstance(context).getPopConfigBean().getGlobRule().getFirstThreeDaysLimit();
        } else {
            limit = ConfigManager.getInstance(context).getPopConfigBean().getGlobRule().getDailyLimit();
        }
        return limit;
    }

    public BasePop getCurrentPop() {
        return currentPop;
    }

    public void setCurrentPop(BasePop mCurrentPop) {
        this.currentPop = mCurrentPop;
    }

    public void showRulePop() {
        if (!isInCooldown()) {
            TaskRunner.get(PopConstants.CHECK_POP).post(new Runnable() {
                @Override
                public void run() {
                    // Recorded before picking, so the 60 s gap starts even when no pop follows.
                    recordPopCheckTime();
                    // When mRules is null, only the check time is recorded and nothing is picked.
                    Map<String, PopRule> rules = ConfigManager.getInstance(context).getPopConfigBean().mRules;
                    if (rules != null) {
                        int totalWeight = 0;
                        HashMap<String, WeightRange> weightedRules = new HashMap<>();
                        for (PopRule pop : rules.values()) {
                            // Rules with zero weight or zero limit are left out. The rest get
                            // consecutive ranges in map iteration order: weights 30 and 70 give
                            // 0–30 and 30–100, for a total of 100.
                            if (pop.getWeight() > 0 && pop.getLimit() > 0) {
                                WeightRange range = new WeightRange();
                                range.start = totalWeight;
                                totalWeight += pop.getWeight();
                                range.end = totalWeight;
                                weightedRules.put(pop.getName(), range);
                            }
                        }
                        RulePicker picker = new RulePicker(weightedRules, totalWeight);
                        picker.start();
                    }
                }
            });
        }
    }

    public void showPop(String message) {
        if (ConfigManager.getInstance(CleanerApp.getContext()).getPopConfigBean().getGlobRule().isPopEnabled()) {
            // Skips the interval and daily-limit tests. Success still records the pop and counts
            // toward today's total; failure does nothing.
            MessagePopChecker checker = new MessagePopChecker(new BasePopChecker.Callback() {
                @Override
                public void onSuccess() {
                    recordLastPop();
                    recordPopShown();
                }

                @Override
                public void onFailed() {

                }
            }, message);


            checker.start();
        }
    }

    public void cancelChecks() {
        // Only the CHECK_POP runner is cancelled and quit; the CHECK_SPECIAL_POP runner is left
        // running.
        TaskRunner.get(PopConstants.CHECK_POP).cancel();
        TaskRunner.get(PopConstants.CHECK_POP).quit();
    }

    public void launchPop(BasePop pop) {
        setCurrentPop(pop);
        Intent intent = new Intent(context, PopActivity.class);
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * One rule's slice of the total weight; end − start is its weight.
     */
    public class WeightRange {
        public int start;
        public int end;
    }

    class RulePicker {
        /**
         * Shared by every checker this picker creates. Success records the pop, and failure draws
         * again from the rules still left.
         */
        BasePopChecker.Callback callback = new BasePopChecker.Callback() {
            @Override
            public void onSuccess() {
                //Show success
                recordLastPop();
                recordPopShown();
            }

            @Override
            public void onFailed() {
                runCheck();
            }
        };
        HashMap<String, WeightRange> rules;
        int totalWeight;

        public RulePicker(HashMap<String, WeightRange> pRules, int totalWeight) {
            this.rules = pRules;
            this.totalWeight = totalWeight;

        }

        // Picks a rule by weight; a failed checker is removed and the next pick runs on failure
        private void runCheck() {

            BasePopChecker checker = null;
            if (callback != null) {
                // Both ends of each range are tested, so a draw on a shared boundary, such as 30
                // with 0–30 and 30–100, goes to whichever key iteration meets first. A key that
                // yields no checker lets the loop go on.
                int rand = RandomUtils.nextInt(totalWeight);
                for (String key : rules.keySet()) {
                    WeightRange range = rules.get(key);
                    if (rand >= range.start && rand <= range.end) {
                        checker = createChecker(key);
                        if (checker != null)
                            break;
                    }
                }
            } else {
                return;
            }
            // If no key yields a checker, nothing starts and the picker stops there.
            if (checker != null) {
                // Removal is by the checker's type, so the drawn rule leaves the map only if that
                // type equals its key.
                rules.remove(checker.getType());
                // The ranges left are packed again, so the next pick always lands on one of them.
                totalWeight = 0;
                for (WeightRange range : rules.values()) {
                    // E.g. removing 0–30 from 0–30 and 30–100 leaves a weight of 70, repacked as
                    // 0–70 with a total of 70.
                    int weight = range.end - range.start;
                    range.start = totalWeight;
                    totalWeight += weight;
                    range.end = totalWeight;
                }
                // Starts only after the rules are updated, because a failing checker calls
                // runCheck again through the callback.
                checker.start();
            }
        }

        /**
         * A null or empty name gives null, which runCheck treats as no match.
         */
        public BasePopChecker createChecker(String className) {
            if (TextUtils.isEmpty(className))
                return null;
            if (checkerFactory == null) {
                checkerFactory = new PopCheckerFactory();
            }
            return checkerFactory.create(className, callback);
        }

        public void start() {
            runCheck();
        }
    }


}
