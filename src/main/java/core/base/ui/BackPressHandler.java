package core.base.ui;

/**
 * Implemented by fragments that want the first say on a back press of their host activity.
 */
public interface BackPressHandler {

    /** True when the press was consumed and the host should not go back. */
    boolean handleBackPress();
}
