// Stand-ins for androidx activity, lifecycle, view model and saved state (not served): the
// component activity MainActivity extends, its view model store and default factory, the lazy
// view model, the owner tags of the view tree, and the back handlers.
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import kotlin.reflect.KClass

/** ViewModelStore: the view models of an activity, cleared when it finishes. */
class ViewModelStore {
    @JvmField val map = HashMap<String, CloseableRegistry>()

    fun clear() {
        map.values.forEach { it.closeAll() }
        map.clear()
    }
}

/** The default factory: a view model class made with the Application. */
class ViewModelFactory(private val application: Application) {
    fun create(modelClass: Class<*>): CloseableRegistry =
        modelClass.getConstructor(Application::class.java).newInstance(application) as CloseableRegistry
}

/** One registered back handler; the latest enabled one gets Back. */
class BackCallback(@JvmField var enabled: Boolean, @JvmField var onBack: Action0)

/** ComponentActivity: the view model store, the back handlers and the owner of the view tree. */
open class UnitComponent : Activity() {
    @JvmField val viewModelStore = ViewModelStore()
    @JvmField val backCallbacks = ArrayList<BackCallback>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val handler = backCallbacks.lastOrNull { it.enabled }
        if (handler != null) handler.onBack.invoke() else @Suppress("DEPRECATION") super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isChangingConfigurations) viewModelStore.clear()
    }
}

/** The producers of a lazy view model, by kind: 1 the store, 0 the factory, 2 the creation extras. */
class ViewModelOwnerLambda(@JvmField val owner: UnitComponent, @JvmField val kind: Byte) : Function0<Any?> {
    override fun invoke(): Any? = when (kind.toInt()) {
        1 -> owner.viewModelStore
        0 -> ViewModelFactory(owner.application)
        else -> null
    }
}

/** viewModels(): the view model of the class from the store, made by the factory the first time. */
class LazyViewModel(
    private val viewModelClass: KClass<*>,
    private val storeProducer: Function0<Any?>,
    private val factoryProducer: Function0<Any?>,
    @Suppress("unused") private val extrasProducer: Function0<Any?>,
) {
    private var cached: CloseableRegistry? = null

    fun getValue(): Any {
        cached?.let { return it }
        val store = storeProducer.invoke() as ViewModelStore
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + viewModelClass.java.canonicalName
        val model = store.map.getOrPut(key) { (factoryProducer.invoke() as ViewModelFactory).create(viewModelClass.java) }
        cached = model
        return model
    }
}

object ClassReferences {
    @JvmStatic fun forClass(type: Class<*>): KClass<*> = type.kotlin
}

/** The owners set as tags on the view tree: found on a view or its parents. */
private fun findTag(view: View, tag: Int): Any? {
    var current: View? = view
    while (current != null) {
        current.getTag(tag)?.let { return it }
        current = current.parent as? View
    }
    return null
}
object LifecycleOwnerTags {
    @JvmStatic fun find(view: View): Any? = findTag(view, 2131034216)
}
object ViewModelStoreOwnerTags {
    @JvmStatic fun find(view: View): Any? = findTag(view, 2131034220)
}
object SavedStateOwnerTags {
    @JvmStatic fun find(view: View): Any? = findTag(view, 2131034219)
}

object ViewDefaults {
    @JvmField val contentLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
