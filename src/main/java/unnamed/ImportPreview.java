package unnamed;

import java.util.Map;

/**
 * Gives a preview of what is in a zip file, before actually importing any data.
 * <br>Used to display a confirmation about the import.
 * <p>
 * You can create this object by calling {@link Importer#readPreview}.
 * <br>Once you confirmed the import to the user, you can create an {@link Importer}
 * object and call the relevant method (either {@link Importer#importSelected} or
 * {@link Importer#importAll}) to import the requested kind of data (or all data).
 * </p>
 */
public class ImportPreview {
	/**
	 * the number of data items to import, by type
	 */
	public Map<DataType, Integer> countsByType = null;
	/**
	 * the summary description of the data items to import
	 * (such as "3 parsers, 2 bookmarks") 
	 */
	public String summary = null;
	
	/**
	 * The map is stored as given.
	 */
	public ImportPreview(final Map<DataType, Integer> countsByType, final String summary) {
		this.countsByType = countsByType;
		this.summary = summary;
	}
	
    public ImportPreview() {
  	}
	
	/**
	 * Used to check whether the app 30-days evaluation period is expired.
	 */
	public static boolean isEvaluationExpired() {
		// Stays false when no first run is recorded or it equals buildDate.
		boolean expired = false;
		
		try {
			throw new TrialCheckException();
		} catch (final Exception ex) {
			// Evaluation check
			final Long firstRunTime = com.tortaria.logmx.AppConfig.getFirstRunTime();
			
			if (firstRunTime != null && !firstRunTime.equals(com.tortaria.logmx.AppConfig.buildDate)) {
				// 2592000000 ms is 30 days (30 × 86,400,000 ms); an elapsed time of zero or less
				// also counts as expired.
				final long elapsed = System.currentTimeMillis() - firstRunTime;
				
				// More than 30 days or invalid elapsed due to clock change
				expired = elapsed > 2592000000L || elapsed <= 0;
			}
		}
		
		return expired;		
	}
}
