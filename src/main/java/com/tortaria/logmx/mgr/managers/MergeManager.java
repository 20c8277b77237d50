package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.ConfigValues;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.ParserRegistry;

import java.util.List;

/**
 * Manager of a merge tab ("merge://" URL): the entries of several files, each opened with its own
 * manager and parser (a fragment), merged into one tab. The URL lists the URLs of the files as an
 * encoded list (see {@link ConfigValues#encodeList}).
 */
public class MergeManager extends ParserRegistry {

    /** The prefix of the merge URLs. */
    private static final String PREFIX = "merge://";

    /** URL given to init. */
    private String currentURL = null;

    /** The URLs of the merged files. */
    private List<String> fileURLs = null;

    /**
     * Returns the file names (URLs) listed in a merge URL, given without its "merge://" prefix.
     */
    public static List<String> parseFileNames(String mergeString) {
        return ConfigValues.decodeList(mergeString);
    }

    /**
     * @param fileURLs the URLs of the files to merge
     * @return the merge URL listing them
     */
    public static String buildURL(List<String> fileURLs) {
        return PREFIX + ConfigValues.encodeList(fileURLs);
    }

    @Override
    public String getName() {
        return "Merge manager";
    }

    @Override
    public String getProtocolName() {
        return "merge";
    }

    @Override
    public LogURL getTemplateLogURL() {
        LogURL template = new LogURL();
        template.addParameter(new LogURLParameter("Files", LogURLParameterType.STRING));
        return template;
    }

    @Override
    public String getURLPattern() {
        return PREFIX + "{Files}";
    }

    @Override
    public void init(LogURL logURL, String url) throws Exception {
        this.currentURL = url;
        this.fileURLs = parseFileNames(url.substring(PREFIX.length()));
    }

    @Override
    public String getCurrentURL() {
        return currentURL;
    }

    @Override
    protected List<String> listFileURLs() {
        return this.fileURLs;
    }

    @Override
    protected boolean isInterlaced() {
        return AppConfig.interlacedMerge;
    }
}
