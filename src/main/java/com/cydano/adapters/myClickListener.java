package com.cydano.adapters;

/**
 * Row click callback type; the view holders only keep a weak reference of this type.
 */
public interface myClickListener {
}
