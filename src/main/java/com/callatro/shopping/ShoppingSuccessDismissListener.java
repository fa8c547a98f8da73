/*
 * Dismisses the shopping success dialog fragment when its button is clicked.
 */
package com.callatro.shopping;

import android.view.View;

class ShoppingSuccessDismissListener implements View.OnClickListener {
    final AbstractShoppingManagerFragment.ShoppingSuccessDialogFragment dialogFragment;
    ShoppingSuccessDismissListener(AbstractShoppingManagerFragment.ShoppingSuccessDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(View v) {
        dialogFragment.dismiss();
    }
}
