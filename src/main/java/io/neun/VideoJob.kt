/*
 * Runs one video playback measurement as a job and blocks the calling thread until the measurement
 * ends. start() draws a weighted config item, picks the platform, URL format, resource getters and
 * extractor, then resolves a VideoResource and hands it to a configured SpeedTestRunner with
 * timeouts, monitors and worker threads. The runner reports back through listener: onVideoFinished
 * stores a VideoResult and releases resultLatch, and stop() also releases it. finishJob() runs its
 * body only once, guarded by jobFinished. It reports either a PlaybackStats.FinalResult or, when
 * no result arrived, an error carrying lastError.
 */
package io.neun

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.exoplayer2.ExoPlayer
import java.io.IOException
import java.util.Locale
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException

/**
 * Implements PlayerCreatedListener so the runner can call onPlayerCreated; start() registers this
 * instance on the runner through initialisePlayerReadyListener.
 */
class VideoJob(val components: ServiceContainer2,
               val factory: ResultFactory,
               val clock: Clock,
               val reporter: ResultReporter,
               params: JobParams,
               val resourceClient: RequestExecutor,
               val networkHelper: NetworkHelper,
               val libraryChecker: LibraryChecker,
               val eventTracker: EventTracker,
               val playbackMetrics: PlaybackMetrics,
               val errorMapper: ErrorMapper,
               val responseParser: ResponseParser2,
               val providerFactory: ExtractorProvider?,
               val connectionPool: ConnectionPool,
               val featureToggle: FeatureToggle,
               val configLookup: ConfigValueResolver) : Job2(params), SpeedTestRunner.PlayerCreatedListener {
    /**
     * Count of one: onVideoFinished or stop() opens it and start() waits on it. Extra countDown
     * calls on an open latch have no effect, so both may fire.
     */
    val resultLatch = CountDownLatch(1)
    /**
     * Flips to true on the first finishJob call, so a second call from stop() or start() reports
     * nothing again.
     */
    private val jobFinished = AtomicBoolean(false)
    /**
     * Holds only the most recent player error, which is the text finishWithError passes to
     * jobListener.
     */
    var lastError: String = "unknown"
    val testType: String = TaskAction.VIDEO.name
    /**
     * Stays null until start() builds the components, so stop() before start() reaches no runner.
     */
    var resource: VideoTestComponents? = null
    /**
     * Written only by onVideoFinished; a null value when finishJob runs makes the job end as an
     * error.
     */
    var result: VideoResult? = null

    /**
     * Listeners for video job
     */
    val listener = object : VideoListener {

        // Turns each playback position tick into a progress event for jobListener, using 0 as
        // expiration time when no components exist yet.
        override fun onVideoCurrentPositionUpdate(position: Long) {
            Logger2.info(TAG, "onVideoCurrentPositionUpdate: $position")

            // Drops ticks that arrive while the job is not running, for example after it has
            // finished.
            if (!running) return

            jobListener?.onProgress(testType, PlaybackStats.ProgressEvent(jobId(), timestamp, jobName(), TaskAction.VIDEO.name, jobLabel, System.currentTimeMillis(), position, resource?.expirationTime ?: 0L))

        }

        override fun onVideoError(error: String) {
            Logger2.error(TAG, "onVideoError: $error")
            // Overwrites earlier errors, so with two errors only the second is reported.
            lastError = error
        }

        override fun onCustomEvent(customEvent: PlatformInfo) {
            Logger2.info(TAG, "onCustomEvent: $customEvent")
        }

        override fun onPlayerReady() {
            Logger2.info(TAG, "onPlayerReady")
        }

        override fun onVideoStarted() {
            Logger2.info(TAG, "onVideoStarted")
        }

        override fun onVideoStopBuffering() {
            Logger2.info(TAG, "onVideoStopBuffering")
        }

        override fun onPlayerPreparing() {
            Logger2.info(TAG, "onPlayerPreparing")
        }

        override fun onVideoGettingInformation() {
            Logger2.info(TAG, "onVideoGettingInformation")
        }

        override fun onIntentionalInterrupt() {
            Logger2.info(TAG, "onIntentionalInterrupt")
        }

        override fun onVideoStartBuffering() {
            Logger2.info(TAG, "onVideoStartBuffering")
        }

        // Copies the runner's measurement into a VideoResult field by field; this is the only
        // place result is set.
        override fun onVideoFinished(videoResult: VideoMeasurementInfo) {

            val res = VideoResult()
            res.testDuration = videoResult.testDuration
            res.preparationTime = videoResult.preparationTime
            res.initialBufferingTime = videoResult.initialBufferingTime
            res.videoResolution = videoResult.videoResolution
            res.requestedQuality = videoResult.requestedQuality
            res.events = videoResult.events
            res.isCompleted = videoResult.isCompleted
            res.bufferingCount = videoResult.bufferingCount
            res.bufferingTime = videoResult.bufferingTime
            res.seekingTime = videoResult.seekingTime
            res.playingTime = videoResult.playingTime
            res.platformName = videoResult.platformName
            res.videoUrl = videoResult.videoUrl
            res.playerName = videoResult.playerName
            res.host = videoResult.host
            res.ip = videoResult.ip
            res.bytesReceived = videoResult.bytesReceived
            res.bytesSent = videoResult.bytesSent

            res.networkEvents = videoResult.networkEvents
            res.videoHeight = videoResult.videoHeight
            res.videoWidth = videoResult.videoWidth
            res.codec = videoResult.codec
            res.droppedFrames = videoResult.droppedFrames
            res.renderedFrames = videoResult.renderedFrames
            res.platformTag = videoResult.platformTag
            res.screenResolutionIgnored = videoResult.screenResolutionIgnored
            // With no adaptive stats, the six adaptive fields keep their VideoResult defaults.
            videoResult.adaptiveStats?.let {
                res.meanDelay = it.meanDelay
                res.meanBitrate = it.meanBitrate
                res.maxDelay = it.maxDelay
                res.switchCount = it.switchCount
                res.upSwitchCount = it.upSwitchCount
                res.downSwitchCount = it.downSwitchCount
            }
            res.interruptionCount = videoResult.interruptionCount
            res.timeToFirstFrame = videoResult.timeToFirstFrame
            res.isLive = videoResult.isLive
            res.playerVersion = videoResult.playerVersion
            // Assigned before countDown; a CountDownLatch makes writes before countDown visible to
            // the thread returning from await, so start() reads the finished result.
            result = res

            Logger2.info(TAG, "onVideoFinished")
            Logger2.debug(TAG, "result: $result")
            resultLatch.countDown()
        }

    }

    /**
     * Builds and launches one video test, then waits for its result. The steps run in order: pick
     * the item, pick the platform, build the getters, configure the runner, resolve the resource,
     * run the checks, launch, await and finish.
     */
    @Throws(IOException::class, InterruptedException::class, JSONException::class)
    override fun start(startTime: Long, message: String, resultTimeStamp: String, resultStatus: Boolean) {
        super.start(startTime, message, resultTimeStamp, resultStatus)
        val videoConfig = config().testConfig.videoConfig
        val networkMonitor = components.networkMonitorFactory.create(components.networkMonitorConfig)
        val xdSpeedTestRunner: SpeedTestRunner = MessageFormatter(
                components.context,
                networkMonitor,
                components.connectionChecker,
                resourceClient,
                networkHelper,
                libraryChecker,
                eventTracker,
                playbackMetrics,
                errorMapper,
                clock,
                components.eventRecorder,
                components.threadFactory,
                components.looperProvider)
        // Pick a config item, each item's probability is its share of 100
        val items = videoConfig.items
        // Draws 1..100 and walks cumulative ranges. Example with weights 30, 50, 20 and a draw of
        // 45: index 0 covers 1..30 and misses, lowerBound becomes 30, index 1 covers 31..80 and
        // matches.
        val random = Random().nextInt(100) + 1
        var selectedIndex = -1
        var lowerBound = 0
        for (index in items.indices) {
            val weight = items[index].probability
            if (random > lowerBound && random <= weight + lowerBound) {
                selectedIndex = index
                break
            }
            lowerBound += weight
        }
        val item = items[selectedIndex]
        val expirationTime = videoConfig.expirationTime
        val videoTestConfig = VideoTestConfig(
                item.probability,
                item.platformName,
                item.resource,
                item.quality,
                videoConfig.expirationTime,
                videoConfig.globalTimeout,
                videoConfig.initialisationTimeout,
                videoConfig.bufferingTimeout,
                videoConfig.seekingTimeout,
                videoConfig.videoInfoRequestTimeout,
                videoConfig.reportEvents,
                videoConfig.youtubeParserVersion,
                item.format,
                item.ignoreScreenResolutionProbability)
        // Uppercases with Locale.US so the match does not depend on the device locale. The
        // contains checks run top to bottom and the first hit wins.
        val platformName = item.platformName.uppercase(Locale.US)
        val videoPlatform = when {
            platformName.contains(VideoPlatform.YOUTUBE.identifier()) -> VideoPlatform.YOUTUBE
            platformName.contains(VideoPlatform.FACEBOOK.identifier()) -> VideoPlatform.FACEBOOK
            platformName.contains(VideoPlatform.NETFLIX.identifier()) -> VideoPlatform.NETFLIX
            platformName.contains(VideoPlatform.CLOUDFRONT.identifier()) -> VideoPlatform.CLOUDFRONT
            platformName.contains(VideoPlatform.CLOUDFLARE.identifier()) -> VideoPlatform.CLOUDFLARE
            platformName.contains(VideoPlatform.GOOGLECLOUD.identifier()) -> VideoPlatform.GOOGLECLOUD
            platformName.contains(VideoPlatform.AKAMAI.identifier()) -> VideoPlatform.AKAMAI
            platformName.contains(VideoPlatform.TWITCH.identifier()) -> VideoPlatform.TWITCH
            else -> VideoPlatform.UNKNOWN
        }
        // Only YouTube, Facebook and Twitch get a URL format. Every other platform gets null,
        // which later becomes "" and sends resolution to the plain VideoResource branch.
        val url = when (videoPlatform) {
            VideoPlatform.YOUTUBE -> {
                videoConfig.urlFormat
            }
            VideoPlatform.FACEBOOK -> {
                FORMAT_URL_FACEBOOK
            }
            VideoPlatform.TWITCH -> {
                FORMAT_URL_TWITCH
            }
            else -> {
                null
            }
        }
        val getterFactory = components.resourceGetterFactory
        // The YouTube getter depends on youtubeParserVersion. Version 4 gives the API getter,
        // version 5 the client getter, and any other value the default getter. Facebook has its
        // own getter, and all other platforms get none.
        val videoResourceGetter: VideoResourceGetter? = when (videoPlatform) {
            VideoPlatform.YOUTUBE -> {
                val parserVersion = videoConfig.youtubeParserVersion
                val parserConfig = videoConfig.youtubeParserConfig
                Logger2.info("VideoResourceGetterFactory",
                        "getYoutubeParser() called with: youtubeParserVersion = [$parserVersion]")
                // ScriptYoutubeParser is used only for version 4; version 5 and others use the
                // plain YoutubeParser.
                val parser: YoutubeParser = if (parserVersion != 4) YoutubeParser() else ScriptYoutubeParser(parserConfig)
                val getterVersion = videoConfig.youtubeParserVersion
                val clientConfig = videoConfig.youtubeClientConfig
                val apiUrl = videoConfig.youtubeApiUrl
                val clientVersion = videoConfig.youtubeClientVersion
                when (getterVersion) {
                    4 -> {
                        val youtubeClientVersion = YoutubeClientVersion(clientVersion)
                        YoutubeApiResourceGetter(getterFactory.connectionChecker, getterFactory.httpClient,
                                item.quality, item.format, parser, youtubeClientVersion, apiUrl,
                                getterFactory.headerProvider)
                    }
                    5 -> YoutubeClientResourceGetter(getterFactory.connectionChecker, getterFactory.httpClient,
                            item.quality, item.format, parser, clientConfig, getterFactory.headerProvider)
                    else -> YoutubeResourceGetter(getterFactory.connectionChecker, getterFactory.httpClient,
                            item.quality, item.format, parser, getterFactory.headerProvider)
                }
            }
            VideoPlatform.FACEBOOK -> FacebookResourceGetter(getterFactory.connectionChecker,
                    getterFactory.httpClient, item.quality, getterFactory.headerProvider)
            else -> null
        }
        val videoPlatformInfo = VideoPlatformInfo(
            videoPlatform,
            item.quality,
            item.resource
        )
        val remoteUrl = videoConfig.remoteUrlEndpoint
        val provider = providerFactory
        // No extractor is built when providerFactory is null, even for supported platforms; the
        // Facebook extractor needs the provider's HTTP client and JSON parser.
        val extractor: VideoExtractor? = if (provider != null) {
            when (videoPlatformInfo.platform) {
                VideoPlatform.FACEBOOK -> FacebookExtractor(provider.httpClient, provider.jsonParser)
                VideoPlatform.YOUTUBE -> YoutubeExtractor()
                VideoPlatform.TWITCH -> TwitchExtractor()
                else -> null
            }
        } else {
            null
        }
        val remoteGetterFactory = components.resourceGetterFactory
        val remoteResourceGetter: RemoteResourceGetter? = when (videoPlatformInfo.platform) {
            VideoPlatform.YOUTUBE, VideoPlatform.FACEBOOK, VideoPlatform.TWITCH -> {
                // A remote getter exists only when the quality contains "ADAPTIVE" or "LIVE",
                // matched case-sensitively. For example "HD_ADAPTIVE" gets one and "HD" does not.
                if (!videoPlatformInfo.quality.contains("ADAPTIVE") && !videoPlatformInfo.quality.contains("LIVE")) {
                    null
                } else {
                    RemoteResourceGetter(remoteGetterFactory.connectionChecker, remoteGetterFactory.httpClient,
                            responseParser, videoPlatformInfo, remoteUrl, extractor, connectionPool,
                            remoteGetterFactory.headerProvider)
                }
            }
            else -> null
        }
        Logger2.info("TestFactory", "videoConfigItem: $item")
        Logger2.info("TestFactory", "videoTestConfig: $videoTestConfig")
        Logger2.info("TestFactory", "videoPlatform: $videoPlatform")
        Logger2.info("TestFactory", "urlFormat: $url")
        Logger2.info("TestFactory", "videoResourceGetter: ${videoResourceGetter?.javaClass?.simpleName}")
        // Logs the class name only when a remote getter exists; otherwise the text is "null".
        Logger2.info("TestFactory", "remoteResourceGetter: ${remoteResourceGetter?.let { RemoteResourceGetter::class.java.simpleName }}")
        xdSpeedTestRunner.expirationTime = expirationTime
        xdSpeedTestRunner.videoTestConfig = videoTestConfig
        // The runner receives these four buffer values by position: min, max, for playback, then
        // after rebuffer. Reordering them changes their meaning.
        xdSpeedTestRunner.bufferSettings = intArrayOf(videoConfig.minBufferMs, videoConfig.maxBufferMs,
                videoConfig.bufferForPlaybackMs, videoConfig.bufferForPlaybackAfterRebufferMs)
        var playerSettings = videoConfig.playerSettings
        val ignoreDeviceScreenResolution = playerSettings.ignoreDeviceScreenResolution
        val overrideProbability = item.ignoreScreenResolutionProbability
        // A probability in 0..100 overrides the configured flag. With 30, draws 1..30 give true,
        // which is 30 in 100. With 0 the result is always false and with 100 always true. Values
        // outside the range keep the config value.
        if (overrideProbability in 0..100) {
            val override = Random().nextInt(100) + 1 <= overrideProbability
            Logger2.info("TestFactory", "Override ignoreDeviceScreenResolution with $override")

            // Rebuilds the settings with only ignoreDeviceScreenResolution replaced. The arguments
            // are positional, so the order must follow the PlayerSettings constructor.
            playerSettings = PlayerSettings(
                    playerSettings.maxVideoWidth,
                    playerSettings.maxVideoHeight,
                    playerSettings.maxVideoBitrate,
                    playerSettings.bandwidthFraction,
                    playerSettings.minTimeBetweenBufferReevaluationMs,
                    playerSettings.minDurationForQualityIncreaseMs,
                    playerSettings.maxDurationForQualityDecreaseMs,
                    playerSettings.initialBitrateEstimate,
                    playerSettings.bitrateEstimateWifi,
                    playerSettings.bitrateEstimate2g,
                    playerSettings.bitrateEstimate3g,
                    playerSettings.bitrateEstimate4g,
                    playerSettings.bitrateEstimate5gNsa,
                    playerSettings.bitrateEstimate5gSa,
                    playerSettings.slidingWindowMaxWeight,
                    playerSettings.connectTimeoutMs,
                    playerSettings.readTimeoutMs,
                    playerSettings.liveTargetOffsetMs,
                    override,
                    playerSettings.bufferedFractionToLiveEdge,
                    playerSettings.playbackSpeed)
        } else {
            Logger2.info("TestFactory", "IgnoreDeviceScreenResolution is $ignoreDeviceScreenResolution")
        }
        xdSpeedTestRunner.playerSettings = playerSettings
        xdSpeedTestRunner.platform = videoPlatform
        xdSpeedTestRunner.playerApi = "EXO-PLAYER-API"
        val testComponents = VideoTestComponents(xdSpeedTestRunner,
                videoPlatform,
                item.resource,
                url,
                videoResourceGetter,
                expirationTime,
                remoteResourceGetter)
        // Must be assigned before initialisePlayerReadyListener, which reads the runner through
        // resource.
        resource = testComponents
        initialisePlayerReadyListener(testComponents)

        val runner = testComponents.runner
        val resourceGetter = testComponents.resourceGetter
        val urlFormat = testComponents.urlFormat ?: ""
        val remoteGetter = testComponents.remoteResourceGetter
        val resourceId = testComponents.resource
        val parserVersion = videoConfig.youtubeParserVersion
        val platform = testComponents.platform
        // Tries three sources in order. The remote getter is used when present, the format is
        // non-blank and the runner says to resolve remotely. Next comes the local getter when the
        // format is non-blank. Otherwise the raw resource id is wrapped. A null from either getter
        // becomes EmptyVideoResource.
        val videoResource: VideoResource = if (remoteGetter != null && !urlFormat.isBlank() &&
                SpeedTestRunner.shouldResolveRemotely(platform, parserVersion)) {
            remoteGetter.getResource(resourceId, urlFormat) ?: EmptyVideoResource()
        } else if (resourceGetter != null && !urlFormat.isBlank()) {
            resourceGetter.getResource(resourceId, urlFormat) ?: EmptyVideoResource()
        } else {
            VideoResource(testComponents.resource)
        }
        // Attached before the failure branches, so any callbacks the runner makes from reportError
        // or finishTest still reach this job.
        runner.videoListener = listener
        // Clears any interrupt flag left on the runner before a new test starts.
        runner.interrupted.set(false)
        val streamType = runner.getStreamType(videoResource)
        val runnerLibraryChecker = runner.libraryChecker
        // DASH and HLS need the matching ExoPlayer module, checked by class name; other stream
        // types need no check.
        val libraryMissing = when (streamType) {
            StreamType.DASH -> !runnerLibraryChecker.isClassAvailable("com.google.android.exoplayer2.source.dash.DashMediaSource")
            StreamType.HLS -> !runnerLibraryChecker.isClassAvailable("com.google.android.exoplayer2.source.hls.HlsMediaSource")
            else -> false
        }
        // Checks run in order: missing library, then invalid resource, then no connection. Each
        // one reports an error code and calls finishTest, and start() still waits on the latch
        // afterward.
        if (libraryMissing) {
            runner.reportError("${streamType?.name}_LIBRARY_UNAVAILABLE")
            runner.finishTest()
        } else if (!videoResource.isValid()) {
            // The error code records whether the empty URL came from remote resolution.
            if (SpeedTestRunner.shouldResolveRemotely(runner.platform, runner.videoTestConfig.youtubeParserVersion)) {
                runner.reportError("EMPTY_URL_RESOLVED_REMOTELY")
                runner.finishTest()
            } else {
                runner.reportError("EMPTY_URL")
                runner.finishTest()
            }
        } else if (!runner.connectionChecker.isConnected()) {
            runner.reportError("NO_CONNECTION")
            runner.finishTest()
        } else {
            val resourceUrl = videoResource.url
            Logger2.info("VideoTest",
                    "setUpTest() called with: resource = [$resourceUrl] From thread: ${Thread.currentThread().id} isMainThread [${Looper.myLooper() == Looper.getMainLooper()}]")
            runner.resourceUrl = resourceUrl
            runner.setupTime = SystemClock.uptimeMillis()
            Logger2.info("VideoTest", "VideoTest started called with: url = [$resourceUrl]")
            runner.videoListener?.onPlayerPreparing()
            val progressThread = runner.progressThread
            // The progress thread is reused unless it is missing or interrupted. Priority 10 is
            // Thread.MAX_PRIORITY.
            if (progressThread == null || progressThread.isInterrupted) {
                val newProgressThread = runner.threadFactory.newThread(runner.progressRunnable)
                runner.progressThread = newProgressThread
                newProgressThread.priority = 10
                newProgressThread.name = "PROGRESS-UPDATER-THREAD"
                newProgressThread.start()
            }
            Logger2.info("VideoTest", "detectIpAndHost() called with: resource = [$resourceUrl]")
            // Resolves IP and host for the URL; IpHostCallback hands them to the runner.
            IpHostDetector().detect(resourceUrl, IpHostCallback(runner))
            runner.logEvent("START_INITIALISATION", null)
            // Records the start instant with uptimeMillis, which does not jump when the wall clock
            // changes.
            runner.initialisationStartTime = SystemClock.uptimeMillis()
            runner.startInitialisation()
            val globalTimeout = runner.videoTestConfig.globalTimeout
            // The global timeout is armed only when positive. The other four timeouts are always
            // scheduled with the configured values.
            if (globalTimeout > 0L) {
                runner.globalTimeout = globalTimeout
                Handler(runner.handlerThread.looper).post(GlobalTimeoutStarter(runner))
                runner.scheduleTimeout("GLOBAL_TIMEOUT", globalTimeout.toInt())
            }
            runner.initialisationTimeout = runner.videoTestConfig.initialisationTimeout
            runner.scheduleTimeout("INITIALISATION_TIMEOUT", runner.initialisationTimeout.toInt())
            runner.bufferingTimeout = runner.videoTestConfig.bufferingTimeout
            runner.scheduleTimeout("BUFFERING_TIMEOUT", runner.bufferingTimeout.toInt())
            runner.scheduleTimeout("SEEKING_TIMEOUT", runner.videoTestConfig.seekingTimeout.toInt())
            runner.videoInfoRequestTimeout = runner.videoTestConfig.videoInfoRequestTimeout
            runner.scheduleTimeout("VIDEO_INFO_REQUEST_TIMEOUT", runner.videoInfoRequestTimeout.toInt())
            // Player creation is posted to the runner's handler thread, so it runs there and not
            // on the thread calling start().
            Handler(runner.handlerThread.looper).post(PlayerInitTask(runner))
            // Connection changes and network state changes are delivered through the runner's
            // callbackHandler.
            val connectionListener = ConnectionChangeListener(runner, runner.callbackHandler)
            val connectionMonitor = ConnectionMonitor(runner.connectionChecker, connectionListener, runner.threadFactory)
            runner.connectionMonitor = connectionMonitor
            connectionMonitor.start()
            val networkStateListener = NetworkStateListener(runner, runner.callbackHandler)
            val runnerNetworkMonitor = runner.networkMonitor
            runnerNetworkMonitor.listener = networkStateListener
            runnerNetworkMonitor.register(runner.monitorTarget)
            val statsReader = TrafficStatsReader()
            val statsCallback = TrafficStatsCallback(runner)
            val threadFactory = runner.threadFactory
            val trafficStatsMonitor = TrafficStatsMonitor(statsReader, statsCallback, threadFactory)
            runner.trafficStatsMonitor = trafficStatsMonitor
            val trafficThread = trafficStatsMonitor.thread
            // Same reuse rule as the progress thread: a new traffic thread starts only when none
            // exists or the old one is interrupted.
            if (trafficThread == null || trafficThread.isInterrupted) {
                val newTrafficThread = threadFactory.newThread(TrafficStatsTask(trafficStatsMonitor))
                trafficStatsMonitor.thread = newTrafficThread
                newTrafficThread.name = "TRAFFIC-STATS-THREAD"
                newTrafficThread.start()
            }
            // Preparing the resource comes last, after timeouts, monitors and threads are in
            // place.
            runner.prepareResource(videoResource)
        }
        // await has no timeout, so start() returns only after onVideoFinished or stop() counts
        // down.
        resultLatch.await() // Blocks until the video test reports its result or the job is stopped
        this.timestamp = startTime
        this.message = message
        // FINISHED is set before finishJob, so finishWithError can still replace it with ERROR
        // when no result arrived.
        status = JobStatus.FINISHED
        finishJob()
    }

    /**
     * Registers this job only when the runner is a MessageFormatter; comp is used only in the log
     * line.
     */
    private fun initialisePlayerReadyListener(comp: VideoTestComponents) {
        Logger2.info(TAG, "initialisePlayerReadyListener ${comp.runner}")
        (resource?.runner as? MessageFormatter)?.playerCreatedListener = this
    }

    override fun onPlayerCreated(player: ExoPlayer) {
        // Logs the created player.
        Logger2.info(TAG, "onPlayerCreated() called with: player = $player")
        (resource?.runner as? MessageFormatter)?.let { }
    }

    /**
     * The latch is released last, so start() returns only after the runner is stopped and
     * finishJob() has run. finishJob() reports only once, so its later call in start() does nothing.
     */
    override fun stop(startTime: Long, message: String) {
        Logger2.error(TAG, "[$message:$startTime] Stop job")
        // Stops the runner before reporting, so the result reflects the state at the moment of
        // stopping.
        resource?.runner?.stopTest()
        finishJob()
        super.stop(startTime, message)
        resultLatch.countDown()
    }

    /**
     * Returns name of current test
     */
    override fun testName(): String = testType

    /**
     * When error appeared during video job's work
     */
    fun finishWithError(startTime: Long, message: String) {
        // Sends lastError, which stays "unknown" unless onVideoError ran.
        jobListener?.onError(testType, lastError)
        this.timestamp = startTime
        this.message = message
        status = JobStatus.ERROR
    }

    /**
     * Finish job when results are ready
     */
    fun finishJob() {
        // compareAndSet lets exactly one caller through when stop() and start() race.
        if (!jobFinished.compareAndSet(false, true)) return
        // Detaching the listener keeps later runner callbacks from writing result or sending
        // progress.
        resource?.runner?.videoListener = null
        val res = result
        if (res == null) {
            Logger2.error(TAG, "Video result on finish is null")
            finishWithError(timestamp, jobName())
            return
        }
        val progress = jobId()
        val message = jobName()
        val label = jobLabel
        val currentTime = System.currentTimeMillis()
        val testProfile = testType
        // Arguments are positional. meanDelay and maxDelay are multiplied by 1000, so 0.25 becomes
        // 250.0. The library fields come from configLookup, featureToggle and libraryChecker, not
        // from the result.
        val videoStats = PlaybackStats.FinalResult(
            progress,
            this.timestamp,
            message,
            testProfile,
            label,
            currentTime,
            res.preparationTime,
            res.initialBufferingTime,
            res.bufferingTime,
            res.bufferingCount,
            res.playingTime,
            res.seekingTime,
            res.videoResolution,
            res.requestedQuality,
            res.platformName,
            res.playerName,
            res.videoUrl,
            res.testDuration,
            res.isCompleted,
            res.playerVersion,
            res.isLive,
            res.ip,
            res.host,
            res.bytesReceived,
            res.bytesSent,
            res.networkEvents,
            res.videoWidth,
            res.videoHeight,
            res.codec,
            res.droppedFrames,
            res.renderedFrames,
            res.meanDelay.times(THOUSAND),
            res.meanBitrate,
            res.maxDelay.times(THOUSAND),
            res.switchCount,
            res.upSwitchCount,
            res.downSwitchCount,
            res.events,
            res.interruptionCount,
            res.timeToFirstFrame,
            res.platformTag,
            configLookup.versionOf(PlayerLibrary.EXOPLAYER),
            featureToggle.isEnabled(PlayerLibrary.EXOPLAYER_DASH),
            libraryChecker.dashLibraryVersion(),
            featureToggle.isEnabled(PlayerLibrary.EXOPLAYER_HLS),
            libraryChecker.hlsLibraryVersion(),
            res.screenResolutionIgnored)
        // IP and host are stored under this job's timestamp before the result is published.
        reporter.setIp(this.timestamp, res.ip)
        reporter.setHost(this.timestamp, res.host)
        jobListener?.onResult(testType, videoStats)
    }

    companion object {
        private const val THOUSAND = 1000.0

        private const val TAG = "VideoJob"
        /**
         * Twitch has no VideoResourceGetter, so this non-blank format matters only for the remote
         * branch in start().
         */
        private const val FORMAT_URL_TWITCH = "%s"
        private const val FORMAT_URL_FACEBOOK = "https://www.facebook.com/facebook/videos/%s"
    }
}
