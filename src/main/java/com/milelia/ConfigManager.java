package com.milelia;

import android.content.Context;

import com.cm.clnlib.config.jsonbean.AppConfigBean;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;

/**
 * The app's settings, read once with Gson from assets/config.json.
 */
public class ConfigManager {
    private static final String CONFIG_FILE = "config.json";
    private static ConfigManager instance;
    private Config config;

    private ConfigManager(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8")) {
            config = new Gson().fromJson(reader, Config.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public PopConfigBean getPopConfigBean() {
        return config.pop;
    }

    public List<String> getAvlWhiteList() {
        return config.avlWhiteList;
    }

    /**
     * In seconds.
     */
    public long getJunkScanInterval() {
        return config.junkScanInterval;
    }

    public boolean isUsageOpen() {
        return config.usageOpen;
    }

    public Consts getConsts() {
        return config.consts;
    }

    public AppConfigBean.DangerCard getDangerCard() {
        return config.dangerCard;
    }

    static class Config {
        PopConfigBean pop;
        List<String> avlWhiteList;
        long junkScanInterval;
        boolean usageOpen;
        Consts consts;
        AppConfigBean.DangerCard dangerCard;
    }

    public static class PopConfigBean {
        GlobRule globRule;
        public Map<String, PopRule> mRules;

        public GlobRule getGlobRule() {
            return globRule;
        }
    }

    public static class GlobRule {
        boolean popEnabled;
        int popInterval;
        int firstDayLimit;
        int firstThreeDaysLimit;
        int dailyLimit;
        int batteryThreshold;
        int cpuTempThreshold;
        int memoryThreshold;

        public boolean isPopEnabled() {
            return popEnabled;
        }

        /**
         * In seconds.
         */
        public int getPopInterval() {
            return popInterval;
        }

        public int getFirstDayLimit() {
            return firstDayLimit;
        }

        public int getFirstThreeDaysLimit() {
            return firstThreeDaysLimit;
        }

        public int getDailyLimit() {
            return dailyLimit;
        }

        /**
         * In percent.
         */
        public int getBatteryThreshold() {
            return batteryThreshold;
        }

        /**
         * In degrees Celsius.
         */
        public int getCpuTempThreshold() {
            return cpuTempThreshold;
        }

        /**
         * In percent.
         */
        public int getMemoryThreshold() {
            return memoryThreshold;
        }
    }

    public static class Consts {
        Long usageInterval;

        /**
         * In milliseconds.
         */
        public Long getUsageInterval() {
            return usageInterval;
        }
    }
}
