/*
 * Empty class with no fields or members.
 */
package com.cymezo.baselibrary.model

class PlaceParams
