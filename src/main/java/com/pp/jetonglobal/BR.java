/*
 * Holds one public integer constant, _all, fixed at zero; it never changes.
 */
package com.pp.jetonglobal;

public class BR {
  public static final int _all = 0;
}
