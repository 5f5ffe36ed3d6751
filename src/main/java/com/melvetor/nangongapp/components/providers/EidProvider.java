/*
 * Empty FileProvider subclass; it changes nothing and keeps all FileProvider behaviour.
 */
package com.melvetor.nangongapp.components.providers;

import android.support.v4.content.FileProvider;

public class EidProvider  extends FileProvider{
}
