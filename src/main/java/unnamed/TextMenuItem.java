/*
 * Lists the five text-selection menu actions, each pairing an icon with an Android string resource
 * for its label and a theme attribute for its action-mode drawable.
 */
package unnamed;

import android.os.Build;

public enum TextMenuItem {
    /**
     * Autofill has no drawable attribute (0) and, on SDK 26 or lower, takes a fixed app resource
     * id as its label instead of android.R.string.autofill.
     */
    Cut(Modifier2.cutIcon, android.R.string.cut, android.R.attr.actionModeCutDrawable), Copy(
            Modifier2.copyIcon,
            android.R.string.copy,
            android.R.attr.actionModeCopyDrawable
    ), Paste(Modifier2.pasteIcon, android.R.string.paste, android.R.attr.actionModePasteDrawable), SelectAll(
            Modifier2.selectAllIcon,
            android.R.string.selectAll,
            android.R.attr.actionModeSelectAllDrawable
    ), Autofill(
        Modifier2.autofillIcon,
        Build.VERSION.SDK_INT <= 26
         ? 2131361792
         : android.R.string.autofill,
        0
    );

    public final Object icon;
    public final int labelResId;
    public final int attrResId;

    TextMenuItem(Object icon, int labelResId, int attrResId) {
        this.icon = icon;
        this.labelResId = labelResId;
        this.attrResId = attrResId;
    }
}
