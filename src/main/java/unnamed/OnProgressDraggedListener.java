package unnamed;

/**
 * Told by a progress view when the user drags it to a new time, and as its shown time changes.
 */
public interface OnProgressDraggedListener {

    /** The drag ended at this time; the caller seeks there. */
    void onProgressDragged(int millis);

    /** The shown time changed, by playback or while dragging. */
    void onProgressChanged(int millis);
}
