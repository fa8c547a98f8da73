/*
 * Click handler for the quantity dialog's confirm control: it stores the spinner's choice as the
 * product's quantity, hands the product to the dialog's cart listener, then dismisses the dialog.
 */
package com.callatro.shopping;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final ProductDialogFragment2.QuantityDialogFragment    dialogFragment;
    ConfirmClickListener(ProductDialogFragment2.QuantityDialogFragment quantitydialogfragment)
    {
        super();
        this.dialogFragment = quantitydialogfragment;
    }

    public void onClick(View view)
    {
        // The selected item is cast to String and parsed, so text that is not a whole number
        // throws NumberFormatException before the listener is called.
        dialogFragment.mProduct.quantity = Integer.valueOf(
                (String)dialogFragment.mSpinner.getSelectedItem()).intValue();
        dialogFragment.mOnCartItemUpdateListener.addCartItem(dialogFragment.mProduct);
        dialogFragment.dismiss();
    }
}
