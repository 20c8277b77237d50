/*
 * Presents an SMB directory as a log source. It reuses SMBFileManager's template with a Directory
 * parameter plus the shared directory parameters, and it turns a child file name into an "smb"
 * file URL by copying login, host and share into a clone of the file manager's template. preload
 * creates and initializes an SMBFileManager pointed at the directory and preloads it;
 * listDirectory delegates to that manager, so preload has to run first.
 */
package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.DirectoryManager;
import com.tortaria.logmx.mgr.UrlBuilder;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import unnamed.GuiLayoutUtils;

/**
 * A manager for SMB directories of files of the same type.
 * 
 */
public class SMBDirectoryManager 
        extends AbstractDirectoryManager
        implements DirectoryManager {
    
    private static String urlPattern = "smb-dir://{Domain\\Login}@{Host}/{ShareName}/{File}"
            .replaceAll("File", "Directory") + DIRECTORY_PARAMETERS_PATTERN;

    // References on file template (lazily initialized in buildChildURL()).
    private LogURL fileTemplateURL = null;
    private String fileURLPattern = null;
    
    // Icons
    private static Icon fileTypeIcon = new ImageIcon(GuiLayoutUtils.getResource("gfx_smb_dir.png"));
    private static Icon fileTypeIcon32 = new ImageIcon(GuiLayoutUtils.getResource("gfx_smb_dir32.png"));

    @Override
    public String getName() {
        return "SMB directory manager";
    }

    @Override
    public String getProtocolName() {
        return "smb-dir";
    }

    @Override
    public Icon getFileTypeIcon() {
        return fileTypeIcon;
    }

    @Override
    public Icon getFileTypeIcon32x32() {
        return fileTypeIcon32;
    }

    @Override
    public LogURL getTemplateLogURL() {
        
        // Built on the first call from the file manager's template, with Directory in place of
        // File, and then extended with the directory parameters.
        if (templateURL == null) {
            templateURL = SMBFileManager.buildTemplateURL(new LogURLParameter(
                    "Directory", LogURLParameterType.FILEPATH));
            addDirectoryParameters();
        }
        
        return templateURL;
    }

    @Override
    public String getURLPattern() {
        return urlPattern;
    }

    @Override
    public String getCurrentURL() {
        return currentURL;
    }
    
    @Override
    public final String buildChildURL(String childFileName) {
        
        // A separator is added only when the path lacks one: "logs" with "app.log" gives
        // "logs/app.log", while "logs\\" is used as it is.
        String fullPath = directoryPath + 
                ((directoryPath.endsWith("/") || directoryPath.endsWith("\\")) ? "" : "/")
                + childFileName;
        
        // The file template and pattern are taken once per instance from a throwaway
        // SMBFileManager.
        if (fileTemplateURL == null) {
            // Instanciate any SMBFileManager to get template URL
            SMBFileManager smbFileManager = new SMBFileManager();
            fileTemplateURL = smbFileManager.getTemplateLogURL();
            fileURLPattern = smbFileManager.getURLPattern();
        }
        
        // Build a "smb" URL from dir template
        LogURL logURL = (LogURL) fileTemplateURL.clone();
        logURL.getParameter("Domain\\Login").setValue(directoryLogURL.getParameter("Domain\\Login").getValue());
        logURL.getParameter("Host").setValue(directoryLogURL.getParameter("Host").getValue());
        logURL.getParameter("ShareName").setValue(directoryLogURL.getParameter("ShareName").getValue());
        logURL.getParameter("File").setValue(fullPath);
        
        return UrlBuilder.build(fileURLPattern, logURL);
    }

    @Override
    public final void preload() throws Exception {
        
        // Get the URL parameters and init manager
        if (fileManager == null) {
            fileManager = new SMBFileManager();
        }
    
        // A null or empty directory path becomes "/".
        String directory = (directoryPath == null) || (directoryPath.length() == 0) ? "/" : directoryPath;
        
        // Working on a clone keeps the added File parameter out of the manager's own directory
        // URL.
        LogURL directoryURL = (LogURL) directoryLogURL.clone();

        // The file manager is initialized with a "File" parameter holding the directory
        LogURLParameter fileParam = new LogURLParameter("File", LogURLParameterType.FILEPATH);
        fileParam.setValue(directory);
        directoryURL.addParameter(fileParam);
        
        fileManager.init(directoryURL, currentURL);

        // Establish connection to instanciate resources (Pre-Loading)
        fileManager.preload();
    }
    
    @Override
    public final List<RemoteFileEntry> listDirectory(String directoryPath) throws Exception {
        return fileManager.listDirectory(directoryPath);
    }
    
    @Override 
    public final boolean supportsPreloading() {
        return false;
    }
    
}
