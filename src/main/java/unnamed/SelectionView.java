package unnamed;

/**
 * View whose selection the settings dialog follows: the dialog refreshes from it when its
 * selection changes or the mouse drags over it.
 */
public class SelectionView {
}
