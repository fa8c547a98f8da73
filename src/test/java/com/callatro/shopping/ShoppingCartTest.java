/*
 * Plain JUnit test of ShoppingCart totals, without Robolectric. The cart keys products by item
 * code: adding a code again replaces its quantities, and a product with zero of both quantities is
 * not kept. The IfAdd totals price the cart as if one product were added; the final total of 20
 * shows that those calls left B's quantities unchanged.
 */
package com.callatro.shopping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShoppingCartTest {
    /**
     * Parameter order: code, retail price, autoship price, business volume per unit, retail
     * quantity, autoship quantity.
     */
    private static Product product(String code, double price, double autoshipPrice, double volume, int qty, int autoship) {
        Product p = new Product();
        p.itemCode = code;
        p.price = price;
        p.autoshipPrice = autoshipPrice;
        p.businessVolume = volume;
        p.quantity = qty;
        p.autoshipQuantity = autoship;
        return p;
    }

    @Test
    public void totalsAndBusinessVolumeCountEachItemOnceWithItsLatestQuantities() {
        ShoppingCart cart = new ShoppingCart();
        cart.add(product("A", 10, 8, 5, 1, 0));
        cart.add(product("B", 20, 15, 12, 1, 2));
        cart.add(product("A", 10, 8, 5, 3, 1)); // replaces A
        cart.add(product("C", 99, 90, 50, 0, 0)); // nothing to add

        // A is counted once and C, with no quantity, is left out, so two items remain.
        assertEquals(2, cart.size());
        // Retail is A at 3 × 10 plus B at 1 × 20, which is 50; autoship is A at 1 × 8 plus B at 2
        // × 15, which is 38.
        assertEquals(3 * 10 + 20, cart.getTotalNoAutoship(), 0.001);
        assertEquals(8 + 2 * 15, cart.getAutoShipTotal(), 0.001);
        assertEquals(3 * 5 + 12, cart.getBusinessVolumeTotal(), 0.001);
        assertEquals(5 + 2 * 12, cart.getAutoshipBusinessVolumeTotal(), 0.001);
        // Retail units only: 3 + 1 = 4, with autoship units not counted.
        assertEquals(4, cart.getCartCountNotAutoship());
        // as if B changed to 2 retail and no autoship
        assertEquals(3 * 10 + 2 * 20, cart.getTotalNoAutoshipIfAdd(product("B", 20, 15, 12, 2, 0)), 0.001);
        // With B at 0 autoship, only A's single unit at 8 remains.
        assertEquals(8, cart.getAutoShipTotalIfAdd(product("B", 20, 15, 12, 2, 0)), 0.001);

        cart.add(product("A", 10, 8, 5, 0, 0)); // 0 and 0 take it out
        // Only B's 1 × 20 remains, the retail quantity it had before the IfAdd calls.
        assertEquals(20, cart.getTotalNoAutoship(), 0.001);
    }
}
