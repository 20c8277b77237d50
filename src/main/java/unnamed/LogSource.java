package unnamed;

import com.tortaria.logmx.business.ParsedEntry;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract ancestor class for all log sources
 */
public abstract class LogSource {

	//*****************************
	//FIELDS
	//*****************************
	/**
	  * the access port of current source
	  */
	protected int port;

	/**
	  * source definition (typically filepath to browse)
	  */
	protected String	source;

	/**
	  * Position in current source
	  */
	protected long		position;

	/**
	  * <CODE>TRUE</CODE> when LogSource is in tail mode
	  */
	protected boolean	tailing;

	//=============================================
	//CONSTRUCTOR/LIFECYCLE MGMT
	//=============================================
	/**
	  * creates a new LogSource object
	  * 
	  * @param port 
	  * @param source 
	  * @param tailing 
	  */
	public LogSource(int port, String source, boolean tailing) {

		this.position = -1L;
		this.port = port;
		this.source = source;
		this.tailing = tailing;
	}

	//=============================================
	//PUBLIC METHODS
	//=============================================
	/**
	  * read one line from current source<BR>
	  * <BR>
	  * @throws IOException
	  * @return
	  */
	public abstract String readLine() throws IOException;

	public abstract ParsedEntry readEntry() throws IOException;

	public abstract void close();

	/**
	  * gets the position in current source
	  * 
	  * @return
	  */
	public final long getPosition()
	{ return this.position; }

	/**
	  * Switches tail mode on or off.
	  * @param newTail 
	  */
	public abstract void setTailing(boolean newTail);

	/**
	  * Gets the address of the source.
	  * @return 
	  */
	public abstract InetAddress getAddress();

	public abstract int getPort();

	/**
	  * creates a new LogSource object
	  */
	public LogSource()
	{}

	/**
	 * Splits a string built by {@link #joinQuotedList(java.util.List)} back into a list.
	 * 
	 * @param quotedListStr 
	 *
	 * @return result
	 */
	public static List<String> parseQuotedList(String quotedListStr)
	{
		List<String> result = new ArrayList<String>();

		if (quotedListStr.startsWith("\"") && quotedListStr.endsWith("\"") && quotedListStr.contains("\" , \""))
		{
			String listStr = quotedListStr.substring(1, quotedListStr.length() - 1);
			String[] filepaths = listStr.split("\" , \"");
			for (String fpath : filepaths)
			{ result.add(fpath); }
		}
		else
		{ result.add(quotedListStr); }
		return result;
	}

	/**
	 * Encodes a list of String into a single one, using
	 * double-quotes.
	 * When there are more than one element in the list,
	 * each element is surrounded by quotes; elements are separated by " , ".
	 * Internal double-quotes from the elements are not escaped.<BR>
	 * <BR>
	 * @param list
	 * @return
	 */
	public static String joinQuotedList(java.util.List<String> list)
	{
		boolean displayQuotes = list.size() > 1;

		StringBuilder sb = new StringBuilder();
		for (String str : list)
		{
			if (displayQuotes)
			{ str = "\"" + str + "\""; }

			if (sb.length() != 0)
			{ sb.append(" , "); }

			sb.append(str);
		}
		return sb.toString();
	}
}
