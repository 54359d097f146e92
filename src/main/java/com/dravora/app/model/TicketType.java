/*
 * Describes one kind of ticket by id, with its description, face value and average price read from
 * JSON.
 */
package com.dravora.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class TicketType {
    @Expose
    @SerializedName("id")
    private final int id;
    /**
     * serialize = false takes effect when Gson filters by Expose. The description, face value and
     * average are then read from responses but left out when a TicketType is written, so an
     * outgoing one carries only its id.
     */
    @Expose(serialize = false, deserialize = true)
    @SerializedName("description")
    private final String description;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("face_value")
    private final float faceValue;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("average")
    private final float average;

    public TicketType(int id, String description, float faceValue, float average) {
        this.id = id;
        this.description = description;
        this.faceValue = faceValue;
        this.average = average;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public float getFaceValue() {
        return faceValue;
    }

    public float getAverage() {
        return average;
    }
}
