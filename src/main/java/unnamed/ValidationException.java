package unnamed;

/** Thrown when a validation fails, carrying an error code. */
public final class ValidationException extends Exception {
	private final int code;
	
	/**
	 * @param errorCode the code of the validation error
	 */
	public ValidationException(final int errorCode) {
		// No message or cause is passed on, so getMessage() returns null; callers read getCode()
		// instead.
		code = errorCode;
	}
	
	/** @return the code of the validation error */
	public final int getCode() {
		return code;
	}
}
