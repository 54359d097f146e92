/*
 * Carries the selected ticket ids and their price lines through an Android Parcel. The constructor
 * turns view models into TicketPriceParcel objects, and getPrices turns them back on each call.
 * writeToParcel and the private constructor must handle the id array and then the typed list in
 * the same order.
 */
package com.dravora.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravora.app.modules.purchase.TicketPriceViewModel;

import java.util.ArrayList;
import java.util.List;

public class TicketsCheckoutParcel implements Parcelable {

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public TicketsCheckoutParcel createFromParcel(Parcel source) {
            return new TicketsCheckoutParcel(source);
        }

        @Override
        public TicketsCheckoutParcel[] newArray(int size) {
            return new TicketsCheckoutParcel[size];
        }
    };
    private int[] ids;
    private List<TicketPriceParcel> prices;

    public TicketsCheckoutParcel(int[] ids, List<TicketPriceViewModel> ticketPrices) {
        this.ids = ids;
        this.prices = TicketPriceParcel.toParcels(ticketPrices);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(this.ids);
        // The list is written as typed entries, so reading it back needs
        // TicketPriceParcel.CREATOR.
        dest.writeTypedList(prices);
    }

    private TicketsCheckoutParcel(Parcel in) {
        this.ids = in.createIntArray();
        // readTypedList fills an existing list, so an empty one is created first.
        this.prices = new ArrayList<>();
        in.readTypedList(this.prices, TicketPriceParcel.CREATOR);
    }

    public int[] getIds() {
        return ids;
    }

    /**
     * Each call builds a new list of new view models, so changes to the result do not reach the
     * stored parcels.
     */
    public List<TicketPriceViewModel> getPrices() {
        return TicketPriceParcel.toModels(prices);
    }
}
