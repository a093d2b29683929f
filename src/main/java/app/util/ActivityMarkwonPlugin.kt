package app.util

import android.app.Activity
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonSpansFactory
import org.commonmark.node.Heading

class ActivityMarkwonPlugin(val activity:Activity):AbstractMarkwonPlugin() {

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        // Each Heading node gets its spans from HeadingSpanFactory, and this replaces any
        // factory already set for that type.
        builder.setFactory(Heading::class.java,
            HeadingSpanFactory(this)
        )
    }
}
