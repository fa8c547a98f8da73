/*
 * Opens the navigation menu on click by calling menuToggle(true) on the container fragment's
 * mActivity field, which must be set before the click.
 */
package fragments;

import android.view.View;

class ShoppingMenuListener implements View.OnClickListener {
    final ShoppingContainerFragment shoppingContainerFragment;

    ShoppingMenuListener(ShoppingContainerFragment shoppingContainerFragment) {
        this.shoppingContainerFragment = shoppingContainerFragment;
    }

    @Override
    public void onClick(View v) {
        shoppingContainerFragment.mActivity.menuToggle(true);
    }
}
