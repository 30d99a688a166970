/*
 * Groups the process kinds, the scan handshake states and the statistics record, all as nested
 * types.
 */
package com.valbelix.sty.entity;

public class AppEntity {

    public enum ProcessType {
        /**
         * Sent as a Serializable intent extra under ProcessKey.ProcessType. ProcessActivity cleans
         * junk for CLEAN and ends background apps that are not whitelisted for every other value.
         */
        CLEAN, BATTERY, PHONE_BOOST, CPU_COOLER
    }

    /**
     * The handshake between the virus scan and the junk scan of one startScan.
     */
    public enum ScanState {
        START, SCANJUNKEND, SCANVIRUSEND, END
    }

    /**
     * Counters of one scan, of the current week or of all time; stored as JSON.
     */
    public static class StatisticResult {
        /**
         * The default is 0, and reset sets it back to 0, so 0 means the record was never updated.
         */
        public long updateTime;
        public int scanNum;
        public int deepScanNum;
        public int junkScanNum;
        public int fondProblemNum;
        public int fondRiskWarning;
        public int protectionNum;
        public int resolveRiskNum;
        public int uninstallRiskNum;
        public int uninstallVirusNum;
        public int ignoreRiskNum;
        public int ignoreVirusNum;
        public int usageNum;
        public int ignoreUsageNum;
        public int payStateNum;
        public int ignorePayStateNum;
        public int lockStateNum;
        public int ignoreLockStateNum;
        public int lockUsageNum;
        public int ignoreLockUsageNum;
        public boolean ignoreBrowserHistory;
        public int browserHistoryNum;
        public boolean ignoreSearchHistory;
        public int searchHistoryNum;
        public boolean ignoreClipBoard;
        public int clipboard;
        public boolean ignoreJunk;
        /**
         * This is a long, unlike the int counters, so it can hold size totals beyond the int
         * range. The ignore flags mark that an item was ignored rather than count how often.
         */
        public long junkSize;
        public int cleanNum;
        public int batteryNum;
        public int boosterNum;
        public int coolerNum;

        /**
         * Zeroes every counter and clears all four ignore flags, so one object can be reused for a
         * new period. A field added to the class must also be added here, or its old value carries
         * over.
         */
        public void reset() {
            updateTime = 0;
            scanNum = deepScanNum = junkScanNum = fondProblemNum = fondRiskWarning = protectionNum = 0;
            resolveRiskNum = uninstallRiskNum = uninstallVirusNum = ignoreRiskNum = ignoreVirusNum = 0;
            usageNum = ignoreUsageNum = payStateNum = ignorePayStateNum = 0;
            lockStateNum = ignoreLockStateNum = lockUsageNum = ignoreLockUsageNum = 0;
            ignoreBrowserHistory = ignoreSearchHistory = ignoreClipBoard = ignoreJunk = false;
            browserHistoryNum = searchHistoryNum = clipboard = 0;
            junkSize = 0;
            cleanNum = batteryNum = boosterNum = coolerNum = 0;
        }
    }
}
