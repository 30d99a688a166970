/*
 * Holds the scan state as a process-wide singleton: risk and virus items from the scan engine,
 * browser and search history, clipboard text and junk size. From these it derives one ScanStatus,
 * which it reports to a LibListener. startScan resets state, then runs a virus scan and a junk
 * scan side by side. A ProgressController animates progress and, at fixed values, refreshes status
 * and notifies the listener, while scanState decides which finishing scan carries progress to 100.
 * User actions (ignore, resolve, clean) fill the per-scan StatisticResult, which
 * accumulateStatistics adds to weekly and global totals kept as JSON in preferences; init must run
 * before getInstance returns non-null.
 */
package com.valbelix.sty.mgr;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.valbelix.sty.Iface.CleanScanCallBack;
import com.valbelix.sty.Iface.JunkCallBack;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.AppEntity.ProcessType;
import com.valbelix.sty.entity.AppEntity.ScanState;
import com.valbelix.sty.entity.AppEntity.StatisticResult;
import com.cm.clnlib.LibConstants;
import com.cm.clnlib.config.jsonbean.AppConfigBean;
import com.google.android.gms.cl.data.JunkType;
import com.google.android.gms.cl.manager.SensorManager;
import com.google.gson.Gson;
import com.holy.max.cleaner.R;
import com.milelia.RegionConfig;
import com.milelia.JunkScanner;
import com.milelia.ScanPrefs;
import com.milelia.HistoryManager;
import com.milelia.PermissionUtils;
import com.milelia.FloatingPopupView;
import com.milelia.EventReporter;
import com.milelia.ConfigManager;
import com.milelia.IgnoreListDb;
import com.milelia.TrackerManager;
import com.milelia.TempConverter;
import com.milelia.FileUtils;
import com.milelia.PrefUtils;
import com.milelia.ValueWrapper;
import com.milelia.AppLockManager;
import com.milelia.UsageAccessChecker;
import com.milelia.LibListener;
import com.milelia.ScanProgressListener;
import com.milelia.ScanResultListener;
import com.milelia.ProgressController;
import com.milelia.ScanEngine;
import com.milelia.RiskType;
import com.milelia.RiskLevel;
import com.milelia.BrowserHistoryItem;
import com.milelia.ScanResultItem;
import com.milelia.SearchHistoryItem;
import com.milelia.ScanStatus;
import com.milelia.ScanEvent;
import com.milelia.ScanItemInfo;
import com.milelia.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.SecurityChecker;

public class ScanManager {

	/**
	 * Kinds of prompt whose outcome setSpecialScanResult records; only USAGE_PERMISSION_GUID and
	 * LOCKER_USAGE_STATE change anything there.
	 */
	public enum SpecailScanType {
		USAGE_PERMISSION_GUID, LOCK_STATE, LOCKER_USAGE_STATE, PAY_STATE
	}

	/**
	 * globalStat is stored under this key as Gson JSON, read in loadStatistics and rewritten by
	 * accumulateStatistics and recordProcessDone.
	 */
	final String globalResultKey = "GLOBR_RESULT_KEY";// 全局存储记录的键值
	/**
	 * The stored weekly record is discarded on load when its updateTime is before
	 * TimeUtils.getWeekStart().
	 */
	final String weekResultKey = "WEEK_RESULT_KEY";// 单周存储记录的键值
	/**
	 * Set once by init; getInstance returns null until then.
	 */
	private static ScanManager instance;
	/**
	 * Risk-level items from the last result, keyed by ScanItemInfo.getKey(); any entry keeps
	 * refreshScanStatus at SCANNING.
	 */
	private Map<String, ScanItemInfo> riskItems = new HashMap<String, ScanItemInfo>();
	/**
	 * Virus-level items keyed the same way; their count feeds getIssueCount and the resolveRiskNum
	 * high-water mark.
	 */
	private Map<String, ScanItemInfo> virusItems = new HashMap<String, ScanItemInfo>();
	/**
	 * Replaced by the list HistoryManager returns in countBrowserHistory; each entry counts as one
	 * issue in getIssueCount.
	 */
	private List<BrowserHistoryItem> browserHistory = new ArrayList<BrowserHistoryItem>();
	private List<SearchHistoryItem> searchHistory = new ArrayList<SearchHistoryItem>();
	/**
	 * Bytes of junk from the last junk scan, or the cached value reused inside the junk scan
	 * interval; zeroed by cleanJunk, ignoreJunk and resetScanState.
	 */
	private long junkSize = 0;
	/**
	 * Time reported by the scan engine with the last virus or deep scan result.
	 */
	private long scanDuration = 0;
	Context appContext;// 应用上下文context
	/**
	 * Per-scan counters, reset at the start of each scan and filled by user actions;
	 * accumulateStatistics adds them to weekStat and globalStat.
	 */
	private StatisticResult statResult;
	Gson gson = new Gson();
	private StatisticResult globalStat;
	private StatisticResult weekStat;
	// 获取使用状况权限
	private boolean permissionMissing = true;
	// 获取使用状况权限标识
	private boolean usageScanDue = false;
	private boolean pendingFlag = false;
	// 危险卡片是否需要显示
	private boolean dangerCardNeeded = false;
	//扫描正在进行标识
	private boolean scanRunning = false;
	//是否暂停扫描
	private boolean paused = false;
	//剪切板内容
	private String clipboardText = "";
	
	/**
	 * Private so instances come only from init; keeping the application context avoids holding an
	 * activity. loadStatistics runs here, so the engine white list and stored statistics are ready
	 * before first use.
	 */
	private ScanManager(Context context) {
		appContext = context.getApplicationContext();
		loadStatistics();
	}
	
	/**
   * 保存上次获取权限时间
   */
	private void saveUsageCheckTime(long usageCheckTime) {
		ScanPrefs.getInstance().putLong(ScanPrefs.Key.USAGE_CHECK_TIME, usageCheckTime);
	}
	
	/**
	 * 更新当前安全状态到缓存
	 */
	public void saveScanStatus(ScanStatus status) {
		// Stored as the enum's string form, which getScanStatusSetting and resolveScanStatus
		// compare against values built as ScanStatus.X + "".
		ScanPrefs.getInstance().putString(ScanPrefs.StatusKey.SCAN_STATUS, status + "");
	}
	

	/**
	 * Only the first call creates the singleton; later calls ignore their context.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new ScanManager(context);
		}
	}
	
	public static ScanManager getInstance() {
		return instance;
	}
	
	LibListener listener;
	/**
	 * onProgress turns particular progress values into listener events before forwarding every
	 * value to the listener.
	 */
	ProgressController progressController = new ProgressController(new ScanProgressListener() {

		@Override
		public void onProgress(float progress) {
			// At 15 the status is refreshed first, then the listener is told the scan has started.
			if (progress == 15) {
				// refresh status
				refreshScanStatus();
				listener.onStart();
			} else if (progress == 85) {
				// At 85 the issue count, built from virus items, history lists and clipboard, is
				// sent before the status refresh.
				listener.onCountChanged(getIssueCount());
				refreshScanStatus();
			} else if ((int) progress == 90) {
				// At 90, progress goes on to 100 only when the junk callback came before the virus
				// result (SCANJUNKEND); otherwise the junk callback moves it on. The int cast makes
				// any value from 90 up to just below 91 match, while 15 and 85 must be reported exactly.
				if(scanState == ScanState.SCANJUNKEND){
					progressController.moveTo(90, 1000, 100);
				}
				refreshScanStatus();
			} else if (progress >= 100) {
				refreshScanStatus();
				listener.onSizeChanged(junkSize);
			}
			// Listener events for a special value therefore always arrive before that value's
			// onProgress.
			if (listener != null) {
				listener.onProgress(progress);
			}
		}
	});
	/**
	 * Records which of the two parallel scans finished first: START, then SCANJUNKEND or
	 * SCANVIRUSEND, and END once the junk callback completes progress after the virus result.
	 * resetScanState puts it back to START.
	 */
	ScanState scanState = ScanState.START;
	
	/**
	 * 重置本次扫描的统计信息
	 */
	public void resetStatistic() {
		// After construction statResult is always set by loadStatistics, so the null check only
		// matters before that.
		if (statResult != null) {
			statResult.reset();
		}
	}
	/**
	 * 加载统计信息（全局，单周）
	 */
	private void loadStatistics() {
		// 加载扫描白名单
		ScanEngine.getInstance().setWhiteList(ConfigManager.getInstance(appContext).getAvlWhiteList());

		// 获取全局数据
		String globarResult = PrefUtils.getString(appContext, globalResultKey);
		// A fresh per-scan record; only the global and weekly records are read back from
		// preferences.
		statResult = new StatisticResult();
		if (!TextUtils.isEmpty(globarResult)) {
			// Gson can return null, for example for the JSON text null, hence the fallback to an
			// empty record.
			globalStat = gson.fromJson(globarResult, StatisticResult.class);
			if (globalStat == null) {
				globalStat = new StatisticResult();
			}
		} else {
			globalStat = new StatisticResult();
		}

		// 获取单周的数据
		String weekResult = PrefUtils.getString(appContext, weekResultKey);
		if (!TextUtils.isEmpty(weekResult)) {
			weekStat = gson.fromJson(weekResult, StatisticResult.class);
			if (weekStat == null) {
				weekStat = new StatisticResult();
			} else {
				// A record last updated before the current week start is replaced by an empty one,
				// so weekly totals start again each week.
				long weekstart = TimeUtils.getWeekStart();
				// 检测单周更新时间是否小于本周起始时间 如果是，那么重置单周数据
				if (weekStat.updateTime < weekstart) {
					weekStat = new StatisticResult();
				}
			}
		} else {
			weekStat = new StatisticResult();
		}
		// The status is restored from preferences and elapsed time rather than from scan results,
		// which are still empty here.
		scanStatus = resolveScanStatus();

	}
	
	/**
	 * 获取有效问题数量
	 */
	public int getIssueCount() {
		// Counts virus items, browser and search history entries, plus one for non-empty clipboard
		// text; risk items and junk are not included. Example: 2 virus items, 3 history entries
		// and clipboard text give 6.
		int clb = 0;
		int hinum = searchHistory.size() + browserHistory.size();
		if (!TextUtils.isEmpty(clipboardText)) {
			clb++;
		}
		return virusItems.size() + hinum + clb;
	}
	
	/**
	 * 忽略搜索记录
	 */
	public void ignoreSearchHistory() {
		// The count is taken before clearing so the statistic keeps how many entries were ignored;
		// unlike clearSearchHistory, the stored history is not deleted.
		statResult.ignoreSearchHistory = true;
		statResult.searchHistoryNum = searchHistory.size();
		searchHistory.clear();
		refreshScanStatus();
	}
	
	/**
	 * 获取搜索记录数量
	 * 
	 * @return 搜索记录的数量
	 */
	public int countSearchHistory() {
		// A null result keeps the previous list instead of emptying it.
		List<SearchHistoryItem> loadSearchHistory = HistoryManager.getSearchHistory(appContext);
		if (loadSearchHistory != null) {
			searchHistory = loadSearchHistory;
		}
		return searchHistory.size();
	}
	/**
	 * 根据当前扫描结果刷新安全状态
	 */
	public ScanStatus refreshScanStatus() {
		// Checks run in priority order and the first match wins: scanning, paused, danger card,
		// usage prompt, protection off and any risk item all give SCANNING; after those, any issue
		// gives WARNING, any junk gives JUNK, otherwise SAFE.
		ScanStatus newStatus = null;
		ScanStatus oldStatus = scanStatus;
		// 正在扫描
		if (scanRunning) {
			newStatus = ScanStatus.SCANNING;
		} else if (paused) {
			newStatus = ScanStatus.SCANNING;
		} else if (isDangerCardNeeded()) {
			newStatus = ScanStatus.SCANNING; // 危险卡片
		} else if (isUsageScanDue()) {
			newStatus = ScanStatus.SCANNING;
		} else if (!ScanPrefs.getInstance().isProtectionOn()) {
			newStatus = ScanStatus.SCANNING;
		} else if (riskItems.size() > 0) {
			newStatus = ScanStatus.SCANNING;
		} else if (getIssueCount() > 0) {
			newStatus = ScanStatus.WARNING;
		} else if (getJunkSize() > 0) {
			newStatus = ScanStatus.JUNK;
		} else {
			newStatus = ScanStatus.SAFE;
		}
		
		// Only real transitions reach the listener, compared against the previous value before
		// scanStatus is overwritten.
		if (listener != null && newStatus != oldStatus) {
			listener.onStatusChanged(oldStatus, newStatus);
		}
		scanStatus = newStatus;
		return scanStatus;
	}
	
	/**
	 * 判断缓存的扫描状态应用那个
	 * 
	 * @return
	 */
	private ScanStatus resolveScanStatus() {
		ScanStatus sts;
		// A first launch starts in WARNING.
		if (ScanPrefs.getInstance().isFirstLaunch()) {
			sts = ScanStatus.WARNING;
		} else if (getScanStatusSetting().equals(ScanStatus.SCANNING + "")) {// 扫描中
			sts = ScanStatus.SCANNING;
		} else {
			// 判断从上次扫描时间到现在的时间间隔
			long lastScanTime = ScanPrefs.getInstance().getLong(ScanPrefs.StatusKey.LAST_SCAN_TIME, 0L);
			// No recorded scan time counts as never scanned.
			if (0 == lastScanTime) {
				sts = ScanStatus.WARNING;
			} else {
				// Example: a last scan 13 hours ago is at least half a day (DAY_IN_MILLIS >> 1,
				// twelve hours), so WARNING; only intervals under twelve hours fall through to the
				// stored status.
				long interval = System.currentTimeMillis() - lastScanTime;
				if (interval >= DateUtils.DAY_IN_MILLIS) {
					sts = ScanStatus.WARNING;
				} else if (interval >= (DateUtils.DAY_IN_MILLIS >> 1)) {
					sts = ScanStatus.WARNING;
				} else {
					// 从缓存获取
					if (getScanStatusSetting().equals(ScanStatus.WARNING + "")) {
						sts = ScanStatus.WARNING;
					} else if (getScanStatusSetting().equals(ScanStatus.JUNK + "")) {
						sts = ScanStatus.SAFE;
					} else {
						sts = ScanStatus.SAFE;
					}
				}
			}
		}
		return sts;
	}
	
	/**
	 * 停止扫描并重置进度
	 */
	public void restartScan(boolean clear) {
		// The engine is stopped before progress is rewound to 0; with clear set, the controller is
		// also reset first.
		ScanEngine.getInstance().stop();
		if (clear) {
			progressController.reset();
		}

		progressController.moveTo(0, 200, 0);
	}
	
	/**
	 * 更新使用状况权限
	 */
	public void updateUsagePermission(Context context) {
		// permissionMissing ends up false only when the permission is required and not granted; in
		// every other case it is true, which makes updateUsageState return early.
		if (PermissionUtils.isPermissionRequired(context)) {
			if (PermissionUtils.isPermissionGranted(context)) {
				permissionMissing = true;
			} else {
				permissionMissing = false;
			}
		} else {
			permissionMissing = true;
		}
	}
	
	/**
	 * 只处理USAGE_PERMISSION_GUID、LOCKER_USAGE_STATE，记录授权或忽略的结果
	 */
	public void setSpecialScanResult(SpecailScanType type, boolean agreed) {
		// Each answer sets a 0/1 counter; accumulateStatistics only checks whether the agreed and
		// ignored counters sum above zero.
		switch (type) {
		case LOCKER_USAGE_STATE:
			if (agreed) {
				statResult.lockUsageNum = 1;
			} else {
				statResult.ignoreLockUsageNum = 1;
			}
			break;
		case USAGE_PERMISSION_GUID:
			// Agreeing clears the stored flag and time, so a later updateUsageState that gets past
			// its early checks finds the prompt due at once.
			if (agreed) {
				statResult.usageNum = 1;
				setUsageCheckFlag(false);
				saveUsageCheckTime(0);
			} else {
				// Declining stores the flag and the current time, so updateUsageState waits for
				// the configured usage interval before the prompt is due again.
				statResult.ignoreUsageNum = 1;
				setUsageCheckFlag(true);
				saveUsageCheckTime(System.currentTimeMillis());
			}
			// Either answer hides the prompt for the current scan.
			usageScanDue = false;
			break;
		case LOCK_STATE:
			break;
		case PAY_STATE:
			break;
		default:
			break;
		}
	}
	
	/**
	 * Celsius levels: below 35 gives 3, 35 to 44 gives 4, 45 or more gives 5; example: 40 gives 4.
	 */
	public int getCelsiusLevel(int temp) {
		return temp < 35 ? 3 : (temp < 45 ? 4 : 5);
	}
	
	public ScanResultItem getResultItem(String itemId) {
		// A null or empty id returns null without asking the engine.
		return TextUtils.isEmpty(itemId) ? null : ScanEngine.getInstance().findItem(itemId);
	}
	
	public void markProcessDone(ProcessType ptype) {
		// All four counters are cleared so only the finished process is 1; recordProcessDone then
		// adds that 1 to the weekly and global totals.
		statResult.cleanNum = 0;
		statResult.batteryNum = 0;
		statResult.boosterNum = 0;
		statResult.coolerNum = 0;
		switch (ptype) {
		case CLEAN:
			statResult.cleanNum = 1;
			break;
		case BATTERY:
			statResult.batteryNum = 1;
			break;
		case PHONE_BOOST:
			statResult.boosterNum = 1;
			break;
		case CPU_COOLER:
			statResult.coolerNum = 1;
			break;
		default:
			break;
		}
	}
	
	/**
	 * 扫描待处理事果的状态
	 * 
	 * @param itemInfo
	 */
	private void updateStatistics(ScanItemInfo itemInfo) {
		// resolveRiskNum keeps the largest virus count seen, taken before this item is removed.
		if (statResult.resolveRiskNum < virusItems.size()) {
			statResult.resolveRiskNum = virusItems.size();
		}
		// An item whose type is not NONE leaves whichever map holds its key, checking risks first,
		// and its ignore-list row is deleted by id.
		if (itemInfo.getType() != RiskType.NONE.getValue()) {
			if (riskItems.containsKey(itemInfo.getKey())) {
				riskItems.remove(itemInfo.getKey());
				IgnoreListDb.getInstance(appContext).delete(itemInfo.getId());
			} else if (virusItems.containsKey(itemInfo.getKey())) {
				IgnoreListDb.getInstance(appContext).delete(itemInfo.getId());
				virusItems.remove(itemInfo.getKey());
			}
		}
		// Counting happens only when the engine reports the item as ignored: RESOLVED counts as
		// uninstalled and IGNORED as ignored, split by RISK or VIRUS level.
		if (ScanEngine.getInstance().isIgnored(itemInfo)) {
			if (itemInfo.getType() == RiskType.RESOLVED.getValue()) {
				if (itemInfo.getLevel() == RiskLevel.RISK.getValue()) {
					statResult.uninstallRiskNum++;
				} else if (itemInfo.getLevel() == RiskLevel.VIRUS.getValue()) {
					statResult.uninstallVirusNum++;
				}
			} else if (itemInfo.getType() == RiskType.IGNORED.getValue()) {
				if (itemInfo.getLevel() == RiskLevel.RISK.getValue()) {
					statResult.ignoreRiskNum++;
				} else if (itemInfo.getLevel() == RiskLevel.VIRUS.getValue()) {
					statResult.ignoreVirusNum++;
				}
			}
		}
		// Status is refreshed only when one of the maps is empty, not after every item.
		if (0 == riskItems.size() || 0 == virusItems.size()) {
			refreshScanStatus();
		}
	}
	
	/**
	 * 引擎返回的扫描结果
	 */
	public Map<String, ScanItemInfo> getEngineResults() {
		return ScanEngine.getInstance().getScanResults();
	}
	
	/**
	 * 扫描垃圾，在扫描间隔内直接返回已缓存的垃圾大小
	 */
	public void scanJunk(final JunkCallBack callback) {
		// The configured interval is in seconds, raised to at least 120, then turned into
		// milliseconds. Example: a configured 60 becomes 120000 ms, so a call within two minutes
		// of the saved junk scan time returns the cached junkSize through the callback without
		// scanning.
		long junkInterval = ConfigManager.getInstance(appContext).getJunkScanInterval();
		if (junkInterval <= 120) {
			junkInterval = 120;
		}
		junkInterval *= 1000;
		if (System.currentTimeMillis() < junkInterval + getJunkScanTime()) {
			if (callback != null) {
				callback.onFindJunk(junkSize);
			}
			return;
		}
		final JunkScanner junkScanner = JunkScanner.getInstance();
		junkScanner.scan(appContext, new CleanScanCallBack() {

			@Override
			public void onScanFileChange(String filePath) {
			}

			@Override
			public void onScanStart() {
			}

			@Override
			public void onRefresh() {
			}

			@Override
			public void onAllFinish() {
				// Adds the totals of every head info except the last onto junkSize, which
				// resetScanState has zeroed for a new scan.
				for (int i = 0; i < junkScanner.getHeadInfos().size() - 1; i++) {
					junkSize += junkScanner.getHeadInfos().get(i).getTotal();
				}
				if (callback != null) {
					callback.onFindJunk(junkSize);
				}
			}
		});
	}
	
	/**
	 * 是否有剪切板内容
	 * 
	 * @return
	 */
	public boolean hasClipboardText() {
		return !TextUtils.isEmpty(clipboardText);
	}

	/**
	 * 获取剪切板显示数量
	 * 
	 * @return
	 */
	public int getClipboardCount() {
		return hasClipboardText() ? 1 : 0;
	}

	/**
	 * 需要显示的搜索记录大于0
	 * 
	 * @return
	 */
	public boolean hasSearchHistory() {
		return searchHistory.size() > 0;
	}

	/**
	 * 获取最后一次保存扫描时间
	 * 
	 * @return
	 */
	public long getSavedScanTime() {
		// Zero when no scan time was ever saved.
		return PrefUtils.getLong(appContext, Constant.AppPrefKey.APP_SCAN_TIME, 0l);
	}


	public void setAutoScanEnabled(boolean on) {
		ScanPrefs.getInstance().setAutoScanEnabled(on);
	}

	/**
	 * 获取上次扫描时间，没有记录则保存并返回当前时间
	 */
	public long getScanTime() {
		long scanTime = getSavedScanTime();
		// On first use the current time is both saved and returned, so later calls get the same
		// value.
		if (scanTime <= 0) {
			scanTime = System.currentTimeMillis();
			saveScanTime();
		}
		return scanTime;
	}
	
	public void markIssuesResolved() {
		// The virus count is recorded as resolved before the map is cleared; no files or
		// ignore-list rows are touched here.
		if (statResult.resolveRiskNum < virusItems.size()) {
			statResult.resolveRiskNum = virusItems.size();
		}
		virusItems.clear();
		refreshScanStatus();
	}
	
	/**
	 * These getters return the fields themselves, so callers that change them change issue counts
	 * and status.
	 */
	public Map<String, ScanItemInfo> getRiskItems() {
		return riskItems;
	}

	public Map<String, ScanItemInfo> getVirusItems() {
		return virusItems;
	}

	public List<BrowserHistoryItem> getBrowserHistoryItems() {
		return browserHistory;
	}

	public List<SearchHistoryItem> getSearchHistory() {
		return searchHistory;
	}
	
	/**
	 * 本次病毒扫描时间
	 */
	public void saveVirusScanTime() {
		PrefUtils.putLong(appContext, Constant.AppPrefKey.APP_SCAN_VIRUS_TIME, System.currentTimeMillis());
	}
	
	public void setDangerCardNeeded(boolean dangerCardNeeded) {
		this.dangerCardNeeded = dangerCardNeeded;
	}
	
	public boolean isDangerCardNeeded() {
		return dangerCardNeeded;
	}
	
	/**
	 * 统计每次扫描的结果信息
	 */
	public void accumulateStatistics() {
		// Weekly totals are reset in place when their last update was before this week's start.
		long weekStart = TimeUtils.getWeekStart();

		if (weekStat == null) {
			weekStat = new StatisticResult();
		}
		if (weekStat.updateTime < weekStart) {
			weekStat.reset();
		}

		// 当前统计保护状态问题数
		int protectionCount = statResult.uninstallVirusNum + statResult.ignoreVirusNum + statResult.protectionNum;
		// Adds one for each category with activity, plus the raw fondRiskWarning and virus
		// protection counts. Example: fondRiskWarning 1, one ignored virus, usage granted and some
		// junk, with nothing else, give 1 + 1 + 1 + 1 = 4.
		statResult.fondProblemNum = statResult.fondRiskWarning + protectionCount // 病毒保护
				+ (statResult.usageNum + statResult.ignoreUsageNum > 0 ? 1 : 0) // 使用情况权限
				+ (statResult.payStateNum + statResult.ignorePayStateNum > 0 ? 1 : 0) // pay状态权限
				+ (statResult.lockStateNum + statResult.ignoreLockStateNum > 0 ? 1 : 0) // lock状态权限
				+ (statResult.lockUsageNum + statResult.ignoreLockUsageNum > 0 ? 1 : 0) // lock使用权限
				+ (statResult.resolveRiskNum > 0 ? 1 : 0)// 应用程序操作
				+ (statResult.browserHistoryNum > 0 ? 1 : 0)// 浏览器历史记录数目
				+ (statResult.searchHistoryNum > 0 ? 1 : 0)// 搜索记录数目
				+ (statResult.clipboard > 0 ? 1 : 0)// 剪切板
				+ (statResult.junkSize > 0 ? 1 : 0);// 垃圾

		// 当前统计本周该数据
		weekStat.fondProblemNum += statResult.fondProblemNum;
		// Flag-like counters add at most one per scan, while item counts such as ignored viruses,
		// resolved risks and history entries add their full value.
		weekStat.fondRiskWarning += statResult.fondRiskWarning > 0 ? 1 : 0;
		weekStat.protectionNum += statResult.protectionNum > 0 ? 1 : 0;
		weekStat.ignoreVirusNum += statResult.ignoreVirusNum;
		weekStat.uninstallVirusNum += statResult.uninstallVirusNum;

		weekStat.usageNum += statResult.usageNum > 0 ? 1 : 0;
		weekStat.payStateNum += statResult.payStateNum > 0 ? 1 : 0;
		weekStat.ignorePayStateNum += statResult.ignorePayStateNum > 0 ? 1 : 0;
		weekStat.ignoreUsageNum += statResult.ignoreUsageNum > 0 ? 1 : 0;
		weekStat.lockUsageNum += statResult.lockUsageNum > 0 ? 1 : 0;
		weekStat.ignoreLockUsageNum += statResult.ignoreLockUsageNum > 0 ? 1 : 0;
		weekStat.lockStateNum += statResult.lockStateNum > 0 ? 1 : 0;
		weekStat.ignoreLockStateNum += statResult.ignoreLockStateNum > 0 ? 1 : 0;

		weekStat.resolveRiskNum += statResult.resolveRiskNum;
		// Ignored junk adds no bytes to the totals.
		weekStat.junkSize += statResult.ignoreJunk ? 0 : statResult.junkSize;

		weekStat.browserHistoryNum += statResult.browserHistoryNum;
		weekStat.searchHistoryNum += statResult.searchHistoryNum;
		weekStat.clipboard += statResult.clipboard > 0 ? 1 : 0;

		weekStat.scanNum += statResult.scanNum > 0 ? 1 : 0;
		weekStat.deepScanNum += statResult.deepScanNum > 0 ? 1 : 0;
		weekStat.junkScanNum += statResult.junkScanNum > 0 ? 1 : 0;

		weekStat.boosterNum += statResult.boosterNum > 0 ? 1 : 0;
		weekStat.cleanNum += statResult.cleanNum > 0 ? 1 : 0;
		weekStat.coolerNum += statResult.coolerNum > 0 ? 1 : 0;
		weekStat.batteryNum += statResult.batteryNum > 0 ? 1 : 0;

		// 存储本周统计数据
		weekStat.updateTime = Calendar.getInstance().getTimeInMillis();
		String v = gson.toJson(weekStat, StatisticResult.class);
		PrefUtils.putString(appContext, weekResultKey, v);

		// 更新全局数据
		globalStat.fondProblemNum += statResult.fondProblemNum;
		globalStat.fondRiskWarning += statResult.fondRiskWarning > 0 ? 1 : 0;
		globalStat.protectionNum += statResult.protectionNum > 0 ? 1 : 0;
		globalStat.ignoreVirusNum += statResult.ignoreVirusNum;
		globalStat.uninstallVirusNum += statResult.uninstallVirusNum;

		globalStat.usageNum += statResult.usageNum > 0 ? 1 : 0;
		globalStat.payStateNum += statResult.payStateNum > 0 ? 1 : 0;
		globalStat.ignorePayStateNum += statResult.ignorePayStateNum > 0 ? 1 : 0;
		globalStat.ignoreUsageNum += statResult.ignoreUsageNum > 0 ? 1 : 0;
		globalStat.lockUsageNum += statResult.lockUsageNum > 0 ? 1 : 0;
		globalStat.ignoreLockUsageNum += statResult.ignoreLockUsageNum > 0 ? 1 : 0;
		globalStat.lockStateNum += statResult.lockStateNum > 0 ? 1 : 0;
		globalStat.ignoreLockStateNum += statResult.ignoreLockStateNum > 0 ? 1 : 0;

		globalStat.resolveRiskNum += statResult.resolveRiskNum;
		globalStat.junkSize += statResult.ignoreJunk ? 0 : statResult.junkSize;

		globalStat.browserHistoryNum += statResult.browserHistoryNum;
		globalStat.searchHistoryNum += statResult.searchHistoryNum;
		globalStat.clipboard += statResult.clipboard > 0 ? 1 : 0;

		globalStat.scanNum += statResult.scanNum > 0 ? 1 : 0;
		globalStat.deepScanNum += statResult.deepScanNum > 0 ? 1 : 0;
		globalStat.junkScanNum += statResult.junkScanNum > 0 ? 1 : 0;

		globalStat.boosterNum += statResult.boosterNum > 0 ? 1 : 0;
		globalStat.cleanNum += statResult.cleanNum > 0 ? 1 : 0;
		globalStat.coolerNum += statResult.coolerNum > 0 ? 1 : 0;
		globalStat.batteryNum += statResult.batteryNum > 0 ? 1 : 0;

		// 存储全局统计数据
		globalStat.updateTime = Calendar.getInstance().getTimeInMillis();
		v = gson.toJson(globalStat, StatisticResult.class);
		PrefUtils.putString(appContext, globalResultKey, v);

	}

	/**
	 * 判断是否需要提示获取使用状况权限
	 */
	public void updateUsageState(Context context) {
		// 暂停中不显示引导
		if (paused) {
			// A paused scan never shows the usage prompt.
			usageScanDue = false;
			return;
		}
		updateUsagePermission(context);
		// Returns here whenever updateUsagePermission has just set permissionMissing to true.
		if (permissionMissing) {
			usageScanDue = false;
			return;
		}
		// 如果没有权限弹框，那么不再做后面的检查
		if (!ConfigManager.getInstance(context).isUsageOpen()) {
			usageScanDue = false;
			return;
		}
		long now = System.currentTimeMillis();
		// With the flag stored, the prompt is due only once the configured interval has passed
		// since the last decline; without it, it is due at once. Example: an interval of 86400000
		// ms and a decline 25 hours ago make it due.
		if (isUsageFlagSet()) {
			long usageInterval = ConfigManager.getInstance(appContext).getConsts().getUsageInterval().intValue();
			if (now - getUsageCheckTime() > usageInterval) {
				usageScanDue = true;
			} else {
				usageScanDue = false;
			}
		} else {
			usageScanDue = true;
		}
	}
	
	
	/**
	 * 本次扫描的时间
	 */
	public void saveScanTime() {
		PrefUtils.putLong(appContext, Constant.AppPrefKey.APP_SCAN_TIME, System.currentTimeMillis());
	}
	
	/**
	 * 上次清理垃圾时间
	 */
	public long getJunkScanTime() {
		return PrefUtils.getLong(appContext, Constant.AppPrefKey.APP_SCAN_JUNK_TIME, 0l);
	}
	
	/**
	 * 本次清理垃圾时间
	 */
	public void saveJunkScanTime() {
		PrefUtils.putLong(appContext, Constant.AppPrefKey.APP_SCAN_JUNK_TIME, System.currentTimeMillis());
	}
	
	/**
	 * 获取扫描状态
	 */
	public String getScanStatusSetting() {
		// Defaults to the WARNING string when nothing is stored.
		return ScanPrefs.getInstance().getString(ScanPrefs.StatusKey.SCAN_STATUS, ScanStatus.WARNING + "");
	}
	
	/**
	 * 终止扫描引擎
	 */
	public void stopScanEngine() {
		// 停用扫描引擎
		ScanEngine.getInstance().release();
	}
	/**
	 * 是否为深度扫描的结果
	 */
	public boolean isDeepScanResult() {
		return deepScanResult;
	}

	/**
	 * Set from the engine's isDeepScan flag with each result.
	 */
	private boolean deepScanResult = false;
	ScanStatus scanStatus = ScanStatus.SAFE;
	/**
	 * Kept in a field so the popup's dismiss listener removes the view from the same manager that
	 * added it.
	 */
	private WindowManager windowManager;

	public void startScan(final LibListener li) {
		// State is cleared before the listener is stored and progress starts, so a previous scan's
		// items cannot leak into this one.
		resetScanState();
		listener = li;
		progressController.moveTo(0, 500, 5);
		listener.onEvent(ScanEvent.START);

		TrackerManager.getInstance().report(LibConstants.Track.CATEGORY_SCAN, LibConstants.Track.ACTION_SCAN);

		// 无论高低风险，扫描完成的时间都需要更新
		saveScanTime();
		// statResult is reset before this scan's counters are set, starting with scanNum.
		resetStatistic();
		statResult.scanNum = 1;
		// Danger card and usage prompt flags are set before any result, so status refreshes during
		// progress already see them.
		updateDangerCard();
		updateUsageState(appContext);
		if (ScanPrefs.getInstance().isBrowserHistoryEnabled()) {
			countBrowserHistory();// 浏览器历史记录
		}
		if (ScanPrefs.getInstance().isSearchHistoryEnabled()) {
			countSearchHistory();// 搜索历史记录
		}
		if (ScanPrefs.getInstance().isClipboardEnabled()) {
			readClipboard();
		}
		listener.onPathChanged("");

		//执行病毒扫描
		runScan(li, false);
		
		//执行垃圾扫描
		scanJunk(new JunkCallBack() {
			
			@Override
			public void onFindJunk(long junkSize) {
				ScanManager.this.junkSize = junkSize;
				// The scan that finishes second completes progress. If junk ends first, the
				// handler at 90 in progressController moves on to 100; if it ends after the virus
				// result, it is done here and the state becomes END.
				if(scanState == ScanState.START){
					scanState = ScanState.SCANJUNKEND;
				} else if (scanState == ScanState.SCANVIRUSEND) {
					progressController.moveTo(90, 1000, 100);
					scanState = ScanState.END;
				}
			}
		});
	}

	/**
	 * 在主线程中以悬浮窗显示扫描项详情
	 */
	public void showFloatingPopup(final ScanItemInfo item, final int type) {
		// Window operations must run on the main thread, so the work is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				// From Android O, TYPE_APPLICATION_OVERLAY is the overlay type apps may use, so
				// older types are chosen only on earlier versions.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					params.type = WindowManager.LayoutParams.TYPE_TOAST;
				} else {
					params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				}
				params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
				params.format = PixelFormat.TRANSLUCENT;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.MATCH_PARENT;
				params.gravity = Gravity.CENTER;
				final FloatingPopupView popupView = new FloatingPopupView(appContext, item, type);
				popupView.setOnPopViewDimissListener(new FloatingPopupView.OnDismissListener() {
					@Override
					public void onDismiss() {
						windowManager.removeView(popupView);
					}
				});
				windowManager.addView(popupView, params);
				// The popup type and item id are reported once the view is added.
				EventReporter.report(ValueWrapper.wrap(type), item.getId());
			}
		});
	}

	protected void runScan(final LibListener listener, final boolean forceDeepScan) {
		// 执行 扫描操作
		ScanEngine.getInstance().stop();

		// Any running scan is stopped before the new one starts, and forceDeepScan is passed to
		// the engine.
		ScanEngine.getInstance().scan(new ScanResultListener() {

			@Override
			public void onProgress(float result, long size) {
			}

			@Override
			public void onFinish(long time) {
				// onFinish moves progress from 5 toward 75, fires FINISH and empties riskItems.
				progressController.moveTo(5, 6000, 75);
				listener.onEvent(ScanEvent.FINISH);
				riskItems.clear();
			}

			@Override
			public void onFileScanned(String file, String md5, String name) {

			}

			@Override
			public void onResult(List<ScanItemInfo> riskList, List<ScanItemInfo> virusList, long scanTime, boolean isDeepScan) {
				// clear at first.
				virusItems.clear();
				riskItems.clear();
				scanDuration = scanTime;
				for (ScanItemInfo item : riskList) {
					riskItems.put(item.getKey(), item);
				}
				for (ScanItemInfo item : virusList) {
					virusItems.put(item.getKey(), item);
				}
				refreshScanStatus();
				deepScanResult = isDeepScan;
				listener.onScanResult(riskItems, virusItems, scanTime);
				// Progress moves from 75 toward 90; the state becomes SCANVIRUSEND only if the
				// junk scan has not already finished.
				progressController.moveTo(75, 1000, 90);
				if (scanState == ScanState.START) {
					scanState = ScanState.SCANVIRUSEND;
				}
			}

		}, forceDeepScan);
	}
	
	/**
	 * Every engine callback is forwarded to the caller's listener; unlike startScan, there is no
	 * progress animation and no junk scan.
	 */
	public void startDeepScan(final ScanResultListener listener) throws IOException, InterruptedException {
		TrackerManager.getInstance().report(LibConstants.Track.CATEGORY_SCAN, LibConstants.Track.ACTION_DEEP_SCAN);
		resetScanState();
		
		resetStatistic();
		statResult.deepScanNum = 1;

		ScanEngine.getInstance().scan(new ScanResultListener() {
			@Override
			public void onProgress(float result, long size) {
				listener.onProgress(result, size);
			}

			@Override
			public void onFinish(long time) {
				listener.onFinish(time);
			}

			@Override
			public void onFileScanned(String file, String md5, String name) {
				listener.onFileScanned(file, md5, name);
			}

			@Override
			public void onResult(List<ScanItemInfo> riskList, List<ScanItemInfo> virusList, long scanTime, boolean isDeepScan) {
				// resetScanState also empties history, clipboard text and junk size and sets
				// scanState back to START, so the deep result replaces everything left from an
				// earlier scan.
				resetScanState();
				for (ScanItemInfo item : riskList) {
					riskItems.put(item.getKey(), item);
				}
				for (ScanItemInfo item : virusList) {
					virusItems.put(item.getKey(), item);
				}
				deepScanResult = isDeepScan;
				refreshScanStatus();
				listener.onResult(riskList, virusList, scanTime, deepScanResult);
				scanDuration = scanTime;
			}

		});

	}
	
	/**
	 * 获取浏览器历史记录数量
	 */
	public int countBrowserHistory() {
		// A null result keeps the previous list instead of emptying it.
		List<BrowserHistoryItem> loadBrowserHistory = HistoryManager.getBrowserHistory(appContext);
		if (loadBrowserHistory != null) {
			browserHistory = loadBrowserHistory;
		}
		return browserHistory.size();
	}
	
	
	/**
	 * 忽略浏览器历史记录
	 */
	public void ignoreBrowserHistory() {
		// 统计忽略浏览器历史记录状态
		statResult.ignoreBrowserHistory = true;
		// The count is taken before clearing; unlike clearBrowserHistory, the stored history is
		// not deleted.
		statResult.browserHistoryNum = browserHistory.size();
		browserHistory.clear();
		refreshScanStatus();
	}

	/**
	 * 获取扫描结果中的事项是否是空值状态
	 * 
	 * @return
	 */
	public boolean hasRiskItems() {
		return riskItems.size() > 0;
	}

	/**
	 * 清除搜索记录
	 */
	public void clearSearchHistory() {
		// Unlike ignoreSearchHistory, the history is deleted through HistoryManager and the ignore
		// flag is false; both record how many entries there were.
		HistoryManager.clearSearchHistory(appContext);
		// 更新整理问题状态
		statResult.ignoreSearchHistory = false;
		statResult.searchHistoryNum = searchHistory.size();
		searchHistory.clear();
		refreshScanStatus();
	}
	
	/**
	 * 清除所有的浏览器历史记录
	 */
	public void clearBrowserHistory() {
		HistoryManager.clearBrowserHistory(appContext);
		// 更新整理问题状态
		statResult.ignoreBrowserHistory = false;
		statResult.browserHistoryNum = browserHistory.size();
		browserHistory.clear();
		refreshScanStatus();
	}

	/**
	 * 获取扫描结果中的浏览记录事项是否是空值状态
	 * 
	 * @return
	 */
	public boolean hasBrowserHistory() {
		return browserHistory.size() > 0;
	}
	
	public void onIdle() {
	}
	
	/**
	 * 忽略选定危险等级的危险项
	 */
	public void ignoreItems(List<ScanItemInfo> items) {
		// Items of type NONE go into the risk batch untouched; the rest are split by level,
		// removed from their map and have their ignore-list row deleted. The counts the engine
		// returns for each batch are added to the ignore statistics.
		List<ScanItemInfo> viList = new ArrayList<ScanItemInfo>();
		List<ScanItemInfo> riList = new ArrayList<ScanItemInfo>();
		if (statResult.resolveRiskNum < virusItems.size()) {
			statResult.resolveRiskNum = virusItems.size();
		}
		for (ScanItemInfo item : items) {
			if (item.getType() == RiskType.NONE.getValue()) {
				riList.add(item);
			} else {
				if (item.getLevel() == RiskLevel.VIRUS.getValue()) {
					viList.add(item);
					virusItems.remove(item.getKey());
					IgnoreListDb.getInstance(appContext).delete(item.getId());
				} else {
					riList.add(item);
					riskItems.remove(item.getKey());
					IgnoreListDb.getInstance(appContext).delete(item.getId());
				}
			}
		}
		statResult.ignoreRiskNum += ScanEngine.getInstance().ignoreItems(riList);
		statResult.ignoreVirusNum += ScanEngine.getInstance().ignoreItems(viList);
		refreshScanStatus();
	}
	
	/**
	 * 忽略危险等级的风险项
	 */
	public void ignoreItem(ScanItemInfo item) {
		// Marked IGNORED before updateStatistics, which removes it from its map and counts it if
		// the engine reports it as ignored.
		item.setType(RiskType.IGNORED.getValue());
		updateStatistics(item);
	}
	
	public void ignoreAllVirusItems() {
		// Each virus item is marked IGNORED first, so ignoreItems takes the non-NONE path and puts
		// it in the virus batch.
		List<ScanItemInfo> items = new ArrayList<ScanItemInfo>();
		for (ScanItemInfo item : virusItems.values()) {
			item.setType(RiskType.IGNORED.getValue());
			items.add(item);
		}
		ignoreItems(items);
		virusItems.clear();
		refreshScanStatus();
	}

	/**
	 * 删除危险等级的风险项
	 */
	public void resolveItem(ScanItemInfo item) {
		// Marked RESOLVED, then its file is deleted if present, before the statistics are updated.
		item.setType(RiskType.RESOLVED.getValue());
		// 删除对应的文件
		if (FileUtils.exists(item.getPath())) {
			FileUtils.delete(item.getPath());
		}
		updateStatistics(item);
	}
	
	public void resolveAllVirusItems() {
		// Items are copied first because resolveItem removes entries from virusItems, which would
		// break iteration over its values view.
		List<ScanItemInfo> items = new ArrayList<ScanItemInfo>();
		for (ScanItemInfo item : virusItems.values()) {
			items.add(item);
		}
		for (int i = 0; i < items.size(); i++) {
			resolveItem(items.get(i));
		}
		virusItems.clear();
		refreshScanStatus();
	}

	/**
	 * 获取剪切板的文字内容
	 * 
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public String readClipboard() {
		// A missing or empty clipboard stores an empty string, which getIssueCount treats as no
		// clipboard issue.
		ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard != null && !TextUtils.isEmpty(clipboard.getText())) {
			clipboardText = clipboard.getText().toString();
		} else {
			clipboardText = "";
		}
		return clipboardText;
	}

	public int getLevelForUnit(int temp) {
		// The scale is chosen by isFahrenheit; the reading is passed through unchanged.
		return isFahrenheit() ? getFahrenheitLevel(temp) : getCelsiusLevel(temp);
	}

	/**
	 * 
	 * get temperature level for fahrenheit.
	 * 
	 * @param temp
	 * @return
	 */
	public int getFahrenheitLevel(int temp) {
		// Uses the same 35 and 45 thresholds as the Celsius version, with levels 7, 8 and 9;
		// example: 50 gives 9.
		return temp < 35 ? 7 : (temp < 45 ? 8 : 9);
	}

	public int convertTemp(int temperatureInfo) {
		int temp;
		if (isFahrenheit()) {
			// The converted value is truncated toward zero by the int cast.
			temp = (int) TempConverter.convert(temperatureInfo);
		} else {
			temp = temperatureInfo;
		}

		return temp;
	}
	
	/**
	 * 读取手机CPU的实时温度
	 */
	public int getCpuTemp() {
		return SensorManager.getCpuTemp();
	}

	/**
	 * 忽略剪切板内容
	 */
	public void ignoreClipboard() {
		// Both ignore and clear set clipboard to 1, so the scan counts one clipboard issue; the
		// ignore flag tells them apart.
		statResult.ignoreClipBoard = true;
		statResult.clipboard = 1;
		clipboardText = "";
		refreshScanStatus();
	}

	/**
	 * 剪切板记录写成空字符串
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void clearClipboard() {
		statResult.ignoreClipBoard = false;
		statResult.clipboard = 1;
		ClipboardManager clipboardManager = (ClipboardManager) appContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardText = "";
		// Writing an empty string replaces the system clipboard content.
		clipboardManager.setText(clipboardText);
		refreshScanStatus();
	}
	
	/**
	 * 清理垃圾缓存文件
	 */
	public void cleanJunk() {
		// Memory junk is cleaned, the size found is recorded, and the clean time is saved, which
		// also restarts the caching interval in scanJunk.
		JunkScanner.getInstance().clean(JunkType.MEMORYJUNK);
		statResult.ignoreJunk = false;
		statResult.junkSize = junkSize;
		saveJunkScanTime();
		junkSize = 0;
		refreshScanStatus();
	}
	
	/**
	 * 忽略垃圾缓存文件
	 */
	public void ignoreJunk() {
		// The size is kept in statResult but added to no total, because ignoreJunk is true.
		statResult.ignoreJunk = true;
		statResult.junkSize = junkSize;
		junkSize = 0;
		refreshScanStatus();
	}
	
	/**
	 * 获取温度单位symbol 文字显示部分
	 * 
	 * @return
	 */
	public String getTempUnit() {
		return isFahrenheit() ? "°F" : "°C";
	}

	/**
	 * 获取是否华氏单位配置 isFC如果手机缓存无则根据国家码来设置  如果国家码为US或USA则为华氏
	 */
	public boolean isFahrenheit() {
		// A stored isFC choice wins; without one, a country of US or USA, in any case, defaults to
		// Fahrenheit.
		String country = RegionConfig.COUNTRY;
		return PrefUtils.getBoolean(appContext, "isFC",
				"US".equalsIgnoreCase(country) || "USA".equalsIgnoreCase(country));
	}

	public boolean setFahrenheit(boolean isFahrenheit) {
		return PrefUtils.putBoolean(appContext, "isFC", isFahrenheit);
	}

	public ScanStatus getScanStatus() {
		return scanStatus;
	}
	
	/**
	 * 重置扫描信息
	 */
	public void resetScanState() {
		// Clears results for a new scan; statistics and progress are left as they are.
		riskItems.clear();
		virusItems.clear();
		browserHistory.clear();
		searchHistory.clear();
		deepScanResult = false;
		scanDuration = 0;
		junkSize = 0;
		clipboardText = "";
		scanState = ScanState.START;
	}
	
	public void setNotifyEnabled(boolean on) {
		ScanPrefs.getInstance().setNotifyEnabled(on);
	}

	/**
	 * 获取已扫描到的缓存垃圾大小
	 * 
	 * @return 缓存大小
	 */
	public long getJunkSize() {
		return junkSize;
	}

	/**
	 * 获取扫描引擎 扫描的时间开销
	 * 
	 * @return
	 */
	public long getScanDuration() {
		return scanDuration;
	}


	public void setProtectionOn() {
		// The preference is written only when protection is off, but this scan counts it either
		// way.
		if (!ScanPrefs.getInstance().isProtectionOn()) {
			ScanPrefs.getInstance().setProtectionOn(true);
		}
		statResult.protectionNum = 1;
		refreshScanStatus();
	}

	public boolean hasVirusItems() {
		return virusItems.size() > 0;
	}

	/**
	 * 是否扫描到垃圾
	 * 
	 * @return
	 */
	public boolean hasJunk() {
		return junkSize > 0;
	}

	public int getScanIntervalSetting() {
		return ScanPrefs.getInstance().getScanInterval();
	}

	public boolean isFondRiskWarning() {
		return ScanPrefs.getInstance().isFondRiskWarning();
	}

	public boolean isNotifyOn() {
		return ScanPrefs.getInstance().isNotifyOn();
	}

	public void setOptimizeEnabled(boolean on) {
		ScanPrefs.getInstance().setOptimizeEnabled(on);
	}

	public boolean isProtectionEnabled() {
		return ScanPrefs.getInstance().isRealTimeProtectionEnabled();
	}

	public void setAutoCleanEnabled(boolean on) {
		ScanPrefs.getInstance().setAutoCleanEnabled(on);
	}

	public void saveScanLevel(int level) {
		ScanPrefs.getInstance().setScanLevel(level);
	}

	public boolean isCleanSchedule() {
		return ScanPrefs.getInstance().isCleanScheduled();
	}

	public boolean isPermissionGranted() {
		return ScanPrefs.getInstance().isPermissionGranted();
	}

	public boolean isUsageScanDue() {
		return usageScanDue;
	}

	public int countMissingPermission() {
		// One when protection is off, otherwise zero.
		return !ScanPrefs.getInstance().isProtectionOn() ? 1 : 0;
	}

	public int usageScanDueCount() {
		return usageScanDue ? 1 : 0;
	}

	public int dangerCardCount() {
		return dangerCardNeeded ? 1 : 0;
	}

	public int busyCount() {
		return scanRunning ? 1 : 0;
	}

	public int pausedCount() {
		return paused ? 1 : 0;
	}

	public int totalPendingCount() {
		// Sums the 0/1 pending indicators: protection off, danger card, busy, paused and usage
		// prompt, giving 0 to 5.
		return countMissingPermission() + dangerCardCount() + busyCount() + pausedCount() + usageScanDueCount() ;
	}
	
	public boolean isUsageFlagSet() {
		return ScanPrefs.getInstance().getBoolean(ScanPrefs.Key.USAGE_CHECK_FLAG, false);
	}

	/**
	 * 获取上次获取权限时间
	 */
	public long getUsageCheckTime() {
		return ScanPrefs.getInstance().getLong(ScanPrefs.Key.USAGE_CHECK_TIME, 0L);
	}
	
	
	public boolean isPaused() {
		return paused;
	}


	/**
	 * 记录权限缓存标识
	 */
	private void setUsageCheckFlag(boolean flag) {
		ScanPrefs.getInstance().putBoolean(ScanPrefs.Key.USAGE_CHECK_FLAG, flag);
	}

	public boolean isBusy() {
		return scanRunning;

	}

	/**
	 * 记录危险卡片已处理的标识
	 */
	public void setFondRiskWarning() {
		// Marks the danger card as handled in preferences and in this scan's statistics, then
		// hides it before the status refresh.
		ScanPrefs.getInstance().setFondRiskWarning(true);
		statResult.fondRiskWarning = 1;
		setDangerCardNeeded(false);
		refreshScanStatus();
	}
	
	/**
	 * 根据配置和是否已显示更新危险卡片状态
	 */
	public void updateDangerCard() {
		AppConfigBean.DangerCard dangerCard = ConfigManager.getInstance(appContext).getDangerCard();
		// Needed only when configured to show and not shown before; a null config hides it.
		if (dangerCard != null && dangerCard.isNeedShow()) {
			dangerCardNeeded = !ScanPrefs.getInstance().isDangerCardShown();
		} else {
			dangerCardNeeded = false;
		}
	}
	
	
	public AppEntity.StatisticResult getStatistic() {
		return statResult;
	}
	
	public void recordProcessDone(ProcessType ptype) {
		long weekStart = TimeUtils.getWeekStart();

		// Same weekly rollover as accumulateStatistics; only the counter for ptype is added, and
		// it is 1 only after markProcessDone with the same type.
		if (weekStat == null) {
			weekStat = new StatisticResult();
		}
		if (weekStat.updateTime < weekStart) {
			weekStat.reset();
		}
		switch (ptype) {
		case CLEAN:
			weekStat.cleanNum += statResult.cleanNum;
			globalStat.cleanNum += statResult.cleanNum;
			break;
		case BATTERY:
			weekStat.batteryNum += statResult.batteryNum;
			globalStat.batteryNum += statResult.batteryNum;
			break;
		case PHONE_BOOST:
			weekStat.boosterNum += statResult.boosterNum;
			globalStat.boosterNum += statResult.boosterNum;
			break;
		case CPU_COOLER:
			weekStat.coolerNum += statResult.coolerNum;
			globalStat.coolerNum += statResult.coolerNum;
			break;
		default:
			break;
		}

		// 存储本周统计数据
		weekStat.updateTime = Calendar.getInstance().getTimeInMillis();
		String v = gson.toJson(weekStat, StatisticResult.class);
		PrefUtils.putString(appContext, weekResultKey, v);

		// 存储全局统计数据
		globalStat.updateTime = Calendar.getInstance().getTimeInMillis();
		v = gson.toJson(globalStat, StatisticResult.class);
		PrefUtils.putString(appContext, globalResultKey, v);
	}

	/**
	 * 获取本周统计记录
	 */
	public AppEntity.StatisticResult getWeekStatistic() {
		return weekStat;
	}

	public AppEntity.StatisticResult getGlobalStatistic() {
		return globalStat;
	}

	/**
	 * 当前权限状态等级 0为secure 1为basic 2为weel 3为best
	 */
	public PermissionLevelType getPermissionLevel() {
		// Counts up to three points: usage access, overlay permission (counted without checking
		// below Android M) and SecurityChecker.isSafe. Example: on Android M or later with usage
		// access only, no overlay and isSafe false, the value is 1, which gives BASIC.
		int value = 0;
		if (UsageAccessChecker.isGranted(appContext)) {
			value++;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.canDrawOverlays(appContext)) {
				value++;
			}
		} else {
			value++;
		}
		if (SecurityChecker.isSafe()) {
			value++;
		}
		// Values 0 to 3 map to NONE, BASIC, WEEL and BEST.
		PermissionLevelType type = PermissionLevelType.NONE;
		if (value == 0) {
			type = PermissionLevelType.NONE;
		} else {
			switch (value) {
			case 0:
				type = PermissionLevelType.NONE;
				break;
			case 1:
				type = PermissionLevelType.BASIC;
				break;
			case 2:
				type = PermissionLevelType.WEEL;
				break;
			case 3:
				type = PermissionLevelType.BEST;
				break;
			default:
				type = PermissionLevelType.NONE;
				break;
			}
		}

		return type;
	}
	
	public static enum PermissionLevelType {
		NONE, BASIC, WEEL, BEST
	}

	public String getSecurityLevelText() {
		String text = "";
		PermissionLevelType ptype = getPermissionLevel();
		// BASIC and WEEL share the basic text, while NONE uses the secure text.
		switch (ptype) {
		case NONE:
			text = appContext.getResources().getString(R.string.security_level_secure);
			break;
		case BASIC:
		case WEEL:
			text = appContext.getResources().getString(R.string.security_level_basic);
			break;
		case BEST:
			text = appContext.getResources().getString(R.string.security_level_best);
			break;
		default:
			break;
		}
		return text;
	}

	public void setTrackingEnabled(boolean isEnabled) {
		ScanPrefs.getInstance().setTrackingEnabled(isEnabled);
	}
	
	public void releaseAppLock() {
		// Turns app lock off only when it is enabled.
		if (AppLockManager.getInstance().isEnabled()) {
			AppLockManager.getInstance().setEnabled(false);
		}
	}
	
}
