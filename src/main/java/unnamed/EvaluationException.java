package unnamed;

/**
 * Thrown by the evaluation checks of this edition (user-defined managers, remote browse).
 */
public class EvaluationException extends Exception {
    public EvaluationException() {
        super();
    }
}
