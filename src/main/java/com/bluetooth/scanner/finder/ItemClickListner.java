/*
 * Callback that a list row calls with its adapter position when it is tapped.
 */
package com.bluetooth.scanner.finder;

/**
 * Click on a list row, with the row's adapter position.
 */
public interface ItemClickListner {
    void onClick(int position);
}
