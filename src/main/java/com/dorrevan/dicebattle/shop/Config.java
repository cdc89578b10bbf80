/*
 * Builds the list of in-app purchase products from the InAppPurchases string-array resource. Each
 * entry holds semicolon-separated fields that are parsed into an Item, and entries with fewer than
 * two fields are dropped.
 */
package com.dorrevan.dicebattle.shop;

import com.profit.dice.R;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Config {

    static public class Item {
        public String       id;
        public String       name;
        public double       price               = 0.0;
        public boolean      nonConsumable       = false;

        public String getID() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public boolean isNonConsumable() { return nonConsumable; }
    }

    private static Item Parse( String string ) {
        // Field order is name, id, optional price, then an optional consumability flag. For
        // example, "Coins;coins_100;0.99;NonConsumable" gives price 0.99 and nonConsumable true,
        // and any other fourth value leaves the item consumable.
        String[] items = string.split( ";" );
        if ( items.length < 2 )
            return null;

        Item result = new Item();
        int i = 0;
        result.name = items[i++];
        result.id   = items[i++];

        if ( items.length > i )
            result.price = Double.parseDouble( items[i++] );

        if ( items.length > i ) {
            result.nonConsumable = items[i++].equals( "NonConsumable" );
        }

        return result;
    }

    public static Item[] getProducts() {
        String[] items = Cocos2dxHelper.getActivity().getResources().getStringArray(R.array.InAppPurchases);
        ArrayList<Item> products = new ArrayList<>();
        for( String item : items ) {
            Item product = Parse( item );
            if (product != null)
                products.add( product );
        }

        return products.toArray(new Item[products.size()]);
    }
}
