/*
 * Declares an empty class: it has no fields, methods or behavior of its own.
 */
package com.cydano.adapters;

public class GameScheduleAdapter {}
