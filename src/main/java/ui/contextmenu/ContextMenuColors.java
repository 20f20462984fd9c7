/*
 * Immutable value holding five packed color longs for a context menu: background, text, icon,
 * disabled text and disabled icon. equals compares each color with ColorValues.areEqual, hashCode
 * folds the same five colors in the same order, and toString prints each color after its label.
 */
package ui.contextmenu;

import foundation.BuilderFinisher;

import graphics.ColorValues;

import helpers.HashAndAppendUtils;

public final class ContextMenuColors {

    public final long backgroundColor;
    public final long disabledIconColor;
    public final long disabledTextColor;
    public final long iconColor;
    public final long textColor;

    public ContextMenuColors(long backgroundColor, long textColor, long iconColor, long disabledTextColor, long disabledIconColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.iconColor = iconColor;
        this.disabledTextColor = disabledTextColor;
        this.disabledIconColor = disabledIconColor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof ContextMenuColors)) return false;
        ContextMenuColors contextMenuColors = (ContextMenuColors) obj;
        if (!ColorValues.areEqual(this.backgroundColor, contextMenuColors.backgroundColor)) return false;
        if (!ColorValues.areEqual(this.textColor, contextMenuColors.textColor)) return false;
        if (!ColorValues.areEqual(this.iconColor, contextMenuColors.iconColor)) return false;
        if (!ColorValues.areEqual(this.disabledTextColor, contextMenuColors.disabledTextColor)) return false;
        return ColorValues.areEqual(this.disabledIconColor, contextMenuColors.disabledIconColor);
    }

    @Override
    public final int hashCode() {
        long background = this.backgroundColor;
        // Seeds with the background hash times 31, folds text, icon and disabled text through
        // mixHash with 31, then adds the disabled icon hash; colors that are equal under areEqual
        // must hash the same, or equals and hashCode disagree.
        return HashAndAppendUtils.mixHash(HashAndAppendUtils.mixHash(HashAndAppendUtils.mixHash(ColorValues.hash(background) * 31, 31, this.textColor), 31, this.iconColor), 31, this.disabledTextColor) + ColorValues.hash(this.disabledIconColor);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ContextMenuColors(backgroundColor=");
        // Each call takes a color and the label of the field that follows it, so every label is
        // appended after the previous color; the last color goes directly before the closing
        // parenthesis.
        BuilderFinisher.appendColor(this.backgroundColor, ", textColor=", sb);
        BuilderFinisher.appendColor(this.textColor, ", iconColor=", sb);
        BuilderFinisher.appendColor(this.iconColor, ", disabledTextColor=", sb);
        BuilderFinisher.appendColor(this.disabledTextColor, ", disabledIconColor=", sb);
        return sb.append((Object) ColorValues.describe(this.disabledIconColor)).append(')').toString();
    }
}
