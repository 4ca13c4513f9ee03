package com.talromex.mway.ipc.model;

/**
 * Splits strings shaped like "ABC-V100" into base "ABC" and tag "V100".
 */
public class VersionInfo {
    private String baseVersion;
    private String versionTag;

    public VersionInfo() {
        // default constructor
    }

    public VersionInfo(String version) {
        if (version != null && !"".equals(version)) {
            // The character just before the last "V" is dropped. The string must have at least one
            // character before that "V", or substring throws StringIndexOutOfBoundsException.
            baseVersion = version.substring(0, version.lastIndexOf("V") - 1);
            versionTag = version.substring(version.lastIndexOf("V"));
        } else {
            baseVersion = "";
            versionTag = "";
        }
    }

    /**
     * Null or empty input counts as unchanged. Otherwise the string is split the same way as in
     * the constructor, with the same precondition.
     */
    public static boolean isVersionUnchanged(String newVersion) {
        boolean unchanged = true;
        if (newVersion != null && !newVersion.equals("")) {
            String newBaseVersion = newVersion.substring(0,
                    newVersion.lastIndexOf("V") - 1);
            String newVersionTag = newVersion
                    .substring(newVersion.lastIndexOf("V"));
            System.out.println("test current :" + newBaseVersion + " new : "
                    + newVersionTag);
            unchanged = newBaseVersion.equals(newVersionTag);
        }
        return unchanged;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public String getVersionTag() {
        return versionTag;
    }
}
