/*
 * Wraps a private SharedPreferences file named "user" in typed getters and setters, so every
 * screen that builds a User reads and writes the same stored session. Each setter stores one
 * string and applies it in the background. removeUser wipes every key.
 */
package com.torralor.freebasket;

import android.content.Context;
import android.content.SharedPreferences;

/** The logged-in user, kept in SharedPreferences: text gives "" and amounts give "0" until set. */
public class User {
    private final SharedPreferences prefs;

    public User(Context context) {
        // Every User built from any context of the app opens the same "user" file, so values set
        // through one instance are read by all the others.
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private String text(String key) {
        return prefs.getString(key, "");
    }

    private String amount(String key) {
        return prefs.getString(key, "0");
    }

    private void put(String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after a set already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void removeUser() {
        // After clearing, every getter falls back to its default: getName() returns "", and
        // screens such as Add_Money treat the user as logged out.
        prefs.edit().clear().apply();
    }

    /**
     * Despite its name, this returns the stored userid; the display name is read by getusername.
     */
    public String getName() { return text("userid"); }
    public void setName(String value) { put("userid", value); }

    /**
     * uplineid, dob, state, regdate, status and pack_amount have setters but no getter in this
     * class.
     */
    public void setuplineid(String value) { put("uplineid", value); }

    public String getusername() { return text("name"); }
    public void setusername(String value) { put("name", value); }

    public String getcontact() { return text("contact"); }
    public void setcontact(String value) { put("contact", value); }

    public String getemail() { return text("email"); }
    public void setemail(String value) { put("email", value); }

    public void setdob(String value) { put("dob", value); }

    public String getaddress() { return text("address"); }
    public void setaddress(String value) { put("address", value); }

    public String getcity() { return text("city"); }
    public void setcity(String value) { put("city", value); }

    public void setstate(String value) { put("state", value); }

    public String getpin() { return text("pin"); }
    public void setpin(String value) { put("pin", value); }

    public void setregdate(String value) { put("regdate", value); }

    public void setstatus(String value) { put("status", value); }

    public void setpack_amount(String value) { put("pack_amount", value); }

    public String getaccountnumber() { return text("account_no"); }
    public void setaccountnumber(String value) { put("account_no", value); }

    public String getifsc() { return text("ifsc"); }
    public void setifsc(String value) { put("ifsc", value); }

    public String getbalance() { return amount("balance"); }
    public void setbalance(String value) { put("balance", value); }

    public String getinsentive() { return amount("insentive"); }
    public void setinsentive(String value) { put("insentive", value); }

    public String getpreinsentive() { return amount("preinsentive"); }
    public void setpreinsentive(String value) { put("preinsentive", value); }

    public String getreceved() { return amount("receved"); }
    public void setreceved(String value) { put("receved", value); }

    public String getpending() { return amount("pending"); }
    public void setpending(String value) { put("pending", value); }
}
