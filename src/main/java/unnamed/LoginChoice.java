package unnamed;

import java.util.Objects;

/**
 * One item of the {@link LoginSelector} drop-down: a known account (login and host), a known login
 * alone, or a header line that groups the items below it.
 */
public final class LoginChoice {

	/** Login, or null for a header. */
	private final String login;

	/** Host, or null for a header or a login alone. */
	private final String host;

	/** Header text, or null for an account or a login. */
	private final String header;

	/** Whether the account has a private key stored. */
	public boolean hasKey = false;

	/** Whether the account has a password stored. */
	public boolean hasPassword = false;

	private LoginChoice(final String login, final String host, final String header) {
		this.login = login;
		this.host = host;
		this.header = header;
	}

	/** A known account of the current manager's protocol. */
	public static LoginChoice ofAccount(final String login, final String host) {
		return new LoginChoice(login, host, null);
	}

	/** A login known from any manager. */
	public static LoginChoice ofLogin(final String login) {
		return new LoginChoice(login, null, null);
	}

	/** A header line, which cannot be selected. */
	public static LoginChoice header(final String text) {
		return new LoginChoice(null, null, text);
	}

	/** @return the login, or null for a header. */
	public String getLogin() {
		return login;
	}

	/** @return the host of a known account, or null. */
	public String getHost() {
		return host;
	}

	/** @return true for a header line. */
	public boolean isHeader() {
		return header != null;
	}

	/** The text shown in the list: the header, "login@host", or the login. */
	@Override
	public String toString() {
		return (header != null) ? header : (host != null) ? login + '@' + host : login;
	}

	/** Equal when login, host and header are equal (the stored-credential flags do not count). */
	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof LoginChoice)) {
			return false;
		}
		final LoginChoice other = (LoginChoice) o;
		return Objects.equals(login, other.login) && Objects.equals(host, other.host)
				&& Objects.equals(header, other.header);
	}

	@Override
	public int hashCode() {
		return Objects.hash(login, host, header);
	}
}
