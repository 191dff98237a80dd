/*
 * Adds a nested user's nickname and picture link to Guessyoulike.
 */
package com.telmerex.iting.musiclib.model;

public class CustomizeGuessyoulike extends Guessyoulike{
    public User user;

    public static class User{
        public String nick_name;
        public String pic_url;
    }

}
