// Stand-in for the maker's base library (not served): the view model base, and how BaseActivity and
// BaseLazyFragment find their view model and binding classes from their type arguments.
package com.cssq.base.base

import android.view.View
import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType
import unnamed.BaseRepository

open class BaseViewModel<R : BaseRepository<*>> : ViewModel()

@Suppress("UNCHECKED_CAST")
internal fun <T> Any.typeArgument(index: Int): Class<T> {
    val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[index]
    return ((type as? ParameterizedType)?.rawType ?: type) as Class<T>
}

/** A binding class of com.tools.countdown.databinding, made over the inflated root view. */
internal fun <DB> Any.createBinding(root: View): DB =
    typeArgument<DB>(1).getConstructor(View::class.java).newInstance(root)
