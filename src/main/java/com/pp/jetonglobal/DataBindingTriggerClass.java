/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.pp.jetonglobal;

public class DataBindingTriggerClass {
}
