package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.MergedEntry;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.LogFileParser;
import com.tortaria.logmx.mgr.ManagerRegistry;
import com.tortaria.logmx.util.ExceptionFormatter;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Interlaces entries from a base entry array and an additional entry set by
 * storing the latter inside the former with the respect of the chronological
 * order. Allows parsing dates when adding new entries.
 * 
 */
public class EntryInterlacer {
	/**
	 * Entries are kept in ascending timestamp order; insertEntry relies on this for its binary
	 * search and keeps it.
	 */
	private List<LogEntry> entries;
	private List<Fragment> fragments;
	/**
	 * Timestamp of the last entry, so entries arriving in order can be appended without a search.
	 */
	private long lastTime = 0;

	/**
	 * Creates an instance for a base entry list and resolves the date of its
	 * last entry
	 * 
	 * @throws InterlacingException
	 *             if the date of the last entry can't be resolved
	 */
	public EntryInterlacer(List<LogEntry> entries, List<Fragment> fragments) throws InterlacingException {
		this.entries = entries;
		this.fragments = fragments;

		if (this.entries.size() == 0)
			lastTime = 0;
		else {
			// The last entry must be a MergedEntry; its date is parsed here, so a parse failure
			// throws from the constructor.
			MergedEntry me = (MergedEntry) this.entries.get(this.entries.size() - 1);
			lastTime = resolveDate(me);
		}
	}

	/**
	 * Inserts the new entry at the index matching its timestamp among the
	 * entries in the container and returns that index
	 * 
	 * @throws InterlacingException
	 *             if a date can't be resolved
	 */
	public final int insertEntry(LogEntry entry) throws InterlacingException {
		int index = entries.size();
		// The first entry sets lastTime, so the next ones are compared with its date.
		if (index == 0) {
			lastTime = resolveDate(entry);
			entries.add(entry);
			return 0;
		}

		long nt = resolveDate(entry);

		// Equal timestamps also go to the end, so entries with the same time keep their arrival
		// order.
		if (nt >= lastTime) {
			entries.add(entry);
			lastTime = nt;
			return index;
		}

		Long t1 = null;
		Long t2 = null;
		int l = 0;
		int h = index - 1;

		// Narrows [l, h] until the two are adjacent (or equal for a single entry). Example: times
		// 10,20,30,40 and nt=25 end with l=1, h=2.
		while (h > l + 1) {
			int i = (h + l) / 2;
			if (nt > getEntryTime(entries.get(i)))
				l = i;
			else
				h = i;
		}

		t1 = getEntryTime(entries.get(l));
		t2 = getEntryTime(entries.get(h));

		int i;

		// nt below the first time goes before it, nt between the pair goes at h, and otherwise
		// after h. Example: 25 between 20 and 30 gives i=2.
		if (nt < t1)
			i = l;
		else if (nt < t2)
			i = h;
		else if (nt == t2) {
			// insert after the last entry having the same timestamp
			i = index;
			// Example: times 10,20,20,30 and nt=20 give h=1; the scan stops at the 30, so i=3.
			for (int s = h + 1; s < index; s++) {
				Long t = getEntryTime(entries.get(s));
				if (t != nt) {
					i = s;
					break;
				}
			}
		} else
			i = h + 1;

		// Keeps lastTime equal to the last entry's time when the entry lands at the end.
		if (i == index)
			lastTime = nt;
		entries.add(i, entry);
		return i;
	}

	/**
	 * Returns the stored timestamp of a specified entry, resolving it if not
	 * yet known
	 * 
	 * @throws InterlacingException
	 *             if the date can't be resolved
	 */
	private final long getEntryTime(LogEntry base) throws InterlacingException {
		long time = base.getTimestamp();

		// -1 means not yet resolved. An entry that failed earlier holds -2 and is returned as is
		// without parsing again.
		if (time == -1L)
			time = resolveDate(base);

		return time;
	}

	/**
	 * Parses the absolute date for an entry and stores the timestamp in the
	 * entry
	 * 
	 * @throws InterlacingException
	 *             if no fragment is found or the parser fails
	 */
	private final long resolveDate(LogEntry entry) throws InterlacingException {
		MergedEntry me = (MergedEntry) entry;
		Fragment frag = fragments.get(me.fragmentIndex);
		if (frag == null)
			throw new InterlacingException("Unable to find fragment for entry:\n\n"
					+ ExceptionFormatter.formatEntry(entry, 40));

		LogFileParser parser = frag.getParser();

		try {
			// A null date throws on getTime and goes through the same failure path.
			Date d = parser.getAbsoluteEntryDate(entry);
			long date = d.getTime();
			entry.setTimestamp(date);
			return date;
		} catch (Exception e) {
			// Marks the failure so later lookups skip parsing this entry.
			entry.setTimestamp(-2L);
			throw new InterlacingException("Parser ["
					+ parser.getDescriptionForUser()
					+ "]\n"
					+ "was not able to get absolute date for following "
					+ "entry from file \"" + frag.getFileName() + "\":\n\n"
					+ ExceptionFormatter.formatEntry(entry, 40)
					+ "\n\n"
					+ "This entry will not be interlaced with other " + "entries.\n\n"
					+ ExceptionFormatter.format(e), e);
		}
	}

	/**
	 * Creates an instance without entries or fragments
	 */
	public EntryInterlacer() {}

	/**
	 * Stores the password for a protected account in the account list of the
	 * application config
	 */
	public static void storePassword(String host, String user, String protocol,
			char[] pwd, boolean fromEditor) {
		UserAccount entry = findPasswordEntry(host, user, protocol);

		try {
			String data;

			// Editor text is stored verbatim; other input goes through PasswordConverter.encode.
			if (fromEditor) {
				data = new String(pwd);
			} else {
				data = PasswordConverter.encode(pwd);
			}

			// One entry per host, user and protocol: an existing one is updated in place.
			if (entry == null) {
				entry = new UserAccount(host, user, protocol, data, null, null);
				AppConfig.userAccounts.add(entry);
			} else {
				entry.setPassword(data);
			}
		} catch (final Exception e) {
			// An exception from encoding leaves the account list unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * Extracts and returns the credential details for a protected account from
	 * the application config - if no password is stored, opens the password
	 * dialog to enter it
	 */
	public static Credentials getCredentials(String host, String user, String protocol,
			Class<? extends LogFileManager> managerClass) {
		Credentials credentials = null;

		// True when the manager class does not match the protocol (a user-defined manager).
		boolean shouldEncrypt = !ManagerRegistry.matchesProtocol(managerClass, protocol);
		UserAccount entry = findPasswordEntry(host, user, protocol);

		String pword = null;
		if (entry != null) {
			pword = entry.getPassword();
		}

		try {
			// With no stored password the dialog asks for one; if it returns null, the credentials
			// carry a null password.
			if (pword == null) {
				PasswordDialog dlg = new PasswordDialog(host, user, protocol, "password");
				pword = dlg.askPassword();
				char[] pw = null;
				if (pword != null) {
					pw = pword.toCharArray();
				}
				credentials = new Credentials(host, user, protocol, pw, !shouldEncrypt, null, dlg.isRememberSelected());
			} else {
				char[] pw = PasswordConverter.decode(pword);
				// A stored password never sets the remember flag.
				credentials = new Credentials(host, user, protocol, pw, !shouldEncrypt, null, false);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return credentials;
	}

	/**
	 * Returns the existing UserAccount for the given host, user and protocol,
	 * or null if there is none
	 */
	public static UserAccount findPasswordEntry(String host, String user, String protocol) {
		UserAccount entry = null;

		Iterator<UserAccount> entries = AppConfig.userAccounts.iterator();

		while (entries.hasNext()) {
			UserAccount e = entries.next();
			boolean sameHost = ExceptionFormatter.areEqual(host, e.getHost());
			boolean sameUser = ExceptionFormatter.areEqual(user, e.getLogin());
			boolean sameProtocol = ExceptionFormatter.areEqual(protocol, e.getProtocol());
			// The first account matching all three fields wins.
			if (sameHost && sameUser && sameProtocol) {
				entry = e;
				break;
			}
		}

		return entry;
	}

}
