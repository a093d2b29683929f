/*
 * Supplies the spans Markwon puts on each Markdown heading, reading size, color, font and style
 * resources through the activity held by ActivityMarkwonPlugin.
 */
package app.util

import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.soltelio.dospinos.R
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.spans.CustomTypefaceSpan

class HeadingSpanFactory(private val plugin: ActivityMarkwonPlugin):SpanFactory {
    /**
     * RenderProps are not read, so every heading level looks the same; the four spans are built
     * fresh for each heading.
     */
    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        // size, accent color, medium font and all-caps appearance for the node
        return arrayOf<Any>(
            AbsoluteSizeSpan(plugin.activity.resources.getDimensionPixelSize(R.dimen.txt_xnormal)),
            ForegroundColorSpan(ContextCompat.getColor(plugin.activity, R.color.colorAccentDarkerAlphyzed)),
            CustomTypefaceSpan(ResourcesCompat.getFont(plugin.activity, R.font.font_medium)!!),
            TextAppearanceSpan(plugin.activity,R.style.all_caps_theme)
        )
    }
}
