/*
 * Declares a class with no fields or methods.
 */
package com.lorratia.hire.view;

public class RoundImageView {
}
