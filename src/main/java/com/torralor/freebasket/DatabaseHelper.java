/*
 * Keeps a local SQLite database with a Products catalogue table and a cart table whose rows carry
 * a type of 'cart' or 'order'. The open helper builds both tables on first use. On any version
 * change it drops and rebuilds them, so local rows do not survive an upgrade. Insert methods map
 * their positional arguments onto column names and report success as a boolean, while the query
 * methods return open Cursors that the caller must close. A cart row becomes an order by rewriting
 * its type, after which the order query finds it and the cart query no longer does.
 */
package com.torralor.freebasket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {


    public static final String Database_Name = "myape.db";

    public static final String Table_Name = "Products";
    private static final String TABLE = "cart";


    public DatabaseHelper(Context context) {
        // Version 1 is passed to the superclass; raising this number is what triggers onUpgrade on
        // devices with an older database.
        super(context, Database_Name, null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except ID is TEXT, so prices, stock and quantity come back as strings and
        // any number parsing happens in the callers.
        db.execSQL("Create table Products (ID INTEGER PRIMARY KEY AUTOINCREMENT, Pid TEXT, name TEXT,  short_disc TEXT," +
                " " +
                " long_disc TEXT," +
                "  cost TEXT," +
                "  disc_cost TEXT," +
                " stock TEXT," +
                " image TEXT," +
                "  quantity TEXT," +
                " category TEXT)");
        // The type column decides whether a row counts as a cart item or an order; status is
        // stored, but none of the queries here filter on it.
        db.execSQL("Create table cart (ID INTEGER PRIMARY KEY AUTOINCREMENT, Pid TEXT, name TEXT,  cost TEXT," +
                " " +
                " disc_cost TEXT," +
                "  long_disc TEXT," +
                "  image TEXT," +
                " quan TEXT," +
                " type TEXT," +
                "  status TEXT," +
                " category TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Both tables are dropped whatever the old and new version numbers are, then recreated
        // empty by onCreate.
        db.execSQL("DROP TABLE IF EXISTS Products");
        db.execSQL("DROP TABLE IF EXISTS cart");

        onCreate(db);
    }


    public boolean  insertproducts (String id,String Pname
            ,String short_disc
            ,String disc
            ,String cost
            ,String dissc_cost
            ,String quan
            ,String imgname
            ,String stock
            ,String category)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("Pid",id);
        contentValues.put("name",Pname);
        contentValues.put("short_disc",short_disc);
        contentValues.put("long_disc",disc);
        contentValues.put("cost",cost);
        contentValues.put("disc_cost",dissc_cost);
        contentValues.put("stock",quan);
        contentValues.put("image",imgname);
        contentValues.put("quantity",stock);
        contentValues.put("category",category);

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and the
        // return below turns that into true or false.
        long result = db.insert(Table_Name, null, contentValues);

        return result != -1;
    }

    public boolean  insertcart (String Pid,String Pname
            ,String cost
            ,String disc_cost
            ,String disc
            ,String image
            ,String quan
            ,String  type
            ,String  status
            ,String  category)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("Pid",Pid);
        // SQLite matches column names without regard to case, so the key Name fills the name
        // column.
        contentValues.put("Name",Pname);
        contentValues.put("cost",cost);
        contentValues.put("disc_cost",disc_cost);
        contentValues.put("long_disc",disc);
        contentValues.put("image",image);
        contentValues.put("quan",quan);
        contentValues.put("type",type);
        contentValues.put("status",status);
        contentValues.put("category",category);
        long result = db.insert(TABLE, null, contentValues);

        return result != -1;
    }

    public Cursor getproducts(String Category,String val) {

        SQLiteDatabase db = this.getWritableDatabase();
        // The category is wrapped in % wildcards, so any category containing the text matches; for
        // example "veg" matches "vegetables". val is placed straight after LIMIT, so it must be a
        // number string such as "10".
        Cursor cursor = db.rawQuery("select * from Products where category LIKE ? LIMIT "+val,new String[]{"%"+Category+"%"});

        return cursor;
    }

    public Cursor getnewproducts() {

        SQLiteDatabase db = this.getWritableDatabase();
        // Returns at most 32 product rows with no ORDER BY, so the order of the rows is not
        // guaranteed.
        Cursor cursor = db.rawQuery("select * from Products LIMIT 32",null);

        return cursor;
    }


    public Cursor getsingalproducts(String Category) {

        SQLiteDatabase db = this.getWritableDatabase();
        // The argument is compared with the Pid column, so it must hold a product id and not a
        // category.
        Cursor cursor = db.rawQuery("select * from Products where Pid=?",new String[]{Category});

        return cursor;
    }


    public int Alldelete() {

        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every product row; the return is the count of rows removed,
        // and the cart table is untouched.
        return db.delete(Table_Name, null, null);

    }

    public  Cursor slectwithname(){
        SQLiteDatabase sqLiteDatabase=getWritableDatabase();
        Cursor c=sqLiteDatabase.rawQuery("select * from "+Table_Name,null);
        return c;
    }

    public Cursor getdata(String table,String type){
        SQLiteDatabase db = this.getReadableDatabase();
        // The table name is concatenated into the SQL, so only a table with a type column, such as
        // cart, works here; newest rows come first because AUTOINCREMENT IDs only grow.
        return db.rawQuery("select * from " +table +" where type=? ORDER BY ID DESC", new String[]{type} );
    }


    public Cursor getproductbycart(String pid){
        SQLiteDatabase db = this.getReadableDatabase();
        // Finds cart-type rows for one product, newest first; an empty cursor means the product is
        // not in the cart.
        return db.rawQuery("select * from " + TABLE + " where ( type='cart' and Pid=? ) ORDER BY ID DESC", new String[]{pid} );
    }
    public Cursor getproductbyorder(String pid){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from " + TABLE + " where ( type='order' and Pid=? ) ORDER BY ID DESC", new String[]{pid} );
    }
    public Integer deletecart (String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Deletes by Pid without checking type, so it removes both cart and order rows for that
        // product; it returns the number of rows removed.
        return db.delete(TABLE, "Pid = ?", new String[] { id });
    }
    public  Integer updatecart(String id){
        SQLiteDatabase sqLiteDatabase=getReadableDatabase();
        // Turns every cart row of this product into an order row; execSQL reports no count of
        // affected rows.
        sqLiteDatabase.execSQL("update "+TABLE+" set type='order'  where Pid=?", new Object[]{id});

        return 0;
    }


}
