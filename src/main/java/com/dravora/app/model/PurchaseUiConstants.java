/*
 * Shared key names for the purchase flow's event id, ticket ids, money and credit prices, and
 * tickets.
 */
package com.dravora.app.model;

public interface PurchaseUiConstants {

    String EVENT_ID_KEY = "event_id_key";
    String TICKET_IDS_KEY = "ticket_ids_key";
    String PRICE_IN_MONEY_KEY = "price_in_money_key";
    String PRICE_IN_CREDITS_KEY = "price_in_credits_key";
    String TICKETS_KEY = "tickets_key";
}
