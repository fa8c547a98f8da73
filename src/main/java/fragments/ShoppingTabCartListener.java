/*
 * Switches the shopping container to its cart tab: it puts a new CartFragment into
 * inner_container, shows the checkout button and asks the container to reload cart products. This
 * is the only tab listener that makes the checkout button visible; the other two hide it. All six
 * tab views passed in are repainted, so the earlier selection is cleared whichever tab it was.
 */
package fragments;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Valrenor.itworks.R;

class ShoppingTabCartListener implements View.OnClickListener {
    final ShoppingContainerFragment shoppingContainerFragment;
    final TextView tab1txt;
    final TextView tab2txt;
    final TextView tab3txt;
    final ImageView tab1;
    final ImageView tab2;
    final ImageView tab3;

    ShoppingTabCartListener(ShoppingContainerFragment shoppingContainerFragment, TextView tab1txt, TextView tab2txt, TextView tab3txt, ImageView tab1, ImageView tab2, ImageView tab3) {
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
        //Load the cart fragment
        shoppingContainerFragment.mCurrentFragment = new CartFragment();
        shoppingContainerFragment
                .getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.inner_container, shoppingContainerFragment.mCurrentFragment)
                .commit();
        // The checkout button is shown only while the cart tab is active; the products and
        // autoship listeners set it back to GONE.
        shoppingContainerFragment.mCheckoutButton.setVisibility(View.VISIBLE);
        shoppingContainerFragment.getCartProducts();
        //We change and update menu text colors to match the selected screen
        tab1txt.setTextColor(Color.parseColor("#929292"));
        // The middle label gets #99cc33 and the others #929292, and the cartblue2 icon marks the
        // cart tab while the other two icons are set to their gray images.
        tab2txt.setTextColor(Color.parseColor("#99cc33"));
        tab3txt.setTextColor(Color.parseColor("#929292"));
        tab1.setImageResource(R.drawable.shopgray2);
        tab2.setImageResource(R.drawable.cartblue2);
        tab3.setImageResource(R.drawable.autoshipgray);
    }
}
