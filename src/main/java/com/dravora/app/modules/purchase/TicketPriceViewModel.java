/*
 * Flattens grouped ticket prices into one list of row models, one per price, each carrying its
 * group's id, description, face value and average so a list can show the rows under per-group
 * headers. Besides this fixed price data, each model holds mutable selection state: the chosen
 * quantity, changed one step at a time, and a remaining-ticket count with a flag for whether to
 * limit tickets. Equality and hashing use only the group id, price, quantity, best-price flag and
 * selected quantity.
 */
package com.dravora.app.modules.purchase;

import com.dravora.app.model.TicketPrice;
import com.dravora.app.model.TicketPricesGroup;

import java.util.ArrayList;
import java.util.List;

public final class TicketPriceViewModel {

  /**
   * Identifies the price group; every row built from one group shares this value.
   */
  private final int groupId;

  private final String groupDescription;

  //there may be more than 1 per group
  private final float price;

  /**
   * Quantity carried over from the source price, kept apart from selectedQuantity, which the user
   * changes.
   */
  private final int quantity;

  private final boolean bestPrice;

  /**
   * Not final because the second constructor leaves this and average at zero.
   */
  private float faceValue;

  private float average;

  /**
   * Starts at zero when built by the first constructor.
   */
  private int selectedQuantity;

  private int userRemainingTickets;

  private boolean shouldLimitTickets;

  /**
   * Walks the groups in order and, within each group, its prices in order. For example, groups of
   * 3 and 2 prices give 5 models, with the first and fourth marked best price. An empty input
   * gives an empty list, while a null list or a null price list throws NullPointerException.
   */
  public static List<TicketPriceViewModel> fromModelList(List<TicketPricesGroup> ticketPrices) {

    List<TicketPriceViewModel> viewModels = new ArrayList<>();
    for (int i = 0; i < ticketPrices.size(); i++) {
      TicketPricesGroup prices = ticketPrices.get(i);
      List<TicketPrice> pricesList = prices.getTicketPrices();
      for (int j = 0; j < pricesList.size(); j++) {
        TicketPrice price = pricesList.get(j);
        // the first price of each group is marked as the best price
        TicketPriceViewModel pricesViewModel = new TicketPriceViewModel(prices.getTicketType().getId(),
            prices.getTicketType().getDescription(),
            prices.getTicketType().getFaceValue(),
            prices.getTicketType().getAverage(),
            price.getPrice(),
            price.getQuantity(),
            j == 0);
        viewModels.add(pricesViewModel);
      }
    }
    return viewModels;
  }

  public TicketPriceViewModel(int groupId, String groupDescription, float faceValue, float average, float price, int quantity, boolean bestPrice) {
    this.groupId = groupId;
    this.groupDescription = groupDescription;
    this.price = price;
    this.quantity = quantity;
    this.bestPrice = bestPrice;
    this.faceValue = faceValue;
    this.average = average;
  }

  /**
   * Builds a model that starts with a selection. Face value and average stay zero, and bestPrice
   * is false.
   */
  public TicketPriceViewModel(int groupId, String groupDescription, float price, int quantity, int selectedQuantity) {
    this.groupId = groupId;
    this.groupDescription = groupDescription;
    this.price = price;
    this.quantity = quantity;
    this.selectedQuantity = selectedQuantity;
    this.bestPrice = false;
  }

  public void incrementQuantitySelected() {
    selectedQuantity++;
  }

  /**
   * Lowers the count by exactly one with no bound check, so at zero it becomes -1.
   */
  public void decrementQuantitySelected() {
    selectedQuantity--;
  }

  public int getGroupId() {
    return groupId;
  }

  public String getGroupDescription() {
    return groupDescription;
  }

  public float getFaceValue() {
    return faceValue;
  }

  public float getAverage() {
    return average;
  }

  public float getPrice() {
    return price;
  }

  public int getQuantity() {
    return quantity;
  }

  public boolean isBestPrice() {
    return bestPrice;
  }

  public int getSelectedQuantity() {
    return selectedQuantity;
  }

  public int getUserRemainingTickets() {
    return userRemainingTickets;
  }

  public void setUserRemainingTickets(int userRemainingTickets) {
    this.userRemainingTickets = userRemainingTickets;
  }

  /**
   * Sets only the flag that isShouldLimitTickets reads back; selectedQuantity and
   * userRemainingTickets are untouched.
   */
  public void shouldLimitTickets(boolean limitTickets) {
    shouldLimitTickets = limitTickets;
  }

  public boolean isShouldLimitTickets() {
    return shouldLimitTickets;
  }

  /**
   * Description, face value, average and both limit fields are left out, so two models that differ
   * only in those are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TicketPriceViewModel)) return false;

    TicketPriceViewModel model = (TicketPriceViewModel) o;

    if (groupId != model.groupId) return false;
    if (Float.compare(model.price, price) != 0) return false;
    if (quantity != model.quantity) return false;
    if (bestPrice != model.bestPrice) return false;
    return selectedQuantity == model.selectedQuantity;
  }

  @Override
  public int hashCode() {
    int result = groupId;
    // Both 0.0f and -0.0f compare equal to +0.0f here and contribute 0; any other price
    // contributes its bit pattern.
    result = 31 * result + (price != +0.0f ? Float.floatToIntBits(price) : 0);
    result = 31 * result + quantity;
    result = 31 * result + (bestPrice ? 1 : 0);
    result = 31 * result + selectedQuantity;
    return result;
  }

  @Override
  public String toString() {
    return "TicketPriceViewModel{" +
        "groupId=" + groupId +
        ", price=" + price +
        ", quantity=" + quantity +
        ", bestPrice=" + bestPrice +
        ", selectedQuantity=" + selectedQuantity +
        '}';
  }
}
