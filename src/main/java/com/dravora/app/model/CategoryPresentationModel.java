package com.dravora.app.model;

/**
 * A category as the filter screens show and store it (as JSON in preferences): with whether the
 * user picked it.
 */
public class CategoryPresentationModel {

    private final int id;
    private final String name;
    private boolean selected;

    public CategoryPresentationModel(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
