package cn.cyvorio.scanthing.newalbum;

/**
 * How the album picker is set up for the next pick, shared by the page that opens it and the
 * album pages.
 */
public class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public boolean multiSelect;
    public int maxSelectable = 1;
    /** Selected photos show their number rather than a tick. */
    public boolean countable;
    public int spanCount = 4;
    /** The wished cell size in pixels; above 0 it sets the number of columns in place of spanCount. */
    public int gridExpectedSize;
    /** 0: checking sums, 1: checking homework. */
    public int comeFrom;

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }
}
