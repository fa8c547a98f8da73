/*
 * Sends the selected item to the fragment's mListener.updateItem with both quantities set to zero,
 * using the same Product fields as the confirm listener.
 */
package fragments;

import android.view.View;

import objects.Product;

class ProductDialogUpdateListener implements android.view.View.OnClickListener {
    final ProductDialogFragment productDialogFragment;

    ProductDialogUpdateListener(ProductDialogFragment productDialogFragment) {
        this.productDialogFragment = productDialogFragment;
    }

    @Override
    public void onClick(View v) {
        // Both counters are zeroed before the Product is built, so updateItem always receives qty
        // 0 and autoshipqty 0, and the dialog's counters stay at 0 afterwards.
        productDialogFragment.selectedItemQty = 0;
        productDialogFragment.selectedItemQtyAutoship = 0;
        Product item = new Product();
        item.code = productDialogFragment.selecteditem.getString("ItemCode");
        item.title = productDialogFragment.selecteditem.getString("Name");
        item.autoshipqty = productDialogFragment.selectedItemQtyAutoship;
        item.qty = productDialogFragment.selectedItemQty;
        productDialogFragment.mListener.updateItem(item);
    }
}
