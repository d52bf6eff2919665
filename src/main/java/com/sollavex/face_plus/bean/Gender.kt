/*
 * Wraps a single gender value as a string, which stays mutable.
 */
package com.sollavex.face_plus.bean

data class Gender(var value:String)
