package unnamed;

/**
 * Position of a tab's view (scrolling), kept to restore it.
 */
public class ViewportState {
}
