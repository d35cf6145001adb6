/*
 * Class with no members; PushBundleHandler creates one and discards it.
 */
package com.galtato.library.push;

class EmptyHolder {
}
