/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.velvatro.android.contact.selector;

class ContactSelectorPlaceholder {
}
