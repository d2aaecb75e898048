package com.ixvavel.sixninexiu.game;

import java.io.Serializable;

/**
 * One game of the game centre (game/common/getGameList): its name, line of description, tile
 * picture and the page it is played on.
 */
public class Version implements Serializable {
    /**
     * Gson fills these fields by name from the server's JSON keys, so renaming one leaves it null.
     */
    private String game_id;
    private String game_name;
    private String game_desc;
    private String backpic_url;
    private String game_url;

    public String getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_desc() {
        return game_desc;
    }

    public String getBackpic_url() {
        return backpic_url;
    }

    public String getGame_url() {
        return game_url;
    }
}
