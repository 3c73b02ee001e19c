/*
 * Confirmation dialog for a payment, with its name as title and its description and price as the
 * message. Pay submits a json_pay query carrying name and price and reports the server's outcome
 * to the payment's delegate. Cancel reports a failure with the text "cancelled".
 */
package com.jalvedex.social.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.social.PPYSocialQuery;

import org.json.JSONObject;

public final class PaymentDialog extends AlertDialog {
  public PaymentDialog(Context context, final PPYPayment payment) {
    super(context);
    setTitle(payment.getName());
    // Description "Gold pack" and price 100, for example, give "Gold pack\n100".
    setMessage(payment.getDescription() + "\n" + payment.getPrice());
    setButton(BUTTON_POSITIVE, AppContext.getString(ResourceLookup.stringID("pay")), new OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        PPYSocialQuery query = new PPYSocialQuery("json_pay", new PPYSocialQuery.QueryDelegate() {
          @Override
          public void onResponse(PPYSocialQuery query, JSONObject response) {
            payment.getDelegate().onPaymentFinished(payment);
          }

          @Override
          public void onQueryFailed(PPYSocialQuery query, String error) {
            payment.getDelegate().onPaymentFailed(payment, error);
          }
        });
        // Parameters go in insertion order, name then price; the response body itself is not
        // passed on to the delegate.
        SocialManager.getInstance().submitQuery(query.put("name", payment.getName()).put("price", payment.getPrice()));
      }
    });
    setButton(BUTTON_NEGATIVE, AppContext.getString(ResourceLookup.stringID("cancel")), new OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        payment.getDelegate().onPaymentFailed(payment, "cancelled");
      }
    });
  }
}
