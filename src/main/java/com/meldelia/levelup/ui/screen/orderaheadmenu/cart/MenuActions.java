/*
 * Holds the value types passed through the menu stream: an Action wrapping one Menu and a Result
 * wrapping a list of hidden categories. Both compare, hash and print by their single field, so two
 * Results with empty lists are equal even when they are built separately.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;

import java.util.Collections;

import java.util.List;

/**
 * Action and result types for the menu screen.
 */
public final class MenuActions {
    /**
     * Action carrying a {@link Menu}.
     */
    public static final class Action {
        /**
         * Set once; an Action's equality and hash depend only on this menu.
         */
        private final Menu menu;

        public Action(Menu menu) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(menu, "menu");
            this.menu = menu;
        }

        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Action) {
                    Action action = (Action) other;
                    if (kotlin.jvm.internal.Intrinsics.areEqual(this.menu, action.menu)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        public final int hashCode() {
            Menu menu = this.menu;
            return menu != null ? menu.hashCode() : 0;
        }

        public final String toString() {
            return "Action(menu=" + this.menu + ")";
        }
    }

    /**
     * Result listing the hidden menu categories.
     */
    public static final class Result {
        final List<MenuCategory> hiddenCategories;

        /**
         * This constructor is private, so code outside MenuActions can only build a Result through
         * the no-argument constructor, which passes an empty list.
         */
        private Result(List<MenuCategory> hiddenCategories) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(hiddenCategories, "hiddenCategories");
            this.hiddenCategories = hiddenCategories;
        }

        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Result) {
                    Result result = (Result) other;
                    if (kotlin.jvm.internal.Intrinsics.areEqual(this.hiddenCategories, result.hiddenCategories)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        public final int hashCode() {
            List list = this.hiddenCategories;
            return list != null ? list.hashCode() : 0;
        }

        public final String toString() {
            return "Result(hiddenCategories=" + this.hiddenCategories + ")";
        }

        /**
         * Collections.emptyList returns an immutable list, so adding to hiddenCategories of such a
         * Result throws UnsupportedOperationException.
         */
        public Result() {
            this(Collections.emptyList());
        }
    }
}
