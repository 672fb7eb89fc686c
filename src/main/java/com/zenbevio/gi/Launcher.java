/*
 * Static init entry point that accepts an Android Context and performs no work.
 */
package com.zenbevio.gi;

import android.content.Context;

public class Launcher
{
	public static void init(Context context) {}
}
