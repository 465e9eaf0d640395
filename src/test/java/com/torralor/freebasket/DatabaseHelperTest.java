/*
 * Checks DatabaseHelper's product and cart tables under Robolectric by asserting on the name
 * column of each returned cursor.
 */
package com.torralor.freebasket;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Joins the name of every row with spaces, trims the trailing space and closes the cursor. An
     * empty cursor yields "".
     */
    static String names(Cursor cursor) {
        StringBuilder names = new StringBuilder();
        while (cursor.moveToNext()) {
            names.append(cursor.getString(cursor.getColumnIndexOrThrow("name"))).append(' ');
        }
        cursor.close();
        return names.toString().trim();
    }

    @Test
    public void productsAreStoredAndFound() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(db.insertproducts("p1", "Rice", "short", "long", "60", "55", "5", "rice.png", "1 kg", "Grocery,Staples"));
        db.insertproducts("p2", "Dal", "short", "long", "90", "80", "5", "dal.png", "1 kg", "Grocery");
        db.insertproducts("p3", "Soap", "short", "long", "30", "25", "5", "soap.png", "1 pc", "Personal care");
        // Rice, stored with "Grocery,Staples", is expected under either category. The second
        // argument caps the rows, so a limit of "1" returns only Rice.
        assertEquals("Rice", names(db.getproducts("Staples", "10")));
        assertEquals("Rice Dal", names(db.getproducts("Grocery", "10")));
        assertEquals("Rice", names(db.getproducts("Grocery", "1")));
        // Both listing queries are expected to return all three products in the order they were
        // inserted.
        assertEquals("Rice Dal Soap", names(db.getnewproducts()));
        assertEquals("Rice Dal Soap", names(db.slectwithname()));
        Cursor single = db.getsingalproducts("p2");
        assertTrue(single.moveToFirst());
        assertEquals("80", single.getString(single.getColumnIndexOrThrow("disc_cost")));
        single.close();
        // Alldelete must report the three rows it removed, after which the listing is empty.
        assertEquals(3, db.Alldelete());
        assertEquals("", names(db.slectwithname()));
    }

    @Test
    public void cartMovesToOrderAndIsDeleted() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(db.insertcart("p1", "Rice", "60", "55", "long", "rice.png", "2", "cart", "new", "Grocery"));
        db.insertcart("p2", "Dal", "90", "80", "long", "dal.png", "1", "cart", "new", "Grocery");
        // Dal is expected before Rice even though Rice was inserted first.
        assertEquals("Dal Rice", names(db.getdata("cart", "cart")));
        assertEquals("Rice", names(db.getproductbycart("p1")));
        // updatecart moves p1 from the cart query to the order query, leaving only Dal in the
        // cart.
        db.updatecart("p1");
        assertEquals("", names(db.getproductbycart("p1")));
        assertEquals("Rice", names(db.getproductbyorder("p1")));
        assertEquals("Dal", names(db.getdata("cart", "cart")));
        // deletecart returns the number of rows it removed, here 1.
        assertEquals(1, (int) db.deletecart("p2"));
        assertEquals("", names(db.getdata("cart", "cart")));
    }
}
