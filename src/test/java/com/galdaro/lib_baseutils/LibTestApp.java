package com.galdaro.lib_baseutils;

import com.galdaro.lib_baseutils.app.Appctx;

/** Application for the library's tests: Appctx as it is, without the app's SDK set-up. */
public class LibTestApp extends Appctx {
}
