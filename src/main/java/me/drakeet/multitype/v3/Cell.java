package me.drakeet.multitype.v3;

public abstract class Cell implements Item {
    /**
     * Sixty divides evenly into one to six equal cells per row.
     */
    public static final int SPAN_COUNT = 60;

    // Spans taken by a cell when the row holds the given number of equal cells
    protected int getSpanCount(int spans) {
        // For example, three cells give 60 / 3 = 20 spans each; zero throws ArithmeticException.
        return SPAN_COUNT / spans;
    }

    @Override
    public int getSpanCount() {
        return SPAN_COUNT;
    }
}
