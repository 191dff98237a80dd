package com.igexin.push.g.b;

/** The object that f holds as its one shared instance. */
public class e_2 {
}
