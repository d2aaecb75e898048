package com.ixvavel.sixninexiu.common.util;

/**
 * The live room's side of the sofa-seat panel (SofaSeatManager): a tap outside the seats, and
 * whether the room's own controls take touches while the seat dialog is open.
 */
public interface SeatActionListener {

    void onOutsideClick();

    /**
     * false: the room's controls ignore touches; true gives them back.
     */
    void setPanelEnabled(boolean enabled);
}
