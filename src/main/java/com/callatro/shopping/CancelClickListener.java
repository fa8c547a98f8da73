/*
 * Click handler for the quantity dialog's cancel control: it only dismisses the dialog it was
 * built with, leaving the product and cart unchanged.
 */
package com.callatro.shopping;

import android.view.View;

 class CancelClickListener implements View.OnClickListener {
    final ProductDialogFragment2.QuantityDialogFragment dialogFragment;

    CancelClickListener(ProductDialogFragment2.QuantityDialogFragment quantitydialogfragment)
    {
        super();
        this.dialogFragment = quantitydialogfragment;
    }

    public void onClick(View view)
    {
        dialogFragment.dismiss();
    }
}
