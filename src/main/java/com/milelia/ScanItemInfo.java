package com.milelia;

/**
 * An item found by a scan: an app (id is its package) or a file (id is its path), with the name
 * of what was found, its RiskLevel and what the user did with it (RiskType).
 */
public class ScanItemInfo implements ScanResultItem {
    private final String id;
    private final String name;
    private final String path;
    private final int level;
    private int type = RiskType.NONE.getValue();

    public ScanItemInfo(String id, String name, String path, int level) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.level = level;
    }

    /**
     * The key of the item in the result maps: its file.
     */
    public String getKey() {
        return path;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
