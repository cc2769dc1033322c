package com.zendanor.remoteapp.playback;

/**
 * One line of scrolling content information (text, size and weight), shown by
 * MarqueeLinearLayout.
 */
public class MarqueeContentInfo {

    /** Text of the line. */
    public final String text;
    /** Text size, passed to MarqueeView.setTextSize. */
    public final int size;
    /** True to draw the line in bold. */
    public final boolean isBold;

    /**
     * Constructor
     * @param text text of the line
     * @param size text size
     * @param isBold true for bold
     */
    public MarqueeContentInfo(String text, int size, boolean isBold) {
        this.text = text;
        this.size = size;
        this.isBold = isBold;
    }
}
