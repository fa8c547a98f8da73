/*
 * Switches the shopping container to its products tab: it hides the checkout button, puts a new
 * ShoppingFragment into inner_container and asks the container to reload cart products. Like the
 * other two tab listeners, it holds the same three labels and three icons and repaints every one
 * of them, so the tab selected before is reset to gray whichever one it was.
 */
package fragments;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Valrenor.itworks.R;

class ShoppingTabProductsListener implements View.OnClickListener {
    final ShoppingContainerFragment shoppingContainerFragment;
    final TextView tab1txt;
    final TextView tab2txt;
    final TextView tab3txt;
    final ImageView tab1;
    final ImageView tab2;
    final ImageView tab3;

    ShoppingTabProductsListener(ShoppingContainerFragment shoppingContainerFragment, TextView tab1txt, TextView tab2txt, TextView tab3txt, ImageView tab1, ImageView tab2, ImageView tab3) {
        this.shoppingContainerFragment = shoppingContainerFragment;
        this.tab1txt = tab1txt;
        this.tab2txt = tab2txt;
        this.tab3txt = tab3txt;
        this.tab1 = tab1;
        this.tab2 = tab2;
        this.tab3 = tab3;
    }

    @Override
    public void onClick(View v) {
        //Load the products fragment
        shoppingContainerFragment.mCheckoutButton.setVisibility(View.GONE);
        // mCurrentFragment is assigned before the transaction, so the container's field and the
        // displayed child are the same ShoppingFragment instance.
        shoppingContainerFragment.mCurrentFragment = new ShoppingFragment();
        shoppingContainerFragment
                .getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.inner_container, shoppingContainerFragment.mCurrentFragment)
                .commit();
        // getCartProducts runs on every switch, so the cart data is refreshed even when the tab
        // shown lists products rather than the cart.
        shoppingContainerFragment.getCartProducts();
        //We change and update menu text colors to match the selected screen
        tab1txt.setTextColor(Color.parseColor("#3c7898"));
        tab1txt.setTextColor(Color.parseColor("#99cc33"));
        // The other two labels are set to #929292, and below, shopblue2 marks the first icon while
        // the cart and autoship icons are set to their gray images.
        tab2txt.setTextColor(Color.parseColor("#929292"));
        tab3txt.setTextColor(Color.parseColor("#929292"));
        tab1.setImageResource(R.drawable.shopblue2);
        tab2.setImageResource(R.drawable.cartgray2);
        tab3.setImageResource(R.drawable.autoshipgray);
    }
}
