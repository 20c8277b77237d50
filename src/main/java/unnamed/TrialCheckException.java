package unnamed;

/**
 * Thrown by the evaluation checks of features this edition limits (e.g. auto-refresh of merge
 * and directory tabs).
 */
public class TrialCheckException extends Exception {
    public TrialCheckException() {
        super();
    }
}
