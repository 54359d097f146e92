/*
 * Wraps a TicketPriceViewModel so it can be put into an Android Parcel and rebuilt on the other
 * side. toParcels and toModels convert whole lists in order. The private constructor reads fields
 * back in exactly the order writeToParcel writes them: int, string, float, int, int.
 */
package com.dravora.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravora.app.modules.purchase.TicketPriceViewModel;

import java.util.ArrayList;
import java.util.List;

public class TicketPriceParcel implements Parcelable {

    /**
     * Android looks up this static CREATOR by name to rebuild the object. newArray only allocates
     * an array of nulls of the given size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public TicketPriceParcel createFromParcel(Parcel source) {
            return new TicketPriceParcel(source);
        }

        @Override
        public TicketPriceParcel[] newArray(int size) {
            return new TicketPriceParcel[size];
        }
    };
    private final int groupId;
    private final String groupDescription;
    private final float price;
    private final int quantity;
    private final int selectedQuantity;

    /**
     * The result has one parcel per view model, in the same order. An empty input gives an empty
     * list.
     */
    public static List<TicketPriceParcel> toParcels(List<TicketPriceViewModel> ticketPrices) {
        List<TicketPriceParcel> result = new ArrayList<>();
        for (TicketPriceViewModel price : ticketPrices) {
            result.add(new TicketPriceParcel(price));
        }

        return result;
    }

    public static List<TicketPriceViewModel> toModels(List<TicketPriceParcel> parcels) {
        List<TicketPriceViewModel> result = new ArrayList<>();
        for (TicketPriceParcel price : parcels) {
            result.add(price.toModel());
        }

        return result;
    }

    public TicketPriceParcel(TicketPriceViewModel ticketPrice) {
        this.groupId = ticketPrice.getGroupId();
        this.groupDescription = ticketPrice.getGroupDescription();
        this.price = ticketPrice.getPrice();
        this.quantity = ticketPrice.getQuantity();
        this.selectedQuantity = ticketPrice.getSelectedQuantity();
    }

    /**
     * The reads must mirror writeToParcel field by field. Swapping two reads, say quantity and
     * selectedQuantity, would silently exchange their values.
     */
    private TicketPriceParcel(Parcel in) {
        this.groupId = in.readInt();
        this.groupDescription = in.readString();
        this.price = in.readFloat();
        this.quantity = in.readInt();
        this.selectedQuantity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupId);
        dest.writeString(this.groupDescription);
        dest.writeFloat(this.price);
        dest.writeInt(this.quantity);
        dest.writeInt(this.selectedQuantity);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public TicketPriceViewModel toModel() {
        return new TicketPriceViewModel(groupId, groupDescription, price, quantity,
                selectedQuantity);
    }
}
