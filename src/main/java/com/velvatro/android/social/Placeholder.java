/*
 * Package-private class that declares no fields, constructors or methods.
 */
package com.velvatro.android.social;

class Placeholder {
}
