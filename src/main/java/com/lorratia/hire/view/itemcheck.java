/*
 * Single-method callback that receives an item position; each implementer decides what to do with
 * it.
 */
package com.lorratia.hire.view;

public interface itemcheck {
    void doitemcheck(int position);
}
