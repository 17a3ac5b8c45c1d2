/*
 * Empty package-private class with no members or behavior.
 */
package com.velvatro.android.overscroll.spinner;

class Placeholder {

}
