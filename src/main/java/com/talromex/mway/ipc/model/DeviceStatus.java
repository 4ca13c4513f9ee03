package com.talromex.mway.ipc.model;

/**
 * Holds status fields exactly as they were set. No setter checks ranges.
 */
public class DeviceStatus {
    private String description;

    private int type;

    private String name;

    private int count;

    private int flags;

    private int status;

    private int version;

    /**
     * Maps a status code to its resource id.
     */
    public static int getIconResource(int status) {
        // Codes 0 to 6 each map to their own id. Any other value, including negatives, falls back
        // to the default id.
        switch (status) {
        case 0:
            return 2131165460;
        case 1:
            return 2131165461;
        case 2:
            return 2131165462;
        case 3:
            return 2131165463;
        case 4:
            return 2131165464;
        case 5:
            return 2131165465;
        case 6:
            return 2131165466;
        default:
            return 2131165227;

        }
    }

    public int getStatus() {
        return status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

}
