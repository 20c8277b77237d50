package unnamed;

/**
 * Model of the data a tab shows.
 */
public class TabModel {
}
