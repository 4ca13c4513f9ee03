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
        if (version != null && version.lastIndexOf("V") >= 1) {
            // The character just before the last "V" is dropped.
            baseVersion = version.substring(0, version.lastIndexOf("V") - 1);
            versionTag = version.substring(version.lastIndexOf("V"));
        } else {
            // A version without a "V" after its first character is kept whole as the base.
            baseVersion = version != null ? version : "";
            versionTag = "";
        }
    }

    /**
     * Null input, or one without a "V" after its first character, counts as unchanged. Otherwise
     * the string is split the same way as in the constructor.
     */
    public static boolean isVersionUnchanged(String newVersion) {
        boolean unchanged = true;
        if (newVersion != null && newVersion.lastIndexOf("V") >= 1) {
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
