/*
 * Builds a platform Style fluently. createStyleUtils starts a new builder, withMargin sets the
 * margin, and build hands back the same Style object, which the builder keeps changing after it is
 * returned.
 */
package kd.hr.ham.business.utils;

import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;

/**
 * 控件样式构建工具
 */
public final class StyleUtils {

    private final Style style = new Style();

    private StyleUtils() {
    }

    public static StyleUtils createStyleUtils() {
        return new StyleUtils();
    }

    /**
     * 外边距，顺序为上、右、下、左
     */
    public StyleUtils withMargin(String top, String right, String bottom, String left) {
        Margin margin = new Margin();
        margin.setTop(top);
        margin.setRight(right);
        margin.setBottom(bottom);
        margin.setLeft(left);
        style.setMargin(margin);
        // Returns the builder for chaining; calling withMargin again replaces the earlier margin.
        return this;
    }

    public Style build() {
        return style;
    }
}
