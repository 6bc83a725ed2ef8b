/*
 * Extension properties that each return a new string with one fixed character, 0 through 9 or a
 * through f, appended to the receiver, so they chain left to right: "x"._1.f yields "x1f".
 */
package com.welravel.skykids.extensions

val String._0: String get() = this + "0"
val String._1: String get() = this + "1"
val String._2: String get() = this + "2"
val String._3: String get() = this + "3"
val String._4: String get() = this + "4"
val String._5: String get() = this + "5"
val String._6: String get() = this + "6"
val String._7: String get() = this + "7"
val String._8: String get() = this + "8"
val String._9: String get() = this + "9"
/**
 * Letter suffixes are lowercase only, so "".a.b gives "ab", never "AB".
 */
val String.a: String get() = this + "a"
val String.b: String get() = this + "b"
val String.c: String get() = this + "c"
val String.d: String get() = this + "d"
val String.e: String get() = this + "e"
val String.f: String get() = this + "f"
