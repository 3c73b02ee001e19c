/*
 * Immutable purchase description holding a name, a description and an integer price, plus the
 * delegate that learns the outcome. Nothing here validates the values, so a null delegate fails
 * only when a caller invokes it.
 */
package com.jalvedex.purchase;

public final class PPYPayment {
  public interface Delegate {
    void onPaymentFinished(PPYPayment payment);
    void onPaymentFailed(PPYPayment payment, String error);
  }

  private final String name;
  private final String description;
  private final int price;
  private final Delegate delegate;

  public PPYPayment(String name, String description, int price, Delegate delegate) {
    this.name = name;
    this.description = description;
    this.price = price;
    this.delegate = delegate;
  }

  public final String getName() {
    return this.name;
  }

  public final String getDescription() {
    return this.description;
  }

  public final int getPrice() {
    return this.price;
  }

  public final Delegate getDelegate() {
    return this.delegate;
  }
}
