package app.util

import android.app.Activity
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonSpansFactory
import l.a.b.j_2

class ActivityMarkwonPlugin(val activity:Activity):AbstractMarkwonPlugin() {

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        // Each node of type j_2 gets its spans from SpanConfigPlugin, and this replaces any
        // factory already set for that type.
        builder.setFactory(j_2::class.java,
            SpanConfigPlugin(this)
        )
    }
}
