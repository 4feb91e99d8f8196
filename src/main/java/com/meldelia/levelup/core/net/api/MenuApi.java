package com.meldelia.levelup.core.net.api;

import c.b.n;

import com.meldelia.levelup.core.model.orderahead.Menu;

import g.c.s;
import g.c.x;

public interface MenuApi {

    @g.c.f_2(a = "v15/order_ahead/menus/{menu_id}")
    n<Menu> menu(@s(a = "menu_id") final long id);

    /**
     * Fetches a menu from a complete URL rather than by menu id.
     */
    @g.c.f_2
    n<Menu> linkedMenu(@x final String url);
}
