package unnamed;

import com.tortaria.logmx.util.ExceptionFormatter;

/**
 * Entity that holds a path location for sftp-server,
 * together with a description of the OS that uses
 * this location by default.
 */
public final class SftpServerCandidate {

	//*****************************
	//FIELDS
	//*****************************
	public String	path			= null;
	public String	description		= null;

	//=============================================
	//CONSTRUCTOR/LIFECYCLE MGMT
	//=============================================

	/**
	 * Creates a new candidate with the given path and description.
	 * @param path 
	 * @param description 
	 */
	public SftpServerCandidate(String path, String description) {
		this.path = path;
		this.description = description;
	}

	//=============================================
	//PUBLIC METHODS
	//=============================================

	/**
	 * Renders the path location for the server.
	 * @return
	 */
	@Override
	public final String toString()
	{ return this.path; }

	/**
	 * Compares this candidate for equality,
	 * based solely on its path.
	 * @param anotherObject 
	 * @return
	 */
	@Override
	public final boolean equals(Object anotherObject)
	{
		if (anotherObject != null && anotherObject instanceof SftpServerCandidate)
		{
			SftpServerCandidate that = (SftpServerCandidate)anotherObject;
			return ExceptionFormatter.areEqual(this.path, that.path);
		}
		return false;
	}
}
