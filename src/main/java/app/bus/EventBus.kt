/*
 * Packs several unrelated roles into one class: the constructor picks the role, records it in
 * kind, and fills the four untyped slots. Each method casts the slots to the types its role needs,
 * so a method called on an instance built for another role fails with ClassCastException. As a
 * message bus, it collects subscriptions for a message type and its supertypes under a read lock
 * and publishes to them, reporting failures to the error handlers in the first slot. As a
 * controller registry, it keeps a key-to-controller map and a controller-to-record map under one
 * monitor, and drains each controller's command queue through the session's handler. Other roles
 * cache view models, run store initialization once behind a suspend lock, and pick weighted URL
 * candidates while skipping timed exclusions.
 */
package app.bus

import android.os.SystemClock
import android.util.Pair
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import checks.Arguments
import collect.FrozenArrayList
import collect.FrozenList
import collect.IterableUtils
import collection.CompactMap
import components.BusComponent
import config.Settings
import dispatch.ControllerScopedRunnable
import factories.SubscriptionFactory
import features.BusFeature
import features.ConfigurationError
import flags.FlagSetBuilder
import handlers.PublicationErrorHandler
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Random
import java.util.TreeSet
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.jvm.internal.ClassReference
import kotlin.reflect.KClass
import locking.SuspendLock
import locks.SyncObject
import managers.SubscriptionManager
import mapping.InputMapper
import mapping.OutputMapper
import messages.DeadMessage
import metadata.MessageHandlerInfo
import player.PlayerCommands
import player.PlayerSnapshot
import reflection.TypeHierarchy
import runtime.BusRuntime
import session.AsyncCommand
import session.ConnectedControllerRecord
import session.ControllerHandle
import session.ControllerTasks
import session.PendingCommandsUpdate
import session.SequencedFutureManager
import session.SessionCommand
import session.SessionCommands
import session.SessionImpl
import session.SessionPolicies
import session.SessionSnapshot
import shared.Token
import signals.CompletionSignal
import signals.SignalFactory
import storage.LockedInitTask
import storage.StoreCore
import storage.StoreState
import subscriptions.Subscription
import tasks.QueuedCommandRunner
import urls.UrlCandidate
import util.HandlerUtils

/**
 * [kind] tells which role this instance plays; the four slots hold the state of that role.
 */
class EventBus {

    /**
     * Set once by each constructor: 0 bus, 1 store initializer, 2 controller registry, 4 view
     * model provider, 5 list, settings and mapper holder, 6 URL selector. Value 3 marks
     * publication error records built in publish; any kind other than 6 passed to the Int
     * constructor leaves every slot null.
     */
    @JvmField
    val kind: Int

    /**
     * Error handler list (0), suspend lock (1), monitor for every registry method (2), view model
     * store (4), item list (5), location exclusion map (6), cause (3).
     */
    @JvmField
    var first: Any? = null

    /**
     * Publication factory (0), completion signal (1), key-to-controller map (2), view model
     * factory (4), settings (5), priority exclusion map (6), error message (3).
     */
    @JvmField
    var second: Any? = null

    /**
     * Subscription manager (0), initializer list (1), controller-to-record map (2), default
     * creation extras (4), input mapper (5), selection cache (6); left null for kind 3.
     */
    @JvmField
    var third: Any? = null

    /**
     * BusRuntime (0), StoreCore (1), weak session reference that may read as null (2), monitor for
     * getViewModel (4), output mapper (5), Random (6); printed as publishedMessage for kind 3.
     */
    @JvmField
    var fourth: Any? = null

    constructor(errorHandler: PublicationErrorHandler) {
        kind = 0
        val properties = HashMap<Any?, Any?>()
        val configuredHandlers = ArrayList<Any?>()
        // The feature supplies the subscription factory, metadata reader and publication factory
        // that the manager and the second slot take at the end of this constructor.
        val feature = BusFeature()
        feature.subscriptionFactory = SubscriptionFactory(13)
        feature.publicationFactory = Token(27)
        feature.metadataReader = BusComponent(2)
        feature.managerProvider = BusComponent(3)
        properties[BusFeature::class.java] = feature
        configuredHandlers.add(errorHandler)
        val eventHandlers = ArrayList<Any?>()
        first = eventHandlers
        // Copied through an unmodifiable view into a separate mutable list, so the fallback
        // handler below can be appended without changing configuredHandlers.
        eventHandlers.addAll(Collections.unmodifiableCollection(configuredHandlers))

        // With an empty list, a PublicationErrorHandler(0) is added and a notice is printed to
        // stdout, so publish still has a handler to report errors to.
        if (eventHandlers.isEmpty()) {
            eventHandlers.add(PublicationErrorHandler(0))
            println(
                "INFO: No error handler has been configured to handle exceptions during "
                        + "publication.\nPublication error handlers can be added by IBusConfiguration."
                        + "addPublicationErrorHandler()\n"
                        + "Falling back to console logger."
            )
        }

        val runtime = BusRuntime()
        val runtimeProperties = HashMap<Any?, Any?>()
        runtime.properties = runtimeProperties
        runtime.provider = this
        // Exposes the configured handlers read-only; this collection does not include the fallback
        // handler.
        runtimeProperties["bus.handlers.error"] = Collections.unmodifiableCollection(configuredHandlers)
        val generatedId: Any = UUID.randomUUID().toString()
        // A "bus.id" taken from the properties map wins over the random UUID; toString shows the
        // chosen id inside EventBus(...).
        runtimeProperties["bus.id"] = if (properties.containsKey("bus.id")) properties["bus.id"] else generatedId
        fourth = runtime

        val holder = properties[BusFeature::class.java] as BusFeature?
        if (holder == null) {
            val message = "The expected feature " + BusFeature::class.java +
                    " was missing. Use addFeature() in IBusConfiguration to add features."
            val error = ConfigurationError()
            error.errorMessage = message
            throw error
        }
        // getSubscriptionsByMessageType later reads this manager's map and lock.
        third = SubscriptionManager(holder.subscriptionFactory, holder.metadataReader, runtime)
        second = holder.publicationFactory
    }

    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, defaultExtras: CreationExtras) {
        // Slot four gets a fresh monitor, so lookup and creation in getViewModel run one caller at
        // a time per instance.
        kind = 4
        first = store
        second = factory
        third = defaultExtras
        fourth = SyncObject()
    }

    constructor(kind: Int) {
        this.kind = kind
        // Only kind 6 gets its three maps and Random, which selectCandidate and applyExclusions
        // use; publish builds kind 3 here and fills slots itself.
        if (kind == 6) {
            val random = Random()
            third = HashMap<Any?, Any?>()
            fourth = random
            first = HashMap<Any?, Any?>()
            second = HashMap<Any?, Any?>()
        }
    }

    constructor(session: SessionImpl) {
        // The maps start empty, and a plain Object serves as the monitor that every registry
        // method synchronizes on.
        kind = 2
        second = CompactMap<Any?, Any?>(0)
        third = CompactMap<Any?, Any?>(0)
        first = Any()
        fourth = WeakReference(session)
    }

    constructor(items: FrozenArrayList<*>?, settings: Settings, inputMapper: InputMapper, outputMapper: OutputMapper) {
        kind = 5
        val list: FrozenList<*>
        // A null items list becomes FrozenArrayList.EMPTY.
        if (items != null) {
            list = FrozenList.copyOf(items)
        } else {
            val shared = FrozenList.SHARED
            list = FrozenArrayList.EMPTY
        }
        first = list
        second = settings
        third = inputMapper
        fourth = outputMapper
    }

    constructor(store: StoreCore, initializers: List<*>) {
        kind = 1
        fourth = store
        // The lock and completion signal let runIfNeeded run runInitialization at most once per
        // successful completion; toList detaches the initializers from the caller's list.
        first = SuspendLock()
        second = SignalFactory.create()
        third = initializers.toList()
    }

    fun addController(
        controllerKey: Any?,
        controller: ControllerHandle,
        sessionCommands: SessionCommands,
        playerCommands: PlayerCommands
    ) {
        // Both maps change together under the monitor, so each key maps to a handle whose record
        // holds that same key. A key that is already registered keeps its existing handle, and
        // only that record's command sets are replaced.
        synchronized(first!!) {
            val existing = getController(controllerKey)
            if (existing == null) {
                (second as CompactMap<Any?, Any?>).put(controllerKey, controller)
                (third as CompactMap<Any?, Any?>).put(
                    controller,
                    ConnectedControllerRecord(controllerKey, SequencedFutureManager(), sessionCommands, playerCommands)
                )
            } else {
                val record = (third as CompactMap<Any?, Any?>).get(existing) as ConnectedControllerRecord
                record.sessionCommands = sessionCommands
                record.playerCommands = playerCommands
            }
        }
    }

    /**
     * Adds the code to the record's pending player commands by rebuilding a flag set, then queues
     * the command; unknown controllers are ignored. Queued work runs once flushCommandQueue drains
     * the queue.
     */
    fun addToCommandQueue(controller: ControllerHandle, commandCode: Int, command: AsyncCommand) {
        synchronized(first!!) {
            val record = (third as CompactMap<Any?, Any?>).get(controller) as ConnectedControllerRecord?
            if (record != null) {
                val pending = record.pendingPlayerCommands
                val builder = FlagSetBuilder()
                builder.addAll(pending.flags)
                builder.add(commandCode)
                record.pendingPlayerCommands = PlayerCommands(builder.build())
                record.commandQueue.add(command)
            }
        }
    }

    /**
     * Drops expired entries from both exclusion maps first, then keeps, in input order, the
     * candidates whose location and priority are both unexcluded. Map values are expiry times on
     * the SystemClock.elapsedRealtime clock; an entry of 5000 is removed once now reaches 5000.
     */
    fun applyExclusions(candidates: List<*>): ArrayList<UrlCandidate> {
        val now = SystemClock.elapsedRealtime()
        val excludedLocations = first as HashMap<Any?, Any?>
        removeExpiredExclusions(now, excludedLocations)
        val excludedPriorities = second as HashMap<Any?, Any?>
        removeExpiredExclusions(now, excludedPriorities)
        val available = ArrayList<UrlCandidate>()
        for (i in candidates.indices) {
            val candidate = candidates[i] as UrlCandidate
            if (!excludedLocations.containsKey(candidate.location) &&
                !excludedPriorities.containsKey(candidate.priority)
            ) {
                available.add(candidate)
            }
        }
        return available
    }

    /**
     * Loads the store state and pushes it into the cache; runIfNeeded calls it while holding its
     * lock.
     */
    suspend fun runInitialization() {
        val store = fourth as StoreCore
        val initializers = third as List<*>?
        val state: StoreState
        if (initializers != null && !initializers.isEmpty()) {
            // With initializers the first read has to happen under the cross-process lock.
            val coordinator = store.coordinator()
            state = coordinator.lock(LockedInitTask(store, this)) as StoreState
        } else {
            state = StoreCore.readState(store, false) as StoreState
        }
        store.cache.update(state)
    }

    /**
     * Polls one command per pass and posts it to the session's application handler. The flag is
     * reset to false before each pass, so another pass happens only if it is set true again
     * through the runner, which holds it. An empty queue clears commandQueueIsFlushing and ends
     * the drain; if the session has been collected, nothing is drained.
     */
    fun drainCommandQueue(record: ConnectedControllerRecord) {
        val session = (fourth as WeakReference<*>).get() as SessionImpl?
        if (session != null) {
            val continueRunning = AtomicBoolean(true)
            while (continueRunning.get()) {
                continueRunning.set(false)
                val command = record.commandQueue.poll() as AsyncCommand?
                if (command == null) {
                    record.commandQueueIsFlushing = false
                    return
                }
                // Cleared right after posting, so a command finishing later knows it ran asynchronously.
                val commandExecuting = AtomicBoolean(true)
                val handler = session.applicationHandler
                val controller = getController(record.controllerKey)
                // The runner gets the record and both flags, so it can continue the drain and tell
                // whether it finished after posting returned.
                val runner = QueuedCommandRunner(this, command, commandExecuting, record, continueRunning, 1)
                HandlerUtils.postOrRun(handler, ControllerScopedRunnable(session, controller, runner))
                commandExecuting.set(false)
            }
        }
    }

    /**
     * Moves the pending player commands into a PendingCommandsUpdate at the tail of the queue and
     * resets pending to EMPTY. It then starts draining unless a drain is already running, so one
     * queue is never drained by two loops at once. The drain starts while the monitor is still
     * held.
     */
    fun flushCommandQueue(controller: ControllerHandle) {
        synchronized(first!!) {
            val record = (third as CompactMap<Any?, Any?>).get(controller) as ConnectedControllerRecord?
            if (record != null) {
                val pending = record.pendingPlayerCommands
                record.pendingPlayerCommands = PlayerCommands.EMPTY
                record.commandQueue.add(PendingCommandsUpdate(this, controller, pending))
                if (record.commandQueueIsFlushing) {
                    return
                }
                record.commandQueueIsFlushing = true
                drainCommandQueue(record)
                return
            }
        }
    }

    /**
     * Returns null for an unknown controller; the record is read under the monitor.
     */
    fun getAvailablePlayerCommands(controller: ControllerHandle): PlayerCommands? {
        val playerCommands: PlayerCommands
        synchronized(first!!) {
            val record = (third as CompactMap<Any?, Any?>).get(controller) as ConnectedControllerRecord?
                ?: return null
            playerCommands = record.playerCommands
        }
        return playerCommands
    }

    fun getConnectedControllers(): FrozenList<*> {
        synchronized(first!!) {
            // Built under the monitor from the handles registered at that moment.
            return FrozenList.copyOf((second as CompactMap<Any?, Any?>).values)
        }
    }

    /**
     * Looks up by the key given to addController; null if none is registered.
     */
    fun getController(controllerKey: Any?): ControllerHandle? {
        synchronized(first!!) {
            return (second as CompactMap<Any?, Any?>).get(controllerKey) as ControllerHandle?
        }
    }

    fun getPlayerSnapshot(controller: ControllerHandle): PlayerSnapshot? {
        synchronized(first!!) {
            if ((third as CompactMap<Any?, Any?>).get(controller) == null) {
                return null
            }
        }
        return null
    }

    fun getSessionSnapshot(controller: ControllerHandle): SessionSnapshot? {
        synchronized(first!!) {
            if ((third as CompactMap<Any?, Any?>).get(controller) == null) {
                return null
            }
        }
        return null
    }

    /**
     * Null for an unknown controller; the manager itself is read outside the monitor.
     */
    fun getSequencedFutureManager(controller: ControllerHandle): SequencedFutureManager? {
        val record = synchronized(first!!) {
            (third as CompactMap<Any?, Any?>).get(controller) as ConnectedControllerRecord?
        }
        if (record != null) {
            return record.sequencedFutureManager
        }
        return null
    }

    /**
     * Starts with the subscriptions stored under the exact type. It then scans the lists of every
     * supertype and keeps a subscription when one of its handled types equals the message type, or
     * is a supertype of it and the handler accepts subtypes. For a class B extending A, a handler
     * registered for A is included only if acceptsSubtypes is true. The TreeSet orders results by
     * Subscription.ORDER and drops entries that the comparator ranks as equal.
     */
    fun getSubscriptionsByMessageType(messageType: Class<*>): TreeSet<Subscription> {
        val manager = third as SubscriptionManager
        val subscriptionsByMessage = manager.subscriptionsByMessage as HashMap<Any?, Any?>
        val result = TreeSet<Subscription>(Subscription.ORDER)
        // The read lock is held for the whole scan, so the map and its lists cannot be changed by
        // writers holding the write lock meanwhile.
        val lock = (manager.readWriteLock as ReentrantReadWriteLock).readLock()
        try {
            lock.lock()
            val direct = subscriptionsByMessage[messageType] as ArrayList<Subscription>?
            if (direct != null) {
                result.addAll(direct)
            }
            val superTypes = TypeHierarchy.superTypes(messageType)
            for (superType in superTypes) {
                val inherited = subscriptionsByMessage[superType] as ArrayList<Subscription>?
                if (inherited != null) {
                    val size = inherited.size
                    for (i in 0 until size) {
                        val subscription = inherited[i]
                        val handlerInfo = subscription.handler.metadata as MessageHandlerInfo
                        for (handled in handlerInfo.handledMessages) {
                            if (handled == messageType ||
                                handled.isAssignableFrom(messageType) && handlerInfo.acceptsSubtypes
                            ) {
                                result.add(subscription)
                                break
                            }
                        }
                    }
                }
            }
        } finally {
            lock.unlock()
        }
        return result
    }

    /**
     * Returns the model stored under key if it is an instance of modelClass, letting a
     * SavedStateViewModelFactory requery it. Otherwise it creates a model with the default extras
     * plus the key, and stores it under that key in place of whatever was there.
     */
    fun getViewModel(modelClass: ClassReference, key: String): ViewModel {
        var viewModel: ViewModel?
        synchronized(fourth!!) {
            val store = first as ViewModelStore
            viewModel = store[key]
            if (modelClass.isInstance(viewModel)) {
                val factory = second as ViewModelProvider.Factory
                if (factory is SavedStateViewModelFactory) {
                    factory.onRequery(viewModel!!)
                }
            } else {
                val extras = MutableCreationExtras(third as CreationExtras)
                extras[ViewModelProvider.VIEW_MODEL_KEY] = key
                val factory = second as ViewModelProvider.Factory
                // Older factories may not implement the newer create overloads.
                viewModel = try {
                    factory.create(modelClass as KClass<ViewModel>, extras)
                } catch (e: AbstractMethodError) {
                    try {
                        factory.create(modelClass.java as Class<ViewModel>, extras)
                    } catch (e2: AbstractMethodError) {
                        // The last fallback calls create without any extras.
                        factory.create(modelClass.java as Class<ViewModel>)
                    }
                }
                store.put(key, viewModel!!)
            }
        }
        return viewModel as ViewModel
    }

    fun isConnected(controller: ControllerHandle): Boolean {
        synchronized(first!!) {
            // A controller counts as connected exactly when a record exists for its handle.
            return (third as CompactMap<Any?, Any?>).get(controller) != null
        }
    }

    /**
     * True only when the controller's allowed player commands and the player's current commands
     * both contain the code; false once the session is gone.
     */
    fun isPlayerCommandAvailable(controller: ControllerHandle, commandCode: Int): Boolean {
        val record = synchronized(first!!) {
            (third as CompactMap<Any?, Any?>).get(controller) as ConnectedControllerRecord?
        }
        val session = (fourth as WeakReference<*>).get() as SessionImpl?
        return record != null && record.playerCommands.contains(commandCode) &&
                session != null && session.playerWrapper.currentCommands().contains(commandCode)
    }

    /**
     * Code 0 is rejected through Arguments.check, but only for a known controller. Matching is
     * then a linear scan by commandCode over the controller's session commands.
     */
    fun isSessionCommandCodeAvailable(controller: ControllerHandle, commandCode: Int): Boolean {
        val record = synchronized(first!!) {
            (third as CompactMap<Any?, Any?>).get(controller) as ConnectedControllerRecord?
        }
        if (record != null) {
            val sessionCommands = record.sessionCommands
            Arguments.check("Use contains(Command) for custom command", commandCode != 0)
            val iterator = sessionCommands.commands.iterator()
            while (iterator.hasNext()) {
                if ((iterator.next() as SessionCommand).commandCode == commandCode) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Accepts a command that is in the controller's set, or any command whose customAction
     * SessionPolicies permits, even when it is not in the set.
     */
    fun isSessionCommandAvailable(controller: ControllerHandle, command: SessionCommand): Boolean {
        val record = synchronized(first!!) {
            (third as CompactMap<Any?, Any?>).get(controller) as ConnectedControllerRecord?
        }
        if (record != null) {
            val commands = record.sessionCommands.commands
            if (commands.contains(command) || SessionPolicies.isPermitted(command.customAction)) {
                return true
            }
        }
        return false
    }

    /**
     * When no subscription matches and the message is not itself a DeadMessage, the message is
     * wrapped and delivered to DeadMessage subscribers instead. Because a DeadMessage is never
     * wrapped again, wrapping happens at most once per message.
     */
    fun publish(message: Any): Publication {
        val runtime = fourth as BusRuntime
        val subscriptions = getSubscriptionsByMessageType(message.javaClass)
        val publication: Publication
        if (subscriptions.isEmpty() && message.javaClass != DeadMessage::class.java) {
            // Messages nobody listens to are re-published wrapped as dead messages.
            val deadSubscriptions = getSubscriptionsByMessageType(DeadMessage::class.java)
            publication = Publication(runtime, deadSubscriptions, DeadMessage(message))
        } else {
            publication = Publication(runtime, subscriptions, message)
        }
        // Any throwable from execute becomes a kind-3 record passed to each error handler. A
        // failing handler's error is printed, and failures in the loop itself are swallowed, so a
        // failed publication still returns its Publication.
        try {
            publication.execute()
            return publication
        } catch (e: Throwable) {
            try {
                // Only cause and message are set, so the handler and publishedMessage fields print
                // as null in toString.
                val error = EventBus(3)
                error.second = "Error during publication of message"
                error.first = e
                val eventHandlers = first as ArrayList<*>
                val size = eventHandlers.size
                var i = 0
                while (i < size) {
                    val handler = eventHandlers[i] as PublicationErrorHandler
                    i++
                    try {
                        handler.handle(error)
                    } catch (handlerError: Throwable) {
                        handlerError.printStackTrace()
                    }
                }
            } catch (ignored: Throwable) {
            }
            return publication
        }
    }

    /**
     * Both map entries are removed under the monitor, and an unknown controller returns early.
     * Releasing the future manager and posting the ControllerTasks happen after the monitor is
     * released; the task is skipped if the session is gone or released.
     */
    fun removeController(controller: ControllerHandle) {
        val record = synchronized(first!!) {
            val removed = (third as CompactMap<Any?, Any?>).remove(controller) as ConnectedControllerRecord?
                ?: return
            (second as CompactMap<Any?, Any?>).remove(removed.controllerKey)
            removed
        }
        record.sequencedFutureManager.release()
        val session = (fourth as WeakReference<*>).get() as SessionImpl?
        if (session != null && !session.isReleased()) {
            HandlerUtils.postOrRun(session.applicationHandler, ControllerTasks(session, controller, 0))
        }
    }

    /**
     * Kind 0 shows the bus id, and kind 3 prints a multi-line error record using the platform line
     * separator; other kinds use Object.toString.
     */
    override fun toString(): String {
        when (kind) {
            0 -> return EventBus::class.java.simpleName + "(" + (fourth as BusRuntime).getProperty("bus.id") + ")"
            3 -> {
                val property = System.getProperty("line.separator")
                return ("PublicationError{"
                        + property
                        + "\tcause=" + first
                        + property
                        + "\tmessage='" + second + "'"
                        + property
                        + "\thandler=" + third
                        + property
                        + "\tlistener=null"
                        + property
                        + "\tpublishedMessage=" + fourth
                        + "}")
            }
            else -> return super.toString()
        }
    }

    suspend fun runIfNeeded() {
        val completion = second as CompletionSignal
        // Fast path once initialization has completed, without touching the lock.
        if (completion.isDone()) {
            return
        }
        val lock = first as SuspendLock
        lock.acquire()
        try {
            // Checked again: another caller may have finished while this one waited for the lock.
            if (completion.isDone()) {
                return
            }
            runInitialization()
            // The signal is finished only after success. If runInitialization throws, the signal
            // stays open, the finally block releases the lock, and the next caller retries.
            completion.finish(Unit)
        } finally {
            lock.release(null)
        }
    }

    /**
     * Filters the candidates through applyExclusions and returns null for none or the one left for
     * one. Otherwise it sorts by ascending priority value and takes the group sharing the lowest
     * value; a group of one is returned directly. For larger groups, a weighted random pick is
     * cached under the group's (location, weight) list, so the same group yields the same
     * candidate on later calls.
     */
    fun selectCandidate(candidates: List<*>): UrlCandidate? {
        val selectionCache = third as HashMap<Any?, Any?>
        val available = applyExclusions(candidates)
        if (available.size < 2) {
            return IterableUtils.firstOrDefault(available, null) as UrlCandidate?
        }
        Collections.sort(available, Comparator { left, right -> Integer.compare(left.priority, right.priority) })
        // Locations and weights of the best-priority group; also the key of the cached choice.
        val selectionKey = ArrayList<Pair<Any?, Int>>()
        var index = 0
        val topPriority = available[0].priority
        var position = 0
        // Stops at the first candidate with a different priority, or runs to the end when all
        // share it, leaving selectionKey the size of the top group.
        while (position < available.size) {
            val candidate = available[position]
            if (topPriority == candidate.priority) {
                selectionKey.add(Pair(candidate.location, candidate.weight))
                position++
                continue
            }
            if (selectionKey.size == 1) {
                return available[0]
            }
            break
        }
        val cached = selectionCache[selectionKey] as UrlCandidate?
        if (cached == null) {
            val group = available.subList(0, selectionKey.size)
            var totalWeight = 0
            for (i in group.indices) {
                totalWeight += group[i].weight
            }
            // Weighted random pick within the group.
            val target = (fourth as Random).nextInt(totalWeight)
            var cumulative = 0
            var chosen: UrlCandidate
            while (true) {
                // If the running sum never exceeds the target, the last group member is chosen.
                if (index >= group.size) {
                    chosen = IterableUtils.last(group) as UrlCandidate
                    break
                }
                chosen = group[index]
                cumulative += chosen.weight
                if (target < cumulative) {
                    break
                }
                index++
            }
            selectionCache[selectionKey] = chosen
            return chosen
        }
        return cached
    }

    /**
     * When an override is set, the new player commands replace the override and playerCommands
     * stays as it was; otherwise playerCommands is replaced.
     */
    fun updateCommands(controller: ControllerHandle, sessionCommands: SessionCommands, playerCommands: PlayerCommands) {
        synchronized(first!!) {
            val record = (third as CompactMap<Any?, Any?>).get(controller) as ConnectedControllerRecord?
            if (record != null) {
                record.sessionCommands = sessionCommands
                if (record.playerCommandsOverride != null) {
                    record.playerCommandsOverride = playerCommands
                } else {
                    record.playerCommands = playerCommands
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun removeExpiredExclusions(now: Long, exclusions: HashMap<Any?, Any?>) {
            val expired = ArrayList<Any?>()
            for (entry in exclusions.entries) {
                if ((entry.value as Long) <= now) {
                    expired.add(entry.key)
                }
            }
            for (i in expired.indices) {
                exclusions.remove(expired[i])
            }
        }
    }
}
