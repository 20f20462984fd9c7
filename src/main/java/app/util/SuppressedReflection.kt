/*
 * Looks up Throwable's addSuppressed(Throwable) and getSuppressed once by reflection, leaving each
 * field null when the platform lacks that method.
 */
package app.util

import java.lang.reflect.Method

object SuppressedReflection {
    @JvmField
    val addSuppressedMethod: Method?

    @JvmField
    val getSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        addSuppressedMethod = methods.firstOrNull {
            it.name == "addSuppressed" && it.parameterTypes.size == 1 &&
                it.parameterTypes[0] == Throwable::class.java
        }
        getSuppressedMethod = methods.firstOrNull { it.name == "getSuppressed" }
    }
}
