/*
 * Empty FileProvider subclass, giving the app its own provider class name.
 */
package com.calbetec.t2rcmecy;

import android.support.v4.content.FileProvider;

public class fileprovider extends FileProvider {
}
