// Stand-in for the reactive part of the maker's reactive library, written from this project's calls.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

interface ISource<T> {
    /** Calls [handler] on each value until [lifetime] ends. */
    fun advise(lifetime: Lifetime, handler: (T) -> Unit)
}

interface ISignal<T> : ISource<T> {
    fun fire(value: T)
}

open class Signal<T> : ISignal<T> {
    private val handlers = ArrayList<(T) -> Unit>()

    override fun fire(value: T) = handlers.toList().forEach { it(value) }

    override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
        handlers.add(handler)
        lifetime.onTermination { handlers.remove(handler) }
    }
}

fun ISignal<Unit>.fire() = fire(Unit)

/** A property that always has a value: [advise] gives the value now and on each change, [change] only later changes. */
interface IProperty<T> : ISource<T> {
    var value: T
    val change: ISource<T>
    fun set(newValue: T)
}

class Property<T>(initial: T) : IProperty<T> {
    override val change = Signal<T>()
    override var value: T = initial
        set(newValue) {
            if (field == newValue) return
            field = newValue
            change.fire(newValue)
        }

    override fun set(newValue: T) {
        value = newValue
    }

    override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
        // The handler is called even when the lifetime has already ended, while the library
        // returns at once without calling it.
        handler(value)
        change.advise(lifetime, handler)
    }
}

/** A property that may have no value yet. */
interface IOptProperty<T : Any> : ISource<T> {
    val valueOrNull: T?
    fun set(newValue: T)
}

class OptProperty<T : Any> : IOptProperty<T> {
    private val change = Signal<T>()
    override var valueOrNull: T? = null
        private set

    override fun set(newValue: T) {
        if (valueOrNull == newValue) return
        valueOrNull = newValue
        change.fire(newValue)
    }

    override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
        valueOrNull?.let(handler)
        change.advise(lifetime, handler)
    }
}

fun <T : Any> IOptProperty<T>.valueOrDefault(default: T): T = valueOrNull ?: default

enum class AddRemove { Add, Remove }

interface IViewableList<T> : List<T> {
    sealed class Event<T>(val index: Int) {
        class Add<T>(index: Int, val newValue: T) : Event<T>(index)
        class Update<T>(index: Int, val oldValue: T, val newValue: T) : Event<T>(index)
        class Remove<T>(index: Int, val oldValue: T) : Event<T>(index)
    }

    /** Calls [handler] with an Add for each item already there, then with each change, until [lifetime] ends. */
    fun advise(lifetime: Lifetime, handler: (Event<T>) -> Unit)

    /** As [advise], an Update given as a Remove and an Add. */
    fun adviseAddRemove(lifetime: Lifetime, handler: (AddRemove, Int, T) -> Unit) = advise(lifetime) {
        when (it) {
            is Event.Add -> handler(AddRemove.Add, it.index, it.newValue)
            is Event.Update -> {
                handler(AddRemove.Remove, it.index, it.oldValue)
                handler(AddRemove.Add, it.index, it.newValue)
            }
            is Event.Remove -> handler(AddRemove.Remove, it.index, it.oldValue)
        }
    }
}

class ViewableList<T> : AbstractMutableList<T>(), IViewableList<T> {
    private val items = ArrayList<T>()
    private val changes = Signal<IViewableList.Event<T>>()

    override val size get() = items.size

    override fun get(index: Int) = items[index]

    override fun add(index: Int, element: T) {
        items.add(index, element)
        changes.fire(IViewableList.Event.Add(index, element))
    }

    override fun removeAt(index: Int): T = items.removeAt(index).also { changes.fire(IViewableList.Event.Remove(index, it)) }

    override fun set(index: Int, element: T): T = items.set(index, element).also {
        changes.fire(IViewableList.Event.Update(index, it, element))
    }

    override fun advise(lifetime: Lifetime, handler: (IViewableList.Event<T>) -> Unit) {
        items.forEachIndexed { index, item -> handler(IViewableList.Event.Add(index, item)) }
        changes.advise(lifetime, handler)
    }
}
