package com.evlavan.beans;

/**
 * A shop comment as the detail screen receives it, the same as Co; the screen only counts them.
 */
public class Evaluate extends Co {
}
