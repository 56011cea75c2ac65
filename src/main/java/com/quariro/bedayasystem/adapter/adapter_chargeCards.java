package com.quariro.bedayasystem.adapter;

/**
 * Only its interface is used: charge_cards implements it, and nothing creates a list of cards.
 */
public class adapter_chargeCards {

    public interface InterfacePositionCard {
        void getPosition(int position);
    }
}
