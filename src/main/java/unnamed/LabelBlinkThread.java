package unnamed;

/**
 * Makes a label of the start-up wizard blink when the user tries to close it in the middle of
 * the set-up ({@link BlinkAction}).
 */
final class LabelBlinkThread extends Thread {

    private final BlinkAction action;

    /**
     * @param action the action that started the blinking
     * @param name the name of the thread
     */
    LabelBlinkThread(final BlinkAction action, final String name) {
        super(name);
        this.action = action;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("unwritten");
    }
}
