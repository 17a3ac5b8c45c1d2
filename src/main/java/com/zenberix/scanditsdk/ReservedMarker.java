/*
 * Declares an empty package-private class with no members.
 */
package com.zenberix.scanditsdk;

class ReservedMarker {
}
