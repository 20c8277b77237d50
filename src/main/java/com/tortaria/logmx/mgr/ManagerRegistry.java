package com.tortaria.logmx.mgr;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.mgr.managers.FTPDirectoryManager;
import com.tortaria.logmx.mgr.managers.FTPFileManager;
import com.tortaria.logmx.mgr.managers.FTPSDirectoryManager;
import com.tortaria.logmx.mgr.managers.FTPSFileManager;
import com.tortaria.logmx.mgr.managers.HTTPFileManager;
import com.tortaria.logmx.mgr.managers.HTTPSFileManager;
import com.tortaria.logmx.mgr.managers.LocalDirectoryManager;
import com.tortaria.logmx.mgr.managers.LocalFileManager;
import com.tortaria.logmx.mgr.managers.SCPFileManager;
import com.tortaria.logmx.mgr.managers.SFTPDirectoryManager;
import com.tortaria.logmx.mgr.managers.SFTPFileManager;
import com.tortaria.logmx.mgr.managers.SMBDirectoryManager;
import com.tortaria.logmx.mgr.managers.SMBFileManager;
import com.tortaria.logmx.mgr.managers.SocketManager;
import com.tortaria.logmx.util.ManagerClassReloader;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.EvaluationException;
import unnamed.ErrorContext;
import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;

public final class ManagerRegistry {

	/**
	 * Insertion order follows AppConfig.managers. findManagerForUrl returns the first match in
	 * that order. Keys run 0..n-1 with no gaps, because index grows only for accepted managers.
	 */
	private Map<Integer, ManagerEntry> managersByIndex = new LinkedHashMap<Integer, ManagerEntry>(20);
	private int localManagerIndex = 0;
	
	private static ManagerRegistry instance = null;
	
	private static final Class<?> baseManagerClass = LogFileManager.class;
	private static final Class<?> excludedManagerA = com.tortaria.logmx.mgr.managers.MergeManager.class;
	private static final Class<?> excludedManagerB = com.tortaria.logmx.mgr.managers.SearchResultManager.class;
	private static final Class<?> excludedManagerC = com.tortaria.logmx.mgr.ParserRegistry.class;
	
	private static Pattern protocolUrlPattern = Pattern.compile("^(.*?)://.*$");
	private static Pattern dirProtocolPattern = Pattern.compile("^(.+-)?dir$", Pattern.CASE_INSENSITIVE);

    public static final String[] builtinManagerNames = new String[] {
    	LocalFileManager.class.getName(), 
    	LocalDirectoryManager.class.getName(),
    	SFTPFileManager.class.getName(),
    	SFTPDirectoryManager.class.getName(),
    	FTPFileManager.class.getName(),
    	FTPDirectoryManager.class.getName(),
    	FTPSFileManager.class.getName(),
    	FTPSDirectoryManager.class.getName(),
    	SocketManager.class.getName(),
    	SCPFileManager.class.getName(),
    	HTTPFileManager.class.getName(),
    	HTTPSFileManager.class.getName(),
    	SMBFileManager.class.getName(),
    	SMBDirectoryManager.class.getName()
    };
    
	private static final List<String> protocolNames = new ArrayList<String>(12);
	private static final Pattern dirSuffixPattern = Pattern.compile("^(.*)-dir$", Pattern.CASE_INSENSITIVE);

	private ManagerRegistry() {
		reloadManagers();
	}

	/**
	 * @return Singleton object to retrieve the list of all loaded {@link LogFileManager managers}.
	 */
	public static synchronized ManagerRegistry getInstance() {
		if (instance == null) instance = new ManagerRegistry();
		return instance;
	}
	
	/**
	 * Loads the configured {@link LogFileManager} class(es) and creates instances.
	 */
	public final synchronized void reloadManagers() {
		managersByIndex.clear();
		Class<?> curManagerClass = null;
		LogFileManager curManager = null;
		int index = 0, tmpLocalManagerIndex = -1;
		this.localManagerIndex = -1;
		for (final String managerClassName : AppConfig.managers) {
			curManagerClass = loadManagerClass(managerClassName);
			if (curManagerClass == null) continue;
			curManager = createManagerInstance(curManagerClass);
			if (curManager == null || !isValidManager(curManager)) continue;
			final ManagerEntry c = new ManagerEntry(curManagerClass, curManager, index);
			managersByIndex.put(index, c); 
			// An exact LocalFileManager wins. Otherwise the last subclass of it in configuration
			// order handles local paths.
			if (LocalFileManager.class.getName().equals(curManagerClass.getName())) {
				localManagerIndex = index;
			} else if (LocalFileManager.class.isAssignableFrom(curManagerClass)) {
				tmpLocalManagerIndex = index;
			}
			++index;
		}
		if (this.localManagerIndex == -1) this.localManagerIndex = tmpLocalManagerIndex;
	}
	
	/**
	 * @param key
	 * @return A new {@link LogFileManager} based on the key, or throws an Exception.
	 */
	public final synchronized LogFileManager openManager(final String key) throws Exception {
		final ManagerEntry c = this.findManagerForUrl(key);
		Class<?> managerClass = c.managerClass;
		// Every call returns a new instance. The registered instance is only used for matching.
		LogFileManager manager = instantiateManager(managerClass);
		if (manager == null) {
			throw new Exception("Unable to initialize manager");
		}
		// This text is shown if getURLPattern itself throws before pattern is assigned.
		String pattern = "[ERROR: no URL pattern specified by Manager]";
		try {
			// The URL is populated on a clone, not on the template object returned by
			// getTemplateLogURL.
			final LogURL url = (LogURL)manager.getTemplateLogURL().clone();
			pattern = manager.getURLPattern();
			UrlBuilder.populate(url, pattern, key);
			manager.init(url, key);
			return manager;
		} catch (final IOException e) { 
			e.printStackTrace();
			AppLog.showWarning("Unable to initialize manager [" + managerClass.getName() + "] for URL \"" + key + "\".\n" + ExceptionFormatter.format(e), ErrorContext.getInstance());
			throw e;
		} catch (final Exception e) { // Unexpected Exception
			e.printStackTrace();
			AppLog.showWarning("Unable to initialize manager [" + managerClass.getName() + "] for URL \"" + key + "\".\nThis may be an invalid URL for this Manager. It only supports this format:\n\n" + pattern + "\n\n" + ExceptionFormatter.format(e), ErrorContext.getInstance());
			throw e;
		}
	}
	
	/**
	 * Returns the Manager that should handle given URL.
	 * @param url
	 * @return The Manager that should handle given URL.
	 * @throws Exception
	 */
	public final synchronized ManagerEntry findManagerForUrl(final String url) throws Exception {
		ManagerEntry c;
		final Matcher urlMatcher = protocolUrlPattern.matcher(url);
		if (urlMatcher.matches()) {
			for (final Iterator<ManagerEntry> i = managersByIndex.values().iterator(); i.hasNext();) {
				c = i.next();
				if (protocolMatches(url, c.manager.getProtocolName())) {
					return c;
				}
			}
			throw new Exception("No LogFileManager found to handle protocol \"" + urlMatcher.group(1) + "\"");
		} else {
			if (localManagerIndex < 0) {
				throw new Exception("No LogFileManager found to handle local files (protocol \"file\")");
			}
			return managersByIndex.get(localManagerIndex);
		}
	}
	
	/**
	 * @return Current list of {@link ManagerEntry Manager wrappers}.
	 */
	public final synchronized Collection<ManagerEntry> getManagers() {
		return new ArrayList<ManagerEntry>(managersByIndex.values());
	}
	
	/**
	 * {@link LogFileManager} factory, restricted to the managers allowed by the evaluation version.
	 * @param managerClass
	 * @return A new instance, or <code>null</code> in case of failure.
	 */
	public static final LogFileManager createManagerInstance(final Class<?> managerClass) {
		// Check evaluation version
		try {
			// The throw is unconditional, so the catch body always runs.
			throw new EvaluationException();
		} catch (final Exception anyEx) {
			boolean isAllowed = false;
			for (final String allowedManager : AppConfig.defaultManagers) {
				if (managerClass.getName().equals(allowedManager)) {
					isAllowed = true;
					break;
				}
			}
			if (!isAllowed) {
				AppLog.showError("Evaluation version doesn't allow user-defined Manager \"" + managerClass.getName() + "\".", ErrorContext.getInstance());
				return null;
			}
			if (isUserManagerClass(managerClass)) {
				final LogFileManager lfm = instantiateManager(managerClass);
				if (lfm == null) return null;
				boolean isCompatible = false;
				String protocolName = lfm.getProtocolName();
				for (final String allowedProtocol : getProtocolNames()) {
					if (allowedProtocol.equals(protocolName)) {
						isCompatible = true;
						break;
					}
				}
				// "http" is accepted even if no built-in manager reported it.
				if (!isCompatible && !protocolName.equals("http")) {
					AppLog.showError("Evaluation version doesn't allow user-defined Manager \"" + managerClass.getName() + "\".", ErrorContext.getInstance());
					return null;
				}
				return lfm;
			}
		}
		// Reached only when isUserManagerClass rejects the class, and that path reports nothing.
		return null;
	}

	/**
	 * @param managerClassName
	 * @return <code>null</code> in case of failure.
	 */
	public static final Class<?> loadManagerClass(final String managerClassName) {
		Class<?> result = null;
		try {
			// With reloadManagers set, classes not in builtinManagerNames go through
			// ManagerClassReloader. Built-in classes always use Class.forName.
			if (AppConfig.reloadManagers && isUserDefinedName(managerClassName)) {
				result = new ManagerClassReloader().load(managerClassName);
			} else {
				result = Class.forName(managerClassName);
			}
		} catch (final Throwable e) {
			if (e instanceof UnsupportedClassVersionError) {
				reportUnsupportedVersion(managerClassName);
			} else {
				AppLog.showError("Error while instantiating manager \"" + managerClassName + "\":\n\n" + ExceptionFormatter.format(e), ErrorContext.getInstance());
			}
		}
		return result;
	}

	/**
	 * @param managerClass
	 * @return <code>true</code> if the class is a valid, loadable manager.
	 */
	private static boolean isUserManagerClass(final Class<?> managerClass) {
		final String className = managerClass.getName();
		// Accepts concrete LogFileManager subclasses other than the three excluded ones. It does
		// not check builtinManagerNames.
		if (!baseManagerClass.isAssignableFrom(managerClass)) return false;
		if (Modifier.isAbstract(managerClass.getModifiers()))  return false;
		if (className.equals(excludedManagerA.getName()) || className.equals(excludedManagerB.getName())  || className.equals(excludedManagerC.getName())) return false;
		return true;
	}
	
	/**
	 * @param className
	 * @return <code>true</code> if the given manager class can be initialized.
	 */
	public static final boolean isLoadableManager(final String className) {
		try {
			return isUserManagerClass(Class.forName(className));
		} catch (final Throwable t) {
			return false;
		}
	}

	/**
	 * @param url URL to test
	 * @param compatibleProtocol Protocol to test
	 * @return <code>true</code> if the given protocol matches the protocol of the given URL.
	 */
	public static final boolean protocolMatches(final String url, final String compatibleProtocol) {
		final Matcher m = protocolUrlPattern.matcher(url);
		if (m.matches()) {
			return compatibleProtocol.toLowerCase().equals(m.group(1).toLowerCase());
		}
		return false;
	}
	
	/**
	 * @param manager
	 * @return <code>true</code> if the given manager is user-defined.
	 */
	public static final boolean isUserDefined(final Class<?> manager) {
		// The managers of merge and search result tabs are the program's own
		return isUserDefinedName(manager.getName()) && isUserManagerClass(manager);
	}
	
	/**
	 * @param managerClassName
	 * @return <code>true</code> if the given manager class name is user-defined.
	 */
	private static boolean isUserDefinedName(final String managerClassName) {
		for (int i=0; i < builtinManagerNames.length; i++) {
			if (builtinManagerNames[i].equals(managerClassName)) return false;
		}
		return true;
	}

	/**
	 * Instantiates all built-in managers and keeps track of their supported protocol, which will be used to check if user-defined
	 * managers are compatible with the the evaluation version protocols.
	 * @return A list of all protocols.
	 */
	private static List<String> getProtocolNames() {
		// The list is filled once, in builtinManagerNames order. If every built-in fails to load,
		// it stays empty and the next call tries again.
		if (protocolNames.isEmpty()) {
			for (final String curClassName : builtinManagerNames) {
				try {
					final LogFileManager m = (LogFileManager)Class.forName(curClassName).newInstance();
					protocolNames.add(m.getProtocolName());
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		return protocolNames;
	}
	
	/**
	 * Tests if basic components of this Manager contain non-null values.
	 * @param manager
	 * @return <code>true</code> if this manager is valid.
	 */
	public static final boolean isValidManager(final LogFileManager manager) {
		// Checks run in this order and only the first null is reported. getName is checked first
		// because the later messages use it.
		if (manager.getName() == null) {
			reportInvalidManager(manager.getClass().getName(), "getName()");
			return false;
		}
		if (manager.getSpecificationVersion() == null) {
			reportInvalidManager(manager.getName(), "getSpecificationVersion()");
			return false;
		}
		if (manager.getTemplateLogURL() == null) {
			reportInvalidManager(manager.getName(), "getTemplateLogURL()");
			return false;
		}
		if (manager.getURLPattern() == null) {
			reportInvalidManager(manager.getName(), "getURLPattern()");
			return false;
		}
		if (manager.getProtocolName() == null) {
			reportInvalidManager(manager.getName(), "getProtocolName()");
			return false;
		}
		return true;
	}
	
	/**
	 * @param managerClass
	 * @return <code>null</code> in case of failure.
	 */
	private static final LogFileManager instantiateManager(final Class<?> managerClass) {
		LogFileManager lfm = null;
		try {
			// The class is reloaded the same way as in loadManagerClass, so user-defined managers
			// pick up a fresh class when reloadManagers is set.
			final Class<?> c = AppConfig.reloadManagers && isUserDefinedName(managerClass.getName())
				? loadManagerClass(managerClass.getName())
				: managerClass;
			// Loading failure was already reported
			if (c == null) return null;
			lfm = (LogFileManager)c.newInstance();
			final ManagerSpecVersion v = lfm.getSpecificationVersion();
			// Only CURRENT and V1_1 are accepted. Any other version is reported and null is
			// returned.
			if (v == ManagerSpecVersion.CURRENT || v == ManagerSpecVersion.V1_1) {
				return lfm;
			} else {
				AppLog.showError("Error while instantiating manager \"" + managerClass.getName() + "\":\n\nThis manager is compliant with " +
						"Manager Specifivation Version " + v + " but this LogMX version needs " + ManagerSpecVersion.CURRENT + 
						".\n\nPlease upgrade this Manager (see "
						 + "http://docs.example/manager-dev" + ").", ErrorContext.getInstance());
			}
		} catch (final UnsupportedClassVersionError e) {
			reportUnsupportedVersion(managerClass.getName());
		} catch (final Exception e) {
			AppLog.showError("Error while instantiating manager \"" + managerClass.getName() + "\":\n\n" + ExceptionFormatter.format(e) +
					"\n\nPlease check manager validity in 'Options' dialog box.", ErrorContext.getInstance());
		}
		return null;
	}

	/**
	 * Standard reporting for invalid managers.
	 */
	private static final void reportInvalidManager(final String managerName, final String methodName) {
		AppLog.showWarning("Manager \"" + managerName + "\" will be declared as invalid since\n" +
			"its \"" + methodName + "\" method returns <null>.",
			ErrorContext.getInstance());
	}
	
	/**
	 * @param manager
	 * @param protocolName
	 * @return <code>true</code> if the given protocol is one of the built-in protocols and the given manager is built-in.
	 */
	public static final boolean matchesProtocol(final Class<?> manager, final String protocolName) {
		return getProtocolNames().contains(protocolName) && !isUserDefinedName(manager.getName());
	}
	
	/**
	 * @param url
	 * @return given URL without trailing "-dir" suffix, or the same URL if no suffix was found.
	 */
	public static final String stripDirSuffix(final String url) {
		// The whole string must end in "-dir", in any case. For example, "ftp-dir" gives "ftp" and
		// "a-dir-dir" gives "a-dir", while "dir" alone is returned unchanged.
		final Matcher m = dirSuffixPattern.matcher(url);
		if (m.matches()) {
			return m.group(1);
		} else {
			return url;
		}
	}

	/**
	 * @param url
	 * @return <code>true</code> if given URL can only be handled by a directory Manager.
	 */
	public static final boolean isDirectoryUrl(final String url) {
		final Matcher m = protocolUrlPattern.matcher(url);
		if (m.matches()) {
			final String protocol = m.group(1);
			return dirProtocolPattern.matcher(protocol).matches();
		}
		return false;
	}
	
	/**
	 * Standard error reporting for not supported Manager version (Java version mismatch).
	 */
	private static void reportUnsupportedVersion(final String managerClassName) {
		final String javaVersion = System.getProperty("java.version");
		AppLog.showError("Error while instantiating manager \"" + managerClassName + "\":\n\n" +
    			"This manager (or its dependences) was compiled with a version of Java " +
    			"greater than current version (" + javaVersion + ").\n" +
    			"Please recompile this manager using Java " + javaVersion + ", or start LogMX with a " +
    			"more recent version of Java.", ErrorContext.getInstance());
	}
	
}
