package com.tortaria.logmx.business;

/**
 * Encapsulates the {title, regex, description} tuple. 
 * 
 * Not all property values have to be specified.
 * 
 */
public final class SettingEntry
{
	/** The entry title */
	public String title = null;	
	
	/** The entry regex */
	public String pattern = null;
	
	/** The entry comment */
	public String comment = null;
	
	/** Whether the setting is enabled */
	public boolean enabled = true;


	/**
	 * Constructs a new (empty) instance of a SettingEntry
	 */
	public SettingEntry()
	{
		// Fields default to empty strings rather than null, and the entry starts enabled.
		this("", "", "");
	}

	
	/**
	 * Constructs a new instance of a SettingEntry
	 * @param title The title of the SettingEntry.
	 * @param pattern The pattern (regex) of the SettingEntry.
	 * @param comment The comment (and description) of the SettingEntry.
	 */
	private SettingEntry(String title, String pattern, String comment)
	{
		this(title, pattern, comment, true);
	}
	

	/**
	 * Constructs a new instance of a SettingEntry
	 * @param title The title of the SettingEntry.
	 * @param pattern The pattern (regex) of the SettingEntry.
	 * @param comment The comment (and description) of the SettingEntry.
	 * @param enabled is this SettingEntry enabled?
	 */
	public SettingEntry(String title, String pattern, String comment, boolean enabled)
	{
		this.title = title;
		this.pattern = pattern;
		this.comment = comment;
        this.enabled = enabled;
	}


	/** @see java.lang.Object#clone() */
	public final Object clone()
	{
		// Only String and boolean fields exist, so copying the references gives an independent
		// entry.
		return new SettingEntry(title, pattern, comment, enabled);
	}


	/** @see java.lang.Object#toString() */
	public final String toString()
	{
        // Fields are joined with "/:/" and enabled is written first as "1" or "0". A field
        // containing "/:/" would make the text ambiguous.
        return (enabled ? "1" : "0") + "/:/" + title + "/:/" + pattern + "/:/" + comment;
	}
}
