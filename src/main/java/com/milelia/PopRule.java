package com.milelia;

/**
 * One pop's rule in the pop settings: its type name, its weight in the random pick and its limit.
 */
public class PopRule {
    private String name;
    private int weight;
    private int limit;

    public String getName() {
        return name;
    }

    public int getWeight() {
        return weight;
    }

    public int getLimit() {
        return limit;
    }
}
