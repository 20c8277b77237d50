package unnamed;

/**
 * Thrown when a feature of the professional edition (e.g. a user-defined manager) is used in this
 * edition.
 */
public class ProfessionalFeatureException extends Exception {
    public ProfessionalFeatureException() {
        super();
    }

    public ProfessionalFeatureException(String message) {
        super(message);
    }
}
