package com.tortaria.logmx.mgr.managers;

import java.util.Date;

/**
 * One entry of a remote directory listing, as shown in the remote browse panel: a file, a directory
 * or a symbolic link (with its resolved target).
 */
public class RemoteFileEntry {

    private final String name;
    private final boolean directory;
    private final long size;
    private final Date modificationDate;
    /** Absolute target path of a symbolic link, null for a plain file or directory. */
    private final String linkTarget;
    /** Owner as "user/group". */
    private final String owner;
    private final String permissions;

    public RemoteFileEntry(String name, boolean directory, long size, Date modificationDate,
            String linkTarget, String owner, String permissions) {
        this.name = name;
        this.directory = directory;
        this.size = size;
        this.modificationDate = modificationDate;
        this.linkTarget = linkTarget;
        this.owner = owner;
        this.permissions = permissions;
    }

    public String getName() {
        return this.name;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public long getSize() {
        return this.size;
    }

    public Date getModificationDate() {
        return this.modificationDate;
    }

    public String getOwner() {
        return this.owner;
    }

    public String getPermissions() {
        return this.permissions;
    }
}
