package com.meldelia.levelup.ui.text

import android.content.Context
import android.support.annotation.StringRes

/**
 * Text to show, as given or from a string resource, resolved against a context when shown.
 */
sealed class Text {
    abstract fun resolve(context: Context): CharSequence

    data class Plain(val text: String) : Text() {
        override fun resolve(context: Context): CharSequence = text
    }

    data class Resource(@StringRes val id: Int, val args: List<Any?>) : Text() {
        override fun resolve(context: Context): CharSequence = context.getString(id, *args.toTypedArray())
    }

    /** Makes texts. */
    class Factory internal constructor() {
        fun of(text: String): Text = Plain(text)
        fun of(@StringRes id: Int, vararg args: Any?): Text = Resource(id, args.toList())
    }

    companion object {
        @JvmField
        val FACTORY = Factory()
    }
}

/** Texts that are used often. */
object Texts {
    @JvmStatic
    fun empty(): Text = Text.FACTORY.of("")
}
