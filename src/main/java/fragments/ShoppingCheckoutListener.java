/*
 * On checkout, resets the host activity's content to a new ShoppingContainerFragment and then
 * starts ActivShopCheckout from this fragment's activity.
 */
package fragments;

import android.content.Intent;
import android.view.View;

import com.Valrenor.itworks.ActivShopCheckout;

class ShoppingCheckoutListener implements View.OnClickListener {
    final ShoppingContainerFragment shoppingContainerFragment;

    ShoppingCheckoutListener(ShoppingContainerFragment shoppingContainerFragment) {
        this.shoppingContainerFragment = shoppingContainerFragment;
    }

    @Override
    public void onClick(View v) {
        // The replacement happens before startActivity, so the container left behind checkout is a
        // newly created one and not this instance.
        shoppingContainerFragment.mActivity.replaceFragment(new ShoppingContainerFragment());
        Intent intentTop = new Intent(shoppingContainerFragment.getActivity(), ActivShopCheckout.class);
        shoppingContainerFragment.startActivity(intentTop);
    }
}
