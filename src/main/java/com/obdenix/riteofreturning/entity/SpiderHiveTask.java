/*
 * Lists the jobs a spider hive can run, each with a numeric id, a lowercase save name and a
 * display label. Lookups by id or name fall back to IDLE, and next() cycles through them in
 * declaration order.
 */
package com.obdenix.riteofreturning.entity;

public enum SpiderHiveTask {
    IDLE(0, "idle", "Idle"),
    FARM(1, "farm", "Farm"),
    BREED(2, "breed", "Breed"),
    DEFEND(3, "defend", "Defend"),
    GATHER(4, "gather", "Gather");

    private final int id;
    private final String serializedName;
    private final String displayName;

    SpiderHiveTask(int id, String serializedName, String displayName) {
        this.id = id;
        this.serializedName = serializedName;
        this.displayName = displayName;
    }

    public int id() {
        return id;
    }

    public String serializedName() {
        return serializedName;
    }

    public String displayName() {
        return displayName;
    }

    /**
     * Uses declaration order, not the id field, and wraps from GATHER back to IDLE.
     */
    public SpiderHiveTask next() {
        SpiderHiveTask[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    /**
     * An unknown id, for example 9, returns IDLE rather than failing, so saved ids must keep
     * matching these constants.
     */
    public static SpiderHiveTask byId(int id) {
        for (SpiderHiveTask task : values()) {
            if (task.id == id) {
                return task;
            }
        }

        return IDLE;
    }

    /**
     * Case-insensitive, so "FARM" finds FARM; a null or unknown name returns IDLE.
     */
    public static SpiderHiveTask byName(String name) {
        for (SpiderHiveTask task : values()) {
            if (task.serializedName.equalsIgnoreCase(name)) {
                return task;
            }
        }

        return IDLE;
    }
}
