/*
 * On confirm, builds a Product from the dialog's selected item and its two quantity counters and
 * passes it to the fragment's mListener.updateItem.
 */
package fragments;

import android.view.View;

import objects.Product;

class ProductDialogConfirmListener implements android.view.View.OnClickListener {
    final ProductDialogFragment productDialogFragment;

    ProductDialogConfirmListener(ProductDialogFragment productDialogFragment) {
        this.productDialogFragment = productDialogFragment;
    }

    @Override
    public void onClick(View v) {

        Product item = new Product();
        // selecteditem supplies the ItemCode and Name keys through getString.
        item.code = productDialogFragment.selecteditem.getString("ItemCode");
        item.title = productDialogFragment.selecteditem.getString("Name");
        // Both counters are copied as the +/- buttons left them, e.g. qty 3 and autoship 1 reach
        // updateItem unchanged.
        item.autoshipqty = productDialogFragment.selectedItemQtyAutoship;
        item.qty = productDialogFragment.selectedItemQty;
        productDialogFragment.mListener.updateItem(item);
    }
}
