package com.melmevio.bihteams;

/**
 * One spinner entry: the server id and the label. ArrayAdapter shows toString(), which is the
 * label.
 */
public class SpinnerObject {
    private int id;
    private String value;

    public SpinnerObject(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
