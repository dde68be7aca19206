package unnamed

/** A text style: its size in sp and its weight. */
data class TextStyle(@JvmField val size: Int, @JvmField val weight: Int = 400)

object Typography {
    @JvmStatic fun ofSize(size: Int) = TextStyle(size)
}

object TextSizes {
    @JvmStatic fun sp(size: Int): Long = size.toLong()
}

object FontWeights {
    @JvmField val heading = 700
}

/** The app's colours (ARGB): light text on a dark TV background, accents that tell states apart. */
object Palette {
    @JvmField val neutral = 0xFF2B2F36L
}

object ColorScheme {
    @JvmField val accent = 0xFF3D7BFDL
    @JvmField val onAccent = 0xFFFFFFFFL
    @JvmField val warning = 0xFFF0A030L
    @JvmField val chipBorder = 0xFF5A606BL
    @JvmField val chipText = 0xFFD8DCE3L
    @JvmField val primaryText = 0xFFF2F4F7L
    @JvmField val secondaryText = 0xFFB3B9C4L
    @JvmField val errorText = 0xFFFF7B72L
    @JvmField val highlightText = 0xFF7FD18BL
    @JvmField val statusCard = 0xFF23303FL
    @JvmField val itemCard = 0xFF1E2229L
}

object TextColors {
    @JvmField val body = ColorScheme.primaryText
    @JvmField val error = ColorScheme.errorText
}
