/*
 * Drives a speed-test gauge screen by holding its state as LiveData and rewriting that state from
 * a stream of test events. startCollecting reloads the speed unit from preferences, starts a
 * runner and collects its events on a coroutine scope. Each phase event (router speed, ping,
 * download, upload, finish) is mapped onto shared gauge fields (current value, progress, unit,
 * color) and onto per-phase result fields. A Timer animates a dots status string while waiting,
 * and two preset methods fill the same fields with fixed mid-test snapshots without a runner.
 * release cancels collection, stops the timer and clears the flags; startCollecting can then run
 * again because it rebuilds a cancelled scope.
 */
package io.neun

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import java.util.Timer
import java.util.TimerTask
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Each state value is a private MutableLiveData written only inside this class and exposed as a
 * read-only LiveData; the underscore field and the matching Data field always refer to the same
 * object.
 */
class SpeedometerViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Application context, held instead of an Activity so the view model does not keep a screen
     * alive; it is passed to the runner, to preference loading and to analytics.
     */
    private val appContext = getApplication<Application>().applicationContext
    /**
     * Used when a result arrives to turn transferred byte counts into the megabyte fields.
     */
    val converter = UnitConverter()

    private val _running = MutableLiveData(false)
    val runningData: LiveData<Boolean> = _running
    private val _statusShown = MutableLiveData(false)
    val statusShownData: LiveData<Boolean> = _statusShown
    private val _statusText = MutableLiveData("")
    val statusTextData: LiveData<String> = _statusText
    private val _loading = MutableLiveData(false)
    val loadingData: LiveData<Boolean> = _loading
    /**
     * Set from the Finished event's test id; null means no finished test is pending.
     */
    private val _finishedTestId = MutableLiveData<Int?>(null)
    val finishedTestIdData: LiveData<Int?> = _finishedTestId
    private val _shown = MutableLiveData(false)
    val shownData: LiveData<Boolean> = _shown
    /**
     * The gauge fields (current value, progress, unit, color) follow whichever phase last sent a
     * progress event, while the ping, download and upload fields keep each phase's own numbers.
     */
    private val _currentValue = MutableLiveData<Float>()
    val currentValueData: LiveData<Float> = _currentValue
    /**
     * Progress values here and in the phase fields use a 0..1000 scale, not 0..1 or 0..100.
     */
    private val _currentProgress = MutableLiveData<Int>()
    val currentProgressData: LiveData<Int> = _currentProgress
    private val _unitResId = MutableLiveData(StringIds.unitMegabitsPerSecond)
    val unitResIdData: LiveData<Int> = _unitResId
    private val _progressColorResId = MutableLiveData(ColorIds.ping)
    val progressColorResIdData: LiveData<Int> = _progressColorResId
    private val _elapsedTime = MutableLiveData<Int>()
    val elapsedTimeData: LiveData<Int> = _elapsedTime
    private val _subtitleResId = MutableLiveData(StringIds.pingUnit)
    val subtitleResIdData: LiveData<Int> = _subtitleResId
    private val _averageValue = MutableLiveData<Int>()
    val averageValueData: LiveData<Int> = _averageValue
    private val _active = MutableLiveData(false)
    val activeData: LiveData<Boolean> = _active
    private val _routerSpeedRunning = MutableLiveData(false)
    val routerSpeedRunningData: LiveData<Boolean> = _routerSpeedRunning
    private val _ping = MutableLiveData<Int>()
    val pingData: LiveData<Int> = _ping
    private val _pingUnitResId = MutableLiveData(StringIds.pingUnit)
    val pingUnitResIdData: LiveData<Int> = _pingUnitResId
    private val _pingProgress = MutableLiveData(77)
    val pingProgressData: LiveData<Int> = _pingProgress
    private val _pingShown = MutableLiveData(false)
    val pingShownData: LiveData<Boolean> = _pingShown
    private val _pingRunning = MutableLiveData(false)
    val pingRunningData: LiveData<Boolean> = _pingRunning
    private val _downloadSpeed = MutableLiveData(156.02321f)
    val downloadSpeedData: LiveData<Float> = _downloadSpeed
    private val _downloadUnitResId = MutableLiveData(StringIds.unitMegabitsPerSecond)
    val downloadUnitResIdData: LiveData<Int> = _downloadUnitResId
    private val _downloadProgress = MutableLiveData<Int>()
    val downloadProgressData: LiveData<Int> = _downloadProgress
    private val _downloadHistogram = MutableLiveData<ArrayList<Float>>()
    val downloadHistogramData: LiveData<ArrayList<Float>> = _downloadHistogram
    private val _downloadStability = MutableLiveData<Float>()
    val downloadStabilityData: LiveData<Float> = _downloadStability
    private val _downloadMegabytes = MutableLiveData<Long>()
    val downloadMegabytesData: LiveData<Long> = _downloadMegabytes
    private val _downloadShown = MutableLiveData(false)
    val downloadShownData: LiveData<Boolean> = _downloadShown
    private val _downloadRunning = MutableLiveData(false)
    val downloadRunningData: LiveData<Boolean> = _downloadRunning
    private val _uploadSpeed = MutableLiveData(16.023212f)
    val uploadSpeedData: LiveData<Float> = _uploadSpeed
    private val _uploadUnitResId = MutableLiveData(StringIds.unitMegabitsPerSecond)
    val uploadUnitResIdData: LiveData<Int> = _uploadUnitResId
    private val _uploadProgress = MutableLiveData<Int>()
    val uploadProgressData: LiveData<Int> = _uploadProgress
    private val _uploadHistogram = MutableLiveData<ArrayList<Float>>()
    val uploadHistogramData: LiveData<ArrayList<Float>> = _uploadHistogram
    private val _uploadStability = MutableLiveData<Float>()
    val uploadStabilityData: LiveData<Float> = _uploadStability
    private val _uploadMegabytes = MutableLiveData<Long>()
    val uploadMegabytesData: LiveData<Long> = _uploadMegabytes
    private val _uploadShown = MutableLiveData(false)
    val uploadShownData: LiveData<Boolean> = _uploadShown
    private val _uploadRunning = MutableLiveData(false)
    val uploadRunningData: LiveData<Boolean> = _uploadRunning
    private val _measuring = MutableLiveData(false)
    val measuringData: LiveData<Boolean> = _measuring
    private val _progressBarFlipped = MutableLiveData(true)
    val progressBarFlippedData: LiveData<Boolean> = _progressBarFlipped
    private val _upArrowShown = MutableLiveData(true)
    val upArrowShownData: LiveData<Boolean> = _upArrowShown


    /**
     * Non-null only while the dots animation runs; setAnimating checks it so a second timer is
     * never started.
     */
    private var dotsTimer: Timer? = null
    /**
     * The new SupervisorJob replaces the job from viewModelScope's context, so this scope keeps
     * the main dispatcher but can be cancelled and rebuilt on its own without cancelling
     * viewModelScope.
     */
    private var scope: CoroutineScope = CoroutineScope(viewModelScope.coroutineContext + SupervisorJob())

    /**
     * Multiplier from raw speeds to the chosen display unit, set together with unitMode by
     * loadUnitPreference; 1.0 keeps the raw value.
     */
    var speedFactor = 1.0f
        private set
    var unitMode = StringIds.unitMegabitsPerSecond
        private set

    /**
     * Cancelling the scope stops the event collector, so later events no longer write state; the
     * dots timer is then stopped and the flags cleared. The next startCollecting call builds a
     * fresh scope.
     */
    fun release() {
        scope.cancel()
        setAnimating(false)
        resetState()
    }

    /**
     * true starts the repeating dots timer unless one already exists; false cancels and drops it.
     * Calling with the same value twice has no extra effect.
     */
    fun setAnimating(value: Boolean) {
        if (value) {
            if (dotsTimer == null) {
                dotsTimer = Timer().apply {
                    // Cycles the status text through ".", "..", "..." and "" every 200 ms
                    schedule(object : TimerTask() {
                        // Runs on the Timer's own thread, which is why it uses postValue; setting
                        // value off the main thread would throw.
                        override fun run() {
                            // If the text were null nothing would be posted, but it starts as "".
                            // Because postValue applies later on the main thread, a tick can read
                            // a text that an earlier post has not yet replaced.
                            _statusText.value?.length?.let { len ->
                                if (len == 0) {
                                    _statusText.postValue(".")
                                } else if (len == 1) {
                                    _statusText.postValue("..")
                                } else if (len == 2) {
                                    _statusText.postValue("...")
                                } else if (len >= 3) {
                                    _statusText.postValue("")
                                }
                            }
                        }
                    }, 0L, 200L)
                }
            }
        } else {
            dotsTimer?.let { timer ->
                timer.cancel()
            }
            // Clearing the reference lets the next setAnimating(true) create a new Timer, since a
            // cancelled Timer cannot be scheduled again.
            dotsTimer = null
        }
    }

    /**
     * Clears the visibility and running flags, empties both histograms, zeroes the gauge value and
     * drops the finished id; speeds, ping, progress, stability, megabytes and unit fields keep
     * their last values.
     */
    fun resetState() {
        _measuring.value = false
        _progressBarFlipped.value = true
        _upArrowShown.value = false
        _currentValue.value = 0f
        _shown.value = false
        _pingShown.value = false
        _downloadShown.value = false
        _downloadHistogram.value = ArrayList()
        _uploadShown.value = false
        _uploadHistogram.value = ArrayList()
        _running.value = false
        _loading.value = false
        _finishedTestId.value = null
        _pingRunning.value = false
        _downloadRunning.value = false
        _uploadRunning.value = false
        _routerSpeedRunning.value = false
        _statusShown.value = false
    }

    /**
     * Fills the screen with a fixed snapshot of a test in its download phase: ping finished at 27,
     * download at 790 of 1000 progress, with 156.92 scaled to the current unit on the gauge. It
     * reads speedFactor and unitMode as they stand, so it follows the unit last loaded by
     * loadUnitPreference.
     */
    fun applyFastPreset() {
        val downloadCurve = ArrayList<Float>()
        for (i in 0 until 10) {
            // Builds a 60-point histogram. The first 10 points rise as 100 − 100^x with x going
            // from 1 down to 0: i = 0 gives 100 − 100 = 0, i = 9 gives 100 − 1 = 99.
            val x = (9.0 - i) / 9.0
            downloadCurve.add(100.0f - Math.pow(100.0, x).toFloat())
        }
        // The remaining 50 points oscillate between 98 and 102: sin stays in −1..1, so (sin + 1) ×
        // 2 spans 0..4, plus 98. A step of π/10 gives 20 points per cycle, so 50 points cover two
        // and a half cycles.
        for (i in 0 until 50) {
            val t = i * Math.PI / 10.0
            val y = (sin(t) + 1.0) * 2.0 + 98.0
            downloadCurve.add(y.toFloat())
        }
        _running.value = true
        // Stops the dots animation, since this snapshot hides the status text.
        setAnimating(false)
        _pingProgress.value = 1000
        _ping.value = 27
        _pingShown.value = true
        _pingUnitResId.value = StringIds.pingUnit
        _statusShown.value = false
        _measuring.value = true
        _progressBarFlipped.value = true
        _upArrowShown.value = false
        _shown.value = true
        _downloadProgress.value = 790
        _currentProgress.value = 790
        // With the kilobyte unit speedFactor is 125, so 156.92 shows as 19615.
        _downloadSpeed.value = 156.92f * speedFactor
        _currentValue.value = 156.92f * speedFactor
        _downloadShown.value = true
        _downloadHistogram.value = downloadCurve
        _unitResId.value = unitMode
        _progressColorResId.value = ColorIds.download
        _pingRunning.value = false
        _downloadRunning.value = true
        _uploadRunning.value = false
        _routerSpeedRunning.value = false
    }

    /**
     * Same approach as applyFastPreset but frozen in the upload phase: ping and download shown as
     * finished, download at 1000 progress with 97% stability, and upload at 830 progress with
     * 57.23 scaled to the current unit.
     */
    fun applySlowPreset() {
        val uploadCurve = ArrayList<Float>()
        for (i in 0 until 15) {
            // The 15 rising points run from 0 at i = 0 to 99 at i = 14.
            val x = (14.0 - i) / 14.0
            uploadCurve.add(100.0f - Math.pow(100.0, x).toFloat())
        }
        // Then 45 points oscillate between 95 and 105; the π/20 step gives 40 points per cycle,
        // just over one cycle, for 60 points overall.
        for (i in 0 until 45) {
            val t = i * Math.PI / 20.0
            val y = (sin(t) + 1.0) * 5.0 + 95.0
            uploadCurve.add(y.toFloat())
        }
        _running.value = true
        setAnimating(false)
        _pingProgress.value = 1000
        _ping.value = 27
        _pingShown.value = true
        _pingUnitResId.value = StringIds.pingUnit
        _downloadProgress.value = 1000
        _downloadSpeed.value = 156.92f * speedFactor
        _downloadShown.value = true
        _downloadStability.value = 97f
        _statusShown.value = false
        _measuring.value = true
        _progressBarFlipped.value = false
        _upArrowShown.value = false
        _shown.value = true
        _uploadProgress.value = 830
        _currentProgress.value = 830
        _uploadSpeed.value = 57.23f * speedFactor
        _currentValue.value = 57.23f * speedFactor
        _uploadShown.value = true
        _uploadHistogram.value = uploadCurve
        _unitResId.value = unitMode
        _progressColorResId.value = ColorIds.upload
        _pingRunning.value = false
        _downloadRunning.value = false
        _uploadRunning.value = true
        _routerSpeedRunning.value = false
    }

    /**
     * Acts only if the "speedunit" key exists; otherwise unit and factor keep their current
     * values. The stored string is compared with the localized unit labels, so a label saved under
     * another locale or any unknown text falls back to megabits.
     */
    fun loadUnitPreference(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (prefs != null && prefs.contains("speedunit")) {
            if (prefs.getString("speedunit", null) == context.getString(StringIds.unitMegabytesPerSecond)) {
                _downloadUnitResId.value = StringIds.unitMegabytesPerSecond
                _uploadUnitResId.value = StringIds.unitMegabytesPerSecond
                unitMode = StringIds.unitMegabytesPerSecond
                // Raw speeds are taken as megabits per second; dividing by 8 bits per byte gives
                // 0.125, so 100 Mbit/s shows as 12.5 MB/s.
                speedFactor = 0.125f
            } else if (prefs.getString("speedunit", null) == context.getString(StringIds.unitKilobytesPerSecond)) {
                _downloadUnitResId.value = StringIds.unitKilobytesPerSecond
                _uploadUnitResId.value = StringIds.unitKilobytesPerSecond
                unitMode = StringIds.unitKilobytesPerSecond
                // One megabit is 1,000,000 bits, or 125,000 bytes, which is 125 kilobytes, so 100
                // Mbit/s shows as 12500 kB/s.
                speedFactor = 125.0f
            } else {
                _downloadUnitResId.value = StringIds.unitMegabitsPerSecond
                _uploadUnitResId.value = StringIds.unitMegabitsPerSecond
                unitMode = StringIds.unitMegabitsPerSecond
                speedFactor = 1.0f
            }
        }
    }

    /**
     * Sets LiveData values directly, through loadUnitPreference and the collector, so it has to
     * run on the main thread; the collector stays there because the scope carries viewModelScope's
     * main dispatcher. The activity is held by the collecting coroutine for as long as it runs.
     */
    fun startCollecting(activity: Activity) {
        val cx = appContext
        if (cx != null) {
            // Reloaded on every start so a unit changed in settings applies to this test's
            // numbers.
            loadUnitPreference(cx)
        }
        // After release() the scope is cancelled and can launch nothing, so a new one is built
        // first.
        if (!scope.isActive) {
            scope = CoroutineScope(viewModelScope.coroutineContext + SupervisorJob())
        }
        val events = SpeedTestRunner2().start(appContext, scope)
        EligibilityChecker().onTestStart()
        scope.launch {
            // Collects a read-only view of the runner's shared flow. A SharedFlow never completes,
            // so this coroutine keeps running after Finished until the scope is cancelled.
            events.asSharedFlow().collect { event ->
                if (event is SpeedTestEvent.TestStarted) {
                    // Test begun: shows the status line with animated dots and reports foreground
                    // to SdkInitializer.
                    _progressBarFlipped.value = true
                    _running.value = true
                    _statusShown.value = true
                    setAnimating(true)
                    SdkInitializer().onForeground(activity)
                } else if (event is SpeedTestEvent.RouterSpeedProgress) {
                    // Router speed updates only the gauge value, unit and color, not
                    // currentProgress, and shows the up arrow.
                    _measuring.value = true
                    _progressBarFlipped.value = true
                    _upArrowShown.value = true
                    _statusShown.value = false
                    _shown.value = true
                    _routerSpeedRunning.value = true
                    _currentValue.value = event.speed * speedFactor
                    _unitResId.value = unitMode
                    _progressColorResId.value = ColorIds.routerSpeed
                } else if (event is SpeedTestEvent.RouterSpeedResult) {
                    // Router phase over: the gauge is hidden and the status line shown again,
                    // while the dots timer started at TestStarted is left running.
                    _measuring.value = false
                    _upArrowShown.value = false
                    _shown.value = false
                    _routerSpeedRunning.value = false
                    _statusShown.value = true
                } else if (event is SpeedTestEvent.PingProgress) {
                    // First branch that stops the dots. Progress arrives as a fraction and is
                    // scaled to 0..1000 with truncation, for example 0.4219 becomes 421; the gauge
                    // shows the ping number itself with the ping unit, and only pingRunning is set
                    // among the four running flags.
                    setAnimating(false)
                    _statusShown.value = false
                    _measuring.value = true
                    _progressBarFlipped.value = false
                    _upArrowShown.value = false
                    _shown.value = true
                    _pingProgress.value = (event.progress * 1000f).toInt()
                    _currentProgress.value = (event.progress * 1000f).toInt()
                    _ping.value = event.ping
                    _currentValue.value = event.ping.toFloat()
                    _pingShown.value = true
                    _unitResId.value = StringIds.pingUnit
                    _progressColorResId.value = ColorIds.ping
                    _pingUnitResId.value = StringIds.pingUnit
                    _pingRunning.value = true
                    _downloadRunning.value = false
                    _uploadRunning.value = false
                    _routerSpeedRunning.value = false
                } else if (event is SpeedTestEvent.PingResult) {
                    // Ping done: both progress fields are pinned at 1000 and the gauge hidden; no
                    // phase is marked running until the next progress event.
                    setAnimating(false)
                    _statusShown.value = false
                    _measuring.value = false
                    _shown.value = false
                    _pingProgress.value = 1000
                    _currentProgress.value = 1000
                    _ping.value = event.ping
                    _pingShown.value = true
                    _pingUnitResId.value = StringIds.pingUnit
                    _pingRunning.value = false
                    _downloadRunning.value = false
                    _uploadRunning.value = false
                    _routerSpeedRunning.value = false
                } else if (event is SpeedTestEvent.DownloadProgress) {
                    // Switches the gauge back to unitMode, after ping had set it to the ping unit,
                    // and scales the speed by speedFactor.
                    _statusShown.value = false
                    _measuring.value = true
                    _progressBarFlipped.value = true
                    _upArrowShown.value = false
                    _shown.value = true
                    _downloadProgress.value = (event.progress * 1000f).toInt()
                    _currentProgress.value = (event.progress * 1000f).toInt()
                    _downloadSpeed.value = event.speed * speedFactor
                    _currentValue.value = event.speed * speedFactor
                    _downloadShown.value = true
                    _downloadHistogram.value = event.histogram
                    _unitResId.value = unitMode
                    _progressColorResId.value = ColorIds.download
                    _pingRunning.value = false
                    _downloadRunning.value = true
                    _uploadRunning.value = false
                    _routerSpeedRunning.value = false
                } else if (event is SpeedTestEvent.DownloadResult) {
                    // Stability arrives as a fraction and is stored as a percentage, so 0.97
                    // becomes 97. The gauge keeps its last value and unit but is hidden.
                    _statusShown.value = false
                    _measuring.value = false
                    _shown.value = false
                    _downloadProgress.value = 1000
                    _currentProgress.value = 1000
                    _downloadSpeed.value = event.speed * speedFactor
                    _downloadShown.value = true
                    _downloadHistogram.value = event.histogram
                    _downloadStability.value = event.stability * 100
                    _downloadMegabytes.value = converter.bytesToMegabytes(event.transferredBytes)
                    _pingRunning.value = false
                    _downloadRunning.value = false
                    _uploadRunning.value = false
                    _routerSpeedRunning.value = false
                } else if (event is SpeedTestEvent.UploadProgress) {
                    // Mirrors the download branch with the upload fields and color, and leaves the
                    // bar unflipped as in the ping phase.
                    _statusShown.value = false
                    _measuring.value = true
                    _progressBarFlipped.value = false
                    _upArrowShown.value = false
                    _shown.value = true
                    _uploadProgress.value = (event.progress * 1000f).toInt()
                    _currentProgress.value = (event.progress * 1000f).toInt()
                    // Upload writes uploadSpeed, uploadProgress and uploadHistogram, while download writes
                    // downloadSpeed, downloadProgress and downloadHistogram. This keeps both results on screen together.
                    _uploadSpeed.value = event.speed * speedFactor
                    _currentValue.value = event.speed * speedFactor
                    _uploadShown.value = true
                    _uploadHistogram.value = event.histogram
                    _unitResId.value = unitMode
                    _progressColorResId.value = ColorIds.upload
                    _pingRunning.value = false
                    _downloadRunning.value = false
                    _uploadRunning.value = true
                    _routerSpeedRunning.value = false
                } else if (event is SpeedTestEvent.UploadResult) {
                    // Handled like the download result: progress pinned at 1000, stability
                    // multiplied by 100 and the byte count turned into megabytes.
                    _statusShown.value = false
                    _measuring.value = false
                    _shown.value = false
                    _uploadProgress.value = 1000
                    _currentProgress.value = 1000
                    _uploadSpeed.value = event.speed * speedFactor
                    _uploadShown.value = true
                    _uploadHistogram.value = event.histogram
                    _uploadStability.value = event.stability * 100
                    _uploadMegabytes.value = converter.bytesToMegabytes(event.transferredBytes)
                    _pingRunning.value = false
                    _downloadRunning.value = false
                    _uploadRunning.value = false
                    _routerSpeedRunning.value = false
                } else if (event is SpeedTestEvent.Finished) {
                    // Active observers see loading true and the finished id at once, because
                    // setting value dispatches immediately; resetState() then sets both back to
                    // false and null along with the other flags, and the eligibility, SDK and
                    // analytics calls follow.
                    _statusShown.value = false
                    _measuring.value = false
                    _shown.value = false
                    _running.value = false
                    _loading.value = true
                    _finishedTestId.value = event.speedTestId
                    resetState()
                    EligibilityChecker().onTestFinish(activity)
                    SdkInitializer().onBackground(activity)
                    Analytics.onTestCompleted(appContext)
                }
            }
        }
    }
}
