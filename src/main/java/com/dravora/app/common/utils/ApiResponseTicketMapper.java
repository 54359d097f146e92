package com.dravora.app.common.utils;

import com.dravora.app.model.ApiResponseTicket;
import com.dravora.app.model.Event;
import com.dravora.app.model.Ticket;

/**
 * Builds a Ticket from a raw API ticket and the event its URL points to. Fields the raw ticket
 * lacks keep Ticket's defaults.
 */
public class ApiResponseTicketMapper {

    private final ApiResponseTicket apiResponseTicket;
    private final Event event;

    public ApiResponseTicketMapper(ApiResponseTicket apiResponseTicket, Event event) {
        this.apiResponseTicket = apiResponseTicket;
        this.event = event;
    }

    public Ticket toModel() {
        Ticket ticket = new Ticket();
        ticket.setId(apiResponseTicket.getId());
        ticket.setEvent(event);
        ticket.setUserId(apiResponseTicket.getUserId());
        ticket.setPrice(apiResponseTicket.getPrice());
        ticket.setState(apiResponseTicket.getState());
        return ticket;
    }
}
