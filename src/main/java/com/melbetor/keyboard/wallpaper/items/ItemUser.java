/*
 * Holds six string fields that the constructor sets once; only the user id is readable, and
 * Serializable lets an instance be put in a Bundle or Intent.
 */
package com.melbetor.keyboard.wallpaper.items;

import java.io.Serializable;

/**
 * A wallpaper-API user: id, name, email, phone, image and login type.
 */
public class ItemUser implements Serializable {

    /**
     * Final, so a user is never changed after construction.
     */
    private final String userId, name, email, phone, image, loginType;

    public ItemUser(String userId, String name, String email, String phone, String image, String loginType) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.image = image;
        this.loginType = loginType;
    }

    /**
     * The only accessor; the other five fields cannot be read from outside.
     */
    public String getUserId() {
        return userId;
    }
}
