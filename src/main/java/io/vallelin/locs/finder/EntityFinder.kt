/*
 * Holds process-wide service entities for the database, network, consent, event and movement
 * services, and hands out the underlying services by calling get() on each entity and casting the
 * result. A caller must run init, directly or through initIfNeeded or initSafely, before using the
 * database or network getters. init fills every slot, prepares the logger, flushes a pending
 * exception log and then raises the initialized flag. initIfNeeded reads that flag to make repeat
 * calls skip the work, and the reset and setter methods can lower it to force another init.
 */
package io.vallelin.locs.finder

import android.content.Context

import io.vallelin.consent.network.ConsentNetworkService
import io.vallelin.locs.common.utils.XLoggerHelper
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.consent.ConsentNetworkEntity
import io.vallelin.locs.finder.db.DatabaseEntity
import io.vallelin.locs.finder.events.EventServiceEntity
import io.vallelin.locs.finder.movement.MovementServiceEntity
import io.vallelin.locs.finder.network.NetworkEntity
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.utils.JobSchedulerUtil
import io.vallelin.locs.utils.provideXLoggerSettings
import io.vallelin.locs.utils.throwIfDebug
import io.vallelin.networkmodule.network.NetworkService
import io.vallelin.persistence.AppDatabase
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.movement.lite.MovementService
import io.vallelin.utils.logging.xLog
import io.vallelin.xlog.XLogger

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object EntityFinder {

    /**
     * Only getInitialized takes this lock; the writes to the flag in init, setInitialized and
     * resetForTestingConsentNetworkEntity do not take it.
     */
    private val initializedMutex = Mutex()

    @Volatile
    var consentNetworkEntity: IEntity<*>? = null

    private var eventServiceEntity: IEntity<*>? = null

    /**
     * Being lateinit, this throws UninitializedPropertyAccessException from getAppDatabase if read
     * before init has assigned it.
     */
    private lateinit var databaseEntity: IEntity<*>

    @Volatile
    private var initialized = false

    /**
     * This stays null when AndroidValleLinImpl.isEnabled was false during init, so
     * getMovementServiceOrNull then returns null.
     */
    private var movementServiceEntity: IEntity<*>? = null

    private lateinit var networkEntity: IEntity<*>

    @Synchronized
    fun getAppDatabase(): AppDatabase = databaseEntity.get() as AppDatabase

    @Synchronized
    fun getConsentService(): ConsentNetworkService? {
        // The safe cast gives null both when no entity is set and when get() returns some other
        // type.
        return consentNetworkEntity?.get() as? ConsentNetworkService
    }

    @Synchronized
    fun getEventServiceOrNull(): EventService? {
        return eventServiceEntity?.get() as EventService?
    }

    /**
     * runBlocking blocks the calling thread until the mutex is free, then returns the flag read
     * while holding it.
     */
    fun getInitialized(): Boolean = runBlocking {
        initializedMutex.withLock {
            return@runBlocking initialized
        }
    }

    @Synchronized
    fun getMovementServiceOrNull(): MovementService? {
        return movementServiceEntity?.get() as MovementService?
    }

    @Synchronized
    fun getNetworkService(): NetworkService = networkEntity.get() as NetworkService

    /**
     * Event and movement entities default to null unless AndroidValleLinImpl.isEnabled(context) is
     * true, and actionAfterInit runs last, only after a successful init.
     */
    @Synchronized
    fun init(
        context: Context,
        dbEntity: DatabaseEntity = DatabaseEntity(context),
        netEntity: NetworkEntity = NetworkEntity(context),
        consentEntity: ConsentNetworkEntity = ConsentNetworkEntity(context),
        eventServiceEntityImpl: EventServiceEntity? =
            if (AndroidValleLinImpl.isEnabled(context)) EventServiceEntity(context)
            else null,
        movementServiceEntityImpl: MovementServiceEntity? =
            if (AndroidValleLinImpl.isEnabled(context)) MovementServiceEntity(context)
            else null,
        actionAfterInit: () -> Unit = {}
    ): EntityFinder {

        // Runs first so that code reached later in this method can rely on ContextProvider already
        // holding a context.
        ContextProvider.initIfNeeded(context)

        this.databaseEntity = dbEntity
        this.networkEntity = netEntity
        this.consentNetworkEntity = consentEntity
        this.eventServiceEntity = eventServiceEntityImpl
        this.movementServiceEntity = movementServiceEntityImpl

        insertExceptionLog(
            xLogger = XLoggerHelper.ensureInitialization(
                context.applicationContext,
                provideXLoggerSettings(context = context)
            )
        )

        // The flag is set only after logger setup and the log flush return. If either throws, the
        // flag stays false and a later initIfNeeded tries again.
        initialized = true

        actionAfterInit.invoke()

        return this
    }

    /**
     * Helper function over [init] method to only initialize [EntityFinder]
     * when necessary.
     *
     * @param [context] Application, Service or a Activity [Context].
     */
    @Synchronized
    fun initIfNeeded(context: Context) {

        ContextProvider.initIfNeeded(context)

        // Both this method and init are @Synchronized on the same object. Because the monitor is
        // reentrant, the check and the init run as one step, and two threads cannot both pass the
        // check.
        try {
            if (!getInitialized()) initSafely(context)
        } catch (t: Throwable) {
            xLog.e(t)
            // The error is logged first, then handed to throwIfDebug, so whether the caller sees
            // it depends on that function.
            t.throwIfDebug()
        }
    }

    /**
     * Only the context, database entity and callback can be chosen here, and init supplies
     * defaults for every other entity.
     */
    fun initSafely(
        context: Context,
        databaseEntity: DatabaseEntity = DatabaseEntity(context),
        actionAfterInit: () -> Unit = {}
    ) {
        try {
            init(
                context = context,
                dbEntity = databaseEntity,
                actionAfterInit = actionAfterInit)
        } catch (t: Throwable) {
            xLog.e(t)
            t.throwIfDebug()
        }
    }

    @Synchronized
    fun initializeConsentNetworkEntity(consentNetworkEntity: ConsentNetworkEntity) {
        this.consentNetworkEntity = consentNetworkEntity
    }

    /**
     * Checks for an [ExceptionLog] that needs insertion into DB,
     * then inserts the [ExceptionLog] on the given [xLogger]
     *
     * @param [xLogger] [XLogger] instance, that will be used for
     * getting a [LogRepository] reference & insert if any found.
     */
    fun insertExceptionLog(xLogger: XLogger) {
        JobSchedulerUtil.exceptionLogToInsert?.let { exceptionLog ->
            xLogger.logRepository?.exceptionDao
                ?.insert(exceptionLog)
        }
        // The pending log is cleared even when there was no repository or DAO to insert into, so
        // each pending log gets one insert attempt.
        JobSchedulerUtil.exceptionLogToInsert = null
    }

    /**
     * Clearing the flag lets the next initIfNeeded call run init again, which assigns a new
     * consent entity.
     */
    fun resetForTestingConsentNetworkEntity() {
        consentNetworkEntity = null
        initialized = false
    }

    /**
     * This writes the flag directly, with no init work, so setting it to true makes initIfNeeded
     * skip initialization altogether.
     */
    fun setInitialized(value: Boolean) {
        this.initialized = value
    }
}
