package com.raltatia

import android.net.TrafficStats
import android.os.PowerManager
import android.os.Process
import com.raltatia.sdk.data.job.JobType
import com.raltatia.sdk.data.trigger.TriggerType
import com.raltatia.sdk.domain.schedule.Schedule
import io.neun.TaskResult
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A data collection task: its jobs run in order, each result goes to jobResultRepository and the
 * finished task to taskRepository. Nothing runs while the SDK or data collection is disabled.
 */
data class Task(
    val id: Long,
    val name: String,
    val dataEndpoint: String,
    val executionTriggers: List<TriggerType>,
    val interruptionTriggers: List<TriggerType>,
    val schedule: Schedule,
    val jobs: List<JobType>,
    val taskRepository: TaskRepository,
    val jobResultRepository: JobResultRepository,
    val sdkStatus: SdkState,
    val taskEventListener: TaskListener,
    val dataUsageProvider: DataUsageProvider,
    val taskProgressNotifier: TaskListener,
    val configRepository: ConfigRepository,
    val isStarted: Boolean,
    val isFinished: Boolean,
    val lastResult: String
) {
    fun run(): Task {
        if (!sdkStatus.isSdkEnabled() || !sdkStatus.isEnabled()) return this
        taskEventListener.onTaskEvent(this, "started")
        val bytesBefore = dataUsageProvider.bytesUsed()
        jobs.forEachIndexed { index, job ->
            jobResultRepository.add(JobResult(jobResultRepository.results.size.toLong(), this, job, job.measure(), System.currentTimeMillis()))
            taskProgressNotifier.onTaskEvent(this, "job ${index + 1} of ${jobs.size}")
        }
        val finished = copy(
            isStarted = true, isFinished = true,
            lastResult = "${jobs.size} jobs, ${dataUsageProvider.bytesUsed() - bytesBefore} bytes"
        )
        if (taskRepository.contains(name)) taskRepository.save(finished)
        taskEventListener.onTaskEvent(finished, "finished")
        return finished
    }
}

/** Runs on app and SDK starts (InitialiseTasksCommand, RescheduleTasksCommand). */
abstract class BaseTask {
    abstract fun execute()
}

/** Told of a task's start, progress and end. */
fun interface TaskListener {
    fun onTaskEvent(task: Task, event: String)
}

/** The scheduled tasks by name. */
class TaskRepository {
    private val tasks = ConcurrentHashMap<String, Task>()

    fun save(task: Task) {
        tasks[task.name] = task
    }

    fun remove(name: String) = tasks.remove(name)

    fun contains(name: String) = tasks.containsKey(name)

    fun get(name: String) = tasks[name]

    fun all(): List<Task> = tasks.values.toList()

    fun clear() = tasks.clear()
}

/** A job's measurement, as the task result whose JSON goes to the task's data endpoint. */
class JobResult(private val id: Long, private val task: Task, private val job: JobType, val result: String, private val time: Long) : TaskResult() {
    override fun getId() = id
    override fun getTaskId() = task.id
    override fun getTaskName() = task.name
    override fun getJobType() = job.name
    override fun getTimeOfResult() = time
    override fun getDataEndpoint() = task.dataEndpoint
    override fun fillJson(json: JSONObject) {
        json.put("result", result)
    }
}

/** The jobs' results; each is posted, as the SDK's client, to its task's data endpoint. */
class JobResultRepository(private val apiConfigRepository: ApiConfigRepository) {
    val results: MutableList<JobResult> = CopyOnWriteArrayList()

    fun add(result: JobResult) {
        results.add(result)
        try {
            val connection = URL(result.dataEndpoint).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("X-Client-Secret", apiConfigRepository.getApiConfig()?.clientSecret ?: "")
                connection.outputStream.use { it.write(result.resultToJson().toByteArray()) }
                if (connection.responseCode !in 200..299) ErrorReporter.reportError("Result of ${result.taskName}: ${connection.responseCode}")
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            ErrorReporter.reportException("Result of ${result.taskName} not sent", e)
        }
    }
}

/** Bytes the app has moved so far. */
class DataUsageProvider {
    fun bytesUsed(): Long {
        val uid = Process.myUid()
        return (TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid)).coerceAtLeast(0L)
    }
}

/** Builds the custom task around a single job; it takes the name scheduleJobIntent gives it. */
object TaskFactory {
    fun createTaskName(jobName: String) = "manual-sdk-job-$jobName"

    fun createTriggers(triggerType: TriggerType) = listOf(triggerType)

    fun createJobs(jobName: String, taskName: String) = JobType.values().filter { it.name == jobName }
}

/** Turns a configured task into a Task with the locator's repositories. */
class TaskItemMapper(private val serviceLocator: ServiceLocator) {
    fun map(taskConfig: Config.TaskItemConfig) = with(serviceLocator) {
        Task(
            taskConfig.name.hashCode().toLong(), taskConfig.name, taskConfig.dataEndpoint, emptyList(), emptyList(), Schedule(),
            JobType.values().filter { it.name in taskConfig.jobs }, taskRepository(), jobResultRepository(),
            sdkStatus(), taskEventListener(), dataUsageProvider(), taskProgressNotifier(), configRepository(),
            isStarted = false, isFinished = false, lastResult = ""
        )
    }
}

/**
 * Runs scheduled tasks on the SDK's executor; a task with execution triggers waits for the screen
 * to be on. Paused, it only stores what is scheduled.
 */
class TaskScheduler(private val serviceLocator: ServiceLocator) {

    @Volatile
    private var paused = false

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun initialise() = serviceLocator.configRepository().config().taskConfig.tasks.forEach {
        schedule(serviceLocator.taskItemMapper().map(it))
    }

    fun rescheduleAll() = serviceLocator.taskRepository().all().forEach {
        schedule(it.copy(isStarted = false, isFinished = false))
    }

    fun schedule(task: Task) {
        val taskRepository = serviceLocator.taskRepository()
        taskRepository.save(task)
        if (paused) return
        val screenOn = serviceLocator.application().getSystemService(PowerManager::class.java)?.isInteractive != false
        if (TriggerType.SCREEN_ON in task.executionTriggers && !screenOn) return
        serviceLocator.executor().execute {
            // A task stopped before its turn is not run.
            if (taskRepository.get(task.name) == task) task.run()
        }
    }

    fun cancel(taskName: String) = serviceLocator.taskRepository().remove(taskName)

    fun cancelAll() = serviceLocator.taskRepository().clear()
}
